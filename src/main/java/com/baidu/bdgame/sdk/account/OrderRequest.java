/*
 * Builds the "order" request from the session's token and an order string, and returns the
 * answer's data unchanged, so callers cast it themselves.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class OrderRequest extends TaskRequest<Object> {
    private OrderRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    /**
     * Answers the order (orderId, status).
     */
    public static OrderRequest create(Context context, LoginResult session, String order) {
        return new OrderRequest(context, "order", "token", session.getToken(), "order", order);
    }

    @Override
    protected Object parse(Object data) {
        return data;
    }
}
