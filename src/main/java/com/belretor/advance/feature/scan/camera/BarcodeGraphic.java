/*
 * Draws one tracked barcode's raw value as white text on a translucent dark box, centred across
 * the canvas at 85% of its height.
 */
package com.belretor.advance.feature.scan.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Draws the value of the barcode in view, centred near the bottom of the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint textPaint;
    private final Paint backgroundPaint;
    /**
     * Volatile because updateItem() and draw() can run on different threads.
     */
    private volatile Barcode barcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48.0f);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x99000000);
    }

    /**
     * Called by the tracker each time the barcode is seen.
     */
    void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once, so a concurrent update cannot swap the barcode between the null check and
        // drawing.
        Barcode barcode = this.barcode;
        if (barcode == null || barcode.rawValue == null) {
            return;
        }
        float x = canvas.getWidth() / 2.0f;
        float y = canvas.getHeight() * 0.85f;
        // Text 200 px wide on a 1080x1920 canvas: x = 540, y = 1632, halfWidth = 124, so the box
        // spans 416 to 664 across and 1572 to 1656 down.
        float halfWidth = textPaint.measureText(barcode.rawValue) / 2.0f + 24.0f;
        canvas.drawRect(x - halfWidth, y - textPaint.getTextSize() - 12.0f, x + halfWidth, y + 24.0f, backgroundPaint);
        canvas.drawText(barcode.rawValue, x, y, textPaint);
    }
}
