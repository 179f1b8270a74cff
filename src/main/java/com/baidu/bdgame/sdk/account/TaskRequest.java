/*
 * Subclasses pass an action name and key, value pairs to the constructor and override parse; the
 * default parse returns null.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A server action with its form parameters (given as key, value pairs; null values are left out),
 * and the parsing of the answer's data into T.
 */
public class TaskRequest<T> {
    final Context context;
    final String action;
    final Map<String, String> params = new HashMap<String, String>();

    protected TaskRequest(Context context, String action, String... keysAndValues) {
        this.context = context;
        this.action = action;
        // Pairs are read two at a time, and an odd trailing key is ignored. A repeated key keeps
        // its last non-null value. Example: ("token", null, "a", "1") gives {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
    }

    protected T parse(Object data) throws JSONException {
        return null;
    }
}
