/*
 * Dagger factory for the search result view: each get() call goes to
 * SearchBookingResultModule.provideView() and refuses a null result.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by SearchBookingResultModule. Every get() returns that same instance.
 */
public final class SearchBookingResultModule_ProvideViewFactory implements Factory<MvpSearchBookingResultView> {
  private final SearchBookingResultModule module;

  public SearchBookingResultModule_ProvideViewFactory(SearchBookingResultModule module) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null module fails later
    // in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpSearchBookingResultView get() {
    // A null view throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpSearchBookingResultView> create(SearchBookingResultModule module) {
    return new SearchBookingResultModule_ProvideViewFactory(module);
  }
}
