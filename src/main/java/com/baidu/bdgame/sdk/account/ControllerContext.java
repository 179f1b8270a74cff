/*
 * Defines how pages reach their host: show or remove pages, register callbacks for cancellation,
 * end with a code or a pay result, or close.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * The host of the pages: keeps them in a stack and reports the outcome when it ends.
 */
public interface ControllerContext {
	Activity getActivity();

	void showPage(PageController page, Bundle bundle);

	void removeController(PageController page);

	void refresh();

	void hideSoftInput();

	/**
	 * ControllerActivity cancels every registered callback in its finish.
	 */
	void addCallback(CancelableCallback callback);

	void showMessage(int code, String message, Object data);

	void onPayResult(int code, String message, PayOrderInfo orderInfo);

	void close();

	void finish();
}
