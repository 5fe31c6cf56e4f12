/*
 * Supplies MvpCreateBookingView by asking CreateBookingModule on every get call, and refuses a
 * null result.
 */
package com.belretor.advance.feature.create_booking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CreateBookingModule_ProvideCreateBookingViewFactory implements Factory<MvpCreateBookingView> {
  private final CreateBookingModule module;

  public CreateBookingModule_ProvideCreateBookingViewFactory(CreateBookingModule module) {  
    // The assert checks only when assertions are enabled; a null module would otherwise surface at
    // the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpCreateBookingView get() {  
    // checkNotNull throws NullPointerException with this message if the module was built with a
    // null view.
    return Preconditions.checkNotNull(
        module.provideCreateBookingView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpCreateBookingView> create(CreateBookingModule module) {  
    return new CreateBookingModule_ProvideCreateBookingViewFactory(module);
  }
}
