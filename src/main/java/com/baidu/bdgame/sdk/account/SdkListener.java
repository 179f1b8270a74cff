package com.baidu.bdgame.sdk.account;

/**
 * Told when the account has been logged out through requestLogout.
 */
public interface SdkListener {
	void onLogout();
}
