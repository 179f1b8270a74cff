/*
 * Exercises the SdkFacade2 singleton from the outside: init and settings, login and logout through
 * a ControllerActivity host, guest bind, upgrade and conversion, payment with polling and balance,
 * and the floating view in a game activity. Facade calls that need a UI start an activity on the
 * application. startHost takes that pending intent from the shadow application and builds the
 * host, so the facade call must come first. Results land in Calls objects checked with await, and
 * the inherited server supplies accounts, order status and balances.
 */
package com.baidu.bdgame.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkFacade2Test extends AccountTestHelper {
    private final SdkFacade2 f = SdkFacade2.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initAndSettings() throws Exception {
        // Removing the active network makes both isNetworkAvailable and isPlatformReady false, so
        // readiness here depends on connectivity.
        f.attachApplication(app);
        f.init(app, new BDPlatformSetting());
        assertTrue(f.isInitialized(app) && f.isPlatformReady(app) && f.isNetworkAvailable(app));
        assertEquals("1.0.0", f.getSdkVersion());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(f.isNetworkAvailable(app) || f.isPlatformReady(app));
        f.setDebugEnabled(app, true);
        assertTrue(f.isDebugMode(app));
        f.setDebugEnabled(app, false);
        assertFalse(f.isDebugMode(app));
        // Orientation 0 reads back as landscape and 1 does not.
        f.setOrientation(app, 0);
        assertTrue(f.isLandscape(app));
        f.setOrientation(app, 1);
        assertFalse(f.isLandscape(app));

        // The extra appears under its own key in the platform info JSON. ServerClient.extras is a
        // static collection, so it is cleared to keep the extra out of other requests.
        f.setExtraInfo("channel", "c9");
        Calls<String> token = new Calls<String>();
        SdkFacade.fetchPlatformInfo(app, 0, token);
        assertEquals("c9", new JSONObject(await(token, 0)).getString("channel"));
        ServerClient.extras.clear();
    }

    @Test
    public void loginThroughHostThenSessionAnswers() throws Exception {
        Calls<Void> done = new Calls<Void>();
        // login only starts the host activity; the callback fires after the form on that host is
        // submitted.
        f.login(app, done);
        Activity host = startHost();
        waitForView(host, "btn_login");
        ((EditText) view(host, "edt_account")).setText("baidu");
        ((EditText) view(host, "edt_password")).setText("pw");
        view(host, "btn_login").performClick();
        await(done, 0);
        AccountSession session = SessionManager.getInstance().getSession();
        // Every facade getter below mirrors the session SessionManager now holds.
        assertTrue(f.isLoggedIn(app) && f.isSessionValid(app));
        assertEquals(session.getToken(), f.getAccessToken(app));
        assertEquals(session.getUid(), f.getUserId(app));
        assertEquals("baidu", f.getUserName(app));
        assertEquals(session.getUid(), f.getCurrentUser(app).getUid());
        assertEquals("baidu", f.getCurrentUser(app).getName());
        assertTrue(f.isRealNameVerified(app) && f.isAccountBound(app));
        assertFalse(f.isGuest(app));

        logout();
        // After logout the getters answer false or null.
        assertFalse(f.isLoggedIn(app) || f.isRealNameVerified(app) || f.isAccountBound(app));
        assertNull(f.getUserId(app));
        assertNull(f.getCurrentUser(app));
        Calls<Void> cancelled = new Calls<Void>();
        // Backing out of a fresh login host answers with CODE_CANCEL_LOGIN.
        f.login(app, cancelled);
        startHost().onBackPressed();
        await(cancelled, SdkFacade2.CODE_CANCEL_LOGIN);
    }

    @Test
    public void requestLogoutTellsTheListener() throws Exception {
        login("baidu", "pw");
        final int[] told = {0};
        f.setListener(new SdkListener() {
            @Override
            public void onLogout() {
                told[0]++;
            }
        });
        Calls<Void> done = new Calls<Void>();
        // requestLogout calls the listener's onLogout exactly once and ends the session.
        f.requestLogout(app, done);
        await(done, 0);
        assertEquals(1, told[0]);
        assertFalse(f.isLoggedIn(app));
    }

    @Test
    public void guestFlowsNeedATemporarySession() throws Exception {
        login("guest1", "pw");
        assertTrue(f.isGuest(app));
        assertFalse(f.isAccountBound(app));
        // The guest session is stored with VisitorManager first, so unbinding has something to
        // remove; afterwards the session key in bdp_visitor is gone.
        VisitorManager.getInstance().saveSession(app, SessionManager.getInstance().getSession());
        Calls<Void> unbound = new Calls<Void>();
        assertTrue(f.unbindAccount(app, unbound));
        await(unbound, 0);
        assertNull(app.getSharedPreferences("bdp_visitor", 0).getString("session", null));
        Calls<Void> upgraded = new Calls<Void>();
        // upgradeGuestAccount accepts at once but answers only after its host runs.
        assertTrue(f.upgradeGuestAccount(app, upgraded));
        startHost();
        await(upgraded, 0);

        assertTrue(f.bindAccount(app, null));
        // bindAccount starts the GUEST_TO_FULL flow, and convertGuestAccount opens a host showing
        // the login form.
        assertEquals(SdkFacade2.INTENT_GUEST_TO_FULL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(f.convertGuestAccount(app, null));
        waitForView(startHost(), "btn_login");

        logout();
        // The || chain stops at the first true, which already fails the assertion, so each call
        // runs only while the ones before it refused.
        assertFalse(f.upgradeGuestAccount(app, null) || f.bindAccount(app, null)
                || f.convertGuestAccount(app, null) || f.unbindAccount(app, null));
        login("baidu", "pw");
        assertFalse(f.upgradeGuestAccount(app, null) || f.unbindAccount(app, null));
        // Neither refusal above started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payEndsPaidOnceMarked() throws Exception {
        AccountSession session = login("baidu", "pw");
        // Ids with plus, space and ampersand: the test passes only if they reach the server and
        // come back unchanged.
        PayOrderInfo order = new PayOrderInfo("cp+1 &x", "Gold & Gems+", 600, "ext");
        Calls<PayOrderInfo> paid = new Calls<PayOrderInfo>();
        assertTrue(f.pay(app, order, "s+1 &2", paid));
        startHost();
        // While unpaid the first answer is -3003. Marking the serial paid yields a second answer
        // of 0 carrying the order.
        await(paid, -3003);
        server.setOrderStatus("s+1 &2", 1);
        awaitCount(paid, 2);
        assertEquals(0, (int) paid.codes.get(1));
        assertEquals("cp+1 &x", paid.data.getCpOrderId());
        Calls<OrderStatus> status = new Calls<OrderStatus>();
        assertTrue(f.queryOrderStatus(app, "s+1 &2", status));
        assertEquals(1, await(status, 0).getStatus());

        Calls<Object> orders = new Calls<Object>();
        // Two more orders: s2 for 1200 is marked paid and s3 for 300 is marked failed.
        SdkFacade.startOrder(app, session, "cooperatorOrderSerial=s2&totalPriceCent=1200", orders);
        SdkFacade.startOrder(app, session, "cooperatorOrderSerial=s3&totalPriceCent=300", orders);
        awaitCount(orders, 2);
        server.setOrderStatus("s2", 1);
        server.setOrderStatus("s3", 2);
        server.setBalance("baidu", 12.5);
        Calls<Double> balance = new Calls<Double>();
        assertTrue(f.queryBalance(app, balance) && f.isPayEnabled(app));
        assertEquals(12.5, await(balance, 0), 0);
        Calls<Integer> recharged = new Calls<Integer>();
        assertTrue(f.requestPayment(app, recharged));
        // 1800 is 1200 from s2 plus 600 from the first order, both paid. s3 with status 2 is left
        // out.
        assertEquals(1800, (int) await(recharged, 0));
        logout();
        // A guest gets balance 0.0 and recharge total 0 rather than a refusal.
        login("guest1", "pw");
        Calls<Double> none = new Calls<Double>();
        assertTrue(f.queryBalance(app, none));
        assertEquals(0.0, await(none, 0), 0);
        Calls<Integer> unpaid = new Calls<Integer>();
        assertTrue(f.requestPayment(app, unpaid));
        assertEquals(0, (int) await(unpaid, 0));
        logout();
        // Logged out, every pay call refuses.
        assertFalse(f.pay(app, order, "cp3", paid) || f.queryOrderStatus(app, "cp1", status)
                || f.requestPayment(app, null) || f.queryBalance(app, null) || f.isPayEnabled(app));
    }

    @Test
    public void floatViewFollowsTheActivityAndOpensPasswordChange() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        // Enabled plus resume adds one child to the content view, and pause hides it.
        f.setFloatViewEnabled(game, true);
        f.onActivityResume(game);
        assertTrue(f.isFloatViewShown(game));
        assertEquals(1, content.getChildCount());
        f.onActivityPause(game);
        assertFalse(f.isFloatViewShown(game));
        f.setFloatViewEnabled(game, false);
        // Disabled, resume shows nothing and the child is removed.
        f.onActivityResume(game);
        assertFalse(f.isFloatViewShown(game));
        assertEquals(0, content.getChildCount());
        // A second show does not add a second view.
        f.showFloatView(game);
        f.showFloatView(game);
        assertEquals(1, content.getChildCount());

        Calls<Object> dk = new Calls<Object>();
        SdkFacade.startQuery(app, "dkuser", "pw", dk);
        await(dk, 0);
        // With a dk account logged in, clicking the float view starts the password-change host
        // with the dk hint.
        content.getChildAt(0).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
        assertEquals(app.getString(ResourceUtil.getStringId(app, "bdp_account_pwd_modify_hint_new_pwd_dk")),
                ((EditText) view(host, "edt_new_pwd")).getHint().toString());
        f.hideFloatView(game);
        assertFalse(f.isFloatViewShown(game));
        assertEquals(0, content.getChildCount());
    }

    private Activity startHost() {
        // Takes the latest intent the facade started on the application and builds the host from
        // it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    /**
     * Waits until the view exists in the layout, not until it is shown.
     */
    private static void waitForView(final Activity activity, final String name) throws InterruptedException {
        waitFor(new Check() {
            public boolean done() {
                return view(activity, name) != null;
            }
        });
    }

    private void logout() throws InterruptedException {
        Calls<Void> calls = new Calls<Void>();
        f.logout(app, calls);
        await(calls, 0);
    }
}
