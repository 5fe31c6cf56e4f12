/*
 * Supplies the view given to its constructor as MvpWaitlistActivityView; onCreate passes the
 * activity itself.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import dagger.Module;
import dagger.Provides;

@Module
public class WaitlistActivityModule {

    private MvpWaitlistActivityView view;

    public WaitlistActivityModule(MvpWaitlistActivityView view) {
        this.view = view;
    }

    @Provides
    public MvpWaitlistActivityView provideWaitlistEditView() {
        return view;
    }

}
