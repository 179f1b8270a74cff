/*
 * Parses JSON into the type carried by a TypeToken, reading only fields marked with Gson's Expose
 * annotation; all other fields keep their defaults.
 */
package com.tortatix.push.net;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public final class GsonUtil {

    public static <T> T fromJson(String json, TypeToken<T> typeToken) throws JSONException {

        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json, typeToken.getType());
    }
}
