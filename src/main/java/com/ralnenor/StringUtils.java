/*
 * Null-tolerant string checks for prefixes, blankness and emptiness.
 */
package com.ralnenor;

import android.text.TextUtils;

public class StringUtils {
    /**
     * A null s or no prefixes gives false; the loop returns at the first prefix that matches.
     */
    public static boolean startsWithAny(String s, String... prefixes) {
        if (s == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (s.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }
}
