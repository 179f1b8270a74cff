/*
 * Turns a JSONObject into a login request whose parameters are the object's own keys and values.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JsonSessionRequest extends SessionRequest {
    private JsonSessionRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    /**
     * Logs in with the values of the JSON object (the SSO answer).
     */
    public static JsonSessionRequest create(Context context, JSONObject values) {
        List<String> params = new ArrayList<String>();
        // Each key is followed by its value, so {"a":1,"b":"x"} gives a, 1, b, x. optString turns
        // numbers into text, pairs follow the object's key iteration order, and an empty object
        // gives no parameters.
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.add(key);
            params.add(values.optString(key));
        }
        return new JsonSessionRequest(context, "login", params.toArray(new String[params.size()]));
    }
}
