/*
 * Holds the view given at construction and returns it from provideView, so the presenter's factory
 * can supply the activity as the view.
 */
package com.belretor.advance.feature.view_booking.agent;

public class ChangeAgentModule {

    private MvpChangeAgentView changeAgentView;

    public ChangeAgentModule(MvpChangeAgentView changeAgentView) {
        this.changeAgentView = changeAgentView;
    }

    MvpChangeAgentView provideView() {
        return changeAgentView;
    }
}
