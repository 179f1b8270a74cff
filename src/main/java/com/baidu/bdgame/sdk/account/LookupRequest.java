/*
 * Builds a lookup request with one key; parse ignores the answer and returns an empty
 * LookupResult.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class LookupRequest extends TaskRequest<LookupResult> {
    private LookupRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static LookupRequest create(Context context, String key) {
        return new LookupRequest(context, "lookup", "key", key);
    }

    @Override
    protected LookupResult parse(Object data) {
        return new LookupResult();
    }
}
