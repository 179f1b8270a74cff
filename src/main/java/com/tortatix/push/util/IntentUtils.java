/*
 * Pulls the package name out of an intent's data string, returning "" for a null intent or empty
 * data.
 */
package com.tortatix.push.util;

import android.content.Intent;
import android.text.TextUtils;

public final class IntentUtils {
    public static String getPackageNameFromIntent(Intent intent) {
        String packageName = "";
        if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
            // Takes everything after "package:", so "package:a.b" gives "a.b". If the marker is
            // absent, indexOf is -1 and the substring starts at index 7.
            int start = intent.getDataString().indexOf("package:");
            packageName = intent.getDataString().substring(start + "package:".length(), intent.getDataString().length());
        }
        return packageName;
    }
}
