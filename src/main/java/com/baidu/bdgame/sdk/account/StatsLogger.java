/*
 * Logs each event's toString at info level under the tag StatsLogger.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.util.Log;

/**
 * Writes statistics events to the log; nothing sends them anywhere.
 */
public class StatsLogger {
    public static void log(Context context, StatsEvent event) {
        Log.i("StatsLogger", event.toString());
    }
}
