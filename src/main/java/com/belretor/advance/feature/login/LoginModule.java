/*
 * Supplies the MvpLoginView given at construction; LoginScope makes one component hand out that
 * same view every time.
 */
package com.belretor.advance.feature.login;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginModule {
    private MvpLoginView view;

    LoginModule(MvpLoginView view) {
        this.view = view;
    }

    @Provides
    @LoginScope
    MvpLoginView provideView() {
        return view;
    }
}
