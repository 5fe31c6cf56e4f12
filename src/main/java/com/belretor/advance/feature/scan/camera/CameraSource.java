/*
 * Opens a camera chosen by facing, sets its preview size, frame rate, format, focus, flash and
 * rotation, and feeds preview frames to a detector on its own HandlerThread. A fixed set of
 * buffers cycles between the camera and the detector. Camera and thread state is guarded by
 * cameraLock, because frame callbacks, the processing thread and the caller's start(), stop() and
 * release() can run on different threads. Builder settings are applied each time start() opens the
 * camera.
 */
package com.belretor.advance.feature.scan.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the camera preview and hands its frames to the detector on a background thread. A frame
 * that arrives while the last one is still being detected is dropped. The detector is kept across
 * stop and start, and only released by release().
 */
public class CameraSource {
    /**
     * Number of preview buffers created per camera open; a buffer held by the detector is
     * unavailable to the camera until its detection finishes.
     */
    private static final int BUFFER_COUNT = 3;

    private final Context context;
    private final Detector<?> detector;
    /**
     * Guards camera, processingThread, processingHandler, quitThread, flashMode and the detector
     * release across the caller's thread, the camera callback and the processing thread.
     */
    private final Object cameraLock = new Object();

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int fallbackFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private float requestedFps = 30.0f;
    private String focusMode;
    private String flashMode;

    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Quarter turns, 0 to 3, computed by setRotation() and stamped on every Frame.
     */
    private int rotation;
    private HandlerThread processingThread;
    /**
     * Last thread quit by stop(), kept so release() can wait for it to finish.
     */
    private HandlerThread quitThread;
    private Handler processingHandler;
    /**
     * Set when a frame is posted to the processing thread and cleared when detection ends;
     * volatile because the camera callback reads it on another thread.
     */
    private volatile boolean processing;
    private int frameId;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(context, detector);
        }

        /**
         * Camera.CameraInfo facings. The fallback is used when no camera has the first facing.
         */
        public Builder setFacing(int facing, int fallbackFacing) {
            cameraSource.facing = facing;
            cameraSource.fallbackFacing = fallbackFacing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            cameraSource.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /**
     * Opens the camera and starts its preview on the holder's surface. Does nothing if it is
     * already running.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException, CameraCreationException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            // Throws CameraCreationException when no camera matches either facing or opening
            // fails; camera then stays null so a later start() can retry.
            camera = createCamera();
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // Undo the open before rethrowing, leaving camera null so the next start() opens
                // afresh.
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
                throw e;
            }
            camera.startPreview();

            // HandlerThread.quit() in stop() drops a posted detection before its finally block
            // runs, which can leave processing true; resetting it here lets frames flow again.
            processing = false;
            processingThread = new HandlerThread("CameraSource");
            processingThread.start();
            processingHandler = new Handler(processingThread.getLooper());
        }
        return this;
    }

    /**
     * Stops the preview and closes the camera, so another app can use it. start() opens it again.
     */
    public void stop() {
        synchronized (cameraLock) {
            if (processingThread != null) {
                quitThread = processingThread;
                // quit() discards frames still waiting in the queue; a detection already running
                // finishes on its own.
                processingThread.quit();
                processingThread = null;
                processingHandler = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    public void release() {
        HandlerThread thread;
        synchronized (cameraLock) {
            // stop() re-enters cameraLock, which is reentrant, so quitting and capturing the
            // thread happen in one locked step.
            stop();
            thread = quitThread;
            quitThread = null;
        }
        // Join outside the lock: the detection runnable takes cameraLock in its finally block, so
        // joining while holding it could deadlock.
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (cameraLock) {
            // Released after waiting for the processing thread, so in the normal case no
            // receiveFrame() call is still running.
            detector.release();
        }
    }

    /**
     * A Camera.Parameters flash mode. It is kept for the next start when the camera is not open.
     */
    public void setFlashMode(String flashMode) {
        synchronized (cameraLock) {
            // Stored even if unsupported or the camera is closed; createCamera() applies it again
            // on the next start().
            this.flashMode = flashMode;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (isSupported(flashMode, parameters.getSupportedFlashModes())) {
                    parameters.setFlashMode(flashMode);
                    camera.setParameters(parameters);
                }
            }
        }
    }

    private Camera createCamera() throws CameraCreationException {
        // Tries the requested facing first, then the fallback.
        int cameraId = findCamera(facing);
        if (cameraId == -1) {
            cameraId = findCamera(fallbackFacing);
        }
        if (cameraId == -1) {
            throw new CameraCreationException("No camera found.");
        }
        Camera camera;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new CameraCreationException("Could not open camera " + cameraId + ": " + e.getMessage());
        }

        Camera.Parameters parameters = camera.getParameters();
        // Must run before the buffers below are sized, since their size depends on previewSize.
        previewSize = closestPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (isSupported(focusMode, parameters.getSupportedFocusModes())) {
            parameters.setFocusMode(focusMode);
        }
        if (isSupported(flashMode, parameters.getSupportedFlashModes())) {
            parameters.setFlashMode(flashMode);
        }
        setRotation(camera, parameters, cameraId);
        camera.setParameters(parameters);

        // NV21 uses 12 bits per pixel: 1024x768 gives 1024 * 768 * 12 / 8 + 1 = 1,179,649 bytes
        // per buffer.
        int bufferSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        for (int i = 0; i < BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        // With-buffer callbacks only fill buffers added through addCallbackBuffer(), so every
        // buffer must be handed back after use.
        camera.setPreviewCallbackWithBuffer(new FrameCallback());
        return camera;
    }

    /**
     * Returns the lowest camera index with the given facing, or -1 if none has it.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private Camera.Size closestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Scores by total pixel distance: for a 1024x768 request, 1280x720 scores 256 + 48 =
            // 304 and 960x720 scores 64 + 48 = 112, so 960x720 wins; ties keep the earlier size.
            int diff = Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        // Camera ranges are in frames per second times 1000: 30 fps becomes 30000, so [30000,
        // 30000] scores 0 and [15000, 30000] scores 15000.
        int fps = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(fps - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(fps - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static boolean isSupported(String mode, List<String> supportedModes) {
        // A null mode or a null supported list both count as unsupported, so the parameter is left
        // untouched.
        return mode != null && supportedModes != null && supportedModes.contains(mode);
    }

    /**
     * Turns the preview to match the screen, and keeps the frame rotation (in quarter turns) that
     * the detector needs to see the image upright.
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation() gives the screen's quarter turns, 0 to 3; times 90 gives degrees.
        int degrees = 90 * windowManager.getDefaultDisplay().getRotation();

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            // The front camera's preview is mirrored.
            displayAngle = (360 - angle) % 360;
        } else {
            // Back camera with sensor orientation 90: portrait (0) gives (90 - 0 + 360) % 360 =
            // 90, landscape (90) gives 0.
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        // Frame rotations are quarter turns, 0 to 3, so 90 degrees becomes 1.
        rotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    private class FrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            Handler handler;
            synchronized (cameraLock) {
                // Read under the lock because stop() clears it from another thread.
                handler = processingHandler;
            }
            // Drop the frame but give its buffer back, otherwise the camera would run out of
            // buffers and stop delivering frames.
            if (handler == null || processing) {
                camera.addCallbackBuffer(data);
                return;
            }
            // Set before posting, so frames arriving during detection are dropped rather than
            // queued.
            processing = true;
            final Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                    .setId(frameId++)
                    .setTimestampMillis(SystemClock.elapsedRealtime())
                    .setRotation(rotation)
                    .build();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        detector.receiveFrame(frame);
                    } finally {
                        // Cleared in finally so an exception from the detector does not block all
                        // later frames.
                        processing = false;
                        synchronized (cameraLock) {
                            // The buffer goes back only to the camera that filled it, if still open.
                            if (CameraSource.this.camera == camera) {
                                camera.addCallbackBuffer(data);
                            }
                        }
                    }
                }
            });
        }
    }
}
