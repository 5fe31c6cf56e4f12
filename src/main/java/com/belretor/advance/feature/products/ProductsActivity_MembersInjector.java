/*
 * Fills a ProductsActivity's injected fields, taking a presenter and an event bus from their
 * providers. The fields live in BaseActivity, so the static helpers of
 * BaseActivity_MembersInjector set them.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductsActivity_MembersInjector implements MembersInjector<ProductsActivity> {
  private final Provider<ProductsPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public ProductsActivity_MembersInjector(
      Provider<ProductsPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ProductsActivity> create(
      Provider<ProductsPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new ProductsActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ProductsActivity instance) {
    // A null activity is rejected with a NullPointerException rather than ignored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
