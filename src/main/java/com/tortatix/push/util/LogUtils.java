/*
 * Wraps android.util.Log with two separate switches. The overloads without a Context check the
 * static debugEnabled flag, and the overloads with a Context ask ConfigManager each time. setDebug
 * updates both switches, so before it runs in this process, the overloads without a Context stay
 * silent.
 */
package com.tortatix.push.util;

import android.content.Context;
import android.util.Log;

import com.tortatix.push.config.ConfigManager;

public final class LogUtils {
    /**
     * Starts false, so logging without a Context is off until setDebug(true) is called.
     */
    private static boolean debugEnabled = false;

    public static void setDebug(Context context, boolean enabled) {
        LogUtils.debugEnabled = enabled;
        ConfigManager.setDebug(context, enabled);
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logDebug(Context context, String tag, String message) {
        // Checks the stored setting on each call instead of the in-memory flag.
        if (ConfigManager.isDebug(context)) {
            Log.d(tag, message);
        }
    }

    public static void logError(Context context, String tag, String message, Throwable throwable) {
        if (ConfigManager.isDebug(context))  {
            Log.e(tag, message, throwable);
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, message, throwable);
        }
    }

    public static void logInfo(Context context, String tag, String message) {
        if (ConfigManager.isDebug(context)) {
            Log.i(tag, message);
        }

    }

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }

    public static void logError(Context context, String tag, String message) {
        if (ConfigManager.isDebug(context)) {
            Log.e(tag, message);
        }

    }
}
