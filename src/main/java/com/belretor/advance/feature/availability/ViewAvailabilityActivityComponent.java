/*
 * Activity-scoped Dagger component that combines this screen's module with the application
 * component's bindings; onCreate uses it to inject the availability screen.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.di.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = {ViewAvailabilityActivityModule.class}, dependencies = {ApplicationComponent.class})
public interface ViewAvailabilityActivityComponent {
    void inject(ViewAvailabilityActivity viewAvailabilityActivity);
}
