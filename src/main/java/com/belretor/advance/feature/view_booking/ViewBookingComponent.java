package com.belretor.advance.feature.view_booking;

import dagger.Subcomponent;

/**
 * Child graph for the booking screen. It must be created from a parent component that supplies
 * anything this module does not.
 */
@Subcomponent(modules = ViewBookingModule.class)
public interface ViewBookingComponent {

    /**
     * Fills the activity's injected members. Call it before they are used.
     */
    void inject(ViewBookingActivity viewBookingActivity);
}
