/*
 * Builds the "userInfo" server request carrying a code parameter; parse returns an empty
 * UserInfoResult.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class UserInfoRequest extends TaskRequest<UserInfoResult> {
    private UserInfoRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    /**
     * extra is not sent (callers pass null).
     */
    public static UserInfoRequest create(Context context, String code, Object extra) {
        // A null code leaves the parameter out entirely.
        return new UserInfoRequest(context, "userInfo", "code", code);
    }

    @Override
    protected UserInfoResult parse(Object data) {
        return new UserInfoResult();
    }
}
