/*
 * Shows a camera source's preview on a SurfaceView it creates and adds as its first child. start()
 * records the source and overlay and raises a flag, and the surface callbacks track whether the
 * surface exists. startIfReady() runs from both paths, so the camera starts on whichever comes
 * second. Each successful start clears the flag, so a new surface alone does not restart the
 * camera.
 */
package com.belretor.advance.feature.scan.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the camera preview on a surface. The camera source starts once both a start was asked for
 * and the surface exists, whichever comes last. Child views from the layout, such as the graphic
 * overlay, are laid over the surface.
 */
public class CameraSourcePreview extends FrameLayout {
    private static final String TAG = CameraSourcePreview.class.getSimpleName();

    /**
     * Created here, not taken from the layout, so it always sits beneath the children inflated
     * from XML.
     */
    private final SurfaceView surfaceView;
    /**
     * Set by start() and cleared by stop() or by a successful start; if cameraSource.start()
     * throws, it stays set and the next surfaceCreated tries again.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException, CameraCreationException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    /**
     * Clearing the flag first also cancels a start that is still waiting for the surface.
     */
    public void stop() {
        startRequested = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Drops the source, so a later stop() does nothing until start() is called again.
     */
    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Exceptions reach the caller of start(); when the surface callback is the trigger they are
     * only logged.
     */
    private void startIfReady() throws IOException, CameraCreationException {
        if (startRequested && surfaceAvailable) {
            overlay.clear();
            cameraSource.start(surfaceView.getHolder());
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException | CameraCreationException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is not stopped here; only the readiness flag drops.
            surfaceAvailable = false;
        }
    }
}
