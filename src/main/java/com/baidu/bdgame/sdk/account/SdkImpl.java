/*
 * A process-wide singleton holding the settings from init, the debug and orientation choices, an
 * optional logout listener and the float view. Every session question goes through session(),
 * which treats a missing or empty token as logged out. Flows that need screens are launched
 * through ControllerActivity with an Intent and the caller's callback. Network calls go through
 * SdkFacade with a callback that turns the JSON answer into the type the caller asked for. Most
 * actions return false without ever calling back when their precondition (a session, a token or a
 * guest account) is missing.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * What SdkFacade2 does: the game's settings, the logged-in session, the host's flows and the
 * float view.
 */
public class SdkImpl {
	private static final SdkImpl INSTANCE = new SdkImpl();
	private static final String SDK_VERSION = "1.0.0";

	/**
	 * The application context from init, or the Application passed to attachApplication.
	 */
	private Context context;
	private BDPlatformSetting setting;
	private boolean debug;
	/** 0 landscape, 1 portrait as in ScreenUtil; -1 until set, when the screen's own counts. */
	private int orientation = -1;
	private SdkListener listener;
	/**
	 * Read on each activity resume; setting it to false does not hide a view that is already
	 * shown.
	 */
	private boolean floatViewEnabled;
	/**
	 * The view currently added to an activity, or null; isFloatViewShown checks only this field.
	 */
	private View floatView;

	public static SdkImpl getInstance() {
		return INSTANCE;
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public void init(Context context, BDPlatformSetting setting) {
		// Keeps the application context so the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
		this.setting = setting;
	}

	public void attachApplication(Application application) {
		// Replaces the context from init but leaves setting as it is, so isInitialized still needs
		// init to have run.
		context = application;
	}

	/**
	 * Judges readiness only from the context and setting stored by init.
	 */
	public boolean isInitialized(Context context) {
		return this.context != null && setting != null;
	}

	public boolean isNetworkAvailable(Context context) {
		// No active network counts as unavailable; getActiveNetworkInfo needs the
		// ACCESS_NETWORK_STATE permission.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isPlatformReady(Context context) {
		return isInitialized(context) && isNetworkAvailable(context);
	}

	public void setDebugEnabled(Context context, boolean enabled) {
		debug = enabled;
	}

	public boolean isDebugMode(Context context) {
		return debug;
	}

	public void setOrientation(Context context, int orientation) {
		this.orientation = orientation;
	}

	public boolean isLandscape(Context context) {
		// While orientation is still -1 the current configuration decides. A set value of 1
		// reports portrait even on a landscape screen.
		return (orientation == -1 ? ScreenUtil.getOrientation(context) : orientation) == 0;
	}

	public void setExtraInfo(String key, String value) {
		// Goes into the static map that ServerClient copies into every request's form, so the
		// value applies to all later requests in this process.
		ServerClient.extras.put(key, value);
	}

	public void setListener(SdkListener listener) {
		this.listener = listener;
	}

	public void login(Context context, ResultCallback<Void> callback) {
		ControllerActivity.start(context, new Intent(SdkFacade2.INTENT_LOGIN), callback);
	}

	public void logout(Context context, ResultCallback<Void> callback) {
		SdkFacade.clearLocalAccountAsync(context, callback);
	}

	public void requestLogout(Context context, final ResultCallback<Void> callback) {
		// Wraps callback so that, whatever resultCode the clear gives, the caller is told first
		// and then listener.onLogout runs.
		logout(context, new ResultCallback<Void>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Void data) {
				if (callback != null) {
					callback.onResult(resultCode, resultDesc, data);
				}
				if (listener != null) {
					listener.onLogout();
				}
			}
		});
	}

	/**
	 * The current session while it has a token, else null.
	 */
	private static AccountSession session() {
		SessionManager sm = SessionManager.getInstance();
		// An empty token counts the same as no session, so the getters below then return null or
		// false.
		return sm.isSessionValid() ? sm.getSession() : null;
	}

	public boolean isLoggedIn(Context context) {
		return session() != null;
	}

	public boolean isSessionValid(Context context) {
		return SdkFacade.isSessionValid(context);
	}

	public String getAccessToken(Context context) {
		return SessionManager.getInstance().getAccessToken();
	}

	public String getUserId(Context context) {
		AccountSession session = session();
		return session == null ? null : session.getUid();
	}

	public String getUserName(Context context) {
		AccountSession session = session();
		return session == null ? null : session.getUserName();
	}

	public BDPlatformUser getCurrentUser(Context context) {
		AccountSession session = session();
		// Builds a new BDPlatformUser from uid and name on every call.
		return session == null ? null : new BDPlatformUser(session.getUid(), session.getUserName());
	}

	public boolean isGuest(Context context) {
		AccountSession session = session();
		return session != null && session.isTemporary();
	}

	public boolean isRealNameVerified(Context context) {
		AccountSession session = session();
		return session != null && session.isVerified();
	}

	public boolean isAccountBound(Context context) {
		AccountSession session = session();
		// Bound means the session has a non-empty phone number.
		return session != null && !TextUtils.isEmpty(session.getPhoneNumber());
	}

	public boolean upgradeGuestAccount(Context context, ResultCallback<Void> callback) {
		// Uses the same intent as bindAccount; both start the guest-to-full flow.
		return startGuestFlow(context, SdkFacade2.INTENT_GUEST_TO_FULL, callback);
	}

	public boolean bindAccount(Context context, ResultCallback<Void> callback) {
		return startGuestFlow(context, SdkFacade2.INTENT_GUEST_TO_FULL, callback);
	}

	public boolean convertGuestAccount(Context context, ResultCallback<Void> callback) {
		return startGuestFlow(context, SdkFacade2.INTENT_CONVERT_TO_ACCOUNT, callback);
	}

	/**
	 * Only a guest session may start these flows; otherwise this returns false and callback is
	 * never called.
	 */
	private boolean startGuestFlow(Context context, String action, ResultCallback<Void> callback) {
		if (!isGuest(context)) {
			return false;
		}
		ControllerActivity.start(context, new Intent(action), callback);
		return true;
	}

	public boolean unbindAccount(final Context context, ResultCallback<Void> callback) {
		if (!isGuest(context)) {
			return false;
		}
		// The removal is handed to a BackgroundTask with callback wrapped by CallbackWrapper, and
		// this method returns true once the task is started.
		new BackgroundTask<Void>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				VisitorManager.getInstance().removeSession(context, null);
				return null;
			}
		}, CallbackWrapper.wrap(callback)).start();
		return true;
	}

	public boolean pay(Context context, PayOrderInfo orderInfo, String cooperatorOrderSerial,
			ResultCallback<PayOrderInfo> callback) {
		if (!isLoggedIn(context)) {
			return false;
		}
		// The Intent has no action; it carries only the order and the serial under
		// ControllerActivity's extra keys.
		ControllerActivity.start(context, new Intent().putExtra(ControllerActivity.EXTRA_ORDER, orderInfo)
				.putExtra(ControllerActivity.EXTRA_ORDER_SERIAL, cooperatorOrderSerial), callback);
		return true;
	}

	public boolean queryOrderStatus(Context context, String cooperatorOrderSerial,
			final ResultCallback<OrderStatus> callback) {
		AccountSession session = session();
		if (session == null) {
			return false;
		}
		SdkFacade.startOrderQuery(context, session, cooperatorOrderSerial, new ResultCallback<Object>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Object data) {
				// Null data gives a null OrderStatus. Otherwise only the answer's status int is
				// used, so {"status":1} gives new OrderStatus(1).
				callback.onResult(resultCode, resultDesc,
						data == null ? null : new OrderStatus(((JSONObject) data).optInt("status")));
			}
		});
		return true;
	}

	/**
	 * A recharge; its answer tells the amount paid.
	 */
	public boolean requestPayment(Context context, final ResultCallback<Integer> callback) {
		String token = SessionManager.getInstance().getAccessToken();
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		// Passes null as the amount, and reads the answer's amount field as an int, which is 0
		// when missing.
		SdkFacade.startRecharge(context, token, null, new ResultCallback<Object>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Object data) {
				callback.onResult(resultCode, resultDesc, data == null ? null : ((JSONObject) data).optInt("amount"));
			}
		});
		return true;
	}

	/**
	 * The balance as the recharge check answers it.
	 */
	public boolean queryBalance(Context context, final ResultCallback<Double> callback) {
		String token = SessionManager.getInstance().getAccessToken();
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		// Passes null as the order id and reads the balance field as a double, 0 when missing;
		// {"balance":12.5} gives 12.5.
		SdkFacade.startRechargeVerify(context, token, null, new ResultCallback<Object>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Object data) {
				callback.onResult(resultCode, resultDesc, data == null ? null : ((JSONObject) data).optDouble("balance", 0));
			}
		});
		return true;
	}

	public boolean isPayEnabled(Context context) {
		// Payment is possible exactly when a session with a non-empty token exists.
		return isLoggedIn(context);
	}

	public void setFloatViewEnabled(Context context, boolean enabled) {
		floatViewEnabled = enabled;
	}

	public void onActivityResume(Activity activity) {
		// Re-adds the view only while enabled; disabling does not remove a shown view until the
		// next pause.
		if (floatViewEnabled) {
			showFloatView(activity);
		}
	}

	public void onActivityPause(Activity activity) {
		hideFloatView(activity);
	}

	/**
	 * A plain square over the activity's content; a tap opens the password change of the
	 * logged-in account.
	 */
	public void showFloatView(Context context) {
		// Removes any earlier view first, so at most one float view exists at a time.
		hideFloatView(context);
		floatView = new View(context);
		floatView.setBackgroundColor(Color.rgb(40, 123, 243));
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControllerActivity.start(v.getContext(), new Intent(ControllerActivity.INTENT_MODIFY_PASSWORD), null);
			}
		});
		// A 48 dp square, which is 144 px at density 3. context must be an Activity for
		// addContentView, or the cast throws.
		int size = ScreenUtil.dp2px(context, 48);
		((Activity) context).addContentView(floatView, new ViewGroup.LayoutParams(size, size));
	}

	public void hideFloatView(Context context) {
		if (floatView != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
			floatView = null;
		}
	}

	public boolean isFloatViewShown(Context context) {
		return floatView != null;
	}
}
