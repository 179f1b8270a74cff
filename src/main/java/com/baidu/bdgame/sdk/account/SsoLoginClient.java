/*
 * start() submits an "sso" TaskRequest through TaskExecutor, and the wrapped callback turns its
 * answer into one listener call. parse keeps the answer's data only when it is a JSONObject.
 * onResult calls onSuccess only for RESULT_CODE_SUCCESS with non-null data, and onFailure
 * otherwise. setListener has to be called before the answer arrives for anyone to hear it.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

import org.json.JSONObject;

/**
 * Asks the server's sso action for an account signed in elsewhere on this device; its data goes
 * to the listener, any other answer is a failure.
 */
public class SsoLoginClient {
	private Context context;
	private SsoLoginListener listener;

	private SsoLoginClient(Context context) {
		this.context = context;
	}

	public static SsoLoginClient obtain(Context context) {
		return new SsoLoginClient(context);
	}

	public void setListener(SsoLoginListener listener) {
		this.listener = listener;
	}

	public void start() {
		TaskExecutor.getInstance().submit(new TaskRequest<JSONObject>(context, "sso") {
			@Override
			protected JSONObject parse(Object data) {
				// Any other data type becomes null, which onResult treats as a failure even when
				// the code is success.
				return data instanceof JSONObject ? (JSONObject) data : null;
			}
		}, CallbackWrapper.wrap(new ResultCallback<JSONObject>() {
			@Override
			public void onResult(int resultCode, String resultDesc, JSONObject data) {
				// The listener is read when the answer arrives, not when start runs, so a
				// release() in between drops the answer.
				if (listener == null) {
					return;
				}
				if (resultCode == ResultCallback.RESULT_CODE_SUCCESS && data != null) {
					listener.onSuccess(data);
				} else {
					listener.onFailure();
				}
			}
		}));
	}

	/**
	 * A released client tells its listener nothing more.
	 */
	public void release() {
		listener = null;
	}
}
