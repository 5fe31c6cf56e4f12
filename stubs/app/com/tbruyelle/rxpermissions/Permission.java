// Stand-in for the Permission class of the RxPermissions library (com.tbruyelle.rxpermissions),
// which is not served on Maven Central. It only carries the outcome of one permission request;
// the request itself is made by com.belretor.advance.utils.PermissionUtils.
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
