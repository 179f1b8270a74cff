/*
 * Builds the "login" request with name, password and type "0", and turns the answer's data into an
 * AccountSession using the request's context.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

import org.json.JSONObject;

/**
 * A login: the answer is the AccountSession, saved through SessionManager before the callback
 * runs.
 */
public class SessionRequest extends TaskRequest<Object> {
    SessionRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static SessionRequest create(Context context, String name, String password) {
        return new SessionRequest(context, "login", "name", name, "password", password, "type", "0");
    }

    @Override
    protected Object parse(Object data) {
        AccountSession session = new AccountSession((JSONObject) data);
        // Saving here, inside parse, makes the session current before execute hands it to the
        // callback; parse runs only for CODE_OK answers.
        SessionManager.getInstance().saveSession(context, session);
        return session;
    }
}
