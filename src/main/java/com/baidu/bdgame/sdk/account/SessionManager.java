/*
 * Keeps the live AccountSession in memory, and a JSON array of account records in the
 * "bdp_session" preferences under "accounts". saveSession makes a session current and puts its
 * JSON at the head of that array. clearSession rewrites the array without one account. Both go
 * through the synchronized store, which drops any earlier record with the same type and name, so
 * each account appears once. Readers parse the array afresh on each call, and the platform values
 * share the same file under "value_" keys.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current session in memory, the accounts that logged in on this device (newest first) and
 * the platform values, in SharedPreferences.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * volatile, so a session set on one thread is seen by readers on another without locking.
     */
    private volatile AccountSession session;
    /** The application context of the last call, for AccountHolder. */
    Context context;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // Every preferences access also updates context, so it always holds the application
        // context of the most recent call.
        this.context = context.getApplicationContext();
        return this.context.getSharedPreferences("bdp_session", Context.MODE_PRIVATE);
    }

    public AccountSession getSession() {
        return session;
    }

    public String getAccessToken() {
        return session == null ? null : session.getToken();
    }

    public boolean isSessionValid() {
        // Valid only when the in-memory session has a non-empty token; nothing is read from
        // storage here.
        return !TextUtils.isEmpty(getAccessToken());
    }

    public boolean canAutoLogin(Context context) {
        UserInfo user = getCurrentUser(context);
        // Looks at the newest stored account, not the in-memory session, so it can be true in a
        // new process before any login has run.
        return user != null && !TextUtils.isEmpty(user.getAccount().token);
    }

    public void saveSession(Context context, AccountSession session) {
        this.session = session;
        // The session's raw JSON is what gets stored, and its account type and user name identify
        // the older record to drop.
        store(context, session.json, session.getAccountType(), session.getUserName());
    }

    public void clearSession(Context context, AuthCallback account) {
        // Passing null as first only removes the matching record; onCleared runs afterwards on the
        // same thread, once the write has been queued.
        store(context, null, account.type, account.name);
        account.onCleared();
    }

    /**
     * Puts first (when given) at the head of the stored accounts and drops the account of the
     * given type and name from the rest.
     */
    private synchronized void store(Context context, JSONObject first, int type, String name) {
        // Synchronized, so two concurrent writes cannot both read the old list and lose each
        // other's change. Stored [A(type 0,"x"), B(type 1,"y")] with a new first A' of type 0,
        // name "x" gives [A', B].
        JSONArray accounts = new JSONArray();
        if (first != null) {
            accounts.put(first);
        }
        for (JSONObject account : stored(context)) {
            // A record is kept unless both type and name match; a record without a name compares
            // as "", since optString defaults to empty.
            if (account.optInt("type") != type || !account.optString("name").equals(name)) {
                accounts.put(account);
            }
        }
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // array for the next read.
        prefs(context).edit().putString(KEY_ACCOUNTS, accounts.toString()).apply();
    }

    private List<JSONObject> stored(Context context) {
        List<JSONObject> accounts = new ArrayList<JSONObject>();
        try {
            // A missing key parses as an empty array. An unparseable string or a non-object entry
            // throws JSONException, leaving only the records collected before it.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                accounts.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            // nothing readable is stored
        }
        return accounts;
    }

    public List<UserInfo> getUserList(Context context, int count) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        for (JSONObject account : stored(context)) {
            // Keeps the stored order, newest first; a count of 0 or less yields an empty list.
            if (users.size() < count) {
                users.add(new UserInfo(account));
            }
        }
        return users;
    }

    /**
     * The account that logged in last.
     */
    public UserInfo getCurrentUser(Context context) {
        List<UserInfo> users = getUserList(context, 1);
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * The account of the session in memory.
     */
    public UserInfo getUserProfile(Context context) {
        // Unlike getCurrentUser, this reads nothing from storage.
        return session == null ? null : new UserInfo(session.json);
    }

    public void setValue(Context context, int key, String value) {
        // Each key gets its own entry, so key 1 is stored as "value_1".
        prefs(context).edit().putString("value_" + key, value).apply();
    }

    String getValue(Context context, int key) {
        return prefs(context).getString("value_" + key, null);
    }

    public boolean checkFlag(Context context, int key) {
        String value = getValue(context, key);
        // Only "1", or "true" in any letter case, count as set; null, "0" or "yes" give false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
