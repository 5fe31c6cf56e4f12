/*
 * Supplies the screen's view to the component: the view passed into the constructor is returned
 * unchanged by provideView on each call.
 */
package com.belretor.advance.feature.availability.edit_availability;

import dagger.Module;
import dagger.Provides;

@Module
public class EditAvailabilityActivityModule {

    private MvpEditAvailabilityActivityView zoziActivityView;

    public EditAvailabilityActivityModule(MvpEditAvailabilityActivityView view) {
        zoziActivityView = view;
    }

    @Provides
    MvpEditAvailabilityActivityView provideView() {
        return zoziActivityView;
    }

}
