/*
 * Supplies display strings from resources: the app name, and a two-line version text that formats
 * a fixed version name and code into string templates.
 */
package com.belretor.advance.feature.account;

import android.content.Context;

import com.belretor.advance.R;

import javax.inject.Inject;

public class AppInfoProvider {

    private Context context;

    @Inject
    public AppInfoProvider(Context context) {
        this.context = context;
    }

    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    public String getAppVersion() {
        String versionName = "1.8.0";
        int versionCode = 39;

        // The result is the formatted name line, a newline, then the formatted code line.
        return context.getString(R.string.app_version_name, versionName)
                + "\n" + context.getString(R.string.app_version_code, versionCode);

    }
}
