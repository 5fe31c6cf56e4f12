// Stand-in for com.google.android.gms.vision.barcode.Barcode of the Google Play services vision
// library (only vision 19.0.0 is served, and it clashes with the play-services 8.4.0 the app uses).
// One detected barcode; only its raw value is kept.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
