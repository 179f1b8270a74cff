/*
 * Handles the step after a login: if AccountHolder already has an account, it shows a bind page
 * whose callbacks validate the typed account and then submit a bind exchange using the session
 * token. Otherwise it stores the given session as a visitor session and reports success through
 * the host. The bindPage field is set in start and used by every callback, so start must run
 * before any callback. A successful bind clears the token on SessionManager's session and either
 * shows a tip dialog leading to a login page or finishes the host.
 */
package com.baidu.bdgame.sdk.account;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class LoginEntryHandler {
	private ControllerContext pageHost; 
	private AccountSession session;

	private AccountBindPage bindPage;
	
	public LoginEntryHandler(ControllerContext pageHost, AccountSession session) {
		this.pageHost = pageHost;
		this.session = session;
		
	}

	public void start() {
		if (AccountHolder.getInstance().hasAccount()) {
			bindPage = new AccountBindPage(pageHost);
			bindPage.setCallback(new AccountBindPage.BindCallback() {
				@Override
				public boolean validate(final String account) {
					return validateAndBind(account);
				}

				@Override
				public boolean submit(String account, String pwd, String smsToken) {
					return submitBind(account, pwd, smsToken);
				}
			});
			pageHost.showPage(bindPage, null);
		} else {
			// The stored session is removed and the new one saved after it, on one background task.
			storeVisitorSession();
			pageHost.showMessage(SdkFacade2.CODE_OK, ResourceUtil.getString(pageHost.getActivity(), "bdp_passport_login"), null);
		}
	}
	
	/**
	 * Only a phone number or an account accepted by ValidatorUtil starts a request, and its result
	 * goes to the bind page with the isPhone flag; invalid input shows a toast and returns false
	 * without a request.
	 */
	private boolean validateAndBind(final String account) {
		final boolean isPhone = StringUtil.isPhoneNumber(account);
		boolean isValidName = ValidatorUtil.isValidAccount(account);
		if (isPhone || isValidName) {
			return SdkFacade.startRefreshTask(pageHost.getActivity(), account, session.getToken(), new ResultCallback<Void>() {
				@Override
				public void onResult(int resultCode, String resultMessage, Void extraData) {
					bindPage.onBindResult(resultCode, resultMessage, isPhone, account);
				}
			});
		} else {
			ToastUtil.show(pageHost.getActivity(), ResourceUtil.getStringId(pageHost.getActivity(), "bdp_account_visitor_bind_wrong_account"));
			return false;
		}
	}
	
	/**
	 * Clears any earlier page message before the exchange; on failure it logs stats event 18 and
	 * toasts the server message, and the loading state is hidden in both outcomes.
	 */
	private boolean submitBind(String account, String pwd, String smsToken) {
		bindPage.setMessage(null);
		return SdkFacade.startExchangeTaskWithExtra(pageHost.getActivity(), account, smsToken, pwd,
				session.getToken(), new ResultCallback<Object>() {
					@Override
					public void onResult(int resultCode, String resultMessage, Object extraData) {
						if (resultCode == ResultCallback.RESULT_CODE_SUCCESS) {
							onBindSuccess(extraData);
						} else {
							StatsLogger.log(pageHost.getActivity(), StatsEvent.create(18));
							ToastUtil.show(pageHost.getActivity(), resultMessage);
						}
						bindPage.hideLoading();
					}
				});
	}
	
	private void onBindSuccess(Object extraData) {
		StatsLogger.log(pageHost.getActivity(), StatsEvent.create(17));
		// The token cleared is on the SessionManager session, not on the one passed in.
		AccountSession currentSession = SessionManager.getInstance().getSession();
		if (currentSession != null) {
			currentSession.setToken(null);
		}

		// The tip dialog appears only when extraData is a LoginResult with a non-null user; every
		// other result just finishes the host.
		if (extraData instanceof LoginResult) {
			LoginResult result = (LoginResult) extraData;
			if (result.getUser() != null) {
				BindTipDialog dialog = new BindTipDialog(pageHost,result.getUser().getName(),
						result.getUser().getPhone());
				dialog.setOkText(ResourceUtil.getString(pageHost.getActivity(),
								"bdp_account_visitor_bind_tip_ok_not_baidu"));
				dialog.setOnOkListener(new BindTipDialog.OnOkListener() {
					@Override
					public void onOk() {
						StatsLogger.log(pageHost.getActivity(), StatsEvent.create(2));
						Bundle bundle = new Bundle();
						// Default platform type picks the next page: 0 opens BaiduLoginController
						// with no bundle, 1 opens LoginTabController on TAB_BAIDU, 2 opens
						// TabbedLoginController on its first tab, and any other value opens
						// nothing.
						switch (SdkFacade.getDefaultPlatformType(pageHost.getActivity())) {
						case 0:
							pageHost.showPage(new BaiduLoginController(pageHost),
									null);
							break;
						case 1:
							bundle.putInt(LoginTabController.BUNDLE_KEY_INDEX,
									LoginTabController.TAB_BAIDU);
							pageHost.showPage(
									new LoginTabController(pageHost), bundle);
							break;
						case 2:
							bundle.putInt(TabbedLoginController.KEY_INDEX,
									TabbedLoginController.INDEX_FIRST_TAB);
							pageHost.showPage(new TabbedLoginController(pageHost),
									bundle);
							break;
						default:
							break;
						}
					}
				});
				pageHost.showPage(dialog, null);
			} else {
				pageHost.finish();
			}
		} else {
			pageHost.finish();
		}
	}
	
	/**
	 * Both calls use the constructor's session and the host activity, and removal runs before
	 * saving inside one call().
	 */
	private void storeVisitorSession() {
		new BackgroundTask<Void>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				VisitorManager.getInstance().removeSession(pageHost.getActivity(), session);
				VisitorManager.getInstance().saveSession(pageHost.getActivity(), session);
				return null;
			}
		}, null).start();
	}
}
