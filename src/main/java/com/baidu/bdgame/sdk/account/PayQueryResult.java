/*
 * A read-only view over a pay query answer's JSON. Every getter uses an opt lookup, so a missing
 * field gives 0 or an empty string instead of throwing.
 */
package com.baidu.bdgame.sdk.account;

import org.json.JSONObject;

/**
 * An order's pay state: status 0 unpaid, 1 paid, other failed.
 */
public class PayQueryResult {
    private final JSONObject json;

    PayQueryResult(JSONObject json) {
        this.json = json;
    }

    public int getStatus() {
        return json.optInt("status");
    }

    public String getMessage() {
        return json.optString("message");
    }

    public String getActivityDesc() {
        return json.optString("activityDesc");
    }
}
