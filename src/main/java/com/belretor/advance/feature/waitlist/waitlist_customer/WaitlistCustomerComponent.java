/*
 * Builds the injector for the activity from the application-level component plus the module
 * holding the view.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@Component(dependencies = ApplicationComponent.class, modules = WaitlistCustomerModule.class)
public interface WaitlistCustomerComponent
{
    void inject(WaitlistCustomerActivity activity);
}
