/*
 * Performs the field injection of PendingPresenter, setting its repository from a provider after
 * the presenter has been constructed.
 */
package com.belretor.advance.feature.pending;

import com.belretor.advance.repository.BookingSearchRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PendingPresenter_MembersInjector implements MembersInjector<PendingPresenter> {
    private final Provider<BookingSearchRepository> repositoryProvider;

    public PendingPresenter_MembersInjector(Provider<BookingSearchRepository> repositoryProvider) {
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<PendingPresenter> create(Provider<BookingSearchRepository> repositoryProvider) {
        return new PendingPresenter_MembersInjector(repositoryProvider);
    }

    @Override
    public void injectMembers(PendingPresenter instance) {
        // A null instance is rejected with a NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The provider is asked again on every injection, so whether presenters share one
            // repository depends on that provider.
            instance.repository = this.repositoryProvider.get();
        }
    }
}
