/*
 * Supplies the booking screen's view, passed in through the constructor, to Dagger wherever
 * MVPViewBookingView is injected through ViewBookingComponent.
 */
package com.belretor.advance.feature.view_booking;

import dagger.Module;
import dagger.Provides;

@Module
public class ViewBookingModule {
    private MVPViewBookingView viewBookingView;

    public ViewBookingModule(MVPViewBookingView viewBookingView) {
        this.viewBookingView = viewBookingView;
    }

    @Provides
    MVPViewBookingView provideView() {
        return viewBookingView;
    }
}
