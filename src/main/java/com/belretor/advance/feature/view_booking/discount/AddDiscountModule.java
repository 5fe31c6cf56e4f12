/*
 * Exposes the activity, as MVPAddDiscountView, to the injection graph so the presenter's
 * constructor can receive it.
 */
package com.belretor.advance.feature.view_booking.discount;

import dagger.Module;
import dagger.Provides;

@Module
public class AddDiscountModule {

  private MVPAddDiscountView addDiscountView;

  /**
   * Holds the view passed in by the activity; provideView returns this same object on every
   * request.
   */
  public AddDiscountModule(MVPAddDiscountView addDiscountView) {
    this.addDiscountView = addDiscountView;
  }

  @Provides MVPAddDiscountView provideView() {
    return addDiscountView;
  }

}
