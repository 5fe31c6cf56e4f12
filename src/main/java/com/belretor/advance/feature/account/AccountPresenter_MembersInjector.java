/*
 * Fills AccountPresenter's package-visible repository fields from two providers. injectMembers
 * rejects null and pulls a fresh value from each provider on every call. create is a static
 * factory equivalent to the constructor.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountPresenter_MembersInjector implements MembersInjector<AccountPresenter> {

    private final Provider<LoginRepository> loginRepositoryProvider;
    private final Provider<UserRepository> userRepoProvider;

    public AccountPresenter_MembersInjector(
            Provider<LoginRepository> loginRepositoryProvider,
            Provider<UserRepository> userRepoProvider) {
        assert loginRepositoryProvider != null;
        this.loginRepositoryProvider = loginRepositoryProvider;
        assert userRepoProvider != null;
        this.userRepoProvider = userRepoProvider;
    }

    public static MembersInjector<AccountPresenter> create(
            Provider<LoginRepository> loginRepositoryProvider,
            Provider<UserRepository> userRepoProvider) {
        return new AccountPresenter_MembersInjector(loginRepositoryProvider, userRepoProvider);
    }

    @Override
    public void injectMembers(AccountPresenter instance) {
        // A null instance throws before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct assignment works because the fields have package access and this class is in the
        // same package.
        instance.loginRepository = loginRepositoryProvider.get();
        instance.userRepo = userRepoProvider.get();
    }
}
