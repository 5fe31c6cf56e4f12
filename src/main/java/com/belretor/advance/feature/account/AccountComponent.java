/*
 * Activity-scoped Dagger component that combines AccountModule with the bindings the application
 * component exposes, in order to inject an AccountActivity.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.application.ActivityScoped;
import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@Component(
        modules = {
                AccountModule.class
        },
        dependencies = {
                ApplicationComponent.class
        }
)
@ActivityScoped
public interface AccountComponent {

    void inject(AccountActivity accountActivity);
}
