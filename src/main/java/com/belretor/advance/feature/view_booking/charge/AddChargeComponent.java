/*
 * Declares the injector for the add-charge screen; it combines AddChargeModule's view binding with
 * the dependencies the application component exposes, under the UserScopeActivity scope.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.UserScopeActivity;

import dagger.Component;

@UserScopeActivity
@Component(
        modules = AddChargeModule.class,
        dependencies = {ApplicationComponent.class}
)
public interface AddChargeComponent {
    void inject(AddChargeActivity addChargeActivity);

}
