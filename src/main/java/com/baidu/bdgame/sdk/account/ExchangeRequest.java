/*
 * Builds one of two SessionRequest actions, exchange or bind. The factory sets the bind flag,
 * which chooses how the answer is parsed.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class ExchangeRequest extends SessionRequest {
    private final boolean bind;

    private ExchangeRequest(Context context, boolean bind, String action, String... params) {
        super(context, action, params);
        this.bind = bind;
    }

    public static ExchangeRequest create(Context context, String token, String order, String product, String amount) {
        // All four values are sent as strings in key and value pairs; amount "100", for example,
        // goes under amount.
        return new ExchangeRequest(context, false, "exchange", "token", token, "order", order,
                "product", product, "amount", amount);
    }

    /**
     * Binds the visitor account of the token to the name and password; the answer is the bound
     * session, which is saved.
     */
    public static ExchangeRequest createWithToken(Context context, String token, String name, String sms, String password) {
        return new ExchangeRequest(context, true, "bind", "token", token, "name", name,
                "sms", sms, "password", password);
    }

    @Override
    protected Object parse(Object data) {
        // A bind answer goes through SessionRequest's parsing, while an exchange answer is handed
        // on as raw data.
        return bind ? super.parse(data) : data;
    }
}
