/*
 * Creates a SearchBookingResultPresenter each time get is called. The view and event bus come from
 * their providers as constructor arguments. The members injector then sets the repository field on
 * the new presenter before it is returned.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SearchBookingResultPresenter_Factory
    implements Factory<SearchBookingResultPresenter> {
  private final MembersInjector<SearchBookingResultPresenter>
      searchBookingResultPresenterMembersInjector;

  private final Provider<MvpSearchBookingResultView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public SearchBookingResultPresenter_Factory(
      MembersInjector<SearchBookingResultPresenter> searchBookingResultPresenterMembersInjector,
      Provider<MvpSearchBookingResultView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert searchBookingResultPresenterMembersInjector != null;
    this.searchBookingResultPresenterMembersInjector =
        searchBookingResultPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public SearchBookingResultPresenter get() {
    // Construction comes first because field injection needs an existing instance;
    // MembersInjectors.injectMembers returns that same instance after injecting it.
    return MembersInjectors.injectMembers(
        searchBookingResultPresenterMembersInjector,
        new SearchBookingResultPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static factory used by the component; it only stores the three arguments, so nothing is built
   * until get is called.
   */
  public static Factory<SearchBookingResultPresenter> create(
      MembersInjector<SearchBookingResultPresenter> searchBookingResultPresenterMembersInjector,
      Provider<MvpSearchBookingResultView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new SearchBookingResultPresenter_Factory(
        searchBookingResultPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
