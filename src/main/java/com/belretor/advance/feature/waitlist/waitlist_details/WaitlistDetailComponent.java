/*
 * The one injection entry point, which fills a WaitlistDetailActivity's dependencies.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

public interface WaitlistDetailComponent {
    void inject(WaitlistDetailActivity view);
}
