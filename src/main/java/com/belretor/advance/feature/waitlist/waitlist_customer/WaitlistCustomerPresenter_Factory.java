package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.annotation.Generated;
import javax.inject.Provider;

@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class WaitlistCustomerPresenter_Factory implements Factory<WaitlistCustomerPresenter> {
  private final MembersInjector<WaitlistCustomerPresenter> waitlistCustomerPresenterMembersInjector;

  private final Provider<MvpWaitlistCustomerView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public WaitlistCustomerPresenter_Factory(
      MembersInjector<WaitlistCustomerPresenter> waitlistCustomerPresenterMembersInjector,
      Provider<MvpWaitlistCustomerView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert waitlistCustomerPresenterMembersInjector != null;
    this.waitlistCustomerPresenterMembersInjector = waitlistCustomerPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public WaitlistCustomerPresenter get() {
    return MembersInjectors.injectMembers(
        waitlistCustomerPresenterMembersInjector,
        new WaitlistCustomerPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<WaitlistCustomerPresenter> create(
      MembersInjector<WaitlistCustomerPresenter> waitlistCustomerPresenterMembersInjector,
      Provider<MvpWaitlistCustomerView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaitlistCustomerPresenter_Factory(
        waitlistCustomerPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
