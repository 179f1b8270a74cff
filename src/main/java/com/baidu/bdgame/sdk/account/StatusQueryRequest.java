/*
 * Builds the "status" server request carrying a token parameter; each parse yields an empty
 * StatusResult.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class StatusQueryRequest extends TaskRequest<StatusResult> {
    private StatusQueryRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static StatusQueryRequest create(Context context, String token) {
        // A null token is dropped by TaskRequest, so the request goes without it.
        return new StatusQueryRequest(context, "status", "token", token);
    }

    @Override
    protected StatusResult parse(Object data) {
        return new StatusResult();
    }
}
