/*
 * Builds two refresh requests that send the token and a challenge and differ only in their action
 * name. There is no parse override, so the base TaskRequest handling applies.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class RefreshRequest extends TaskRequest<Void> {
    private RefreshRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static RefreshRequest create(Context context, String token, String challenge) {
        return new RefreshRequest(context, "refresh", "token", token, "challenge", challenge);
    }

    public static RefreshRequest createWithToken(Context context, String token, String challenge) {
        return new RefreshRequest(context, "refreshWithToken", "token", token, "challenge", challenge);
    }
}
