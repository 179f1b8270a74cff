/*
 * Reuses the login form, replacing only startLogin so the typed account and password go to
 * SdkFacade.startAlternateQuery.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

/**
 * The login form for a 91 account.
 */
public class Login91Page extends BaiduLoginPage {
	public Login91Page(PageController controller, boolean own) {
		super(controller, own);
	}

	@Override
	protected void startLogin(Context context, String account, String password, ResultCallback<Object> callback) {
		SdkFacade.startAlternateQuery(context, account, password, callback);
	}
}
