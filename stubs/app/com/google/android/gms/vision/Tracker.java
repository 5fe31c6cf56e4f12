// Stand-in for com.google.android.gms.vision.Tracker of the Google Play services vision library
// (only vision 19.0.0 is served, and it clashes with the play-services 8.4.0 the app uses).
// Follows one detected item: first seen, seen again, gone.
package com.google.android.gms.vision;

public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onDone() {
    }
}
