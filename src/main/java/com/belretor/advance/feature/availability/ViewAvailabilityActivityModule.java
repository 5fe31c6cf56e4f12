/*
 * Dagger module that supplies the view instance given to its constructor, once per activity scope,
 * wherever the view interface is requested; onCreate passes in the activity itself.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.di.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class ViewAvailabilityActivityModule {

    private MvpViewAvailabilityActivityView zoziActivityView;

    public ViewAvailabilityActivityModule(MvpViewAvailabilityActivityView zoziActivityView) {
        this.zoziActivityView = zoziActivityView;
    }

    @ActivityScope
    @Provides
    MvpViewAvailabilityActivityView provideView() {
        return zoziActivityView;
    }

}
