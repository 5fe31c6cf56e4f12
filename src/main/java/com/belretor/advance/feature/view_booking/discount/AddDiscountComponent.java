/*
 * Builds the activity-scoped injection graph: shared dependencies come from ApplicationComponent,
 * and the view comes from AddDiscountModule. inject fills an AddDiscountActivity's fields.
 */
package com.belretor.advance.feature.view_booking.discount;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.PerActivity;

import dagger.Component;

@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = {
        AddDiscountModule.class,
    }
)
public interface AddDiscountComponent {
  void inject(AddDiscountActivity activity);
}
