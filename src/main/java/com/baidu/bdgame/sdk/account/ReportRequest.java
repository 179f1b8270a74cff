/*
 * Builds the "report" request from a token alone. parse ignores the answer's data and returns a
 * new StatusResult.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class ReportRequest extends TaskRequest<StatusResult> {
    private ReportRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static ReportRequest create(Context context, String token) {
        return new ReportRequest(context, "report", "token", token);
    }

    @Override
    protected StatusResult parse(Object data) {
        return new StatusResult();
    }
}
