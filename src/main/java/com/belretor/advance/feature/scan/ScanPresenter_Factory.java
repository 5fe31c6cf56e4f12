/*
 * Builds a ScanPresenter through its constructor, using the view and event bus from the providers.
 * It then runs the members injector to fill the @Inject repository fields. Each call to get
 * creates a new presenter.
 */
package com.belretor.advance.feature.scan;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ScanPresenter_Factory implements Factory<ScanPresenter> {
  private final MembersInjector<ScanPresenter> scanPresenterMembersInjector;
  private final Provider<MvpScanView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public ScanPresenter_Factory(
      MembersInjector<ScanPresenter> scanPresenterMembersInjector,
      Provider<MvpScanView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These null checks apply only when Java assertions are enabled.
    assert scanPresenterMembersInjector != null;
    this.scanPresenterMembersInjector = scanPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * The constructor runs first, then field injection, so the repositories are not yet set while
   * the constructor runs.
   */
  @Override
  public ScanPresenter get() {
    return MembersInjectors.injectMembers(
        scanPresenterMembersInjector,
        new ScanPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static helper that wraps the constructor.
   */
  public static Factory<ScanPresenter> create(
      MembersInjector<ScanPresenter> scanPresenterMembersInjector,
      Provider<MvpScanView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new ScanPresenter_Factory(
        scanPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
