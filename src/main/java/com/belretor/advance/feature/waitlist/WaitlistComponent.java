/*
 * Declares the waitlist screen's injection entry point, implemented by DaggerWaitlistComponent.
 */
package com.belretor.advance.feature.waitlist;

public interface WaitlistComponent {
    void inject(WaitlistActivity view);
}
