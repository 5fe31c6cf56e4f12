/*
 * Dagger component that injects CreditCardActivity, taking shared bindings from
 * ApplicationComponent and the view from CreditCardModule.
 */
package com.belretor.advance.feature.payment.credit_card;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@Component(dependencies = ApplicationComponent.class, modules = CreditCardModule.class)
public interface CreditCardComponent
{

    void inject(CreditCardActivity creditCardActivity);
}
