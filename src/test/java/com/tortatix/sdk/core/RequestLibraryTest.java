/*
 * Tests the SDK's RequestTask against a local RequestServer, and checks which MultiDexLoader
 * callbacks fire. Task records whatever its callbacks receive and counts createRequest calls.
 * execute starts a task and returns the latest dialog. await polls the main looper until a
 * response or error arrives, because the reply comes back asynchronously. The request test runs a
 * cancelled, a successful, a rejected and an offline task in turn on one activity.
 */
package com.tortatix.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.brimemex.wmsj3d.dzzActivity;
import com.sun.net.httpserver.HttpServer;
import com.tortatix.sdk.core.bean.CommReq;
import com.tortatix.sdk.core.net.RequestServer;
import com.tortatix.sdk.core.task.MultiDexLoader;
import com.tortatix.sdk.core.task.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestLibraryTest {
	static class Req extends CommReq {
		String name;

		Req(String name) {
			this.name = name;
		}
	}

	static class Resp {
		String name;
		String action;
	}

	static class Task extends RequestTask<Resp> {
		final CommReq req;
		/**
		 * created counts createRequest calls, which shows whether the task built its request body
		 * at all.
		 */
		int created;
		Resp resp;
		VolleyError error;
		String unavailable;

		Task(Activity activity, CommReq req) {
			super(activity, "user/echo", Resp.class, "Loading");
			this.req = req;
		}

		protected void onRequestError(VolleyError e) {
			error = e;
		}

		protected void onRequestSuccess(Resp response) {
			resp = response;
		}

		protected void onNetworkUnavailable(String message) {
			unavailable = message;
		}

		public CommReq createRequest() {
			created++;
			return req;
		}
	}

	/**
	 * A task that shows its spinner makes it the latest dialog. When the task shows none, the
	 * result is an earlier, already closed dialog.
	 */
	private static Dialog execute(Task task) {
		task.execute();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Up to 800 rounds of 25 ms, about 20 seconds, idling the main looper each time so callbacks
	 * posted there run.
	 */
	private static void await(Task task) throws InterruptedException {
		for (int i = 0; i < 800 && task.resp == null && task.error == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void requestTaskPostsToServerAndParsesAnswer() throws Exception {
		HttpServer server = RequestServer.start();
		try {
			Activity activity = Robolectric.buildActivity(dzzActivity.class).setup().get();
			Task dropped = new Task(activity, new Req("dropped"));
			// Cancelling the spinner drops the request: the task later has neither response nor
			// error, though createRequest ran once.
			execute(dropped).cancel();
			Task ok = new Task(activity, new Req("neo"));
			Dialog spinner = execute(ok);
			assertTrue(spinner.isShowing());
			await(ok);
			assertFalse(spinner.isShowing());
			// The server echoes the request's name and the action path, showing that both the body
			// and the URL reached it.
			assertEquals("neo", ok.resp.name);
			assertEquals("user/echo", ok.resp.action);

			// A null request makes the server answer 400, which arrives through onRequestError
			// with that status code.
			Task bad = new Task(activity, null);
			execute(bad);
			await(bad);
			assertNull(bad.resp);
			assertEquals(400, bad.error.networkResponse.statusCode);
			assertTrue(dropped.resp == null && dropped.error == null && dropped.created == 1);

			// With no active network the task shows no spinner and never calls createRequest. The
			// message passed to onNetworkUnavailable is the one shown as a toast.
			shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			Task offline = new Task(activity, new Req("x"));
			assertFalse(execute(offline).isShowing());
			assertEquals(0, offline.created);
			assertEquals(offline.unavailable, ShadowToast.getTextOfLatestToast());
			assertNotNull(offline.unavailable);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void multiDexLoaderReportsSuccessOrFailure() {
		final List<String> calls = new ArrayList<String>();
		// On the first pass onSuccess returns normally; on the second it throws, and the loader
		// then reports onFail, giving success, success, fail. The list is checked without idling
		// any looper, so the callbacks have run by the time execute returns.
		for (final boolean throwing : new boolean[] {false, true}) {
			new MultiDexLoader(RuntimeEnvironment.getApplication(), new MultiDexLoader.Callback() {
				public void onSuccess() {
					calls.add("success");
					if (throwing) {
						throw new IllegalStateException();
					}
				}

				public void onFail() {
					calls.add("fail");
				}
			}).execute();
		}
		assertEquals(Arrays.asList("success", "success", "fail"), calls);
	}
}
