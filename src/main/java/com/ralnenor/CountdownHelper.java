/*
 * Runs one Android countdown that calls a listener once after the given seconds; ticks do nothing.
 */
package com.ralnenor;

import android.os.CountDownTimer;

public class CountdownHelper {

    private CountDownTimer cTimer = null;
    public void startTimer(int seconds, final TimeoutListener listener) {
        // Cancelling the old timer first keeps at most one pending timeout per helper.
        cancelTimer();
        cTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                listener.onTimeout();
            }
        };
        cTimer.start();
    }

    public void cancelTimer() {
        if(cTimer!=null)
            cTimer.cancel();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
