/*
 * Stand-in for the driver of the audio-jack "shuttle" swipe reader (reader type SHUTTLE). There is
 * no device here: the stand-in plays it. The SDK only reaches it when no walker and no rambler
 * answered, so a test plugs it in with plugIn and swipes with swipeCard; while it is connected a
 * swipe is delivered as onCardData (flag 0, not encrypted) with the text
 * "<12-character reader serial><masked number>^<name>^<YYMM><service code>".
 * Callbacks are posted to the main looper.
 */
package com.ralnenor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ShuttleReader {
    private static final String SERIAL = "SHUTTLE00001";
    static boolean plugged;
    private static ShuttleReader current;

    private final ShuttleEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered;
    private boolean connected;
    private boolean logging;
    private int swipeTimeout;
    private String configFilePath;

    public ShuttleReader(ShuttleEventListener listener, Context context) {
        this.listener = listener;
        current = this;
    }

    public static void plugIn(Context context) {
        CardReader.choose(false, false, true);
        CardReader.jack(context, true);
    }

    public static void swipeCard(String pan, String expiry, String cardholderName, String serviceCode) {
        final ShuttleReader reader = current;
        if (reader == null || !reader.connected || !plugged) {
            return;
        }
        final byte[] data = (SERIAL + CardReader.mask(pan) + "^" + cardholderName + "^" + expiry + serviceCode).getBytes();
        reader.post(new Runnable() {
            public void run() {
                reader.listener.onCardData((byte) 0, data);
            }
        });
    }

    public void setLoggingEnabled(boolean enabled) {
        logging = enabled;
    }

    public void setSwipeTimeout(int seconds) {
        swipeTimeout = seconds;
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    public void release() {
        registered = false;
        connected = false;
        if (current == this) {
            current = null;
        }
    }

    public void setConfigFilePath(String path) {
        configFilePath = path;
    }

    public void loadConfigFile(boolean reload) {
    }

    public void connect() {
        post(new Runnable() {
            public void run() {
                if (plugged) {
                    connected = true;
                    listener.onConnected();
                } else {
                    listener.onTimeout("no reader answered");
                }
            }
        });
    }

    public void connectWithProfile(ReaderSettings profile) {
        connect();
    }

    public void startAutoConfig(String configPath, boolean quick) {
        for (int percent = 0; percent <= 100; percent += 50) {
            final int progress = percent;
            post(new Runnable() {
                public void run() {
                    listener.onAutoConfigProgress(progress);
                }
            });
        }
        post(new Runnable() {
            public void run() {
                listener.onProfileFound(new ReaderSettings());
            }
        });
    }

    public void startSwipe() {
        post(new Runnable() {
            public void run() {
                listener.onSwipeRequested();
            }
        });
    }

    public void stopSwipe() {
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            public void run() {
                if (registered) {
                    callback.run();
                }
            }
        });
    }
}
