/*
 * Builds a PendingPresenter for injection. get takes a view and an event bus from their providers
 * and calls the constructor. It then passes the new object through the members injector, so its
 * repository field is set before it is returned. The asserts check the arguments only when Java
 * assertions are enabled.
 */
package com.belretor.advance.feature.pending;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PendingPresenter_Factory implements Factory<PendingPresenter> {
    private final MembersInjector<PendingPresenter> pendingPresenterMembersInjector;
    private final Provider<MvpPendingView> viewProvider;
    private final Provider<EventBus> eventBusProvider;

    public PendingPresenter_Factory(MembersInjector<PendingPresenter> pendingPresenterMembersInjector, Provider<MvpPendingView> viewProvider, Provider<EventBus> eventBusProvider) {
        assert pendingPresenterMembersInjector != null;
        this.pendingPresenterMembersInjector = pendingPresenterMembersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public PendingPresenter get() {
        // Every call constructs a fresh presenter; injectMembers returns that same instance after
        // filling its fields.
        return MembersInjectors.injectMembers(pendingPresenterMembersInjector, new PendingPresenter(viewProvider.get(), eventBusProvider.get()));
    }

    public static Factory<PendingPresenter> create(MembersInjector<PendingPresenter> pendingPresenterMembersInjector, Provider<MvpPendingView> viewProvider, Provider<EventBus> eventBusProvider) {
        return new PendingPresenter_Factory(pendingPresenterMembersInjector, viewProvider, eventBusProvider);
    }
}
