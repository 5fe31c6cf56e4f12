package com.belretor.advance.feature.view_booking;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

/**
 * The booking screen's graph. Application-wide bindings come from ApplicationComponent and the
 * view comes from the module.
 */
@Component(dependencies = ApplicationComponent.class, modules = ViewBookingModule.class)
public interface ViewBookingComponent {

    /**
     * Fills the activity's injected members. Call it before they are used.
     */
    void inject(ViewBookingActivity viewBookingActivity);
}
