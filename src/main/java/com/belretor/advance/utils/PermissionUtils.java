package com.belretor.advance.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions.Permission;
import com.belretor.advance.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports each one to the observer, one call per permission.
 * Permissions already granted are reported at once; the others are asked for in one system dialog
 * and reported when the user answers.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "permission-request";
    private static final int REQUEST_CODE = 42;

    public static void requestPermissions(BaseActivity activity, PermissionObserver observer, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                observer.onPermissionGranted(new Permission(permission, true));
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The answer comes back through the activity's onRequestPermissionsResult, which hands
            // it to the fragment that asked.
            RequestFragment fragment = new RequestFragment();
            fragment.observer = observer;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * Headless fragment that receives the result of one request, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        // Null after the activity was recreated; the answer is then dropped.
        PermissionObserver observer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length && observer != null; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    observer.onPermissionGranted(new Permission(permissions[i], true));
                } else {
                    observer.onPermissionDenied(new Permission(permissions[i], false,
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])));
                }
            }
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
