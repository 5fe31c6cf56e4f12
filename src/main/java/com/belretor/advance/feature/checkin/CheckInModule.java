/*
 * Holds the check-in view given at construction and returns it so the component can build the
 * presenter around it.
 */
package com.belretor.advance.feature.checkin;

public class CheckInModule {

    private MvpCheckInView view;

    CheckInModule(MvpCheckInView view) {
        this.view = view;
    }

    MvpCheckInView provideView() {
        return view;
    }
}
