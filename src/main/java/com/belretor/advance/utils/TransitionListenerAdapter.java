/*
 * Implements each TransitionListener callback as a no-op, so subclasses override only the
 * callbacks they need. TargetApi only quiets lint, and callers still have to check the API level
 * before they attach a listener.
 */
package com.belretor.advance.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * Empty {@link Transition.TransitionListener}, so a listener overrides only the callbacks it
 * needs.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class TransitionListenerAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
