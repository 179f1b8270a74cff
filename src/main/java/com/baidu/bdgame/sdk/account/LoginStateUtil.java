/*
 * Stores and reads two login settings in SessionManager under integer keys.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class LoginStateUtil {
    public static final int KEY_91_LOGIN = 3;
    public static final int KEY_PLATFORM_DIFF = 4;

    public static boolean is91LoginEnabled(Context context) {
        return SessionManager.getInstance().checkFlag(context, KEY_91_LOGIN);
    }

    public static void setLoginPlatformDiff(Context context, boolean diff) {
        // The flag is stored as the string "1" or "0".
        SessionManager.getInstance().setValue(context, KEY_PLATFORM_DIFF, diff ? "1" : "0");
    }
}
