/*
 * Writes a login event code to the log; the context is unused.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.util.Log;

/**
 * Writes the last login's kind to the log.
 */
public class LoginEventRecorder {
    /**
     * The codes 1 to 7 are distinct; record logs only the number, as text under the
     * LoginEventRecorder tag.
     */
    public static final int EVENT_LOGIN_LAST_BAIDU = 1;
    public static final int EVENT_LOGIN_LAST_YYH = 2;
    public static final int EVENT_LOGIN_LAST_DK = 3;
    public static final int EVENT_LOGIN_LAST_BAIDU_SDK = 4;
    public static final int EVENT_LOGIN_LAST_YYH_SDK = 5;
    public static final int EVENT_LOGIN_LAST_NORMAL_SDK = 6;
    public static final int EVENT_LOGIN_LAST_NORMAL_START = 7;

    public static void record(Context context, int event) {
        Log.i("LoginEventRecorder", String.valueOf(event));
    }
}
