/*
 * Builds the "recharge" request with an amount and the "rechargeVerify" request with an order id.
 * Both are keyed by the token, and the answer's data is passed through unparsed.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class RechargeRequest extends TaskRequest<Object> {
    private RechargeRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static RechargeRequest create(Context context, String token, String amount) {
        return new RechargeRequest(context, "recharge", "token", token, "amount", amount);
    }

    public static RechargeRequest createVerify(Context context, String token, String orderId) {
        return new RechargeRequest(context, "rechargeVerify", "token", token, "orderId", orderId);
    }

    @Override
    protected Object parse(Object data) {
        // Returned as whatever type the answer held.
        return data;
    }
}
