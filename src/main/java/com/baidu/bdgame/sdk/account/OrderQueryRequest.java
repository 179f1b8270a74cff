/*
 * Builds an orderQuery request from the session's token, read when the request is created, and an
 * order id; parse hands the server data on unchanged.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class OrderQueryRequest extends TaskRequest<Object> {
    private OrderQueryRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    /**
     * Answers the order (orderId, status: 0 unpaid, 1 paid).
     */
    public static OrderQueryRequest create(Context context, LoginResult session, String orderId) {
        // session must not be null, and a later setToken on it does not change this request.
        return new OrderQueryRequest(context, "orderQuery", "token", session.getToken(), "orderId", orderId);
    }

    @Override
    protected Object parse(Object data) {
        return data;
    }
}
