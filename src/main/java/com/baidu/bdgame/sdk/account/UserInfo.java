/*
 * Reads a stored account's JSON fields: display name, guest flag, and the type, name and token
 * packed into an AuthCallback.
 */
package com.baidu.bdgame.sdk.account;

import org.json.JSONObject;

/**
 * An account that logged in on this device, as SessionManager stores it.
 */
public class UserInfo {
    private final JSONObject json;

    UserInfo(JSONObject json) {
        this.json = json;
    }

    public String getDisplayName() {
        // Falls back to name when displayName is absent.
        return json.optString("displayName", json.optString("name"));
    }

    public boolean isGuest() {
        return json.optBoolean("temporary");
    }

    public AuthCallback getAccount() {
        return new AuthCallback(json.optInt("type"), json.optString("name"), json.optString("token"));
    }
}
