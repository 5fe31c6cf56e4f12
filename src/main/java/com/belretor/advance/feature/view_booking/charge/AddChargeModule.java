/*
 * Supplies the activity that built this module as the MVPAddChargeView, so the presenter created
 * by injection talks to that screen.
 */
package com.belretor.advance.feature.view_booking.charge;

import dagger.Module;
import dagger.Provides;

@Module
public class AddChargeModule {


    private MVPAddChargeView addChargeView;

    public AddChargeModule(MVPAddChargeView addChargeView) {
        this.addChargeView = addChargeView;
    }

    @Provides MVPAddChargeView provideView() {
        return addChargeView;
    }

}
