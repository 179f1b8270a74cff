/*
 * Turns stored platform values into typed answers: key 1 is parsed as an int and key 2 is read as
 * a flag.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

/**
 * Reads the platform values stored through SdkFacade.setPlatformValue.
 */
public class PlatformReader {
    public static final int KEY_PLATFORM_TYPE = 1;
    public static final int KEY_DUAL_LOGIN = 2;

    /**
     * The stored platform type, -1 when none is stored.
     */
    public static int readPlatformType(Context context) {
        try {
            // A missing value reaches parseInt as null, which also throws NumberFormatException,
            // so both absent and non-numeric values give -1.
            return Integer.parseInt(SessionManager.getInstance().getValue(context, KEY_PLATFORM_TYPE));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean supportsDualLogin(Context context) {
        return SessionManager.getInstance().checkFlag(context, KEY_DUAL_LOGIN);
    }
}
