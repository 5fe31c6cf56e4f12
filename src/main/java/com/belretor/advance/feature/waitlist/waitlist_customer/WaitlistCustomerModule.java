/*
 * Supplies the view given at construction wherever MvpWaitlistCustomerView is needed, such as the
 * presenter's constructor.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import dagger.Module;
import dagger.Provides;

@Module
public class WaitlistCustomerModule {

    private MvpWaitlistCustomerView view;

    public WaitlistCustomerModule(MvpWaitlistCustomerView view) {
        this.view = view;
    }

    @SuppressWarnings("unused")
    @Provides
    public MvpWaitlistCustomerView provideWaitlistCustomerView(){
        return view;
    }
}
