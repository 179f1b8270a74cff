/*
 * Shows the message as a long toast; the code argument is not displayed.
 */
package com.tortatix.sdk.core.util;

import android.content.Context;

public final class Toast {
	public static void makeToastOneSDKError(Context context, String message, int code) {
		android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
	}
}
