/*
 * Stores the given Android Context in a private field without any accessor.
 */
package com.ralnenor;

import android.content.Context;

public class ContextHolder {
    private Context context;
    public ContextHolder(Context context) {
        this.context = context;
    }
}
