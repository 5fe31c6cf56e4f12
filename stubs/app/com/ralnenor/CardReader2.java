/*
 * Stand-in for the driver of the audio-jack swipe reader (the "rambler", reader type A100). There
 * is no device here: the stand-in plays it. A test plugs it in with plugIn (the SDK tries it when
 * no walker answers) and swipes with swipeCard; a swipe is read only while the reader records
 * (after start()). "Encrypted" tracks are the hex of the track text. Callbacks are posted to the
 * main looper.
 */
package com.ralnenor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class CardReader2 {

    public enum ReaderState {
        STATE_IDLE,
        STATE_RECORDING
    }

    public enum ReaderError {
        DECODE_UNKNOWN_ERROR,
        DECODE_SWIPE_FAIL
    }

    public interface CardReaderListener {
        void onKsnReceived(String ksn);

        void onSwipeDetected();

        void onDecodeCompleted(HashMap<String, String> decodeData);

        void onDecodeError(ReaderError error);

        void onReaderError(String error);

        void onInterrupted();

        void onNoDeviceDetected();

        void onPowerOn();

        void onWaitingForSwipe();

        void onWaitingForDevice();

        void onDevicePluggedIn();

        void onDeviceUnplugged();
    }

    private static final String KSN = "FFFF1234567890000001";
    static boolean plugged;
    private static CardReader2 current;

    private final CardReaderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReaderState state = ReaderState.STATE_IDLE;
    private boolean released;
    private boolean reverseWave;

    public CardReader2(Context context, CardReaderListener listener) {
        this.listener = listener;
        current = this;
    }

    public static void plugIn(Context context) {
        CardReader.choose(false, true, false);
        CardReader.jack(context, true);
    }

    /**
     * Swipes a card (expiry YYMM) through the reader while it records; otherwise nothing is read.
     */
    public static void swipeCard(String pan, String expiry, String cardholderName, String serviceCode) {
        final CardReader2 reader = current;
        if (reader == null || !plugged || reader.state != ReaderState.STATE_RECORDING) {
            return;
        }
        reader.state = ReaderState.STATE_IDLE;
        String tracks = CardReader.track1(pan, expiry, cardholderName, serviceCode) + CardReader.track2(pan, expiry, serviceCode);
        final HashMap<String, String> data = new HashMap<>();
        data.put("maskedPAN", CardReader.mask(pan));
        data.put("expiryDate", expiry);
        data.put("cardholderName", cardholderName);
        data.put("encTracks", ByteUtils.toHex(tracks.getBytes()));
        data.put("ksn", KSN);
        reader.post(new Runnable() {
            public void run() {
                reader.listener.onSwipeDetected();
                reader.listener.onDecodeCompleted(data);
            }
        });
    }

    public void configure(boolean reverseWave) {
        this.reverseWave = reverseWave;
    }

    public ReaderState getState() {
        return state;
    }

    public void start() {
        if (!plugged) {
            post(new Runnable() {
                public void run() {
                    listener.onNoDeviceDetected();
                }
            });
            return;
        }
        state = ReaderState.STATE_RECORDING;
        post(new Runnable() {
            public void run() {
                listener.onWaitingForSwipe();
            }
        });
    }

    public void stop() {
        state = ReaderState.STATE_IDLE;
    }

    public void release() {
        state = ReaderState.STATE_IDLE;
        released = true;
        if (current == this) {
            current = null;
        }
    }

    /**
     * The reader answers with its key serial number; with no reader in the jack the answer is
     * empty.
     */
    public void getKsn() {
        final String ksn = plugged ? KSN : "";
        post(new Runnable() {
            public void run() {
                listener.onKsnReceived(ksn);
            }
        });
    }

    public boolean isDevicePresent() {
        return plugged;
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            public void run() {
                if (!released) {
                    callback.run();
                }
            }
        });
    }
}
