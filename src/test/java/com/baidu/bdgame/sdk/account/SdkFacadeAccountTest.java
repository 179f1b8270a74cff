/*
 * Tests the static SdkFacade layer beneath SdkFacade2: platform type resolution, logins per
 * account type, stored sessions and clearing, token-bound tasks, visitor tasks, orders and
 * lookups, server strings, parcelable account info, result code helpers and the image cache. Each
 * start call takes a Calls that receives a code and data, and the tests await the expected code.
 * Tasks that need a session return false when they cannot start and never call back. saveSession
 * and clearing take effect asynchronously, so tests poll SessionManager with waitFor before
 * relying on them.
 */
package com.baidu.bdgame.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeAccountTest extends AccountTestHelper {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void platformTypeComesFromStoredValueThenManifest() throws Exception {
        Bundle meta = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData;
        // With nothing stored, the manifest value 1 is used.
        meta.putInt("BDPlatformType", 1);
        assertEquals(1, SdkFacade.getPlatformType(ctx));
        SdkFacade.setPlatformValue(ctx, PlatformReader.KEY_PLATFORM_TYPE, "2");
        // A stored empty string does not overwrite the stored 2. getDefaultPlatformType keeps
        // reading the manifest's 1.
        SdkFacade.setPlatformValue(ctx, PlatformReader.KEY_PLATFORM_TYPE, "");
        assertEquals(2, SdkFacade.getPlatformType(ctx));
        assertEquals(1, SdkFacade.getDefaultPlatformType(ctx));
        SdkFacade.setPlatformValue(ctx, PlatformReader.KEY_PLATFORM_TYPE, "7");
        meta.putInt("BDPlatformType", 3);
        // With stored 7 and manifest 3, getPlatformType falls back to
        // SdkFacade.defaultPlatformType.
        assertEquals(SdkFacade.defaultPlatformType, SdkFacade.getPlatformType(ctx));

        Calls<Boolean> unset = new Calls<Boolean>();
        // An unset flag key answers false, and storing "1" under it makes it true.
        SdkFacade.queryFlag(ctx, 9, unset);
        assertFalse(await(unset, 0));
        SdkFacade.setPlatformValue(ctx, 9, "1");
        Calls<Boolean> set = new Calls<Boolean>();
        SdkFacade.queryFlag(ctx, 9, set);
        assertTrue(await(set, 0));
    }

    @Test
    public void loginsOfEachAccountTypeSaveTheSession() throws Exception {
        AccountSession baidu = login("baidu", "pw");
        assertSame(baidu, SessionManager.getInstance().getSession());
        assertTrue(SdkFacade.isSessionValid(ctx));
        assertTrue(SdkFacade.canAutoLogin(ctx));
        // For this account the session info shows the uid, while the account state shows the phone
        // masked.
        assertEquals(baidu.getUid(), SdkFacade.getSessionInfo(ctx).getDisplayName());
        assertEquals("138****5678", SdkFacade.getAccountState(ctx).getMaskedDisplayName());
        assertTrue(SdkFacade.isAccountVerified(ctx));

        Calls<Object> wrongPassword = new Calls<Object>();
        SdkFacade.startSession(ctx, "baidu", "nope", wrongPassword);
        // A wrong password answers 1001. A baidu account through startQuery answers 1003. Neither
        // failure replaces the stored session.
        await(wrongPassword, 1001);
        Calls<Object> wrongType = new Calls<Object>();
        SdkFacade.startQuery(ctx, "baidu", "pw", wrongType);
        await(wrongType, 1003);
        assertSame(baidu, SessionManager.getInstance().getSession());

        Calls<Object> dk = new Calls<Object>();
        SdkFacade.startQuery(ctx, "dkuser", "pw", dk);
        await(dk, 0);
        // A dk login is not counted as verified. startAlternateQuery logs in a third-party type
        // account.
        assertTrue(SdkFacade.getAccountState(ctx).isDkType());
        assertFalse(SdkFacade.isAccountVerified(ctx));
        Calls<Object> yy = new Calls<Object>();
        SdkFacade.startAlternateQuery(ctx, "yyuser", "pw", yy);
        await(yy, 0);
        assertTrue(SdkFacade.getAccountState(ctx).isThirdPartyType());

        Calls<Object> json = new Calls<Object>();
        // The JSON login carries name, password and type 1 and yields a dkuser session.
        SdkFacade.startSessionFromJson(ctx, new JSONObject().put("name", "dkuser").put("password", "pw")
                .put("type", 1), json);
        assertEquals("dkuser", ((AccountSession) await(json, 0)).getUserName());

        Calls<Object> auth = new Calls<Object>();
        // Re-authenticating the current account returns a new token, different from the one the
        // JSON login issued.
        SdkFacade.startAuth(ctx, null, SessionManager.getInstance().getCurrentUser(ctx).getAccount(), auth);
        AccountSession renewed = (AccountSession) await(auth, 0);
        assertEquals("dkuser", renewed.getUserName());
        assertFalse(renewed.getToken().equals(((AccountSession) json.data).getToken()));
    }

    @Test
    public void sessionUpkeep() throws Exception {
        login("baidu", "pw");
        final AccountSession guest = login("guest1", "pw");
        Calls<List<UserInfo>> all = new Calls<List<UserInfo>>();
        SdkFacade.fetchUserList(ctx, 5, all);
        // A limit of 5 returns both stored users, most recent login first, so the guest precedes
        // baidu. A limit of 1 returns only one.
        assertEquals(2, await(all, 0).size());
        assertTrue(all.data.get(0).isGuest());
        assertEquals("baidu", all.data.get(1).getDisplayName());
        Calls<List<UserInfo>> one = new Calls<List<UserInfo>>();
        SdkFacade.fetchUserList(ctx, 1, one);
        assertEquals(1, await(one, 0).size());
        Calls<UserInfo> current = new Calls<UserInfo>();
        SdkFacade.fetchCurrentUser(ctx, current);
        assertEquals("guest1", await(current, 0).getDisplayName());

        Calls<Void> cleared = new Calls<Void>();
        // Clearing keeps the same session object but empties its token, so it is neither valid nor
        // eligible for auto-login. The profile is still answered for guest1.
        SdkFacade.clearLocalAccountAsync(ctx, cleared);
        await(cleared, 0);
        assertSame(guest, SessionManager.getInstance().getSession());
        assertEquals("", guest.getToken());
        assertFalse(SdkFacade.isSessionValid(ctx));
        assertFalse(SdkFacade.canAutoLogin(ctx));
        Calls<UserInfo> profile = new Calls<UserInfo>();
        SdkFacade.fetchUserProfile(ctx, profile);
        assertEquals("guest1", await(profile, 0).getDisplayName());

        final boolean[] told = {false};
        // Clearing guest1's auth calls onCleared, and the current user falls back to the other
        // stored account, baidu.
        SdkFacade.startAuthClear(ctx, new AuthCallback(0, "guest1", null) {
            @Override
            public void onCleared() {
                told[0] = true;
            }
        });
        waitFor(new Check() {
            public boolean done() {
                return told[0];
            }
        });
        assertEquals("baidu", SessionManager.getInstance().getCurrentUser(ctx).getDisplayName());

        // Saving the guest again makes it current once the write lands.
        SdkFacade.saveSession(ctx, guest);
        waitFor(new Check() {
            public boolean done() {
                return SessionManager.getInstance().getCurrentUser(ctx).isGuest();
            }
        });
    }

    /**
     * Starts eleven token-bound tasks and counts how many report starting. Nine answer through
     * done and two through status.
     */
    private int startTokenTasks(Calls<Void> done, Calls<StatusResult> status) {
        boolean[] started = {
                SdkFacade.startProfileUpdate(ctx, "13800000000", done),
                SdkFacade.startEmailTask(ctx, "a@b.c", "sn", done),
                SdkFacade.startBindTask(ctx, "13800000000", "sn", done),
                SdkFacade.startSubmitTask(ctx, "a@b.c", "pw", "13800000000", "c", done),
                SdkFacade.startRegisterTask(ctx, "newuser", "pw2", "c", done),
                SdkFacade.startVerifyTask(ctx, "13800000000", "c", done),
                SdkFacade.startCheckTask(ctx, "pw", "pw", done),
                SdkFacade.startLogTask(ctx, "log", done),
                SdkFacade.startConfirmTask(ctx, "ok", done),
                SdkFacade.startStatusQuery(ctx, status),
                SdkFacade.startReportTask(ctx, status)};
        int count = 0;
        for (boolean b : started) {
            count += b ? 1 : 0;
        }
        return count;
    }

    @Test
    public void tokenTasksNeedAnIssuedToken() throws Exception {
        login("baidu", "pw");
        Calls<Void> done = new Calls<Void>();
        Calls<StatusResult> status = new Calls<StatusResult>();
        assertEquals(11, startTokenTasks(done, status));
        // Every started task must answer 0.
        awaitAll(done, 9);
        awaitAll(status, 2);
        assertNotNull(status.data);
        // Logging in as newuser with pw2 proves the register task created the account.
        login("newuser", "pw2");

        final AccountSession forged = new AccountSession(new JSONObject().put("name", "x").put("token", "forged"));
        SdkFacade.saveSession(ctx, forged);
        waitFor(new Check() {
            public boolean done() {
                return SessionManager.getInstance().getSession() == forged;
            }
        });
        Calls<Void> rejected = new Calls<Void>();
        assertTrue(SdkFacade.startLogTask(ctx, "log", rejected));
        // With a rejected token the task still starts, and the server answers 1002.
        await(rejected, 1002);

        Calls<Void> cleared = new Calls<Void>();
        SdkFacade.clearLocalAccountAsync(ctx, cleared);
        await(cleared, 0);
        Calls<Void> none = new Calls<Void>();
        Calls<StatusResult> noStatus = new Calls<StatusResult>();
        // With the token cleared no task starts. After idling, none has called back either.
        assertEquals(0, startTokenTasks(none, noStatus));
        idleAWhile();
        assertTrue(none.codes.isEmpty() && noStatus.codes.isEmpty());
    }

    @Test
    public void visitorTasksAndBind() throws Exception {
        AccountSession visitor = login("guest1", "pw");
        assertTrue(visitor.isTemporary());
        // A temporary visitor session has no session info and no account state.
        assertNull(SdkFacade.getSessionInfo(ctx));
        assertNull(SdkFacade.getAccountState(ctx));
        Calls<Void> challenge = new Calls<Void>();
        assertTrue(SdkFacade.startLoginTask(ctx, "ch", challenge));
        await(challenge, 0);
        Calls<Object> exchange = new Calls<Object>();
        assertTrue(SdkFacade.startExchangeTask(ctx, "cp1", "gold", "6", exchange));
        assertEquals("cp1", ((JSONObject) await(exchange, 0)).getString("order"));

        Calls<Void> refresh = new Calls<Void>();
        // An empty token refuses to start; the visitor's token is accepted.
        assertFalse(SdkFacade.startRefreshTask(ctx, "bound", "", refresh));
        assertTrue(SdkFacade.startRefreshTask(ctx, "bound", visitor.getToken(), refresh));
        await(refresh, 0);
        Calls<Object> bind = new Calls<Object>();
        assertFalse(SdkFacade.startExchangeTaskWithExtra(ctx, "bound", "sms", "pw3", null, bind));
        assertTrue(SdkFacade.startExchangeTaskWithExtra(ctx, "bound", "sms", "pw3", visitor.getToken(), bind));
        // Binding returns a LoginResult that becomes the current session, named bound and no
        // longer temporary.
        assertSame(await(bind, 0), SessionManager.getInstance().getSession());
        assertEquals("bound", ((LoginResult) bind.data).getUser().getName());
        assertFalse(((LoginResult) bind.data).isTemporary());

        // After binding, the visitor-only tasks refuse, and the new account logs in with pw3.
        assertFalse(SdkFacade.startLoginTask(ctx, "ch", challenge));
        assertFalse(SdkFacade.startExchangeTask(ctx, "cp1", "gold", "6", exchange));
        login("bound", "pw3");
    }

    @Test
    public void ordersStayUnpaidUntilMarkedAndLookups() throws Exception {
        AccountSession session = login("baidu", "pw");
        Calls<Object> order = new Calls<Object>();
        SdkFacade.startOrder(ctx, session, "cooperatorOrderSerial=cp1&totalPriceCent=600", order);
        await(order, 0);
        String orderId = "cp1";
        Calls<Object> query = new Calls<Object>();
        SdkFacade.startOrderQuery(ctx, session, orderId, query);
        // A new order has status 0. The pay query reads 0 until the server marks it, then 1.
        assertEquals(0, ((JSONObject) await(query, 0)).getInt("status"));
        Calls<Object> unpaid = new Calls<Object>();
        SdkFacade.startPayQuery(ctx, session.getToken(), orderId, unpaid);
        assertEquals(0, ((PayQueryResult) await(unpaid, 0)).getStatus());
        server.setOrderStatus(orderId, 1);
        Calls<Object> paid = new Calls<Object>();
        SdkFacade.startPayQuery(ctx, session.getToken(), orderId, paid);
        assertEquals(1, ((PayQueryResult) await(paid, 0)).getStatus());
        Calls<Object> unknown = new Calls<Object>();
        SdkFacade.startOrderQuery(ctx, session, "order0", unknown);
        // An unknown order answers 1005.
        await(unknown, 1005);

        Calls<Object> recharge = new Calls<Object>();
        SdkFacade.startRecharge(ctx, session.getToken(), "10", recharge);
        SdkFacade.startRechargeVerify(ctx, session.getToken(), orderId, recharge);
        awaitAll(recharge, 2);
        Calls<UserInfoResult> user = new Calls<UserInfoResult>();
        SdkFacade.startUserInfoQuery(ctx, "code", user);
        assertNotNull(await(user, 0));
        Calls<LookupResult> lookups = new Calls<LookupResult>();
        Calls<LookupResult> cancelled = new Calls<LookupResult>();
        SdkFacade.startLookup(ctx, "k", lookups);
        SdkFacade.startDetailedLookup(ctx, "k", "v", "e", lookups);
        // The cancelled lookup must never call back; this is checked after idling below.
        SdkFacade.startLookup(ctx, "k", cancelled).cancel();
        awaitAll(lookups, 2);
        assertNotNull(lookups.data);

        // execute takes no callback, so the account's creation is observed by retrying login. A
        // fresh attempt starts whenever the last one failed with 1001, until one answers 0.
        SdkFacade.execute(ctx, RegisterRequest.create(ctx, session.getToken(), "execuser", "pw", "c"));
        idleAWhile();
        assertTrue(cancelled.codes.isEmpty());
        waitFor(new Check() {
            Calls<Object> login;

            public boolean done() {
                if (login == null || login.codes.contains(1001)) {
                    login = new Calls<Object>();
                    SdkFacade.startSession(ctx, "execuser", "pw", login);
                }
                return login.codes.contains(0);
            }
        });
    }

    @Test
    public void serverStrings() throws Exception {
        Calls<String> info = new Calls<String>();
        SdkFacade.fetchPlatformInfo(ctx, 3, info);
        // The requested type comes back in the info JSON as a string. Server info parses as a
        // positive number, and two token requests return different tokens.
        assertEquals("3", new JSONObject(await(info, 0)).getString("type"));
        Calls<String> serverInfo = new Calls<String>();
        SdkFacade.fetchServerInfo(ctx, serverInfo);
        assertTrue(Long.parseLong(await(serverInfo, 0)) > 0);
        Calls<String> first = new Calls<String>();
        Calls<String> second = new Calls<String>();
        SdkFacade.fetchServerToken(ctx, first);
        SdkFacade.fetchServerToken(ctx, second);
        assertNotEquals(await(first, 0), await(second, 0));

        // A stopped server maps to CODE_NET_ERROR. The server is restarted so later requests can
        // reach it.
        server.stop();
        Calls<String> unreachable = new Calls<String>();
        SdkFacade.fetchServerInfo(ctx, unreachable);
        await(unreachable, SdkFacade2.CODE_NET_ERROR);
        server.start();
    }

    @Test
    public void accountInfoMasksPhonesAndParcels() throws Exception {
        final AccountSession session = new AccountSession(new JSONObject().put("name", "nm")
                .put("phone", "13812345678").put("type", 2).put("token", "t"));
        SdkFacade.saveSession(ctx, session);
        waitFor(new Check() {
            public boolean done() {
                return SessionManager.getInstance().getSession() == session;
            }
        });
        AccountInfo info = SdkFacade.getSessionInfo(ctx);
        // 13812345678 is shown as 138****5678: the first three and last four digits are kept and
        // the middle four masked. The parcel copies keep the masked form, and type 2 reads as
        // third party.
        assertEquals("138****5678", info.getDisplayName());
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("138****5678", AccountInfo.CREATOR.createFromParcel(parcel).getDisplayName());

        AccountInfo2 state = SdkFacade.getAccountState(ctx);
        parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AccountInfo2 copy = AccountInfo2.CREATOR.createFromParcel(parcel);
        assertEquals("138****5678", copy.getMaskedDisplayName());
        assertTrue(copy.isThirdPartyType());
        // Removing phone from the live session JSON changes both views to the name nm, so they
        // read the JSON on each call.
        session.json.remove("phone");
        assertEquals("nm", SdkFacade.getSessionInfo(ctx).getDisplayName());
        assertEquals("nm", SdkFacade.getAccountState(ctx).getMaskedDisplayName());

        // -1 and -2 are not valid codes but -1 is a cancel code, and -1001 is valid but not a
        // cancel code.
        assertFalse(ResultCodeUtils.isValidCode(-1) || ResultCodeUtils.isValidCode(-2));
        assertTrue(ResultCodeUtils.isValidCode(-1001) && ResultCodeUtils.isCancelCode(-1));
        assertFalse(ResultCodeUtils.isCancelCode(-1001));
        // A null list contains every code; otherwise membership is a plain lookup.
        assertTrue(ResultCodeUtils.containsCode(5, null) && ResultCodeUtils.containsCode(2, Arrays.asList(1, 2)));
        assertFalse(ResultCodeUtils.containsCode(5, Arrays.asList(1, 2)));

    }

    @Test
    public void imageFromDownloadThenMemoryThenDisk() throws Exception {
        File source = new File(ctx.getCacheDir(), "source.png");
        FileOutputStream out = new FileOutputStream(source);
        // A 6 by 4 PNG in the cache dir, read through a file URI so no network is involved.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final String url = source.toURI().toString();
        ImageRequest request = new ImageRequest(url);
        Bitmap bitmap = request.getBitmap(ctx);
        assertEquals(6, bitmap.getWidth());
        // The first read decodes the file and fills the memory cache under the key (url, 0) with
        // the same instance.
        assertSame(bitmap, ImageRequest.getCachedBitmap(url, 0));
        // Deleting the source forces the later reads to come from the disk cache.
        assertTrue(source.delete());
        // the disk copy is written in the background: each try reads it through a new cache
        Bitmap fromDisk = null;
        for (int i = 0; i < 500 && (fromDisk == null || fromDisk.getHeight() != 4); i++) {
            Thread.sleep(10);
            fromDisk = new ImageCache(ctx).getBitmap(url, 0);
        }
        assertEquals(4, fromDisk.getHeight());

        // evict recycles the bitmap and removes it from the memory cache.
        request.evict();
        waitFor(new Check() {
            public boolean done() {
                return bitmap.isRecycled();
            }
        });
        assertNull(ImageRequest.getCachedBitmap(url, 0));
    }

    /**
     * Waits for count answers, then requires every code recorded in calls so far to be 0.
     */
    private static void awaitAll(Calls<?> calls, int count) throws InterruptedException {
        awaitCount(calls, count);
        for (int code : calls.codes) {
            assertEquals(0, code);
        }
    }

    /**
     * About 30 rounds of step with 10 ms sleeps, giving late callbacks time to arrive before a
     * test asserts that none did.
     */
    private static void idleAWhile() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            step();
            Thread.sleep(10);
        }
    }
}
