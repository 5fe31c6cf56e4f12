/*
 * Supplies the MvpCreditCardView given at construction to the Dagger graph, so dependents receive
 * the activity as their view.
 */
package com.belretor.advance.feature.payment.credit_card;

import dagger.Module;
import dagger.Provides;

@Module
public class CreditCardModule
{
    private MvpCreditCardView view;

    public CreditCardModule(MvpCreditCardView view)
    {
        this.view = view;
    }

    @Provides
    MvpCreditCardView provideView()
    {
        return this.view;
    }

}
