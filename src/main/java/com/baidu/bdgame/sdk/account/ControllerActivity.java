/*
 * Hosts a stack of PageController pages in one FrameLayout, showing only the top page's view, and
 * serves as the ControllerContext those pages call back into. start hands over the result callback
 * through a static field, and onCreate picks the first page or the order from the intent. Pages
 * push themselves with showPage and leave with removeController. finish is the single exit: it
 * cancels registered callbacks, destroys every page, settles a pending order and then reports
 * once.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The host of the account pages: shows the top page of its stack and ends once the stack is empty.
 * It reports one result to the callback given to start when it ends: the code given to
 * showMessage, else 0 when a session was saved during its run, else the login cancel code. An
 * order under the extra "order" is submitted under the extra "orderSerial" and its pay results are
 * reported instead, or the pay cancel code when it ends before the order answers.
 */
public class ControllerActivity extends Activity implements ControllerContext {
	public static final String INTENT_MODIFY_PASSWORD = "com.baidu.platformsdk.intent.modifypassword";
	public static final String EXTRA_ORDER = "order";
	public static final String EXTRA_ORDER_SERIAL = "orderSerial";
	private static final int PAY_TIMEOUT_SECONDS = 30;

	/**
	 * Set by start, then taken and cleared by the next onCreate, because the callback is an object
	 * and cannot be an intent extra.
	 */
	private static ResultCallback pendingCallback;

	/**
	 * The head is the top page; push, peek and pop all work at the head.
	 */
	private final LinkedList<PageController> pages = new LinkedList<PageController>();
	/**
	 * Cancelled together in finish, so answers that arrive after the host ends reach no page.
	 */
	private final List<CancelableCallback> callbacks = new ArrayList<CancelableCallback>();
	private final Handler handler = new Handler();
	private ResultCallback callback;
	private FrameLayout container;
	/**
	 * Captured before any page runs; finish compares it by reference with the current session to
	 * tell whether a login saved a new one.
	 */
	private AccountSession startSession;
	/**
	 * Boxed so that null means showMessage was never called; a code of 0 passed to showMessage
	 * still takes precedence.
	 */
	private Integer messageCode;
	private String message;
	private PayResultPresenter payResult;
	private TaskHandle orderTask;

	public static void start(Context context, Intent intent, ResultCallback<?> callback) {
		pendingCallback = callback;
		intent.setClass(context, ControllerActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-activity context, such as an Application, requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = pendingCallback;
		pendingCallback = null;
		container = new FrameLayout(this);
		setContentView(container);
		SessionManager sm = SessionManager.getInstance();
		startSession = sm.getSession();
		String action = getIntent().getAction();
		PayOrderInfo order = getIntent().getParcelableExtra(EXTRA_ORDER);
		// An order extra takes precedence over any action.
		if (order != null) {
			submitOrder(order);
		} else if (SdkFacade2.INTENT_LOGIN.equals(action)) {
			AutoLoginController autoLogin = new AutoLoginController(this);
			showPage(autoLogin, null);
			// A user that can log in automatically is used directly; otherwise SSO login starts.
			if (sm.canAutoLogin(this)) {
				autoLogin.startAutoLogin(sm.getCurrentUser(this));
			} else {
				autoLogin.startSsoLogin();
			}
		} else if (SdkFacade2.INTENT_GUEST_TO_FULL.equals(action)) {
			new LoginEntryHandler(this, startSession).start();
		} else if (SdkFacade2.INTENT_CONVERT_TO_ACCOUNT.equals(action)) {
			AutoLoginController autoLogin = new AutoLoginController(this);
			showPage(autoLogin, null);
			autoLogin.navigateToLogin();
		} else if (INTENT_MODIFY_PASSWORD.equals(action)) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("bundle_key_user", SdkFacade.getAccountState(this));
			showPage(new ModifyPasswordController(this), bundle);
		}
	}

	/**
	 * A submitted order is polled for its pay result; a refused one shows the failure at once.
	 */
	private void submitOrder(final PayOrderInfo order) {
		// Text values are URL-encoded with Uri.encode, so goodsName "gold coin" becomes
		// gold%20coin; totalPriceCent is appended as it is.
		String params = "cooperatorOrderSerial=" + Uri.encode(getIntent().getStringExtra(EXTRA_ORDER_SERIAL))
				+ "&cpOrderId=" + Uri.encode(order.getCpOrderId()) + "&goodsName=" + Uri.encode(order.getGoodsName())
				+ "&totalPriceCent=" + order.getTotalPriceCent() + "&extInfo=" + Uri.encode(order.getExtInfo());
		orderTask = SdkFacade.startOrder(this, SessionManager.getInstance().getSession(), params, new ResultCallback<Object>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Object data) {
				// On success the answer must be a JSONObject, and its orderId starts polling from
				// the submit state. On failure the state is fail, with the server's text and no
				// orderId. Either way payResult gets set, which tells finish that the order has
				// answered.
				boolean ok = resultCode == ResultCallback.RESULT_CODE_SUCCESS;
				payResult = new PayResultPresenter(ControllerActivity.this, ok ? PayState.submit : PayState.fail, order,
						null, PAY_TIMEOUT_SECONDS, ok ? null : resultDesc, ok ? ((JSONObject) data).optString("orderId") : null);
				payResult.startPolling();
			}
		});
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void showPage(PageController page, Bundle bundle) {
		// The new page's view is attached before onShow(true, bundle); a page revealed by
		// removeController gets onShow(false, null) instead.
		pages.push(page);
		showTop();
		page.onShow(true, bundle);
	}

	private void showTop() {
		container.removeAllViews();
		container.addView(pages.peek().getView());
	}

	/**
	 * The host ends when no page is left once the current event is handled, so a page may remove
	 * itself and show the next one.
	 */
	@Override
	public void removeController(PageController page) {
		// Computed before the removal, since peek afterwards returns the next page. Removing null
		// or a page that is not on the stack destroys nothing.
		boolean top = page != null && page == pages.peek();
		if (pages.remove(page)) {
			page.onDestroy();
			if (top && !pages.isEmpty()) {
				showTop();
				pages.peek().onShow(false, null);
			}
		}
		// Every call posts one check that runs after this call returns. Repeated checks are
		// harmless because finish does its cleanup only once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pages.isEmpty()) {
					finish();
				}
			}
		});
	}

	@Override
	public void refresh() {
		container.requestLayout();
	}

	@Override
	public void hideSoftInput() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(container.getWindowToken(), 0);
	}

	@Override
	public void addCallback(CancelableCallback callback) {
		callbacks.add(callback);
	}

	/**
	 * A page ends the host with a code; BaiduLoginPage, for example, passes CODE_OK after a login.
	 * finish reports the stored code and text.
	 */
	@Override
	public void showMessage(int code, String message, Object data) {
		messageCode = code;
		this.message = message;
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPayResult(int code, String message, PayOrderInfo orderInfo) {
		if (callback != null) {
			callback.onResult(code, message, orderInfo);
		}
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public void onBackPressed() {
		PageController top = pages.peek();
		// The top page may consume back; otherwise it is removed. With an empty stack top is null,
		// and the posted check then ends the host.
		if (top == null || !top.onBackPressed()) {
			removeController(top);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void finish() {
		// isFinishing becomes true after super.finish, so this block runs once even when finish is
		// called again by a page or a posted check.
		if (!isFinishing()) {
			for (CancelableCallback cb : callbacks) {
				cb.cancel();
			}
			while (!pages.isEmpty()) {
				pages.pop().onDestroy();
			}
			if (orderTask != null) {
				orderTask.cancel();
			}
			// A presenter means the order answered and owns the pay result, so it is only released
			// here. A started task with no presenter means no answer yet, which is reported as
			// CODE_CANCEL_PAY with the intent's order.
			if (payResult != null) {
				payResult.release();
			} else if (orderTask != null) {
				onPayResult(SdkFacade2.CODE_CANCEL_PAY, null, getIntent().getParcelableExtra(EXTRA_ORDER));
			}
			// Only flows without an order report here. Example: with no showMessage call, a
			// getSession object that differs from startSession gives CODE_OK, and the same object
			// gives CODE_CANCEL_LOGIN.
			if (callback != null && !getIntent().hasExtra(EXTRA_ORDER)) {
				int code = messageCode != null ? messageCode
						: SessionManager.getInstance().getSession() != startSession ? SdkFacade2.CODE_OK : SdkFacade2.CODE_CANCEL_LOGIN;
				callback.onResult(code, message, null);
			}
			// Cleared so no later call, including onPayResult, can report a second time.
			callback = null;
		}
		super.finish();
	}
}
