/*
 * Builds a login request from a code and an AuthCallback's fields.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class AuthRequest extends SessionRequest {
    private AuthRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    /**
     * Logs in with the stored account's token.
     */
    public static AuthRequest create(Context context, String code, AuthCallback account) {
        // account must not be null. Its int type is sent as text, so type 2 goes out as "2".
        return new AuthRequest(context, "login", "code", code, "name", account.name,
                "type", String.valueOf(account.type), "token", account.token);
    }
}
