package com.belretor.advance.feature.waitlist;

import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.WaitlistRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@javax.annotation.Generated(
        value="dagger.internal.codegen.ComponentProcessor",
        comments="https://google.github.io/dagger"
)
public final class WaitlistPresenter_MembersInjector implements MembersInjector<WaitlistPresenter> {
    private final Provider<WaitlistRepository> repositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    public WaitlistPresenter_MembersInjector(
            Provider<WaitlistRepository> repositoryProvider,
            Provider<UserRepository> userRepositoryProvider) {
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert userRepositoryProvider != null;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static MembersInjector<WaitlistPresenter> create(
            Provider<WaitlistRepository> repositoryProvider,
            Provider<UserRepository> userRepositoryProvider) {
        return new WaitlistPresenter_MembersInjector(repositoryProvider, userRepositoryProvider);
    }

    @Override
    public void injectMembers(WaitlistPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.repository = repositoryProvider.get();
        instance.userRepository = userRepositoryProvider.get();
    }
}
