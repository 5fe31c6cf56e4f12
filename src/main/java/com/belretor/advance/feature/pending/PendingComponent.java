/*
 * Declares the single entry point that injects dependencies into a PendingActivity.
 */
package com.belretor.advance.feature.pending;

public interface PendingComponent {
    void inject(PendingActivity target);
}
