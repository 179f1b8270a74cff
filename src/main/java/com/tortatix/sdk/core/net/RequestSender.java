/*
 * All senders share one static Volley queue, created from the application context by the first
 * constructor. Each sender reads the base URL once and tags its requests with itself, so cancelAll
 * drops only its own requests. send serializes the request with Gson and POSTs it. The body is
 * decoded into the response class on Volley's worker thread, and the listeners then get either the
 * object or the error.
 */
package com.tortatix.sdk.core.net;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tortatix.sdk.core.bean.CommReq;

import java.io.UnsupportedEncodingException;

/**
 * Posts requests as JSON to the request server (manifest meta-data "TortatixRequestServer") plus
 * the action, through one Volley queue, and parses each answer into the response class.
 */
public class RequestSender {
	private static RequestQueue queue;
	private static final Gson gson = new Gson();
	private final String serverUrl;

	public RequestSender(Activity activity) {
		// Synchronized on the class so that two senders built at the same time do not create two
		// queues.
		synchronized (RequestSender.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(activity.getApplicationContext());
			}
		}
		try {
			// The URL is later joined with each action by plain string concatenation.
			serverUrl = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("TortatixRequestServer");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> void send(String action, CommReq req, final Class<T> responseClass,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		Request<T> request = new JsonRequest<T>(Request.Method.POST, serverUrl + action, gson.toJson(req),
				listener, errorListener) {
			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					// The charset comes from the Content-Type header and falls back to UTF-8.
					String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException | JsonSyntaxException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		// Caching is off, so every send goes to the server.
		request.setShouldCache(false);
		// The tag is this sender, which is what cancelAll matches.
		request.setTag(this);
		queue.add(request);
	}

	public void cancelAll() {
		queue.cancelAll(this);
	}
}
