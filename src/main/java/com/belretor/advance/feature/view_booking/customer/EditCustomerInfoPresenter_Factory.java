/*
 * Supplies EditCustomerInfoPresenter instances for Dagger: get builds a new presenter from the
 * view and event bus providers, then passes it through the members injector, which fills its
 * repository fields. Each get call creates a fresh presenter rather than reusing one.
 */
package com.belretor.advance.feature.view_booking.customer;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class EditCustomerInfoPresenter_Factory implements Factory<EditCustomerInfoPresenter> {
  private final MembersInjector<EditCustomerInfoPresenter>
      editCustomerInfoPresenterMembersInjector;

  private final Provider<MvpEditCustomerInfoView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public EditCustomerInfoPresenter_Factory(
      MembersInjector<EditCustomerInfoPresenter> editCustomerInfoPresenterMembersInjector,
      Provider<MvpEditCustomerInfoView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
    // stored without complaint.
    assert editCustomerInfoPresenterMembersInjector != null;
    this.editCustomerInfoPresenterMembersInjector = editCustomerInfoPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public EditCustomerInfoPresenter get() {
    return MembersInjectors.injectMembers(
        editCustomerInfoPresenterMembersInjector,
        new EditCustomerInfoPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<EditCustomerInfoPresenter> create(
      MembersInjector<EditCustomerInfoPresenter> editCustomerInfoPresenterMembersInjector,
      Provider<MvpEditCustomerInfoView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new EditCustomerInfoPresenter_Factory(
        editCustomerInfoPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
