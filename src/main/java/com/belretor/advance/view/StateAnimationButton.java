/*
 * An image button that plays an animator whenever its enabled state actually changes, unless
 * playback is switched off with enableStateAnimator. The animator comes from the
 * selectable_animator attribute, or a default resource when the attribute is absent. It gets an
 * overshoot interpolator and targets the button itself.
 */
package com.belretor.advance.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;

import com.belretor.advance.R;

public class StateAnimationButton extends ImageButton {

    private Animator stateAnimator = null;
    private boolean stateAnimatorIsEnabled = true;

    public StateAnimationButton(Context context) {
        super(context);
        createAnimator(R.animator.selectable_animation);
    }

    public StateAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int animatorResId = getAnimatorResId(attrs);
        // getResourceId returns -1 when the attribute is missing, so the check above zero falls
        // back to the default animator.
        createAnimator(animatorResId > 0 ? animatorResId : R.animator.selectable_animation);
    }

    public StateAnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int animatorResId = getAnimatorResId(attrs);
        createAnimator(animatorResId > 0 ? animatorResId : R.animator.selectable_animation);
    }

    private int getAnimatorResId(AttributeSet attrs) {
        int[] attributes = new int[]{
                R.attr.selectable_animator //index 0
        };
        TypedArray arr = getContext().obtainStyledAttributes(attrs, attributes);
        int animatorResId = arr.getResourceId(0, -1); //index 0
        // The typed array is returned to its pool once the single value has been read.
        arr.recycle();
        return animatorResId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Calling this with the current state again does nothing, so the animation is not
        // replayed.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            if (stateAnimatorIsEnabled) stateAnimator.start();
        }
    }

    public void enableStateAnimator(boolean enable) {
        stateAnimatorIsEnabled = enable;
    }

    private void createAnimator(int resId) {
        stateAnimator = AnimatorInflater.loadAnimator(getContext(), resId);
        stateAnimator.setInterpolator(new OvershootInterpolator());
        stateAnimator.setTarget(this);
    }
}
