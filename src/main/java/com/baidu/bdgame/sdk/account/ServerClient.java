/*
 * Sends account server requests and turns their JSON answers into callback results. requestString
 * builds a one-off TaskRequest that renders the data with String.valueOf and submits it to
 * TaskExecutor. execute performs the blocking post and maps the outcome onto a code, a desc and
 * data. post merges the shared concurrent extras map, which setExtraInfo fills, with the request's
 * own parameters, form-encodes them and returns the whole answer body as text.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's client: a request's form parameters, with the extra values, are posted to
 * the manifest's BDPlatformServer URL + "/" + action; the answer is {"code", "desc", "data"}.
 */
public class ServerClient {
    private static final int TIMEOUT_MS = 15000;

    /** Sent with every request. */
    static final Map<String, String> extras = new ConcurrentHashMap<String, String>();

    public void requestPlatformInfo(Context context, int type, ResultCallback<String> callback) {
        requestString(context, "platformInfo", callback, "type", String.valueOf(type));
    }

    public void requestServerToken(Context context, ResultCallback<String> callback) {
        requestString(context, "serverToken", callback);
    }

    public void requestServerInfo(Context context, ResultCallback<String> callback) {
        requestString(context, "serverInfo", callback);
    }

    private void requestString(Context context, String action, ResultCallback<String> callback, String... params) {
        TaskExecutor.getInstance().submit(new TaskRequest<String>(context, action, params) {
            @Override
            protected String parse(Object data) {
                // String.valueOf gives "null" for missing data, and a JSON object or array becomes
                // its JSON text.
                return String.valueOf(data);
            }
        }, callback);
    }

    /**
     * Runs the request on the calling thread and reports the answer's code and desc, with the
     * parsed data on success.
     */
    <T> void execute(TaskRequest<T> request, ResultCallback<T> callback) {
        // Only code and desc come from the answer's top level. data is parsed only when code
        // equals CODE_OK, so callers see null data for any other code. callback runs on the thread
        // that called execute.
        int code;
        String desc;
        T data = null;
        try {
            JSONObject answer = new JSONObject(post(request));
            // getInt throws JSONException when code is missing or not a number, which is then
            // reported as CODE_SERVER_ERROR.
            code = answer.getInt("code");
            desc = answer.optString("desc");
            if (code == SdkFacade2.CODE_OK) {
                data = request.parse(answer.opt("data"));
            }
        } catch (IOException e) {
            // Connection failures, timeouts and HTTP error statuses, which make getInputStream
            // throw, map here with the exception's message as desc.
            code = SdkFacade2.CODE_NET_ERROR;
            desc = e.getMessage();
        } catch (JSONException e) {
            // A body that is not a JSON object ends up here.
            code = SdkFacade2.CODE_SERVER_ERROR;
            desc = e.getMessage();
        }
        if (callback != null) {
            callback.onResult(code, desc, data);
        }
    }

    private String post(TaskRequest<?> request) throws IOException {
        // Extras are copied first so that request.params, put on top, win on a shared key: extras
        // {channel=a} with params {channel=b} send channel=b. The body's parameter order follows
        // HashMap iteration and is not fixed.
        Map<String, String> params = new HashMap<String, String>(extras);
        params.putAll(request.params);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are both UTF-8 form-encoded, so "a b&c" becomes "a+b%26c".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        // The base URL is read from the manifest key BDPlatformServer on every call, and the
        // action is appended after a slash: base S with action "login" posts to S/login.
        String server = ManifestReader.readString(request.context, "BDPlatformServer");
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + request.action).openConnection();
        try {
            // Connecting and reading are each capped at 15 seconds; exceeding either throws an
            // IOException, which execute reports as a network error.
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // With doOutput set, HttpURLConnection sends the form body as a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released before the
            // IOException reaches execute.
            conn.disconnect();
        }
    }
}
