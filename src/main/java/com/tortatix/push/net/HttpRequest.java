/*
 * Holds the settings for one HTTP request: URL, form parameters, headers, body, timeouts, an
 * optional proxy, and the encoder that turns parameters into a key=value string. The constructor
 * fixes the method code at 1. When the network type is 0 on Android 4.1 or older, it also takes
 * the proxy address reported by NetworkHelper. Callers change settings through the setters and
 * read them back through the getters, and encodeParams runs the chosen encoder over the parameter
 * map.
 */
package com.tortatix.push.net;

import android.content.Context;
import android.os.Build;

import com.tortatix.push.util.NetworkHelper;
import com.tortatix.push.util.RegexUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装http请求
 * 
 */

public final class HttpRequest {

    private ParamEncoder encoder;

    private String       response;

    private boolean      aborted;

    private String       url;

    /**
     * Numeric method code; the constructor sets it to 1 and no setter changes it.
     */
    private short        method;

    private Map<String, String> params;

    /**
     * Connect and read timeouts default to 25000 and have no setters, so every request uses these
     * values.
     */
    private int          connectTimeout = 25000;

    private int          readTimeout    = 25000;

    private Proxy          proxy;

    private String         charset        = "UTF-8";

    private String         contentType    = "application/x-www-form-urlencoded;charset=UTF-8";

    private HashMap<String, String> headers;

    /**
     * User-Agent
     */
    private String userAgent = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; .NET4.0C; .NET4.0E)";

    private String body           = "";

    private static ParamEncoder defaultEncoder;

    static {
        // Joins the kept entries as key=value pairs separated by &, URL-encoding only the values
        // and skipping any value RegexUtils.isEmpty reports; for example {a=1, c=x y} gives
        // a=1&c=x+y, in the map's key order.
        defaultEncoder = new ParamEncoder() {

            @Override
            public String encode(Map<String, String> params) {

                // A null map encodes to null rather than to an empty string.
                if (params == null)
                    return null;

                StringBuilder postEntity = new StringBuilder();
                String value;
                for (String key : params.keySet()) {
                    value = params.get(key);
                    if (RegexUtils.isEmpty(value)) {
                        continue;
                    }
                    postEntity.append(key).append("=").append(URLEncoder.encode(value)).append("&");
                }
                // 去掉结尾的”&"
                if (postEntity.length() > 1) {
                    postEntity.deleteCharAt(postEntity.length() - 1);
                }
                // If every entry was skipped, nothing was appended and the result is an empty
                // string.
                return postEntity.toString();

            }
        };
    }

    /**
     * @param url
     * @param params 请求参数
     */
    public HttpRequest(Context context, String url, Map<String, String> params) {
        // Each request starts with the shared default encoder; setEncoder replaces it for this
        // instance only.
        this.encoder = defaultEncoder;
        this.url = url;
        this.method = 1;
        this.params = params;

        NetworkHelper ni = NetworkHelper.getInstance(context);
        // 仅在网络类型为 0 且系统版本不高于 4.1 时使用系统代理
        if (ni.getNetworkType() == 0) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                // A null address leaves proxy null.
                InetSocketAddress proxyAddress = ni.getProxyAddress();
                if (proxyAddress != null) {
                    proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
                }
            }
        }
    }

    public final String getResponse() {
        return response;
    }

    public final void setEncoder(ParamEncoder p) {
        encoder = p;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public final HashMap<String, String> getHeaders() {
        return headers;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getUrl() {
        return url;
    }

    public final short getMethod() {
        return method;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public final int getReadTimeout() {
        return readTimeout;
    }

    public final Proxy getProxy() {
        return proxy;
    }

    public final String getBody() {
        return body;
    }

    /**
     * Encodes the current params with the current encoder on every call, so later setEncoder calls
     * change the result.
     */
    public final String encodeParams() {
        return encoder.encode(params);
    }

    public final boolean isAborted() {
        return aborted;
    }

    public interface ParamEncoder {
        /**
         * 编码例如 a=1&b=2 of map{a=1,b=2}
         *
         * @param params
         * @return
         */
        String encode(Map<String, String> params);
    }
}
