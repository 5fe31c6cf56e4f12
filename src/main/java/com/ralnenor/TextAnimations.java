/*
 * Shakes a TextView sideways: the text turns red at once, and the returned, unstarted animator can
 * restore the color when it ends.
 */
package com.ralnenor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

public final class TextAnimations {

    public static ObjectAnimator shakeText(final TextView textView, final boolean restoreColor) {
        // Read before turning red, so the end listener restores the prior color.
        final int originalColor = textView.getCurrentTextColor();
        textView.setTextColor(Color.RED);
        ObjectAnimator shakeText = ObjectAnimator.ofFloat(textView, "translationX", -16f);
        shakeText.setDuration(400L);
        // Two sine cycles over 400 ms swing the view about 16 px each way, twice.
        shakeText.setInterpolator(new CycleInterpolator(2f));
        shakeText.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (restoreColor) {
                    textView.setTextColor(originalColor);
                }
            }
        });

        return shakeText;
    }
}
