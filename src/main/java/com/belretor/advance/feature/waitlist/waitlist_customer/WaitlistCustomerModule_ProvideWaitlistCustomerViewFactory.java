package com.belretor.advance.feature.waitlist.waitlist_customer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.Generated;

@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class WaitlistCustomerModule_ProvideWaitlistCustomerViewFactory
    implements Factory<MvpWaitlistCustomerView> {
  private final WaitlistCustomerModule module;

  public WaitlistCustomerModule_ProvideWaitlistCustomerViewFactory(
      WaitlistCustomerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpWaitlistCustomerView get() {
    return Preconditions.checkNotNull(
        module.provideWaitlistCustomerView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpWaitlistCustomerView> create(
      WaitlistCustomerModule module) {
    return new WaitlistCustomerModule_ProvideWaitlistCustomerViewFactory(module);
  }
}
