/*
 * Holds a stored account's fields, which AuthRequest reads directly within this package.
 */
package com.baidu.bdgame.sdk.account;

/**
 * A stored account (type 0 Baidu, 1 DK, 2 91; name; token), told through onCleared when
 * clearSession has removed it.
 */
public class AuthCallback {
    final int type;
    final String name;
    final String token;

    AuthCallback(int type, String name, String token) {
        this.type = type;
        this.name = name;
        this.token = token;
    }

    public int getType() {
        return type;
    }

    /**
     * Does nothing here; a subclass overrides it to react.
     */
    public void onCleared() {
    }
}
