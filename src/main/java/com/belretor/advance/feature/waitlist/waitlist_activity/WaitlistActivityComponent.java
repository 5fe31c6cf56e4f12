/*
 * Dagger component scoped per activity, taking bindings from the application component and
 * WaitlistActivityModule.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.PerActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = WaitlistActivityModule.class)
public interface WaitlistActivityComponent {

    /**
     * Fills the activity's injected fields; onCreate calls it.
     */
    void inject(WaitlistActivityActivity waitlistEditActivity);
}
