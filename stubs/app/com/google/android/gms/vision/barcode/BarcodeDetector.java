// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector of the Google Play services
// vision library (only vision 19.0.0 is served, and it clashes with the play-services 8.4.0 the
// app uses). It decodes each frame's luminance for real with ZXing (any format ZXing reads: QR,
// Data Matrix, Aztec, PDF417, Code 128/39/93, EAN, UPC, ITF, Codabar), after turning the image
// upright by the frame's rotation. A barcode keeps its tracking id while it is seen in frame
// after frame; one that leaves the view gets a new id when it comes back.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {
    private static final Map<DecodeHintType, Object> HINTS = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
    private Map<String, Integer> lastSeen = new HashMap<>();
    private int nextId;

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        int rotation = frame.getMetadata().getRotation() & 3;
        byte[] luminance = new byte[width * height];
        frame.getGrayscaleImageData().duplicate().get(luminance);
        if (rotation != 0) {
            byte[] upright = new byte[luminance.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int to = rotation == 1 ? x * height + (height - 1 - y)
                            : rotation == 2 ? (height - 1 - y) * width + (width - 1 - x)
                            : (width - 1 - x) * height + y;
                    upright[to] = luminance[y * width + x];
                }
            }
            luminance = upright;
            if (rotation != 2) {
                int w = width;
                width = height;
                height = w;
            }
        }
        Result[] results;
        try {
            results = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))), HINTS);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        SparseArray<Barcode> items = new SparseArray<>();
        Map<String, Integer> seen = new HashMap<>();
        for (Result result : results) {
            Integer id = lastSeen.get(result.getText());
            if (id == null) {
                id = ++nextId;
            }
            seen.put(result.getText(), id);
            items.put(id, new Barcode(result.getText()));
        }
        lastSeen = seen;
        return items;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
