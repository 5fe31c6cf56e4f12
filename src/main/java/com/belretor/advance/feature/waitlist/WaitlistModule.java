/*
 * Hands the view given to its constructor to the graph, so the presenter receives the activity.
 */
package com.belretor.advance.feature.waitlist;

import dagger.Module;
import dagger.Provides;

@Module
public class WaitlistModule {
    private MvpWaitlistView view;

    WaitlistModule(MvpWaitlistView view) {
        this.view = view;
    }

    @Provides
    MvpWaitlistView provideView() {
        return view;
    }
}
