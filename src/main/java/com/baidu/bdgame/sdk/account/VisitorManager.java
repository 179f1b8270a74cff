/*
 * Singleton that keeps one visitor session in the bdp_visitor preferences. It stores the session's
 * JSON and its uid side by side, so removal compares uids without reading the JSON. Both methods
 * are synchronized on the instance, so a save and a remove never interleave.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the visitor session apart from the accounts SessionManager stores.
 */
public class VisitorManager {
    private static final VisitorManager INSTANCE = new VisitorManager();
    private static final String KEY_SESSION = "session";
    private static final String KEY_UID = "uid";

    public static VisitorManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bdp_visitor", Context.MODE_PRIVATE);
    }

    public synchronized void saveSession(Context context, AccountSession session) {
        // apply writes in the background; a later save replaces both keys.
        prefs(context).edit().putString(KEY_SESSION, session.json.toString())
                .putString(KEY_UID, session.getUid()).apply();
    }

    /**
     * Removes the stored visitor session if it is the given one (the same uid); null removes any.
     */
    public synchronized void removeSession(Context context, AccountSession session) {
        if (session == null || session.getUid().equals(prefs(context).getString(KEY_UID, null))) {
            // Both keys are removed together, so the stored JSON and uid never disagree.
            prefs(context).edit().remove(KEY_SESSION).remove(KEY_UID).apply();
        }
    }
}
