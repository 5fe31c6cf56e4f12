/*
 * Injection entry point that fills a CheckInActivity's presenter and event bus fields.
 */
package com.belretor.advance.feature.checkin;

public interface CheckInComponent {

    void inject(CheckInActivity view);
}
