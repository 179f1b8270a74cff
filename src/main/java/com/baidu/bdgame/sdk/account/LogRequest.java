/*
 * Builds a log request carrying a token and a params string as given; its answer type is Void.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class LogRequest extends TaskRequest<Void> {
    private LogRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static LogRequest create(Context context, String token, String params) {
        return new LogRequest(context, "log", "token", token, "params", params);
    }
}
