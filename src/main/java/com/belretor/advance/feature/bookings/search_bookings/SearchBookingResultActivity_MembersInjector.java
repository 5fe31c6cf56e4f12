/*
 * Fills a SearchBookingResultActivity's presenter and event bus from two providers given by the
 * component. The work is passed to BaseActivity_MembersInjector, because the fields are declared
 * on BaseActivity.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchBookingResultActivity_MembersInjector
    implements MembersInjector<SearchBookingResultActivity> {
  private final Provider<SearchBookingResultPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public SearchBookingResultActivity_MembersInjector(
      Provider<SearchBookingResultPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<SearchBookingResultActivity> create(
      Provider<SearchBookingResultPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new SearchBookingResultActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  /**
   * A null activity fails fast with NullPointerException; otherwise the presenter is set before
   * the event bus.
   */
  @Override
  public void injectMembers(SearchBookingResultActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
