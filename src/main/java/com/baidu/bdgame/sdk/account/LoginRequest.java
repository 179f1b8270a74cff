/*
 * Builds a check request: the token and the two strings go out as key and value pairs under token,
 * phone and captcha, in that order.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class LoginRequest extends TaskRequest<Void> {
    private LoginRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static LoginRequest create(Context context, String token, String oldPassword, String newPassword) {
        return new LoginRequest(context, "check", "token", token, "phone", oldPassword, "captcha", newPassword);
    }
}
