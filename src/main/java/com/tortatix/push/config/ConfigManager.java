/*
 * Both accessors are static and read the tortatix_push_config preferences directly, so the
 * singleton instance holds no state.
 */
package com.tortatix.push.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push library's debug flag in SharedPreferences.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tortatix_push_config", Context.MODE_PRIVATE);
    }

    public static boolean isDebug(Context context) {
        return prefs(context).getBoolean("debug", false);
    }

    public static void setDebug(Context context, boolean debug) {
        // commit writes synchronously, so the flag is stored before setDebug returns; a flag never
        // set reads as false.
        prefs(context).edit().putBoolean("debug", debug).commit();
    }
}
