/*
 * Handles the navigation drawer of a BaseActivity. A tap, chosen by list position, either replaces
 * the current screen, asks for the camera permission before opening the scanner, or shows an
 * app-info dialog. A tap on the screen already shown just closes the drawer. It also keeps the
 * drawer header current by subscribing to the user stream of the injected UserRepository on an IO
 * thread and receiving results on the main thread. The activity is held weakly, so every callback
 * first checks that it still exists, and detachNavigator ends the subscription when the activity
 * is destroyed.
 */
package com.belretor.advance.base;

import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.Tracker;
import com.tbruyelle.rxpermissions.Permission;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.User;
import com.belretor.advance.feature.account.AccountActivity;
import com.belretor.advance.feature.account.AppInfoProvider;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.pending.PendingActivity;
import com.belretor.advance.feature.scan.ScanActivity;
import com.belretor.advance.feature.waitlist.WaitlistActivity;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.PermissionObserver;
import com.belretor.advance.utils.PermissionUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ActivityNavigator implements AdapterView.OnItemClickListener, PermissionObserver {

    /**
     * A weak reference never keeps the activity alive; a null from get() means it is gone, and the
     * callback then does nothing.
     */
    private WeakReference<BaseActivity> weakActivity;

    /**
     * Collects the user subscription so detachNavigator can end it in one call.
     */
    private CompositeSubscription compositeSubscription;

    @Inject
    AppInfoProvider appInfoProvider;
    @Inject
    UserRepository userRepo;


    public ActivityNavigator(BaseActivity baseActivity) {
        this.weakActivity = new WeakReference<>(baseActivity);
        compositeSubscription = new CompositeSubscription();
        NavigatorComponent navigatorComponent = DaggerNavigatorComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent()).build();
        navigatorComponent.inject(this);

        // Depends on inject above having set userRepo; subscribing before injection would throw a
        // NullPointerException.
        compositeSubscription.add(userRepo.rxUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSubscriber()));

    }

    /**
     * Unsubscribing a CompositeSubscription is permanent: anything added later is unsubscribed at
     * once, so a detached navigator cannot be reused.
     */
    public void detachNavigator() {
        if (compositeSubscription.hasSubscriptions()) {
            compositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BaseActivity activity = weakActivity.get();
        if (activity != null) {
            Tracker tracker = ((BaseApplication) activity.getApplicationContext()).getAnalyticsTracker();

            // Positions follow the adapter's item order; 3 and 5 have no case and fall through to
            // default, which does nothing.
            switch (position) {
                case 0:
                    // Compares exact runtime classes, so a subclass of BookingActivity would still
                    // count as a different screen and be replaced.
                    if (activity.getClass() != BookingActivity.class) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Bookings");
                        /*
                         * If not the currently visible activity, replace activity and close nav drawer
                         */
                        activity.drawerReplaceActivity(BookingActivity.class);

                    } else {
                        /*
                         * If the currently visible activity is BookingActivity close Nav drawer.
                         */
                        activity.closeNavDrawer();
                    }
                    break;

                case 1:
                    if (activity.getClass() != PendingActivity.class) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Pending");
                        activity.drawerReplaceActivity(PendingActivity.class);

                    } else {
                        activity.closeNavDrawer();
                    }
                    break;

                case 2:
                    if (activity.getClass() != WaitlistActivity.class) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Waitlist");
                        activity.drawerReplaceActivity(WaitlistActivity.class);

                    } else {
                        activity.closeNavDrawer();
                    }
                    break;

                case 4:
                    if (activity.getClass() != ScanActivity.class) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Scan Barcode");
                        // Navigation waits for the permission result: onPermissionGranted below
                        // starts ScanActivity, and onPermissionDenied shows a toast.
                        PermissionUtils.requestPermissions(activity, this, android.Manifest.permission.CAMERA);

                    } else {
                        activity.closeNavDrawer();
                    }
                    break;

                case 6:
                    if (activity.getClass() != AccountActivity.class) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Account");
                        activity.drawerReplaceActivity(AccountActivity.class);

                    } else {
                        activity.closeNavDrawer();
                    }
                    break;

                // Acts on every tap, even a repeated one, because the dialog does not leave the
                // current activity; the drawer closes before the dialog is shown.
                case 7:
                    // Show app info
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "App Information");
                    activity.closeNavDrawer();
                    new MaterialDialog.Builder(activity)
                            .title(appInfoProvider.getAppName())
                            .content(appInfoProvider.getAppVersion())
                            .positiveText(android.R.string.ok)
                            .show();

                    break;
                // Any position without a case, including 3 and 5, is ignored.
                default:
                    break;
            }

        }
    }


    @Override
    public void onPermissionGranted(Permission permission) {
        BaseActivity baseActivity = weakActivity.get();
        if (baseActivity != null) {
            // Only the camera permission is handled; results for other permissions are ignored.
            if (permission.name.equals(android.Manifest.permission.CAMERA))
                baseActivity.drawerReplaceActivity(ScanActivity.class);
        }
    }

    @Override
    public void onPermissionDenied(Permission permission) {
        BaseActivity baseActivity = weakActivity.get();
        if (baseActivity != null) {
            // Reaches BaseActivity.showNavError, which shows the message as a short toast.
            if (permission.name.equals(android.Manifest.permission.CAMERA))
                baseActivity.showNavError(R.string.permission_camera_denied_snackbar);
        }
    }

    /*****
     * MANAGE THE USER DATA
     *****/
    private class UserSubscriber extends Subscriber<User> {
        @Override
        public void onCompleted() {

        }

        /**
         * After onError the stream delivers nothing more, so the header keeps whatever text it
         * last had.
         */
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(User user) {
            // Runs on the main thread because of observeOn above, so it may touch views;
            // updateNavHeader ignores the call until the header views exist.
            BaseActivity activity = weakActivity.get();
            if (activity != null) {
                activity.updateNavHeader(user.fullName, user.company);
            }
        }
    }

}
