/*
 * Reads a login answer from the JSONObject it wraps at each call. Nothing is copied, so setToken
 * changes the very object every reader and every User sees.
 */
package com.baidu.bdgame.sdk.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login's answer as the server sends it: uid, name, displayName, phone, type (0 Baidu, 1 DK,
 * 2 91), token, temporary (a visitor), verified. AccountSession is the session kept from it.
 */
public class LoginResult {
    final JSONObject json;

    LoginResult(JSONObject json) {
        this.json = json;
    }

    /**
     * The opt getters give "" for a missing string, 0 for a missing type and false for a missing
     * flag, so an answer without a type reads as type 0.
     */
    public String getUid() {
        return json.optString("uid");
    }

    public String getUserName() {
        return json.optString("name");
    }

    public String getDisplayName() {
        return json.optString("displayName");
    }

    public String getPhoneNumber() {
        return json.optString("phone");
    }

    public int getAccountType() {
        return json.optInt("type");
    }

    public String getToken() {
        return json.optString("token");
    }

    public void setToken(String token) {
        try {
            json.put("token", token);
        } catch (JSONException e) {
            // a String value is always accepted
        }
    }

    public boolean isTemporary() {
        return json.optBoolean("temporary");
    }

    public boolean isVerified() {
        return json.optBoolean("verified");
    }

    /**
     * The user of the answer, null when it names none.
     */
    public User getUser() {
        // Returns null when the name is missing or empty, as in an answer that carries only a uid.
        return TextUtils.isEmpty(getUserName()) ? null : new User();
    }

    /**
     * An inner class with no fields, so a User reads its LoginResult's JSON at each call and
     * reflects later changes.
     */
    public class User {
        public String getName() {
            return getUserName();
        }

        public String getPhone() {
            return getPhoneNumber();
        }
    }
}
