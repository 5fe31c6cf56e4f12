/*
 * Dagger factory that builds an AccountPresenter in two steps. get constructs the presenter with
 * the view and event bus taken from their providers, then runs the members injector to fill its
 * repository fields. Each call to get constructs a new presenter.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AccountPresenter_Factory implements Factory<AccountPresenter> {

    private final MembersInjector<AccountPresenter> accountPresenterMembersInjector;
    private final Provider<MvpAccountView> viewProvider;
    private final Provider<EventBus> eventBusProvider;

    public AccountPresenter_Factory(
            MembersInjector<AccountPresenter> accountPresenterMembersInjector,
            Provider<MvpAccountView> viewProvider,
            Provider<EventBus> eventBusProvider) {
        // These asserts only run when assertions are enabled; otherwise a null argument surfaces
        // later, inside get.
        assert accountPresenterMembersInjector != null;
        this.accountPresenterMembersInjector = accountPresenterMembersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public AccountPresenter get() {
        // Constructor injection comes first and field injection second, so the repositories are
        // unset during the constructor and set before the presenter is returned.
        return MembersInjectors.injectMembers(
                accountPresenterMembersInjector,
                new AccountPresenter(viewProvider.get(), eventBusProvider.get()));
    }

    public static Factory<AccountPresenter> create(
            MembersInjector<AccountPresenter> accountPresenterMembersInjector,
            Provider<MvpAccountView> viewProvider,
            Provider<EventBus> eventBusProvider) {
        // Static equivalent of the constructor, taking the same three arguments.
        return new AccountPresenter_Factory(
                accountPresenterMembersInjector, viewProvider, eventBusProvider);
    }
}
