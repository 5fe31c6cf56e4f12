package com.belretor.advance.feature.waitlist;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@javax.annotation.Generated(
        value="dagger.internal.codegen.ComponentProcessor",
        comments="https://google.github.io/dagger"
)
public final class WaitlistPresenter_Factory implements Factory<WaitlistPresenter> {
    private final MembersInjector<WaitlistPresenter> waitlistPresenterMembersInjector;

    private final Provider<MvpWaitlistView> viewProvider;

    private final Provider<EventBus> eventBusProvider;

    public WaitlistPresenter_Factory(
            MembersInjector<WaitlistPresenter> waitlistPresenterMembersInjector,
            Provider<MvpWaitlistView> viewProvider,
            Provider<EventBus> eventBusProvider) {
        assert waitlistPresenterMembersInjector != null;
        this.waitlistPresenterMembersInjector = waitlistPresenterMembersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }
    @Override
    public WaitlistPresenter get() {
        return MembersInjectors.injectMembers(
                waitlistPresenterMembersInjector,
                new WaitlistPresenter(viewProvider.get(), eventBusProvider.get()));
    }

    public static Factory<WaitlistPresenter> create(
            MembersInjector<WaitlistPresenter> waitlistPresenterMembersInjector,
            Provider<MvpWaitlistView> viewProvider,
            Provider<EventBus> eventBusProvider) {
        return new WaitlistPresenter_Factory(
                waitlistPresenterMembersInjector, viewProvider, eventBusProvider);
    }
}
