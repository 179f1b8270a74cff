/*
 * Static entry point that turns the game's account, session, payment and lookup calls into
 * background work. It dispatches in three ways. The start methods that return a TaskHandle wrap a
 * request in a CallbackTask and start a TaskRunner. The start methods that return a boolean first
 * read the access token from the SessionManager singleton and, only if it is non-empty, submit a
 * request to the shared TaskExecutor. The remaining helpers run a Callable against SessionManager
 * inside a BackgroundTask. The SessionManager singleton is the state these methods share: it holds
 * the current AccountSession and its access token. The platform type comes from PlatformReader
 * first, then from the manifest, then from the mutable defaultPlatformType.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Every member is static and no instance state exists. The only non-final fields are
 * defaultPlatformType and fallbackPlatformType, which any caller can reassign at run time.
 */
public class SdkFacade {
    /**
     * Meta-data key that readManifestPlatformType passes to ManifestReader.readInt.
     */
    private static final String PLATFORM_TYPE_KEY = "BDPlatformType";

    /**
     * The only three values that getPlatformType and readManifestPlatformType accept. Any other
     * int is treated as invalid and replaced.
     */
    public static final int PLATFORM_TYPE_MOBILE = 0;
    public static final int PLATFORM_TYPE_PAD = 1;
    public static final int PLATFORM_TYPE_TV = 2;

    /**
     * Within most groups the CANCELLED code is the REQUIRED code plus one, for example login 32100
     * and 32101 or pay 42100 and 42101. Exit adds a FAILED code at 37103.
     */
    public static final int RESULT_LOGIN_REQUIRED = 32100;
    public static final int RESULT_LOGIN_CANCELLED = 32101;
    public static final int RESULT_PAY_REQUIRED = 42100;
    public static final int RESULT_PAY_CANCELLED = 42101;
    public static final int RESULT_BIND_REQUIRED = 33100;
    public static final int RESULT_REGISTER_REQUIRED = 34100;
    public static final int RESULT_REGISTER_CANCELLED = 34101;
    public static final int RESULT_QUERY_REQUIRED = 41100;
    public static final int RESULT_QUERY_CANCELLED = 41101;
    public static final int RESULT_UPDATE_REQUIRED = 35100;
    public static final int RESULT_NETWORK_ERROR = 36005;
    public static final int RESULT_TIMEOUT = 36100;
    /**
     * Action types are Strings, unlike the int result codes, so compare them with equals rather
     * than with ==.
     */
    public  static final String ACTION_TYPE_LOGIN = "1";
    public  static final String ACTION_TYPE_PAY = "3";
    public  static final String ACTION_TYPE_BIND = "4";
    public  static final String ACTION_TYPE_EXIT = "5";


    public static final int RESULT_EXIT_FAILED = 37103;
    public static final int RESULT_EXIT_REQUIRED = 37100;
    public static final int RESULT_EXIT_CANCELLED = 37101;

    public static final int ACCOUNT_TYPE_NORMAL = 1;
    public static final int ACCOUNT_TYPE_SPECIAL = 2;

    public static final int ACCOUNT_TYPE_BAIDU = 0;
    public static final int DEFAULT_PLATFORM_DET = 1;
    public static final int ACCOUNT_TYPE_91 = 2;

    /**
     * Public and mutable. readManifestPlatformType uses it twice: as the fallback given to
     * ManifestReader.readInt, and as the replacement for an out-of-range manifest value.
     * Reassigning it before that call therefore changes both outcomes.
     */
    public static int defaultPlatformType = PLATFORM_TYPE_MOBILE;
    public static int fallbackPlatformType = PLATFORM_TYPE_TV;

    /**
     * 执行指定的任务
     */
    public static TaskHandle execute(Context context, TaskRequest request) {
        // The runner is started before it is returned, so the caller's handle refers to work that
        // is already running. No CallbackTask is added here; the request is handed to TaskRunner
        // as it is.
        TaskRunner runner = new TaskRunner(context, request);
        runner.start();
        return runner;
    }

    /**
     * 获取平台定义值，取值无效时改为读取 Manifest 中的配置
     */
    public static int getPlatformType(Context context) {
        // The value from PlatformReader wins whenever it is 0, 1 or 2. Otherwise the method falls
        // through to the manifest.
        int value = PlatformReader.readPlatformType(context);

        switch (value) {
            case PLATFORM_TYPE_MOBILE:
            case PLATFORM_TYPE_PAD:
            case PLATFORM_TYPE_TV:
                break;
            // Example: PlatformReader yields 5, so the manifest is read. If the manifest holds 7,
            // readManifestPlatformType logs a warning and returns defaultPlatformType, which is 0
            // unless it has been reassigned.
            default:
                value = readManifestPlatformType(context);
                break;
        }

        return value;
    }

    public static int readManifestPlatformType(Context context) {
        // defaultPlatformType is passed as readInt's fallback value. The result is checked again
        // below because the manifest may hold any int.
        int type = ManifestReader.readInt(context, PLATFORM_TYPE_KEY, defaultPlatformType);

        switch (type) {
            case PLATFORM_TYPE_MOBILE:
            case PLATFORM_TYPE_PAD:
            case PLATFORM_TYPE_TV:
                break;
            // Out-of-range values such as -1 or 3 are logged and replaced, so callers only ever
            // receive 0, 1 or 2 from here.
            default:
                Logger.warn("SampleGameKit", "Manifest: invalid BDPlatformType value, use default");
                type = defaultPlatformType;
                break;
        }

        return type;
    }

    public static void fetchPlatformInfo(Context context, int type, ResultCallback<String> callback) {
        // A fresh ServerClient is created on every call. It receives the application context
        // rather than the caller's context, and the callback goes through CallbackWrapper.wrap
        // before it reaches the client.
        ServerClient sc = new ServerClient();
        sc.requestPlatformInfo(context.getApplicationContext(),
                type, CallbackWrapper.wrap(callback));
    }

    /**
     * 从当前 APK 配置文件中读取默认的平台定义值
     */
    public static int getDefaultPlatformType(Context context) {
        // Unlike getPlatformType, this skips PlatformReader entirely and goes straight to the
        // manifest, still validated against the three platform constants.
        return readManifestPlatformType(context);
    }

    /**
     * Each TaskHandle-returning start method follows the same shape: build a request from the
     * arguments, bind it to the callback in a CallbackTask, start a TaskRunner on that task, and
     * return the runner. Nothing is checked here first, so empty names or passwords reach the
     * request factory unchanged.
     */
    public static TaskHandle startSession(Context context, String name, String password, ResultCallback<Object> callback) {
        SessionRequest request = SessionRequest.create(context, name, password);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startSessionFromJson(Context context, JSONObject params, ResultCallback<Object> callback) {
        JsonSessionRequest request = JsonSessionRequest.create(context, params);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startQuery(Context context, String name, String password, ResultCallback<Object> callback) {
        AccountRequest request = AccountRequest.create(context, name, password);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    /**
     * Same as startQuery, except that the request comes from AccountRequest.createAlternate with
     * the same name and password.
     */
    public static TaskHandle startAlternateQuery(Context context, String name, String password, ResultCallback<Object> callback) {
        AccountRequest request = AccountRequest.createAlternate(context, name, password);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    /**
     * The caller supplies the LoginResult, so the order is built from that session rather than
     * from SessionManager's current one.
     */
    public static TaskHandle startOrder(Context context, LoginResult session, String params, ResultCallback<Object> callback) {
        OrderRequest request = OrderRequest.create(context, session, params);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startRecharge(Context context, String token, String amount, ResultCallback<Object> callback) {
        RechargeRequest request = RechargeRequest.create(context, token, amount);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startRechargeVerify(Context context, String token, String orderId, ResultCallback<Object> callback) {
        RechargeRequest request = RechargeRequest.createVerify(context, token, orderId);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startPayQuery(Context context, String token, String orderId, ResultCallback<Object> callback) {
        // The fourth argument to PayQueryRequest.create is always null from this entry point.
        PayQueryRequest request = PayQueryRequest.create(context, token, orderId, null);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startOrderQuery(Context context, LoginResult session, String orderId, ResultCallback<Object> callback) {
        OrderQueryRequest request = OrderQueryRequest.create(context, session, orderId);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startAuth(Context context, String code, AuthCallback account, ResultCallback<Object> callback) {
        AuthRequest request = AuthRequest.create(context, code, account);
        CallbackTask<Object> task = new CallbackTask<Object>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    public static TaskHandle startUserInfoQuery(Context context, String code, final ResultCallback<UserInfoResult> callback) {
        // UserInfoRequest.create receives null as its third argument. The callback is typed for
        // UserInfoResult rather than Object, unlike the other session and payment starters.
        UserInfoRequest request = UserInfoRequest.create(context, code, null);
        CallbackTask<UserInfoResult> task = new CallbackTask<UserInfoResult>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    /**
     * Reads the state of the SessionManager singleton; the context argument is not passed on.
     */
    public static boolean isSessionValid(Context context) {
        SessionManager manager = SessionManager.getInstance();
        return manager.isSessionValid();
    }

    public static boolean canAutoLogin(Context context) {
        SessionManager sm = SessionManager.getInstance();
        return sm.canAutoLogin(context);
    }

    /**
     * clearSession runs inside a BackgroundTask whose own callback is null. The only notification
     * is whatever SessionManager.clearSession does with the AuthCallback.
     */
    public static void startAuthClear(final Context context, final AuthCallback callback) {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                clearSession(context, callback);
                return null;
            }
        };

        BackgroundTask<Void> bgTask = new BackgroundTask<Void>(task, null);
        bgTask.start();
    }

    /**
     * Runs on the calling thread. startAuthClear is the variant that moves this call into a
     * BackgroundTask.
     */
    public static void clearSession(Context context, AuthCallback callback) {
        SessionManager sm = SessionManager.getInstance();
        sm.clearSession(context, callback);
    }


    public static void setPlatformValue(Context context, int key, String value) {
        // A null or empty value is dropped without any signal to the caller, so the key keeps its
        // previous value.
        if (!TextUtils.isEmpty(value)) {
            SessionManager sm = SessionManager.getInstance();
            sm.setValue(context, key, value);
        }
    }

    /**
     * The lookup runs inside the Callable, so SessionManager.getCurrentUser executes within the
     * BackgroundTask. Its return value is delivered through the wrapped callback.
     */
    public static void fetchCurrentUser(final Context context, ResultCallback<UserInfo> callback) {
        Callable<UserInfo> task = new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                SessionManager sm = SessionManager.getInstance();
                return sm.getCurrentUser(context);
            }
        };

        BackgroundTask<UserInfo> bgTask = new BackgroundTask<UserInfo>(
                task, CallbackWrapper.wrap(callback));
        bgTask.start();
    }

    /**
     * Same pattern as fetchCurrentUser, but it calls SessionManager.getUserProfile.
     */
    public static void fetchUserProfile(final Context context, ResultCallback<UserInfo> callback) {
        Callable<UserInfo> task = new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                SessionManager sm = SessionManager.getInstance();
                return sm.getUserProfile(context);
            }
        };

        BackgroundTask<UserInfo> bgTask = new BackgroundTask<UserInfo>(
                task, CallbackWrapper.wrap(callback));
        bgTask.start();
    }

    /**
     * count is captured as final by the Callable and forwarded unchanged to getUserList; no range
     * check happens here.
     */
    public static void fetchUserList(final Context context, final int count, ResultCallback<List<UserInfo>> callback) {
        Callable<List<UserInfo>> task = new Callable<List<UserInfo>>() {
            @Override
            public List<UserInfo> call() throws Exception {
                SessionManager sm = SessionManager.getInstance();
                return sm.getUserList(context, count);
            }
        };

        BackgroundTask<List<UserInfo>> bgTask = new BackgroundTask<List<UserInfo>>(
                task, CallbackWrapper.wrap(callback));
        bgTask.start();
    }

    public static AccountInfo getSessionInfo(Context context) {
        SessionManager sm = SessionManager.getInstance();
        AccountSession session = sm.getSession();
        // A temporary session counts the same as no session: both return null. Only a
        // non-temporary session is converted through AccountInfo.fromSessionInfo.
        if (session == null || session.isTemporary()) {
            return null;
        } else {
            return AccountInfo.fromSessionInfo(session);
        }
    }

    /**
     * Each boolean-returning task method works the same way: a true result only means a request
     * was submitted to TaskExecutor, not that it succeeded. If the access token is null or empty,
     * the method returns false, submits nothing and never calls the callback, so callers must
     * handle false themselves.
     */
    public static boolean startProfileUpdate(Context context, String phone, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            // This is the three-argument PhoneBindRequest.create without an sn. startBindTask uses
            // the four-argument form.
            PhoneBindRequest request = PhoneBindRequest.create(
                    context, accessToken, phone);

            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    public static boolean startEmailTask(Context context, String email, String sn, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            // RegisterRequest.create is used here with email and sn. startSubmitTask passes email,
            // password, phone and captcha, and startRegisterTask passes username, password and
            // captcha.
            RegisterRequest request = RegisterRequest.create(
                    context, accessToken, email, sn);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    public static boolean startStatusQuery(Context context, ResultCallback<StatusResult> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            StatusQueryRequest request = StatusQueryRequest.create(context, accessToken);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    public static boolean startLogTask(Context context, String params, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            // params is passed to LogRequest unchanged; only the token is checked.
            LogRequest request = LogRequest.create(context, accessToken, params);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    public static boolean startBindTask(Context context, String phone, String sn, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            PhoneBindRequest request = PhoneBindRequest.create(
                    context, accessToken, phone, sn);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }
        return isValid;
    }

    public static boolean startSubmitTask(Context context, String email, String password,
                                          String phone, String captcha, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            RegisterRequest request = RegisterRequest.create(
                    context, accessToken, email, password, phone, captcha);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }


    /**
     * Takes no input beyond the token, and the result arrives as a StatusResult just like in
     * startStatusQuery.
     */
    public static boolean startReportTask(Context context, ResultCallback<StatusResult> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;

            ReportRequest request = ReportRequest.create(context, accessToken);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }
        return isValid;
    }

    public static boolean startConfirmTask(Context context, String params, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            ConfirmRequest request = ConfirmRequest.create(context, accessToken, params);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    public static boolean startRegisterTask(Context context, String username, String password, String captcha, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;

            RegisterRequest request = RegisterRequest.create(
                    context, accessToken, username, password, captcha);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    public static boolean startVerifyTask(Context context,
                                          String phone, String captcha, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            // Uses PhoneBindRequest.createVerify, not create, so phone plus captcha is sent as a
            // verification rather than a bind with sn.
            PhoneBindRequest request = PhoneBindRequest.createVerify(context, accessToken, phone, captcha);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    /**
     * This method is gated on the opposite condition from getSessionInfo. It proceeds only when a
     * session exists and is temporary. A permanent session, or none at all, returns false even if
     * a token is stored.
     */
    public static boolean startLoginTask(Context context, String challenge, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        AccountSession session = sm.getSession();
        // Both checks must pass: non-null and temporary. The token is read only after that, so an
        // empty token on a temporary session also yields false.
        if (session != null && session.isTemporary()) {
            String token = sm.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                isValid = true;

                RefreshRequest request = RefreshRequest.create(
                        context, token, challenge);

                TaskExecutor te = TaskExecutor.getInstance();
                te.submit(request, CallbackWrapper.wrap(callback));
            }
        }

        return isValid;
    }

    /**
     * Uses the same null-or-temporary rule as getSessionInfo, but converts through
     * AccountInfo2.fromSession.
     */
    public static AccountInfo2 getAccountState(Context context) {
        SessionManager sm = SessionManager.getInstance();
        AccountSession session = sm.getSession();
        if (session == null || session.isTemporary()) {
            return null;
        } else {
            return AccountInfo2.fromSession(session);
        }
    }

    /**
     * Temporary sessions are not excluded here. A temporary session returns whatever its
     * isVerified reports, and only a missing session gives false.
     */
    public static boolean isAccountVerified(Context context) {
        SessionManager sm = SessionManager.getInstance();
        AccountSession session = sm.getSession();
        if (session == null) {
            return false;
        } else {
            return session.isVerified();
        }
    }

    public static boolean startCheckTask(Context context, String oldPassword, String newPassword, ResultCallback<Void> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        String accessToken = sm.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            isValid = true;
            // Both passwords are forwarded as given to LoginRequest.create alongside the stored
            // access token.
            LoginRequest request = LoginRequest.create(
                    context, accessToken, oldPassword, newPassword);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }
        return isValid;
    }

    /**
     * The token gate applies to the caller's token argument, and SessionManager is not read.
     * RefreshRequest.createWithToken receives token before account, the reverse of this method's
     * parameter order.
     */
    public static boolean startRefreshTask(Context context, String account, String token, ResultCallback<Void> callback) {
        boolean isValid = false;

        if (!TextUtils.isEmpty(token)) {
            isValid = true;

            RefreshRequest request = RefreshRequest.createWithToken(
                    context, token, account);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    /**
     * Same gate as startLoginTask: there must be a temporary session with a non-empty access
     * token, otherwise the result is false and nothing is submitted.
     */
    public static boolean startExchangeTask(Context context, String cpOrder,
            String productName, String amount, ResultCallback<Object> callback) {
        boolean isValid = false;

        SessionManager sm = SessionManager.getInstance();
        AccountSession session = sm.getSession();
        if (session != null && session.isTemporary()) {
            String accessToken = sm.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                isValid = true;
                ExchangeRequest request = ExchangeRequest.create(
                        context, accessToken, cpOrder, productName, amount);
                TaskExecutor te = TaskExecutor.getInstance();
                te.submit(request, CallbackWrapper.wrap(callback));
            }
        }

        return isValid;
    }

    /**
     * Uses the caller's token. The current session is not consulted at all, so only an empty or
     * null token makes this return false.
     */
    public static boolean startExchangeTaskWithExtra(Context context, String name,
            String sms, String password, String token, ResultCallback<Object> callback) {
        boolean isValid = false;

        if (!TextUtils.isEmpty(token)) {
            isValid = true;
            ExchangeRequest request = ExchangeRequest.createWithToken(
                    context, token, name, sms, password);
            TaskExecutor te = TaskExecutor.getInstance();
            te.submit(request, CallbackWrapper.wrap(callback));
        }

        return isValid;
    }

    /**
     * TaskHandle pattern with no token or session check. The key is passed straight to
     * LookupRequest.create.
     */
    public static TaskHandle startLookup(Context context, String key, ResultCallback<LookupResult> callback) {
        LookupRequest request = LookupRequest.create(context, key);
        CallbackTask<LookupResult> task = new CallbackTask<LookupResult>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    /**
     * Same as startLookup, but with three string inputs sent to DetailedLookupRequest.
     */
    public static TaskHandle startDetailedLookup(Context context, String key, String value, String extra,
                                                 ResultCallback<LookupResult> callback) {
        DetailedLookupRequest request = DetailedLookupRequest.create(context, key, value, extra);
        CallbackTask<LookupResult> task = new CallbackTask<LookupResult>(context, request, callback);
        TaskRunner runner = new TaskRunner(context, task);
        runner.start();
        return runner;
    }

    /**
     * type is captured by the Callable. The Boolean from SessionManager.checkFlag reaches the
     * caller through the wrapped callback.
     */
    public static void queryFlag(final Context context, final int type, ResultCallback<Boolean> callback) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                SessionManager sm = SessionManager.getInstance();
                return sm.checkFlag(context, type);
            }
        };

        BackgroundTask<Boolean> bgTask = new BackgroundTask<Boolean>(
                task, CallbackWrapper.wrap(callback));
        bgTask.start();
    }

    /**
     * Mirrors fetchPlatformInfo: a new ServerClient, the application context and a wrapped
     * callback.
     */
    public static void fetchServerToken(Context context, ResultCallback<String> callback) {
        ServerClient sc = new ServerClient();
        sc.requestServerToken(context.getApplicationContext(),
                CallbackWrapper.wrap(callback));
    }

    /**
     * 清空当前 session 的凭证并保存
     */
    private static void clearLocalAccount(Context context) {
        SessionManager sm = SessionManager.getInstance();
        AccountSession session = sm.getSession();
        // With no session there is nothing to clear and nothing is saved.
        if (session != null) {
            // The token is blanked to an empty string on the same session object, which is not
            // removed from SessionManager, and the session is then persisted by saveSession.
            session.setToken("");
            sm.saveSession(context, session);
        }
    }

    /**
     * 在后台任务中执行 clearLocalAccount
     */
    public static void clearLocalAccountAsync(final Context context, ResultCallback<Void> callback) {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                clearLocalAccount(context);
                return null;
            }
        };

        // Unlike startAuthClear, this passes the wrapped callback to BackgroundTask, so the caller
        // hears when the clearing finishes.
        BackgroundTask<Void> bgTask = new BackgroundTask<Void>(task, CallbackWrapper.wrap(callback));
        bgTask.start();
    }

    /**
     * Nothing is reported back to the caller, neither success nor failure. The task keeps the
     * same session reference, so changes made to it before the background task runs end up in what
     * is saved.
     */
    public static void saveSession(final Context context, final AccountSession session) {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.saveSession(context, session);
                return null;
            }
        };

        BackgroundTask<Void> bgTask = new BackgroundTask<Void>(task, null);
        bgTask.start();
    }

    /**
     * Unlike fetchServerToken and fetchPlatformInfo, this passes the caller's context and the
     * callback directly, without getApplicationContext or CallbackWrapper.wrap.
     */
    public static void fetchServerInfo(Context context, ResultCallback<String> callback){
        ServerClient sc = new ServerClient();
        sc.requestServerInfo(context, callback);
    }

}
