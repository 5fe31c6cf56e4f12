/*
 * Connects a CardReader2 magnetic-stripe reader to a ReaderController2 listener. initReader
 * creates the reader on the main thread, and requestKsn asks for the key serial number in delayed,
 * capped retries until a non-empty one confirms the reader is attached. Decoded swipe data becomes
 * a Card with an encrypted payload, and reader callbacks become listener calls such as connected,
 * ready to swipe, completed, failed, timeout and disconnected. A CountDownTimer enforces the swipe
 * timeout and can resume from remainingSeconds. Reader and timer changes from public calls and
 * timer callbacks go through lock.
 */
package com.ralnenor;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ralnenor.models.Card;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.CardType;
import com.ralnenor.util.Logging;

import java.util.HashMap;

public final class CardReaderController implements CardReader2.CardReaderListener {

    private final Context context;
    /**
     * Receives the reader outcomes; most callbacks check it for null before calling it.
     */
    private final ReaderController2 listener;
    /**
     * Cap on getKsn calls before deviceTimeout is reported instead; set to 12 in the constructor.
     */
    private final int maxKsnAttempts;
    /**
     * Reset to 0 by initReader and incremented once for each getKsn sent.
     */
    private int ksnAttempts;
    /**
     * Null until the post made in initReader runs, and null again after releaseReader.
     */
    private CardReader2 reader;
    private CountDownTimer swipeTimer;
    private int timeoutSeconds = 30;
    /**
     * Counts down once per tick, so a timer restarted without a reset continues where the last one
     * stopped. Example: after 10 ticks of a 30 s timer, a restart with resetRemaining false runs
     * for 20 s.
     */
    private int remainingSeconds = -1;
    /**
     * When false, no swipe timer starts, onPowerOn restarts the reader instead of reporting a
     * timeout, and a running timer's onFinish does nothing.
     */
    private boolean swipeTimeoutEnabled = true;
    /**
     * True while a KSN request is outstanding, so onDecodeError only logs DECODE_UNKNOWN_ERROR
     * during that time.
     */
    private boolean waitingForKsn = false;
    // allows synchronization between swipe timer and events from ReaderController2
    private final Object lock = new Object();


    public CardReaderController(Context context, ReaderController2 listener, boolean swipeTimeoutOverride) {
        this.context = context;
        this.listener = listener;
        this.maxKsnAttempts = 12;
    }

    /**
     * Precondition: initReader has already set reader. If a device is present, the reader starts
     * with a full-length swipe timer.
     */
    public void checkReaderReady() {
        if (!reader.isDevicePresent()) {
            listener.readerDisconnected();
        } else {
            startReaderIfIdle(true);
        }
    }

    public boolean isReaderConnected() {
        return reader != null && reader.isDevicePresent();
    }

    public void setSwipeTimeoutEnabled(boolean enabled) {
        Logging.log("RamblerReader: override swipe timeout: " + enabled);
        this.swipeTimeoutEnabled = enabled;
    }

    /**
     * Synchronized on the instance, not on lock. Each call schedules one attempt 100 ms later, and
     * onKsnReceived calls it again on an empty KSN, so retries chain until the cap.
     */
    public synchronized void requestKsn() {
        Logging.debug("getKsn attempt: " + ksnAttempts);
        if (listener != null) {

            waitingForKsn = true;

            // delayed so the reader has time to power on
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    // Example with the cap of 12: runs 1 to 12 send getKsn, and the 13th reports
                    // deviceTimeout. A null reader also reports deviceTimeout.
                    if (reader != null && ksnAttempts < maxKsnAttempts) {
                        ksnAttempts++;
                        reader.getKsn();
                        Logging.debug("getKsn ReaderState = " + reader.getState().toString());
                    } else {
                        listener.deviceTimeout();
                    }
                }
            }, 100);
        }
    }

    /**
     * reader is assigned later on the main looper, so it can still be null or old right after this
     * returns. The lock covers only the counter reset and the posting.
     */
    public void initReader() {
        synchronized (lock) {
            ksnAttempts = 0; //reset
            final CardReaderController controller = this;
            // the reader is created on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // If the constructor throws, reader keeps its previous value. If configure or
                    // stop throws, reader holds the new instance.
                    try {
                        reader = new CardReader2(context, controller);
                        reader.configure(false);

                        // A reader left non-idle by configure is stopped, because
                        // startReaderIfIdle starts only an idle reader.
                        if (reader.getState() != CardReader2.ReaderState.STATE_IDLE) {
                            reader.stop();
                        }
                    } catch (RuntimeException e) {
                        // reader could not be created; ignored
                    }
                }
            });
        }
    }



    /**
     * Does nothing when reader is already null. It runs under lock, so it cannot interleave with
     * startReaderIfIdle or the timer's stopReaderIfActive.
     */
    public void releaseReader() {

        synchronized (lock) {
            Logging.log(
                    "readerController=" + (reader == null ? "null" : "?")
                    + " readerState=" + (reader == null ? "null" : reader.getState()));

            if (reader != null) {
                if (reader.getState() != CardReader2.ReaderState.STATE_IDLE) {
                    try {
                        reader.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cancelSwipeTimer();
                reader.release();
                reader = null;
            }
        }
    }

    /**
     * Returns a Card or throws; it does not return null. Example: maskedPAN "411111******1111"
     * gives cardType "411111", last4 "1111" and maskedCard "**** **** ****1111", with no space
     * before the last four.
     */
    private Card buildCard(HashMap<String, String> decodedData) {

        String maskedPAN = decodedData.get("maskedPAN");
        String expiryDate = decodedData.get("expiryDate");
        String encTracks = decodedData.get("encTracks");
        String cardHolderName = decodedData.get("cardHolderName");
        //try alternate key
        if (cardHolderName == null) {
            // The value is trimmed, and it stays null when neither key is present.
            cardHolderName = decodedData.get("cardholderName");
        }
        if (cardHolderName != null) {
            cardHolderName = cardHolderName.trim();
        }
        String ksn = decodedData.get("ksn");

        // maskedPAN needs at least 6 characters. expiryDate comes as YYMM, as the other readers
        // send it: "2512" puts 12 in expirationYear and 25 in expirationMonth, and the Card
        // constructor, which takes the month first, gets month 12 and year 25. A missing key
        // throws, and onDecodeCompleted turns that into swipeFailed.
        String cardType = maskedPAN.substring(0, 6);
        String last4 = maskedPAN.substring(maskedPAN.length() - 4, maskedPAN.length());
        String maskedCard = "**** **** ****" + last4;
        Integer expirationYear = Integer.valueOf(expiryDate.substring(2, 4));
        Integer expirationMonth = Integer.valueOf(expiryDate.substring(0, 2));

        String token = "";
        Card card = new Card(maskedCard, expirationYear, expirationMonth, token, cardHolderName, cardType, last4, CardType.fromFirstTwo(cardType), false);
        card.setCardData(ReaderType.A100_READER, buildEncryptedPayload(ksn, encTracks));
        return card;
    }

    /**
     * Output is the KSN length as lowercase hex, then the KSN, then the encrypted tracks. Example:
     * a 20-character KSN gives "14" followed by the KSN and the tracks. Only a single hex digit is
     * padded to two, and a null ksn throws inside onDecodeCompleted's try.
     */
    private String buildEncryptedPayload(String ksn, String encTracks) {

        StringBuilder encPayload = new StringBuilder();

        String ksnHexLength = Integer.toHexString(ksn.length());

        if (ksnHexLength.length() == 1) {
            ksnHexLength = "0" + ksnHexLength;
        }
        encPayload.append(ksnHexLength);
        encPayload.append(ksn);
        encPayload.append(encTracks);

        return encPayload.toString();
    }

    //decode events

    @Override
    public void onKsnReceived(String ksn) {
        Logging.debug("getKsn: " + ksn);
        // A null or empty KSN, or a null listener, leads to another requestKsn, which does nothing
        // when listener is null.
        if (ksn != null && !ksn.isEmpty() && listener != null) {
            waitingForKsn = false;
            listener.readerConnected2(ReaderType.A100_READER);
        } else {
            requestKsn();
        }
    }

    @Override
    public void onSwipeDetected() {
        Logging.debug("swipe detected");
    }

    @Override
    public void onDecodeCompleted(HashMap<String, String> decodeData) {

        Logging.debug("decode completed");

        if (listener == null) {
            Logging.debug("mReader is null");
        } else {

            try {
                Card newCard = buildCard(decodeData);

                // The timer is cancelled only on success; after a failure it keeps counting.
                if (newCard == null) {
                    listener.swipeFailed();
                } else {
                    listener.swipeCompleted(newCard);
                    cancelSwipeTimer();
                }
            } catch (Exception e) {
                Logging.debug("Exception caught: " + e.getLocalizedMessage());
                listener.swipeFailed();
            }
        }
    }

    @Override
    public void onDecodeError(CardReader2.ReaderError error) {

        // Other errors report swipeFailed and restart the reader for another swipe, without
        // touching the timer.
        if(waitingForKsn && error != null && error == CardReader2.ReaderError.DECODE_UNKNOWN_ERROR) {
            Logging.debug("decode error (skipped - getting KSN): " + error.toString());
        }else{
            if (error != null) {
                Logging.debug("decode error: " + error.toString());
            }

            if (listener == null) {
                Logging.debug("mReader is null");
            } else {
                listener.swipeFailed();
                if(reader != null) reader.start();
            }
        }
    }

    @Override
    public void onReaderError(String error) {
        Logging.debug("error: " + error);

        // Only "record failed", compared ignoring case, escalates to deviceTimeout; other messages
        // are only logged.
        if (listener == null) {
            Logging.debug("mReader is null");
        } else if (error.equalsIgnoreCase("record failed")) {
            listener.deviceTimeout();
        }
    }

    @Override
    public void onInterrupted() {
        Logging.log("interrupted");
        // A null reader throws here, and the exception is swallowed, so only the state log is
        // skipped.
        try{
            Logging.debug("onInterrupted ReaderState = " + reader.getState().toString());
        }catch(NullPointerException ex){

        }
    }

    @Override
    public void onNoDeviceDetected() {

        Logging.debug("no device detected");

        if (listener == null) {
            Logging.debug("mReader is null");
        } else {
            listener.swipeTimeout();
        }
    }

    @Override
    public void onPowerOn() {
        // The restart passes false, but no timer starts here because swipeTimeoutEnabled is false
        // in this branch. With the timeout enabled, a power-on is reported as swipeTimeout.
        if (!swipeTimeoutEnabled) {
            Logging.log("RamblerReader: powering back on");
            startReaderIfIdle(false);
        } else if (listener == null) {
            Logging.log("mReader is null");
        } else {
            listener.swipeTimeout();
        }
    }

    @Override
    public void onWaitingForSwipe() {

        Logging.debug("waiting for swiped card");

        if (listener == null) {
            Logging.debug("mReader is null");
        } else {
            listener.readyToSwipe();
        }
    }

    @Override
    public void onWaitingForDevice() {
        Logging.debug("waiting for device");
    }

    @Override
    public void onDevicePluggedIn() {
        Logging.debug("device plugged in");
    }

    @Override
    public void onDeviceUnplugged() {
        Logging.debug("device unplugged");
        if (listener == null) {
            Logging.debug("mReader is null");
        } else {
            listener.readerDisconnected();
            // Precondition: reader is non-null when an unplug event arrives with a listener set.
            if(reader.getState() != CardReader2.ReaderState.STATE_IDLE){
                reader.stop();
                cancelSwipeTimer();
            }
        }
    }

    /**
     * Starts the reader if it is idle and, when the swipe timeout is enabled,
     * the swipe timer.
     *
     * @param startTimer should reset the timer to the full timeout
     */
    private void startReaderIfIdle(boolean startTimer) {
        // true gives a fresh full timeout; false resumes from remainingSeconds.
        synchronized (lock) {
            if (reader != null && reader.getState() == CardReader2.ReaderState.STATE_IDLE) {
                Logging.debug("device plugged in: starting reader");
                reader.start();
                if (swipeTimeoutEnabled) {
                    startSwipeTimer(startTimer);
                }
            }
        }
    }

    public void stopReaderIfActive() {
        synchronized (lock) {
            if (reader != null && reader.getState() != CardReader2.ReaderState.STATE_IDLE) {
                reader.stop();
                cancelSwipeTimer();
            }
        }
    }

    private void startSwipeTimer(boolean resetRemaining) {
        // Cancelling first keeps a single timer counting down.
        cancelSwipeTimer(); // clean up any old timer

        if (resetRemaining) {
            remainingSeconds = timeoutSeconds;
        }

        // Example: remainingSeconds 30 gives a 30000 ms timer that ticks every 1000 ms.
        swipeTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingSeconds -= 1;
            }

            public void onFinish() {
                // The flag is checked again because it may have been turned off after the timer
                // started.
                if (swipeTimeoutEnabled) {
                    Logging.debug("custom timeout");
                    stopReaderIfActive();
                    if (listener == null) {
                        Logging.debug("mReader is null");
                    } else {
                        // Reported under lock so it cannot interleave with releaseReader or
                        // startReaderIfIdle.
                        synchronized (lock) {
                            listener.swipeTimeout();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * remainingSeconds is left as it is, so a later start with resetRemaining false resumes from
     * it.
     */
    private void cancelSwipeTimer() {
        if (swipeTimer != null) swipeTimer.cancel();
    }

}
