/*
 * Single entry point to the platform SDK: every instance method forwards its arguments unchanged
 * to SdkImpl.getInstance() and returns that result. Behaviour and callbacks are therefore defined
 * in SdkImpl. The class also holds the intent action strings and the result code constants that
 * callers and ResultCodeUtils compare against. The one instance is created lazily through
 * InstanceHolder.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;

public final class SdkFacade2 {
	/**
	 * The login intent action, and the extra keys under which a result code and its description
	 * travel.
	 */
	public static final String INTENT_LOGIN = "com.baidu.platformsdk.intent.login";
	public static final String RESULT_CODE_KEY = "result_code";
	public static final String RESULT_DESC_KEY = "result_desc";

	/**
	 * Integer.MIN_VALUE, below every other code defined here.
	 */
	public static final int ERROR_MIN_VALUE = Integer.MIN_VALUE;
	public static final int CODE_OK = 0;
	/**
	 * ResultCodeUtils.isValidCode rejects exactly CODE_ERROR and CODE_INVALID, and isCancelCode
	 * matches CODE_ERROR alone.
	 */
	public static final int CODE_ERROR = -1;
	public static final int CODE_INVALID = -2;
	/**
	 * CODE_SUCCESS and CODE_NONE are aliases of CODE_OK; all three equal 0.
	 */
	public static final int CODE_SUCCESS = CODE_OK;
	/**
	 * The three cancel codes take -1001 to -1003, one per kind.
	 */
	public static final int CODE_CANCEL_LOGIN = -1001;
	public static final int CODE_CANCEL_OTHER = -1002;
	public static final int CODE_CANCEL_PAY = -1003;
	public static final int CODE_NONE = CODE_OK;
	/**
	 * PayResultPresenter reports the literals -3002 and -3003, which equal CODE_SERVER_ERROR and
	 * CODE_TIMEOUT.
	 */
	public static final int CODE_NET_ERROR = -3001;
	public static final int CODE_SERVER_ERROR = -3002;
	public static final int CODE_TIMEOUT = -3003;

	public static final String INTENT_GUEST_TO_FULL = "com.baidu.platformsdk.intent.guest2fullmember";
	public static final String INTENT_CONVERT_TO_ACCOUNT = "com.baidu.platformsdk.intent.convert2baiduaccount";

	/**
	 * Every OK code here is 0, and CODE_GUEST_FAIL and CODE_BIND_FAIL share -2001, so the number
	 * alone cannot tell which operation produced it.
	 */
	public static final int CODE_GUEST_OK = 0;
	public static final int CODE_GUEST_FAIL = -2001;
	public static final int CODE_BIND_OK = 0;
	public static final int CODE_BIND_FAIL = -2001;
	public static final int CODE_PAY_OK = 0;
	public static final int CODE_PAY_FAIL = -4001;


    /**
     * Returns the single instance held by InstanceHolder; the JVM initializes that class once, on
     * the first call.
     */
    public static SdkFacade2 getInstance() {
        return InstanceHolder.instance;
    }

    public String getSdkVersion() {
        return SdkImpl.getInstance().getSdkVersion();
    }

    public void init(Context context, BDPlatformSetting baiduAppSetting) {
        SdkImpl.getInstance().init(context, baiduAppSetting);
    }

    public boolean isLoggedIn(Context context) {
        return SdkImpl.getInstance().isLoggedIn(context);
    }

    public void login(Context context, final ResultCallback<Void> loginCallback) {
        SdkImpl.getInstance().login(context, loginCallback);
    }

    /**
     * The boolean returned here and by the other forwarding methods comes straight from SdkImpl,
     * which defines its meaning.
     */
    public boolean requestPayment(Context context, ResultCallback<Integer> paymentCallback) {
        return SdkImpl.getInstance().requestPayment(context, paymentCallback);
    }

    public void logout(Context context, ResultCallback<Void> logoutCallback) {
        SdkImpl.getInstance().logout(context, logoutCallback);
    }

    public boolean isSessionValid(Context context) {
        return SdkImpl.getInstance().isSessionValid(context);
    }

    public String getUserId(Context context) {
        return SdkImpl.getInstance().getUserId(context);
    }

    public String getUserName(Context context) {
        return SdkImpl.getInstance().getUserName(context);
    }

    public boolean isGuest(Context context) {
        return SdkImpl.getInstance().isGuest(context);
    }

    /**
     * cooperatorOrderSerial is passed alongside the order info, and the callback receives a
     * PayOrderInfo.
     */
    public boolean pay(Context context, PayOrderInfo orderInfo, String cooperatorOrderSerial,
                       ResultCallback<PayOrderInfo> callback) {
        return SdkImpl.getInstance().pay(context, orderInfo, cooperatorOrderSerial, callback);
    }

    /**
     * Queries by cooperatorOrderSerial; the OrderStatus arrives through the callback, not as the
     * return value.
     */
    public boolean queryOrderStatus(Context context, String cooperatorOrderSerial,
                                    ResultCallback<OrderStatus> callback) {
        return SdkImpl.getInstance().queryOrderStatus(context, cooperatorOrderSerial, callback);
    }

    public String getAccessToken(Context context) {
        return SdkImpl.getInstance().getAccessToken(context);
    }

    public BDPlatformUser getCurrentUser(Context context) {
        return SdkImpl.getInstance().getCurrentUser(context);
    }

	public boolean bindAccount(Context context, ResultCallback<Void> callback){
		return SdkImpl.getInstance().bindAccount(context, callback);
	}

	public boolean unbindAccount(Context context, ResultCallback<Void> callback){
		return SdkImpl.getInstance().unbindAccount(context, callback);
	}

	public boolean isRealNameVerified(Context context) {
		return SdkImpl.getInstance().isRealNameVerified(context);
	}

	public boolean isDebugMode(Context context) {
		return SdkImpl.getInstance().isDebugMode(context);
	}

	public boolean convertGuestAccount(Context context, ResultCallback<Void> callback) {
		return SdkImpl.getInstance().convertGuestAccount(context, callback);
	}

	public boolean upgradeGuestAccount(Context context, ResultCallback<Void> callback) {
		return SdkImpl.getInstance().upgradeGuestAccount(context, callback);
	}

	public boolean isPayEnabled(Context context) {
		return SdkImpl.getInstance().isPayEnabled(context);
	}

	public boolean isFloatViewShown(Context context) {
		return SdkImpl.getInstance().isFloatViewShown(context);
	}

	public boolean queryBalance(Context context, ResultCallback<Double> callback) {
		return SdkImpl.getInstance().queryBalance(context, callback);
	}

	public boolean isInitialized(Context context) {
		return SdkImpl.getInstance().isInitialized(context);
	}

	public boolean isLandscape(Context context) { return SdkImpl.getInstance().isLandscape(context); }

	public void showFloatView(Context context) {
		SdkImpl.getInstance().showFloatView(context);
	}

	public void hideFloatView(Context context) {
		SdkImpl.getInstance().hideFloatView(context);
	}

	/**
	 * Sets the listener inside SdkImpl; this facade has no instance fields and keeps no state of
	 * its own.
	 */
	public void setListener(SdkListener listener) {
		SdkImpl.getInstance().setListener(listener);
	}

	public void requestLogout(Context context, ResultCallback<Void> callback) {
		SdkImpl.getInstance().requestLogout(context, callback);
	}

	public void setFloatViewEnabled(Context context, boolean enabled) {
    	SdkImpl.getInstance().setFloatViewEnabled(context, enabled);
	}

    public void setExtraInfo(String key, String value) {
        SdkImpl.getInstance().setExtraInfo(key, value);
    }

    public void setOrientation(Context context, int orientation) {
        SdkImpl.getInstance().setOrientation(context, orientation);
    }

    public boolean isNetworkAvailable(Context context) {
        return SdkImpl.getInstance().isNetworkAvailable(context);
    }

    /**
     * Takes the Application itself rather than a Context.
     */
    public void attachApplication(Application application) {
        SdkImpl.getInstance().attachApplication(application);
    }

    public boolean isPlatformReady(Context context) {
        return SdkImpl.getInstance().isPlatformReady(context);
    }

    public boolean isAccountBound(Context context) { return SdkImpl.getInstance().isAccountBound(context); }

    public void setDebugEnabled(Context context, boolean enabled) {
        SdkImpl.getInstance().setDebugEnabled(context, enabled);
    }

    /**
     * This hook and onActivityPause forward the Activity itself.
     */
    public void onActivityResume(final Activity activity) {
        SdkImpl.getInstance().onActivityResume(activity);
    }

    public void onActivityPause(final Activity activity) {
        SdkImpl.getInstance().onActivityPause(activity);
    }

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private SdkFacade2() {
    }

    /**
     * Loaded only when getInstance reads instance, which delays building the facade until its
     * first use.
     */
    static class InstanceHolder {
        final static SdkFacade2 instance = new SdkFacade2();

        private InstanceHolder() {
        }
    }
}
