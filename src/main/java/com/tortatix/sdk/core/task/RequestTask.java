/*
 * Base class for one request with an optional spinner dialog. execute shows the dialog, checks the
 * network, and then either reports no network or sends the CommReq built by createRequest. Both
 * the response and the error path dismiss the dialog before calling the subclass hook. Cancelling
 * the dialog cancels every request on this task's RequestSender.
 */
package com.tortatix.sdk.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tortatix.sdk.core.bean.CommReq;
import com.tortatix.push.util.NetworkHelper;
import com.tortatix.sdk.core.net.RequestSender;
import com.tortatix.sdk.core.util.Toast;

public abstract class RequestTask<F> {
	protected Activity activity;
	private ProgressDialog progressDialog;
	protected RequestSender requester;
	private String action;
	private Class<F> responseClass;

	public RequestTask(Activity activity, String action,
			Class<F> responseClass, String loadingMessage) {
		this.activity = activity;
		this.action = action;
		this.responseClass = responseClass;
		this.requester = new RequestSender(this.activity);

		// A null loadingMessage means no dialog at all, and every later dialog call checks for
		// null.
		if (loadingMessage != null) {

			progressDialog = new ProgressDialog(this.activity);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(loadingMessage);
			// Touches outside are ignored, so the dialog closes only through a cancel or
			// dismissProgress.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 取消后，直接取消请求
					RequestTask.this.requester.cancelAll();
				}
			});
		}
	}

	protected abstract void onRequestError(VolleyError e);

	protected abstract void onRequestSuccess(F response);

	protected abstract void onNetworkUnavailable(String message);

	private void dismissProgress() {
		if (progressDialog != null) {
			// Dismissing is skipped while the activity is finishing, so no call reaches the window
			// of an activity that is closing.
			if (progressDialog.isShowing() && !activity.isFinishing()) {
				progressDialog.dismiss();
			}
		}
	}

	protected void requestWithNetworkCheck() {
		if (progressDialog != null && !progressDialog.isShowing()
				&& !activity.isFinishing()) {
			progressDialog.show();
		}

		NetworkHelper networkHelper = NetworkHelper
				.getInstance(activity);
		// A network type of -1 counts as no connection. The request is never sent, and the same
		// message goes both to the toast and to onNetworkUnavailable.
		if (networkHelper.getNetworkType() == -1) {
			dismissProgress();

			// 不可用
			String message = "网络连接不可用，请检查您当前的网络连接是否正常";
			Toast.makeToastOneSDKError(activity, message, -10);
			onNetworkUnavailable(message);

		} else {
			// 可用
			sendRequest();
		}
	}

	protected void sendRequest() {
        // createRequest is called anew on every send, and each listener closes the dialog before
        // handing off to the subclass.
        this.requester.send(this.action, createRequest(), responseClass, new Response.Listener<F>() {

			@Override
            public void onResponse(F response) {
				dismissProgress();
				onRequestSuccess(response);
            }
        }, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				onRequestError(error);
			}
        });
    }

	/**
	 * A repeated call reuses the same dialog and RequestSender.
	 */
	public void execute() {
		requestWithNetworkCheck();
	}


	/*
	 * 定义生成 request 的方法，子类实现
	 */
	public abstract CommReq createRequest() ;
}
