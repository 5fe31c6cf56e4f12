/*
 * Signature pad that collects touch points into one Path and draws it with a round-capped black
 * stroke. The first touch after an empty state, and every clear, tell the listener whether the pad
 * is empty. getBytes() draws the same path on white into a bitmap of the view's size and returns
 * it PNG-encoded.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A pad the customer signs on with a finger. The strokes are kept as one path; getBytes renders
 * them black on white into a PNG of the view's size.
 */
public class CaptureSignatureView extends View {

    /**
     * In dp; the constructor scales it by the display density, so a density of 2 gives a 12 px
     * stroke.
     */
    private static final float STROKE_WIDTH = 6f;

    /**
     * Holds every stroke since the last clearCanvas(); each ACTION_DOWN starts a new contour in
     * it.
     */
    private final Path path = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Becomes false on the first handled touch and true again only in clearCanvas().
     */
    private boolean isEmpty = true;

    private OnSignatureChangeListener onSignatureChangeListener;

    public CaptureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH * getResources().getDisplayMetrics().density);
    }

    public void setOnSignatureChangeListener(OnSignatureChangeListener onSignatureChangeListener) {
        this.onSignatureChangeListener = onSignatureChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The unmasked action is used, so only the first pointer's down, move and up events match
        // a case. Any other action, cancel among them, returns false and leaves the path
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // A tap alone leaves a dot.
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event batches the points seen since the last event; adding them keeps
                // fast strokes smooth instead of joining far-apart points with straight lines.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();

        // The listener hears only the change from empty to signed, not every point.
        if (isEmpty) {
            isEmpty = false;
            notifyChange();
        }
        return true;
    }

    /**
     * Notifies the listener even if the pad was already empty.
     */
    public void clearCanvas() {
        path.reset();
        isEmpty = true;
        invalidate();
        notifyChange();
    }

    /**
     * The signature as a PNG image.
     */
    public byte[] getBytes() {
        // Uses the view's current size, so it needs a width and height above zero, which means
        // after layout; createBitmap throws on zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent, so the background is painted white before the
        // path.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // The stream already holds the encoded bytes, so the bitmap's pixels can be freed here.
        bitmap.recycle();
        return stream.toByteArray();
    }

    private void notifyChange() {
        if (onSignatureChangeListener != null) {
            onSignatureChangeListener.onChange(isEmpty);
        }
    }

    public interface OnSignatureChangeListener {
        void onChange(boolean isEmpty);
    }
}
