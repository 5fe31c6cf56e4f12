package com.belretor.advance.feature.scan.camera;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Follows one barcode while it is in view: shows its graphic on the overlay, and reports it to the
 * listener once, when it is first seen. Runs on the detector's thread.
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {

    /**
     * Receives each barcode that comes into view.
     */
    public interface NewDetectionListener {
        void onNewDetection(Barcode barcode);
    }

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeGraphic graphic;
    private final NewDetectionListener listener;

    BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic, NewDetectionListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        listener.onNewDetection(item);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
