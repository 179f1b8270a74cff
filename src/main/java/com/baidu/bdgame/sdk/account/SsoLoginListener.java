/*
 * SsoLoginClient reports each sso answer here: its JSON data or a failure.
 */
package com.baidu.bdgame.sdk.account;

import org.json.JSONObject;

public interface SsoLoginListener {
	void onSuccess(JSONObject data);

	void onFailure();
}
