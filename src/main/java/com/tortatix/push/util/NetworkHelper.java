/*
 * Tells the push library the current connection kind and the system proxy. It works through one
 * cached instance tied to the application context.
 */
package com.tortatix.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.net.InetSocketAddress;

public final class NetworkHelper {
    private static NetworkHelper instance;

    private final Context context;

    private NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * One instance per application context.
     */
    public static synchronized NetworkHelper getInstance(Context context) {
        // Comparing application contexts maps every component's context to the same instance; a
        // different application context replaces the cached one.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new NetworkHelper(app);
        }
        return instance;
    }

    /**
     * -1 no connection, 0 mobile, 1 wifi or any other connection.
     */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Anything that is not mobile, such as ethernet, also reports 1.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
    }

    /**
     * The system's HTTP proxy, or null when none is set.
     */
    public InetSocketAddress getProxyAddress() {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // An empty host or a negative port means no proxy is configured, so null is returned.
        return TextUtils.isEmpty(host) || port < 0 ? null : new InetSocketAddress(host, port);
    }
}
