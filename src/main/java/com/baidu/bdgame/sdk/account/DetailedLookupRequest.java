/*
 * Builds a detailedLookup request from key, value and extra as key and value pairs; parse ignores
 * the server's data and always returns a new, empty LookupResult.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class DetailedLookupRequest extends TaskRequest<LookupResult> {
    private DetailedLookupRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static DetailedLookupRequest create(Context context, String key, String value, String extra) {
        return new DetailedLookupRequest(context, "detailedLookup", "key", key, "value", value, "extra", extra);
    }

    @Override
    protected LookupResult parse(Object data) {
        return new LookupResult();
    }
}
