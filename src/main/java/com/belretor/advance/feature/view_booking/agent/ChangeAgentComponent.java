/*
 * Entry point that fills a change-agent activity's dependencies.
 */
package com.belretor.advance.feature.view_booking.agent;

public interface ChangeAgentComponent {
    void inject(ChangeAgentActivity changeAgentActivity);
}
