package com.tortatix.push.net;

import com.brimemex.google.gson.GsonBuilder;
import com.brimemex.google.gson.reflect.TypeToken;

import org.json.JSONException;

public final class GsonUtil {

    public static <T> T fromJson2(String json, TypeToken<T> typeToken) throws JSONException {

        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json, typeToken.getType());
    }
}
