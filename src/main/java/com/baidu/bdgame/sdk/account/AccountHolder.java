/*
 * A singleton that answers whether SessionManager lists any non-guest user.
 */
package com.baidu.bdgame.sdk.account;

/**
 * Tells whether an account other than a visitor is stored.
 */
public class AccountHolder {
    private static final AccountHolder INSTANCE = new AccountHolder();

    public static AccountHolder getInstance() {
        return INSTANCE;
    }

    public boolean hasAccount() {
        SessionManager sm = SessionManager.getInstance();
        // With no context in SessionManager the answer is false. Otherwise the first non-guest
        // user returns true, and an empty list gives false.
        if (sm.context != null) {
            for (UserInfo user : sm.getUserList(sm.context, Integer.MAX_VALUE)) {
                if (!user.isGuest()) {
                    return true;
                }
            }
        }
        return false;
    }
}
