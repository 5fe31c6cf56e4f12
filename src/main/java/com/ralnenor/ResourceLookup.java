package com.ralnenor;

import android.content.Context;

public class ResourceLookup {
    /**
     * Id of the host app's resource type/name, or 0 when it has none.
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
