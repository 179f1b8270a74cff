/*
 * Starts a pay query for one order using the current session's access token.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.text.TextUtils;

public class PayApi {
	/**
	 * Asks for the pay result of one order; false when there is no session token to ask with.
	 */
	@SuppressWarnings("unchecked")
	public static boolean queryPayResult(Context context, String orderId, CancelableCallback callback) {
		String token = SessionManager.getInstance().getAccessToken();
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		// A true return only means the query was handed on; its answer comes through callback.
		SdkFacade.startPayQuery(context, token, orderId, callback);
		return true;
	}
}
