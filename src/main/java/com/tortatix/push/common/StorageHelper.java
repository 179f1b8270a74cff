/*
 * Derives database name prefixes from the package name. Example: package a.b gives a.b_.
 */
package com.tortatix.push.common;

import android.content.Context;

public final class StorageHelper {
    /**
     * File-name prefix of the push library's databases: the app's package name.
     */
    public static String getDbPrefix(Context context) {
        return context.getPackageName() + "_";
    }
}
