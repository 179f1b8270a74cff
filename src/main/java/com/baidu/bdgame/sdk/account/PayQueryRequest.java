/*
 * Builds the "payQuery" request from a token and an order id, and wraps the answer's data as a
 * PayQueryResult.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

import org.json.JSONObject;

public class PayQueryRequest extends TaskRequest<PayQueryResult> {
    private PayQueryRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    /**
     * extra is not sent (callers pass null).
     */
    public static PayQueryRequest create(Context context, String token, String orderId, Object extra) {
        return new PayQueryRequest(context, "payQuery", "token", token, "orderId", orderId);
    }

    @Override
    protected PayQueryResult parse(Object data) {
        // Expects the answer's data to be a JSON object; any other non-null type makes the cast
        // throw.
        return new PayQueryResult((JSONObject) data);
    }
}
