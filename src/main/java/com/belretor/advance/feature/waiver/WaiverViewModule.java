/*
 * Dagger module that supplies the view given to its constructor wherever a WaiverViewMvpView is
 * required.
 */
package com.belretor.advance.feature.waiver;

import dagger.Module;
import dagger.Provides;

@Module
public class WaiverViewModule {
    private WaiverViewMvpView view;

    public WaiverViewModule(WaiverViewMvpView view) {
        this.view = view;
    }

    @Provides
    WaiverViewMvpView provideView() {
        return view;
    }
}
