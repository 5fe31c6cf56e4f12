/*
 * Supplies the screen's own view object to the graph, so the presenter's constructor receives the
 * activity that built this module.
 */
package com.belretor.advance.feature.waiver;

import dagger.Module;
import dagger.Provides;

@Module
public class WaiverParticipantsModule {
    private WaiverParticipantsMvpView view;

    public WaiverParticipantsModule(WaiverParticipantsMvpView view) {
        this.view = view;
    }

    /**
     * Scoped, so every request within one component gets this same view.
     */
    @WaiverParticipantsScope
    @Provides
    WaiverParticipantsMvpView provideView() {
        return view;
    }

}
