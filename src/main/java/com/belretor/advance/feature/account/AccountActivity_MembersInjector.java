/*
 * Dagger MembersInjector for AccountActivity. It holds providers for the presenter and event bus,
 * and injectMembers delegates to BaseActivity_MembersInjector, which fills both fields declared in
 * the base class. create is a static factory equivalent to the constructor.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountActivity_MembersInjector implements MembersInjector<AccountActivity> {

    private final Provider<AccountPresenter> presenterProvider;
    private final Provider<EventBus> eventBusProvider;

    public AccountActivity_MembersInjector(
            Provider<AccountPresenter> presenterProvider,
            Provider<EventBus> eventBusProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider fails
        // later, during injection.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<AccountActivity> create(
            Provider<AccountPresenter> presenterProvider,
            Provider<EventBus> eventBusProvider) {
        return new AccountActivity_MembersInjector(presenterProvider, eventBusProvider);
    }

    @Override
    public void injectMembers(AccountActivity instance) {
        // A null instance throws before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The presenter is injected before the event bus, and each provider is queried once per
        // injection.
        BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
        BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
    }
}
