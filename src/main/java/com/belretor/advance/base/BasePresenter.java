/*
 * Base presenter that holds its view, the event bus and a CompositeSubscription for its RxJava
 * work. BaseActivity calls onStart and onStop from its own lifecycle methods and calls detachView
 * from onDestroy. The permission callbacks do nothing here, and subclasses can override them.
 */
package com.belretor.advance.base;

import com.tbruyelle.rxpermissions.Permission;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.utils.PermissionObserver;

import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V extends MvpView> implements PermissionObserver {
    protected V view;

    protected final CompositeSubscription compositeSubscription;
    protected EventBus eventBus;

    public BasePresenter(V view, EventBus eventBus) {
        this.view = view;
        compositeSubscription = new CompositeSubscription();
        this.eventBus = eventBus;
    }

    public void onStart() {
        // Called from the activity's onStart
    }

    public void onStop() {
        // Called from the activity's onStop
    }

    /**
     * Afterwards view is null, so subclass code that runs later must check it. The subscription
     * also takes no new work, because an unsubscribed CompositeSubscription unsubscribes anything
     * added to it.
     */
    public void detachView() {

        // Kill subscriptions
        if (compositeSubscription.hasSubscriptions()) {
            compositeSubscription.unsubscribe();
        }

        // Kill view
        view = null;
    }

    @Override
    public void onPermissionGranted(Permission permission) {

    }

    @Override
    public void onPermissionDenied(Permission permission) {

    }
}
