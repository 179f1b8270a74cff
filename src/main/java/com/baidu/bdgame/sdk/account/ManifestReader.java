/*
 * Reads application meta-data values as strings, or as ints with a fallback.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class ManifestReader {
    static String readString(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares none. Any value type becomes a
            // string, so an integer 5 gives "5".
            Object value = data == null ? null : data.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int readInt(Context context, String key, int defaultValue) {
        try {
            // A missing key gives null, which parseInt rejects with NumberFormatException, so it
            // also yields defaultValue. "12" gives 12, while "1.5" gives the default.
            return Integer.parseInt(readString(context, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
