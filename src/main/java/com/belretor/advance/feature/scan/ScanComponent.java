/*
 * Declares the entry point that injects a ScanActivity's fields.
 */
package com.belretor.advance.feature.scan;

public interface ScanComponent {

    void inject(ScanActivity scanActivity);
}
