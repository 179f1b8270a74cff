/*
 * A builder-style statistics event. create sets the code, and setImmediate and both put overloads
 * return the same event for chaining. toString renders the event for StatsLogger.
 */
package com.baidu.bdgame.sdk.account;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A statistics event: its code, whether it is logged at once, and its values.
 */
public class StatsEvent {
    public static final int APP_AUTO_LOGIN_SUCCESS = 202;
    public static final int APP_AUTO_LOGIN_FAIL = 203;
    public static final int APP_AUTO_SSO_LOGIN_SUCCESS = 206;
    public static final int APP_AUTO_SSO_LOGIN_FAIL = 207;
    public static final int APP_AUTO_SSO_LOGIN_SUCCESS_SDK = 208;
    public static final String KEY_CODE = "code";
    public static final String KEY_DESC = "desc";

    private int code;
    private boolean immediate;
    /**
     * LinkedHashMap keeps insertion order, so toString lists values as they were put; putting a
     * key again replaces its value in place.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public static StatsEvent create(int code) {
        StatsEvent event = new StatsEvent();
        event.code = code;
        return event;
    }

    public StatsEvent setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    public StatsEvent put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public StatsEvent put(String key, int value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // Example: create(202).setImmediate(true).put("code", 0) gives "202 immediate {code=0}".
        return code + (immediate ? " immediate " : " ") + values;
    }
}
