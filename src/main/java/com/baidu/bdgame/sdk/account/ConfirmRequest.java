/*
 * Builds a confirm request carrying a token and a params string as given; its answer type is Void.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class ConfirmRequest extends TaskRequest<Void> {
    private ConfirmRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static ConfirmRequest create(Context context, String token, String params) {
        return new ConfirmRequest(context, "confirm", "token", token, "params", params);
    }
}
