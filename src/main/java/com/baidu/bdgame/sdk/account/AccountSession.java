/*
 * A LoginResult over the same JSON that adds no behaviour of its own.
 */
package com.baidu.bdgame.sdk.account;

import org.json.JSONObject;

public class AccountSession extends LoginResult {
    AccountSession(JSONObject json) {
        super(json);
    }
}
