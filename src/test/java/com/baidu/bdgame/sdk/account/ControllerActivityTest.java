/*
 * Drives ControllerActivity under Robolectric through its login, guest, conversion, password and
 * payment flows, then checks titles, toasts, dialogs and the result codes the host reports. Each
 * test calls start, which registers a callback that appends code, description and data to results
 * and then builds the activity from the same intent. The helpers v, click, type and text find
 * views by resource name through ResourceUtil. waitFor polls until a result count, a shown view or
 * a toast appears. Accounts, order status and the SSO account come from the inherited server,
 * which each test sets before starting a host.
 */
package com.baidu.bdgame.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest extends AccountTestHelper {
    /**
     * Action strings from SdkFacade2 that pick which flow the host opens.
     */
    static final String LOGIN = SdkFacade2.INTENT_LOGIN;
    static final String GUEST = SdkFacade2.INTENT_GUEST_TO_FULL;
    static final String CONVERT = SdkFacade2.INTENT_CONVERT_TO_ACCOUNT;
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One array of code, description and data per delivered result. start clears the list, so
     * index 0 is always the first result of the latest host.
     */
    final List<Object[]> results = new ArrayList<Object[]>();
    /**
     * The host built by the latest start; every view helper reads from it.
     */
    ControllerActivity host;

    /**
     * The list is cleared before registering, so a result from an earlier host is never counted
     * against the new one. setup runs the activity through create, start and resume, so its views
     * exist when this returns.
     */
    ControllerActivity start(Intent intent) {
        results.clear();
        ControllerActivity.start(ctx, intent, new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String desc, Object data) {
                results.add(new Object[] {code, desc, data});
            }
        });
        return host = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
    }

    /**
     * The name is resolved to an id against the host's package; findViewById gives null when the
     * current page has no such view.
     */
    View v(String id) {
        return host.findViewById(ResourceUtil.getId(host, id));
    }

    /**
     * Each click is followed by the helper's step before the tests assert. type does not step,
     * because setText runs text watchers synchronously.
     */
    void click(String id) {
        v(id).performClick();
        step();
    }

    void type(String id, String text) {
        ((TextView) v(id)).setText(text);
    }

    String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Waits for the host's n-th result, a shown view with the id, or (id null) a toast. */
    void waitFor(final int n, final String id) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                // A positive n wins and id is ignored. With n zero and id null, any toast counts,
                // including one left from earlier, which is why modifyPassword resets ShadowToast
                // before its second wait.
                return n > 0 ? results.size() >= n : id == null ? ShadowToast.getTextOfLatestToast() != null
                        : v(id) != null && v(id).isShown();
            }
        });
    }

    /**
     * Unboxes the code of the i-th result and throws if fewer results have arrived.
     */
    int code(int i) {
        return (Integer) results.get(i)[0];
    }

    String string(String name) {
        return ResourceUtil.getString(ctx, name);
    }

    /**
     * Writes the BDPlatformType int into the manifest metadata held by the shadow package manager,
     * where the default platform type is read from.
     */
    void setDefaultPlatformType(int type) throws Exception {
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putInt("BDPlatformType", type);
    }

    @Test
    public void autoLoginWithStoredAccountOrLoginPageWhenRefused() throws Exception {
        // A stored account makes the LOGIN intent show the auto-login view with that account's
        // name and type, not the login page.
        login("baidu", "pw");
        AccountSession before = SessionManager.getInstance().getSession();
        start(new Intent(LOGIN));
        assertEquals("baidu", text("txt_account"));
        assertEquals(string("bdp_account_autologin_type_baidu"), text("txt_login_type"));
        waitFor(1, null);
        assertEquals(0, code(0));
        // The session is compared by identity, so a different object proves the auto-login
        // replaced it.
        assertTrue(host.isFinishing() && SessionManager.getInstance().getSession() != before);

        // A stored session whose token the server rejects: the failure shows as a toast, the host
        // falls back to the login page and reports nothing.
        SessionManager.getInstance().saveSession(ctx, new AccountSession(
                new JSONObject().put("name", "baidu").put("token", "forged")));
        start(new Intent(LOGIN));
        waitFor(0, "lin_view");
        assertEquals(string("bdp_login_failed"), ShadowToast.getTextOfLatestToast());
        assertEquals(string("bdp_account_login_title_baidu_long"), text("txt_title"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void ssoLoginOrLoginPage() throws Exception {
        start(new Intent(LOGIN));
        waitFor(0, "lin_view");
        assertTrue(results.isEmpty());

        // Once the server has an SSO account, the same intent logs in without the page and ends
        // with code 0 as dkuser.
        server.setSsoAccount("dkuser");
        start(new Intent(LOGIN));
        assertEquals(string("bdp_sso_login_title"), text("txt_login_type"));
        waitFor(1, null);
        assertEquals(0, code(0));
        assertEquals("dkuser", SessionManager.getInstance().getSession().getUserName());
    }

    @Test
    public void baiduLoginControllerPagesLoginAndClose() throws Exception {
        // The root page hides the back icon. The dk and 91 sub-pages show it, and both the icon
        // and the system back return to the root without finishing the host.
        start(new Intent(CONVERT));
        assertEquals(View.INVISIBLE, v("img_back").getVisibility());
        click("txt_dk");
        assertEquals(string("bdp_account_login_title_dk"), text("txt_title"));
        assertEquals(View.VISIBLE, v("img_back").getVisibility());
        click("img_back");
        assertEquals(string("bdp_account_login_title_baidu_long"), text("txt_title"));
        click("txt_91");
        assertEquals(string("bdp_account_login_title_91"), text("txt_title"));
        host.onBackPressed();
        step();
        assertEquals(string("bdp_account_login_title_baidu_long"), text("txt_title"));
        assertFalse(host.isFinishing());

        // The wrong password only produces a toast, which waitFor(0, null) waits for. The correct
        // one ends with code 0 and leaves KEY_PLATFORM_DIFF clear.
        type("edt_account", "baidu");
        type("edt_password", "wrong");
        click("btn_login");
        waitFor(0, null);
        type("edt_password", "pw");
        click("btn_login");
        waitFor(1, null);
        assertEquals(0, code(0));
        assertFalse(SessionManager.getInstance().checkFlag(ctx, LoginStateUtil.KEY_PLATFORM_DIFF));

        start(new Intent(CONVERT));
        // Closing reports -1001. The later finish adds nothing, so the result is delivered exactly
        // once. A back press on the root page reports the same code.
        click("img_close");
        assertEquals(-1001, code(0));
        host.finish();
        assertEquals(1, results.size());
        start(new Intent(CONVERT));
        host.onBackPressed();
        step();
        assertEquals(-1001, code(0));
    }

    /**
     * Assumes every child of the title strip is a TextView holding one tab title, in tab order.
     */
    List<String> tabs() {
        List<String> titles = new ArrayList<String>();
        ViewGroup strip = (ViewGroup) v("psts_title");
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    ViewPager pager() {
        return (ViewPager) v("vp_view");
    }

    /**
     * Relies on pager child index page holding that page's form. The password is always pw, and
     * the login must end with code 0 as the first result.
     */
    void loginOnPage(int page, String name) throws Exception {
        View form = pager().getChildAt(page);
        ((TextView) form.findViewById(ResourceUtil.getId(host, "edt_account"))).setText(name);
        ((TextView) form.findViewById(ResourceUtil.getId(host, "edt_password"))).setText("pw");
        form.findViewById(ResourceUtil.getId(host, "btn_login")).performClick();
        waitFor(1, null);
        assertEquals(0, code(0));
    }

    @Test
    public void loginTabController() throws Exception {
        // Platform type 1 in both manifest and store, with dual login on, gives baidu and dk tabs
        // with the dk page (index 1) selected first.
        setDefaultPlatformType(1);
        SdkFacade.setPlatformValue(ctx, PlatformReader.KEY_DUAL_LOGIN, "1");
        SdkFacade.setPlatformValue(ctx, PlatformReader.KEY_PLATFORM_TYPE, "1");
        start(new Intent(CONVERT));
        assertEquals("[" + string("bdp_account_login_title_baidu") + ", " + string("bdp_account_login_title_dk") + "]",
                tabs().toString());
        assertEquals(1, pager().getCurrentItem());
        ((ViewGroup) v("psts_title")).getChildAt(0).performClick();
        assertEquals(0, pager().getCurrentItem());
        loginOnPage(1, "dkuser");
        // The dk login leaves KEY_PLATFORM_DIFF clear, while the baidu login at the end of this
        // test sets it.
        assertFalse(SessionManager.getInstance().checkFlag(ctx, LoginStateUtil.KEY_PLATFORM_DIFF));

        start(new Intent(CONVERT));
        // A controller shown directly with index 0 in its bundle opens on page 0. After dual login
        // is turned off, refreshPages drops to a single tab, so the baidu form is then child 0.
        LoginTabController tab = new LoginTabController(host);
        Bundle bundle = new Bundle();
        bundle.putInt(LoginTabController.BUNDLE_KEY_INDEX, 0);
        host.showPage(tab, bundle);
        assertEquals(0, pager().getCurrentItem());
        SdkFacade.setPlatformValue(ctx, PlatformReader.KEY_DUAL_LOGIN, "0");
        tab.refreshPages();
        assertEquals(1, tabs().size());
        loginOnPage(0, "baidu");
        assertTrue(SessionManager.getInstance().checkFlag(ctx, LoginStateUtil.KEY_PLATFORM_DIFF));
    }

    @Test
    public void tabbedLoginController() throws Exception {
        // Platform type 2 with KEY_91_LOGIN on gives baidu and 91 tabs with the 91 page selected.
        setDefaultPlatformType(2);
        SdkFacade.setPlatformValue(ctx, LoginStateUtil.KEY_91_LOGIN, "1");
        start(new Intent(CONVERT));
        assertEquals("[" + string("bdp_account_login_title_baidu") + ", " + string("bdp_account_login_title_91") + "]",
                tabs().toString());
        assertEquals(1, pager().getCurrentItem());
        loginOnPage(1, "yyuser");

        // With the flag off the host starts with one tab. refreshAdapter re-reads the flag and
        // restores two tabs once it is set again.
        SdkFacade.setPlatformValue(ctx, LoginStateUtil.KEY_91_LOGIN, "0");
        start(new Intent(CONVERT));
        assertEquals(1, tabs().size());
        TabbedLoginController tabbed = new TabbedLoginController(host);
        host.showPage(tabbed, null);
        SdkFacade.setPlatformValue(ctx, LoginStateUtil.KEY_91_LOGIN, "1");
        tabbed.refreshAdapter();
        assertEquals(2, tabs().size());
    }

    @Test
    public void visitorBindOrVisitorStored() throws Exception {
        // Two logins leave guest1 current, with the baidu account stored before it.
        login("baidu", "pw");
        login("guest1", "pw");
        start(new Intent(GUEST));
        // x! is rejected locally with a toast and the password section stays hidden. A phone
        // number is accepted and reveals password and code fields.
        type("edt_account", "x!");
        click("btn_next");
        assertEquals(string("bdp_account_visitor_bind_wrong_account"), ShadowToast.getTextOfLatestToast());
        assertFalse(v("lin_password").isShown());
        type("edt_account", "13900001111");
        click("btn_next");
        waitFor(0, "lin_password");
        assertTrue(v("edt_code").isShown());
        type("edt_password", "newpw");
        type("edt_code", "1234");
        click("btn_ok");
        waitFor(0, "txt_tip");
        // The tip is formatted with the bound phone and an empty second argument, and the session
        // user becomes the phone number.
        assertEquals(ctx.getString(ResourceUtil.getStringId(ctx, "bdp_account_visitor_bind_tip"), "13900001111", ""),
                text("txt_tip"));
        assertEquals(string("bdp_account_visitor_bind_tip_ok_not_baidu"), text("btn_ok"));
        assertEquals("13900001111", SessionManager.getInstance().getSession().getUserName());
        click("btn_ok");
        assertEquals(string("bdp_account_login_title_baidu_long"), text("txt_title"));
        // After three back presses the first result of this host is code 0.
        host.onBackPressed();
        host.onBackPressed();
        host.onBackPressed();
        step();
        assertEquals(0, code(0));

        // Clearing bdp_session removes stored sessions. The GUEST intent then answers at once with
        // code 0 and the bdp_passport_login description, and the visitor store's uid later matches
        // the session's uid.
        ctx.getSharedPreferences("bdp_session", 0).edit().clear().commit();
        server.addAccount("guest2", "pw", 0, null, true);
        login("guest2", "pw");
        start(new Intent(GUEST));
        assertEquals(0, code(0));
        assertEquals(string("bdp_passport_login"), results.get(0)[1]);
        waitFor(new Check() {
            public boolean done() {
                return SessionManager.getInstance().getSession().getUid()
                        .equals(ctx.getSharedPreferences("bdp_visitor", 0).getString("uid", null));
            }
        });
    }

    @Test
    public void modifyPassword() throws Exception {
        login("baidu", "pw");
        start(new Intent(ControllerActivity.INTENT_MODIFY_PASSWORD));
        // The button enables only when both old and new fields are non-empty.
        assertFalse(v("btn_ok").isEnabled());
        type("edt_old_pwd", "pw");
        assertFalse(v("btn_ok").isEnabled());
        type("edt_new_pwd", "pw");
        assertTrue(v("btn_ok").isEnabled());
        assertToggles("edt_new_pwd");
        // Equal old and new passwords are refused locally with bdp_error_same_password.
        click("btn_ok");
        assertEquals(string("bdp_error_same_password"), ShadowToast.getTextOfLatestToast());
        type("edt_new_pwd", "pw2");
        click("btn_ok");
        waitFor(0, "txt_remark");
        // The success page shows the account masked, not in full.
        assertEquals("138****5678", text("txt_account"));
        assertEquals(string("bdp_account_pwd_modify_success_title"), text("txt_title"));
        click("btn_ok");
        assertTrue(host.isFinishing());

        // The password is now pw2, so pw fails on the server and the server's message "wrong
        // password" is toasted. The toast is reset first so the wait does not match the earlier
        // one.
        start(new Intent(ControllerActivity.INTENT_MODIFY_PASSWORD));
        type("edt_old_pwd", "pw");
        type("edt_new_pwd", "pw3");
        ShadowToast.reset();
        click("btn_ok");
        waitFor(0, null);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        String[] hints = {"bdp_account_pwd_modify_hint_new_pwd_dk", "bdp_account_pwd_modify_hint_new_pwd_91"};
        // Loop value 1 logs in a dk account and 2 a 91-path account, and hints[type - 1] gives the
        // new-password hint expected for each.
        for (int type = 1; type <= 2; type++) {
            Calls<Object> calls = new Calls<Object>();
            if (type == 1) {
                SdkFacade.startQuery(ctx, "dkuser", "pw", calls);
            } else {
                SdkFacade.startAlternateQuery(ctx, "yyuser", "pw", calls);
            }
            await(calls, 0);
            start(new Intent(ControllerActivity.INTENT_MODIFY_PASSWORD));
            assertEquals(string(hints[type - 1]), ((TextView) v("edt_new_pwd")).getHint().toString());
        }
    }

    @Test
    public void phoneSetPasswordView() throws Exception {
        // An empty intent gives a bare host on which the page is shown directly.
        start(new Intent());
        final List<String> clicks = new ArrayList<String>();
        host.showPage(new PhoneSetPasswordView(host, new PhoneSetPasswordView.ActionListener() {
            @Override
            public void onSubmitClicked() {
                clicks.add("submit");
            }

            @Override
            public void onSkipClicked() {
                clicks.add("skip");
            }
        }), null);
        assertFalse(v("btn_ok").isEnabled());
        v("edt_phone").requestFocus();
        type("edt_phone", "13900001111");
        // Only the focused phone field shows its delete icon. The password field, typed without
        // focus, keeps its icon invisible.
        assertEquals(View.VISIBLE, v("img_phone_del").getVisibility());
        assertFalse(v("btn_ok").isEnabled());
        type("edt_password", "pw");
        assertEquals(View.INVISIBLE, v("img_password_del").getVisibility());
        assertTrue(v("btn_ok").isEnabled());
        // Deleting the phone empties the field and disables the button again.
        click("img_phone_del");
        assertEquals("", text("edt_phone"));
        assertFalse(v("btn_ok").isEnabled());
        assertToggles("edt_password");
        click("btn_ok");
        click("txt_skip");
        click("img_close");
        // Submit once, then both skip and close report skip.
        assertEquals("[submit, skip, skip]", clicks.toString());
        try {
            // A null listener is refused in the constructor with IllegalArgumentException.
            new PhoneSetPasswordView(host, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    void assertToggles(String field) {
        // Starts masked. Each click on img_password_show flips between the password and
        // visible-password variations, so two clicks restore the mask.
        int masked = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(masked, ((TextView) v(field)).getInputType());
        click("img_password_show");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) v(field)).getInputType());
        click("img_password_show");
        assertEquals(masked, ((TextView) v(field)).getInputType());
    }

    Intent pay() {
        // The intent has no action; the order extras are what lead the host into payment. The
        // order is cp1 at price 600.
        return new Intent().putExtra(ControllerActivity.EXTRA_ORDER, new PayOrderInfo("cp1", "Gold", 600, "x"))
                .putExtra(ControllerActivity.EXTRA_ORDER_SERIAL, "cp1");
    }

    String dialogText(String id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(ctx, id))).getText().toString();
    }

    @Test
    public void unpaidOrderPolledWithGrowingDelaysUntilTimeout() throws Exception {
        login("baidu", "pw");
        start(pay());
        // the clock runs only to the next poll, never while a query is in flight
        for (int i = 0; i < 1000 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runToNextTask();
        }
        // Both results carry -3003 while the order stays unpaid. The second one, sent at the
        // timeout, carries the order.
        assertEquals(-3003, code(0));
        assertEquals(-3003, code(1));
        assertEquals("cp1", ((PayOrderInfo) results.get(1)[2]).getCpOrderId());
        // queries at 0, 2, 6, 14 and 30 s of the 30 s timeout
        assertEquals(5, ShadowLog.getLogsForTag("PayResultPollHandler").size());
        assertEquals(string("bdp_paycenter_pay_result_notify_submit"), dialogText("txt_type"));
    }

    @Test
    public void paidFailedAndImmediateResults() throws Exception {
        login("baidu", "pw");
        start(pay());
        // The first result arrives before the order is marked. Status 1 makes a later poll end
        // with code 0.
        waitFor(1, null);
        server.setOrderStatus("cp1", 1);
        waitFor(2, null);
        assertEquals(0, code(1));
        assertEquals(string("bdp_paycenter_pay_result_notify_success"), dialogText("txt_type"));
        Spanned tip = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(
                ResourceUtil.getId(ctx, "txt_tip"))).getText();
        // The tip colours the item name, Gold, with one bdp_orange span.
        ForegroundColorSpan span = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals("Gold", tip.subSequence(tip.getSpanStart(span), tip.getSpanEnd(span)).toString());
        assertEquals(ctx.getResources().getColor(ResourceUtil.getColorId(ctx, "bdp_orange")), span.getForegroundColor());
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(ctx, "btn_back")).performClick();
        // The dialog's back button ends the host.
        assertTrue(host.isFinishing());

        start(pay());
        waitFor(1, null);
        // Status 2 ends polling with -3002 and the fail text.
        server.setOrderStatus("cp1", 2);
        waitFor(2, null);
        assertEquals(-3002, code(1));
        assertEquals(string("bdp_paycenter_pay_result_notify_fail"), dialogText("txt_type"));

        synchronized (server) { // the order answers only once the host has ended
            start(pay());
            host.finish();
        }
        // After the host is finished with its query held, no loading dialog is left behind. The
        // single result is CODE_CANCEL_PAY with the order.
        Thread.sleep(200);
        step();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(1, results.size());
        assertEquals(SdkFacade2.CODE_CANCEL_PAY, code(0));
        assertEquals("cp1", ((PayOrderInfo) results.get(0)[2]).getCpOrderId());

        // A session the server rejects fails the first query with -3002 and the server's message
        // as description.
        SessionManager.getInstance().saveSession(ctx, new AccountSession(
                new JSONObject().put("name", "baidu").put("token", "forged")));
        start(pay());
        waitFor(1, null);
        assertEquals(-3002, code(0));
        assertEquals("invalid token", results.get(0)[1]);

        start(new Intent());
        // A presenter built in the success state reports code 0 and its message straight from
        // startPolling, then shows the message as the tip.
        new PayResultPresenter(host, PayState.success, new PayOrderInfo("cp2", "", 1, null), null, 0, "done", "o1")
                .startPolling();
        assertEquals("[0, done]", "[" + code(0) + ", " + results.get(0)[1] + "]");
        assertEquals("done", dialogText("txt_tip"));
    }
}
