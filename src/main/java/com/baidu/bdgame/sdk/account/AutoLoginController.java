/*
 * Runs the automatic login screen in one of two flows: startAutoLogin signs in with a saved
 * account, and startSsoLogin signs in through a single-sign-on client. While a flow runs it
 * updates the loading text and the account and type labels. When the flow ends it either removes
 * and closes itself or switches to a login page chosen by navigateToLogin. Each flow's final
 * result goes through a DelayedCallback, so it is handled no sooner than one second after the flow
 * began. The running client and auth task are kept in fields so onDestroy can release and cancel
 * them, and the views bound in onCreateView must exist before any show or start method is called.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AutoLoginController extends PageController {

	/**
	 * Bound in onCreateView, so every show and start method depends on the view having been
	 * created first.
	 */
	private LinearLayout accountLayout;
	private TextView loadingText;
	private TextView loginTypeText;
	private TextView accountText;

	/**
	 * Kept so releaseRequests can free the sign-on client and cancel the auth task; autoLoginTask
	 * is assigned by showAccountInfo and by both start flows.
	 */
	private SsoLoginClient ssoLoginRequest;
	private TaskHandle autoLoginTask;

	public AutoLoginController(ControllerContext context) {
		super(context);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_auto"), null);
		accountLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_account"));
		loginTypeText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_login_type"));
		accountText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_account"));
		loadingText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_now_logining"));
		return view;
	}

	@Override
	protected void onViewCreated(Activity activity, View rootView) {
	}

	/**
	 * INVISIBLE rather than GONE keeps the account row's space in the layout, so making it visible
	 * later does not move the loading text.
	 */
	public void showLoadingState() {
		accountLayout.setVisibility(View.INVISIBLE);
		loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_loading"));
	}

	private void showLoggingIn() {
		accountLayout.setVisibility(View.VISIBLE);
		loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
	}

	/**
	 * Only a non-empty username makes the account row visible. A loginType of 2 or 1 picks a type
	 * label; any other value, for example 0, leaves the label's current text. The handle is stored
	 * so it is cancelled on destroy.
	 */
	public void showAccountInfo(int loginType, String username, TaskHandle handle) {
		if (!TextUtils.isEmpty(username)) {
			accountLayout.setVisibility(View.VISIBLE);
			accountText.setText(username);
		}
		if (loginType == 2) {
			loginTypeText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_91"));
		} else if (loginType == 1) {
			loginTypeText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_dk"));
		}
		loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
		autoLoginTask = handle;
	}

	/**
	 * Reuses the type label as a title for the sign-on flow and removes the account text with
	 * GONE, because this flow has no username to show.
	 */
	private void showSsoTitle() {
		int loginTypeRes = ResourceUtil.getStringId(getContext(), "bdp_sso_login_title");
		accountLayout.setVisibility(View.VISIBLE);
		loginTypeText.setVisibility(View.VISIBLE);
		loginTypeText.setText(loginTypeRes);
		accountText.setVisibility(View.GONE);
		loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_sso_login_loading"));
	}

	/**
	 * Logs event 205 and shows the sign-on title, then starts the client. When the client
	 * succeeds, the screen shows the logging-in text and a session is started from the returned
	 * JSON. That session's result reaches the delayed callback below; a client failure skips the
	 * delay.
	 */
	public void startSsoLogin() {
		StatsLogger.log(getContext(), StatsEvent.create(205).setImmediate(true));

		final DelayedCallback callback = new DelayedCallback() {
			@Override
			protected void onResult(int resultCode, String description, Object data) {
				// Success and already-logged-in both count as success: the controller is removed
				// and closed, and the APP_AUTO_SSO_LOGIN_SUCCESS stat is logged for both. Only
				// RESULT_CODE_SUCCESS also records the per-platform event and the SDK success
				// stat.
				if (resultCode == ResultCallback.RESULT_CODE_SUCCESS
						|| resultCode == ResultCallback.RESULT_CODE_ALREADY_LOGIN) {
					getHost().removeController(AutoLoginController.this);
					close();
					if (resultCode == ResultCallback.RESULT_CODE_SUCCESS) {
						// A platform type that matches none of the three cases records no
						// last-login event but still logs the stats below.
						switch (SdkFacade.getPlatformType(getContext())) {
						case SdkFacade.ACCOUNT_TYPE_91:
							LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_YYH_SDK);
							break;
						case SdkFacade.ACCOUNT_TYPE_BAIDU:
							LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_BAIDU_SDK);
							break;
						case SdkFacade.DEFAULT_PLATFORM_DET:
							LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_NORMAL_SDK);
							break;
						}
						HumStats.onEvent(getContext(), "auth_sso_success");

						// login platform is same as intent's platform config
						LoginStateUtil.setLoginPlatformDiff(getContext(), false);

						StatsLogger.log(getContext(),
								StatsEvent.create(StatsEvent.APP_AUTO_SSO_LOGIN_SUCCESS_SDK));
					}
					StatsLogger.log(getContext(),
							StatsEvent.create(StatsEvent.APP_AUTO_SSO_LOGIN_SUCCESS).setImmediate(true));
				} else {
					// Any other result code logs the code and description, then opens the default
					// login page instead of closing.
					HumStats.onEvent(getContext(), "auth_sso_fail");

					StatsLogger.log(getContext(),
							StatsEvent.create(StatsEvent.APP_AUTO_SSO_LOGIN_FAIL).setImmediate(true)
									.put(StatsEvent.KEY_CODE, resultCode)
									.put(StatsEvent.KEY_DESC, description));
					navigateToLogin();
				}
			}
		};
		showSsoTitle();
		ssoLoginRequest = SsoLoginClient.obtain(getContext());
		ssoLoginRequest.setListener(new SsoLoginListener() {
			@Override
			public void onSuccess(final JSONObject data) {
				loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
				LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_BAIDU);
				autoLoginTask = SdkFacade.startSessionFromJson(getContext(), data,
						new ResultCallback<Object>() {
							@Override
							public void onResult(int resultCode, String description, Object data) {
								callback.postResult(resultCode, description, data);
							}
						});
			}

			@Override
			public void onFailure() {
				// The client's own failure opens the login page at once, without the one-second
				// delay that session results get.
				navigateToLogin();
			}
		});
		ssoLoginRequest.start();
	}

	/**
	 * Logs event 201 and shows the logging-in state with a guest label or the display name. It
	 * then sets the type label and records an event by account type. Finally it starts auth with
	 * the saved account, and the result reaches cb.
	 */
	public void startAutoLogin(final UserInfo info) {

		StatsLogger.log(getContext(), StatsEvent.create(201).setImmediate(true));

		final DelayedCallback cb = new DelayedCallback() {
			@Override
			protected void onResult(int resultCode, String description, Object data) {
				// Unlike the sign-on flow, the controller is removed and closed before the result
				// code is checked, for success and failure alike. The failure branch then shows a
				// toast and opens the login page.
				getHost().removeController(AutoLoginController.this);
				close();
				if (resultCode == ResultCallback.RESULT_CODE_SUCCESS) {
					LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_NORMAL_START);
					HumStats.onEvent(getContext(), "auth_normal_success");

					// Types 0, 1 and 2 each record their own last-login event and stat; any other
					// type records only the general success event above.
					switch (info.getAccount().getType()) {
					case 0:
						LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_BAIDU);
						HumStats.onEvent(getContext(), "auth_bd_success");
						break;
					case 1:
						LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_DK);
						HumStats.onEvent(getContext(), "auth_dk_success");
						break;
					case 2:
						LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_YYH);
						HumStats.onEvent(getContext(), "auth_91_success");
						break;
					}
					

					// login platform is same as intent's platform config
					LoginStateUtil.setLoginPlatformDiff(getContext(), false);

					StatsLogger.log(getContext(),
							StatsEvent.create(StatsEvent.APP_AUTO_LOGIN_SUCCESS).setImmediate(true));
				} else {
					HumStats.onEvent(getContext(), "auth_normal_fail");
					StatsLogger.log(getContext(),
							StatsEvent.create(StatsEvent.APP_AUTO_LOGIN_FAIL).setImmediate(true)
									.put(StatsEvent.KEY_CODE, resultCode)
									.put(StatsEvent.KEY_DESC, description));
					ToastUtil.show(getContext(), ResourceUtil.getStringId(getContext(), "bdp_login_failed"));
					navigateToLogin();
				}
			}
		};

		showLoggingIn();
		if (info.isGuest()) {
			accountText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_guest"));
		} else {
			accountText.setText(info.getDisplayName());
		}

		// loginTypeId stays 0 for any type other than 0, 1 or 2 (for example 3), so the check
		// below skips setText and the label keeps its current text.
		int loginTypeId = 0;
		switch (info.getAccount().getType()) {
		case 0:
			loginTypeId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_baidu");
			LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_BAIDU);
			break;
		case 1:
			loginTypeId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_dk");
			LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_DK);
			break;
		case 2:
			loginTypeId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_91");
			LoginEventRecorder.record(getContext(), LoginEventRecorder.EVENT_LOGIN_LAST_YYH);
			break;
		}

		if (loginTypeId != 0) {
			loginTypeText.setText(loginTypeId);
		}
		// The returned handle replaces autoLoginTask so destroy can cancel this auth.
		autoLoginTask = SdkFacade.startAuth(getContext(), null, info.getAccount(), new ResultCallback<Object>() {
			@Override
			public void onResult(int resultCode, String description, Object data) {
				cb.postResult(resultCode, description, data);
			}
		});
	}

	/**
	 * Logs page event 2 and picks the next page from the default platform type: 1 gives
	 * LoginTabController, 2 gives TabbedLoginController, and any other value gives
	 * BaiduLoginController. The page is shown with null arguments, so TabbedLoginController's
	 * onShow with reset picks its tab from the platform type.
	 */
	final void navigateToLogin() {
		StatsLogger.log(getActivity(), PageStatsEvent.create(2));
		PageController page = null;
		switch (SdkFacade.getDefaultPlatformType(getContext())) {
		case 1:
			page = new LoginTabController(getHost());
			break;
		case 2:
			page = new TabbedLoginController(getHost());
			break;
		default:
			page = new BaiduLoginController(getHost());
			break;
		}
		switchTo(page, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseRequests();
	}

	/**
	 * Each field is nulled after use, so a second call does nothing.
	 */
	private void releaseRequests() {
		if (ssoLoginRequest != null) {
			ssoLoginRequest.release();
			ssoLoginRequest = null;
		}
		if (autoLoginTask != null) {
			autoLoginTask.cancel();
			autoLoginTask = null;
		}
	}

	// delivers a result no sooner than one second after creation
	abstract class DelayedCallback {
		/**
		 * Taken when the callback is constructed, which is at the start of each flow and not when
		 * the request is sent.
		 */
		private long startTime;

		public DelayedCallback() {
			this.startTime = SystemClock.elapsedRealtime();
		}

		public void postResult(final int resultCode, final String description, final Object data) {
			// Example: a result after 300 ms gives an offset of 700, so onResult is posted 700 ms
			// later. A result after 1500 ms gives -500, so onResult runs at once on the calling
			// thread.
			long offset = 1000 - (SystemClock.elapsedRealtime() - this.startTime);
			if (offset > 0L) {
				// new Handler() uses the calling thread's Looper, so a delayed result runs on that
				// thread, and the thread must have a Looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onResult(resultCode, description, data);
					}
				}, offset);
			} else {
				onResult(resultCode, description, data);
			}
		}

		protected abstract void onResult(int resultCode, String description, Object data);
	}
}
