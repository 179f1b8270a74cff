/*
 * Reuses the login form, replacing only startLogin so the typed account and password go to
 * SdkFacade.startQuery.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

/**
 * The login form for a DK account.
 */
public class DkLoginPage extends BaiduLoginPage {
	public DkLoginPage(PageController controller, boolean own) {
		super(controller, own);
	}

	@Override
	protected void startLogin(Context context, String account, String password, ResultCallback<Object> callback) {
		SdkFacade.startQuery(context, account, password, callback);
	}
}
