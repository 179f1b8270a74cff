/*
 * Builds the login form's view once and logs in with the typed account and password when the
 * button is pressed. The login call goes through the startLogin hook, which subclasses replace.
 * Its callback, on success, stores whether the platform differs and ends the host through
 * showMessage; on failure it shows a toast. The switch links stay hidden until setOnSwitchListener
 * wires them.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The login form (account, password, login button) of the Baidu page; the DK and 91 pages reuse it
 * with their own login request. own marks the platform of the controller that shows the page.
 */
public class BaiduLoginPage {
	public interface OnSwitchListener {
		void onDkLoginClick();

		void on91LoginClick();
	}

	private PageController controller;
	/**
	 * False when another platform's controller shows this page; it is stored inverted as the
	 * platform-diff flag after a successful login.
	 */
	private boolean own;
	private View view;
	private EditText accountInput;
	private EditText passwordInput;

	public BaiduLoginPage(PageController controller, boolean own) {
		this.controller = controller;
		this.own = own;
		Context context = controller.getContext();
		// Inflated once here, so getView always returns the same view and the input fields exist
		// before any click.
		view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_view_page_login"), null);
		accountInput = (EditText) view.findViewById(ResourceUtil.getId(context, "edt_account"));
		passwordInput = (EditText) view.findViewById(ResourceUtil.getId(context, "edt_password"));
		view.findViewById(ResourceUtil.getId(context, "btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * The links to the DK and 91 pages show only once a listener is set.
	 */
	public void setOnSwitchListener(final OnSwitchListener listener) {
		// A second call re-wires both links to the new listener.
		TextView dkLink = (TextView) view.findViewById(ResourceUtil.getId(controller.getContext(), "txt_dk"));
		TextView link91 = (TextView) view.findViewById(ResourceUtil.getId(controller.getContext(), "txt_91"));
		dkLink.setVisibility(View.VISIBLE);
		link91.setVisibility(View.VISIBLE);
		dkLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDkLoginClick();
			}
		});
		link91.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.on91LoginClick();
			}
		});
	}

	private void login() {
		final Context context = controller.getContext();
		// The raw field text is sent, which may be empty; nothing is checked before the request.
		startLogin(context, accountInput.getText().toString(), passwordInput.getText().toString(),
				new ResultCallback<Object>() {
					@Override
					public void onResult(int resultCode, String resultDesc, Object data) {
						if (resultCode == ResultCallback.RESULT_CODE_SUCCESS) {
							// own=false stores "1" under KEY_PLATFORM_DIFF, and own=true stores
							// "0".
							LoginStateUtil.setLoginPlatformDiff(context, !own);
							// On ControllerActivity this finishes the host, which then reports
							// CODE_OK with the server's text.
							controller.getHost().showMessage(SdkFacade2.CODE_OK, resultDesc, null);
						} else {
							ToastUtil.show(context, resultDesc);
						}
					}
				});
	}

	/**
	 * The base form sends the pair to SdkFacade.startSession; subclasses route the same pair to
	 * another call.
	 */
	protected void startLogin(Context context, String account, String password, ResultCallback<Object> callback) {
		SdkFacade.startSession(context, account, password, callback);
	}
}
