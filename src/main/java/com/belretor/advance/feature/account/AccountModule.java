/*
 * Dagger module that hands the view given at construction to anything that requires
 * MvpAccountView.
 */
package com.belretor.advance.feature.account;

import dagger.Module;
import dagger.Provides;

@Module
public class AccountModule {

    private MvpAccountView view;

    AccountModule(MvpAccountView view) {
        this.view = view;
    }

    @Provides
    MvpAccountView provideView() {
        return view;
    }
}
