/*
 * Holds the view given at construction and returns it as the MvpWaitlistDetailView the component
 * injects into the presenter.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

public class WaitlistDetailModule {

    private MvpWaitlistDetailView view;

    WaitlistDetailModule(MvpWaitlistDetailView view) {
        this.view = view;
    }

    MvpWaitlistDetailView provideView() {
        return view;
    }
}
