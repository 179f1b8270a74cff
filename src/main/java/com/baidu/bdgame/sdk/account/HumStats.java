/*
 * Logs an event name at info level; the context is unused.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.util.Log;

public class HumStats {
    public static void onEvent(Context context, String event) {
        Log.i("HumStats", event);
    }
}
