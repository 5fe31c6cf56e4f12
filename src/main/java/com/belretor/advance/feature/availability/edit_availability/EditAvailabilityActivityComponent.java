/*
 * Declares the single injection entry point for the edit-availability activity.
 */
package com.belretor.advance.feature.availability.edit_availability;

public interface EditAvailabilityActivityComponent {
    void inject(EditAvailabilityActivity zoziActivity);
}
