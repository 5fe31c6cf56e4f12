/*
 * A callback for the outcome of a permission request, reported per Permission as granted or
 * denied.
 */
package com.belretor.advance.utils;

import com.tbruyelle.rxpermissions.Permission;

public interface PermissionObserver {

    void onPermissionGranted(Permission permission);
    void onPermissionDenied(Permission permission);
}
