/*
 * Holds a user agent string built once from the device's Android release, manufacturer and model,
 * plus a settable custom API URL.
 */
package com.ralnenor.util;

import android.os.Build;

public class Constants {
    public static final String userAgent =  "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER  + "/" + Build.MODEL   + ") CardFlight/3.5.3-1611101524";

    public static String CUSTOM_API_URL;
}
