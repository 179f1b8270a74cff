/*
 * Builds a login request from a name and password, sent as alternating key and value parameters.
 * create sends type "1" and createAlternate sends type "2".
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class AccountRequest extends SessionRequest {
    private AccountRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static AccountRequest create(Context context, String name, String password) {
        return new AccountRequest(context, "login", "name", name, "password", password, "type", "1");
    }

    public static AccountRequest createAlternate(Context context, String name, String password) {
        return new AccountRequest(context, "login", "name", name, "password", password, "type", "2");
    }
}
