/*
 * Builds TransactionRepository objects for Dagger. Each get call runs the no-argument constructor
 * and passes the new object to the stored members injector, which fills its injected fields before
 * the object is returned. create is the static way to wrap an injector in a factory.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TransactionRepository_Factory implements Factory<TransactionRepository> {
  private final MembersInjector<TransactionRepository> transactionRepositoryMembersInjector;

  public TransactionRepository_Factory(
      MembersInjector<TransactionRepository> transactionRepositoryMembersInjector) {
    // This null check runs only when the JVM has assertions enabled; otherwise a null injector is
    // stored without complaint.
    assert transactionRepositoryMembersInjector != null;
    this.transactionRepositoryMembersInjector = transactionRepositoryMembersInjector;
  }

  @Override
  public TransactionRepository get() {
    return MembersInjectors.injectMembers(
        transactionRepositoryMembersInjector, new TransactionRepository());
  }

  public static Factory<TransactionRepository> create(
      MembersInjector<TransactionRepository> transactionRepositoryMembersInjector) {
    return new TransactionRepository_Factory(transactionRepositoryMembersInjector);
  }
}
