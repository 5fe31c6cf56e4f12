// Stand-in for com.google.android.gms.vision.Frame of the Google Play services vision library
// (only vision 19.0.0 is served, and it clashes with the play-services 8.4.0 the app uses).
// One camera image with its size, format, rotation, id and time. The image data is a camera
// preview buffer (NV21 or YV12) or plain grayscale bytes: each starts with one luminance byte per
// pixel, row by row, which is what a detector reads.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    private ByteBuffer imageData;
    private int width;
    private int height;
    private int format;
    private int id;
    private long timestampMillis;
    private int rotation;

    private Frame() {
    }

    /**
     * The image bytes; the first width * height of them are the luminance plane.
     */
    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public Metadata getMetadata() {
        return new Metadata(this);
    }

    public static class Metadata {
        private final Frame frame;

        private Metadata(Frame frame) {
            this.frame = frame;
        }

        public int getWidth() {
            return frame.width;
        }

        public int getHeight() {
            return frame.height;
        }

        /**
         * Quarter turns clockwise that make the image upright.
         */
        public int getRotation() {
            return frame.rotation;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setId(int id) {
            frame.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.timestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
