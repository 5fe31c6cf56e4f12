// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector of the Google Play services
// vision library (only vision 19.0.0 is served, and it clashes with the play-services 8.4.0 the
// app uses). It decodes nothing from camera frames: detect() finds no barcode in any image.
// A code is "shown to the camera" with BarcodeDetector.feed(rawValue) instead (a test, or the
// start, calls it): the newest detector that is built and not yet released reports it to its
// processor as a newly seen barcode, on the caller's thread.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public class BarcodeDetector extends Detector<Barcode> {
    private static final List<BarcodeDetector> LIVE = new ArrayList<>();
    private static int nextId;

    private BarcodeDetector() {
    }

    /**
     * Reports a barcode with this raw value, under a new tracking id, to the newest live detector;
     * the code it saw before leaves the view. Returns false if no detector is live.
     */
    public static boolean feed(String rawValue) {
        BarcodeDetector detector;
        SparseArray<Barcode> items = new SparseArray<>();
        synchronized (LIVE) {
            if (LIVE.isEmpty()) {
                return false;
            }
            detector = LIVE.get(LIVE.size() - 1);
            items.put(++nextId, new Barcode(rawValue));
        }
        detector.deliver(items);
        return true;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        return new SparseArray<>();
    }

    @Override
    public void release() {
        synchronized (LIVE) {
            LIVE.remove(this);
        }
        super.release();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            BarcodeDetector detector = new BarcodeDetector();
            synchronized (LIVE) {
                LIVE.add(detector);
            }
            return detector;
        }
    }
}
