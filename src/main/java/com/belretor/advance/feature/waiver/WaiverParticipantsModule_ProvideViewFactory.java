/*
 * Dagger factory that gets the view from WaiverParticipantsModule on each get() call. If
 * provideView() returns null, checkNotNull throws a NullPointerException carrying the given
 * message.
 */
package com.belretor.advance.feature.waiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by WaiverParticipantsModule. Every get() returns that same instance.
 */
public final class WaiverParticipantsModule_ProvideViewFactory implements Factory<WaiverParticipantsMvpView> {
  private final WaiverParticipantsModule module;

  public WaiverParticipantsModule_ProvideViewFactory(WaiverParticipantsModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get()
    // call.
    assert module != null;
    this.module = module;
  }

  @Override
  public WaiverParticipantsMvpView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WaiverParticipantsMvpView> create(WaiverParticipantsModule module) {
    return new WaiverParticipantsModule_ProvideViewFactory(module);
  }
}
