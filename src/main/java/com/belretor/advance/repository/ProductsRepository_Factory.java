/*
 * Produces ProductsRepository objects for Dagger: get() creates one with the no-argument
 * constructor and runs the stored members injector over it, so each returned repository already
 * has its API, cache and user repository fields set.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ProductsRepository_Factory implements Factory<ProductsRepository> {
  private final MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  public ProductsRepository_Factory(
      MembersInjector<ProductsRepository> productsRepositoryMembersInjector) {
    // Null is rejected only when assertions are enabled.
    assert productsRepositoryMembersInjector != null;
    this.productsRepositoryMembersInjector = productsRepositoryMembersInjector;
  }

  @Override
  public ProductsRepository get() {
    return MembersInjectors.injectMembers(
        productsRepositoryMembersInjector, new ProductsRepository());
  }

  public static Factory<ProductsRepository> create(
      MembersInjector<ProductsRepository> productsRepositoryMembersInjector) {
    return new ProductsRepository_Factory(productsRepositoryMembersInjector);
  }
}
