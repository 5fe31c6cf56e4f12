/*
 * Runs view changes inside TransitionManager.beginDelayedTransition so they animate on API 19 and
 * above. A request that arrives while a transition is running is queued, and the queue is replayed
 * when that transition ends. Below API 19, or when disabled, the block runs at once without
 * animation. The running flag and the queue are shared between the animate calls and the
 * transition listener callbacks.
 */
package com.belretor.advance.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TransitionController {
    private boolean transitionIsRunning = false;
    /**
     * Tasks queued while a transition runs. They run in order when it ends and the list is then
     * cleared.
     */
    private List<Runnable> pendingTransitions = new ArrayList<>();
    private TransitionFactory transitionFactory;
    private final ViewGroup sceneRoot;
    private boolean enabled = true;

    public TransitionController(ViewGroup sceneRoot, TransitionFactory transitionFactory) {
        this.sceneRoot = sceneRoot;
        this.transitionFactory = transitionFactory;
    }

    public interface TransitionFactory {
        Transition createTransition();
    }

    /**
     * Animate host parent view changes on transition start
     */
    public void animate() {
        // Below API 19 this does nothing at all, since there is no block to run.
        if (Build.VERSION.SDK_INT >= 19) {
            animate(null);
        }
    }

    public void animate(Runnable block) {
        if (Build.VERSION.SDK_INT < 19) {
            if (block != null) {
                block.run();
            }
        } else {
            // Uses the factory given in the constructor.
            animate(transitionFactory, block);
        }
    }

    /**
     * Animate parent view changes on transition start
     *
     * @param block code to run on transition start
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void animate(TransitionFactory transitionFactory, final Runnable block) {
        // When disabled, the block still runs so view changes are not lost; they just are not
        // animated.
        if (enabled) {
            if (Build.VERSION.SDK_INT < 19) {
                if (block != null) {
                    block.run();
                }
            } else {
                // A new transition is made for each call so each one gets its own listener.
                final Transition transition = transitionFactory.createTransition();
                transition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        Log.d("Animate changes");
                        // Set only when the transition actually starts, not when it is requested,
                        // so a call made before the start is not queued.
                        transitionIsRunning = true;
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        transitionIsRunning = false;
                        // Replays the queued tasks once this transition has finished.
                        runPendingTransitions();
                    }
                });
                Runnable transitionTask = new Runnable() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        // Must run before the block so the scene's current state is captured first
                        // and the block's changes are animated.
                        TransitionManager.beginDelayedTransition(sceneRoot, transition);
                        if (block != null) {
                            block.run();
                        }
                    }
                };
                if (transitionIsRunning) {
                    pendingTransitions.add(transitionTask);
                } else {
                    transitionTask.run();
                }
            }
        } else if (block != null) {
            block.run();
        }
    }

    private void runPendingTransitions() {
        // Each task starts its own delayed transition. The list is cleared only after all tasks
        // have run.
        for (Runnable pendingTransition : pendingTransitions) {
            pendingTransition.run();
        }
        pendingTransitions.clear();
    }

    public void setEnabled(boolean enabled) {
        // Turning this off does not drop tasks that are already queued.
        this.enabled = enabled;
    }
}
