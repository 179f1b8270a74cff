/*
 * Runs the Launch test under JUnit, prints each failure's trace and exits with 0 or 1. The test
 * starts the launcher activity, then drives SdkFacade2 against a local AccountServerStub. While it
 * waits for the host's login page and for the callback results, it pumps the Robolectric main
 * looper in 100 ms steps, up to 600 of them. The results are then read by position, with login
 * first.
 */
package com.brimemex.wmsj3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.bdgame.sdk.account.AccountServerStub;
import com.baidu.bdgame.sdk.account.ControllerActivity;
import com.baidu.bdgame.sdk.account.ResourceUtil;
import com.baidu.bdgame.sdk.account.ResultCallback;
import com.baidu.bdgame.sdk.account.SdkFacade2;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.PayOrderInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Stands in for the device's home screen: resolves the launcher from the manifest's MAIN/LAUNCHER
 * intent through the PackageManager and starts it under Robolectric (main runs Launch); then plays
 * the game's part against the account server's stand-in: SdkFacade2's init, login and pay.
 */
public class StartApp {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class), intent).setup().get();
		System.out.println("Launched " + activity.getComponentName().flattenToShortString());
		return activity;
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void start() throws Exception {
			playGame(launch());
		}
	}

	/**
	 * Registers an account on the stand-in, logs in with it on the host's login page as a user would,
	 * and pays; the stand-in keeps orders unpaid, so the pay ends submitted at its timeout.
	 */
	public static void playGame(Activity game) throws Exception {
		AccountServerStub server = new AccountServerStub();
		server.start();
		server.addAccount("player", "secret", 0, null, false);
		SdkFacade2 sdk = SdkFacade2.getInstance();
		sdk.init(game, new BDPlatformSetting());
		System.out.println("init: initialized " + sdk.isInitialized(game) + ", platform ready " + sdk.isPlatformReady(game));

		final List<String> results = new CopyOnWriteArrayList<String>();
		sdk.login(game, new ResultCallback<Void>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Void data) {
				results.add("login: " + resultCode);
			}
		});
		Activity host = startHost(game);
		for (int i = 0; i < 600 && view(host, "btn_login") == null; i++) {
			idle();
		}
		((TextView) view(host, "edt_account")).setText("player");
		((TextView) view(host, "edt_password")).setText("secret");
		view(host, "btn_login").performClick();
		await(results, 1);
		System.out.println(results.get(0) + ", user " + sdk.getUserName(game) + " (uid " + sdk.getUserId(game) + ")");

		boolean paying = sdk.pay(game, new PayOrderInfo("cp1", "Gold", 600, null), "cp1", new ResultCallback<PayOrderInfo>() {
			@Override
			public void onResult(int resultCode, String resultDesc, PayOrderInfo data) {
				results.add("pay " + data.getCpOrderId() + ": " + resultCode + " " + resultDesc);
			}
		});
		System.out.println("pay started: " + paying);
		startHost(game);
		await(results, 3);
		System.out.println(results.get(1) + "\n" + results.get(2));
		server.stop();
	}

	private static Activity startHost(Activity game) {
		return Robolectric.buildActivity(ControllerActivity.class, Shadows.shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static View view(Activity activity, String name) {
		return activity.findViewById(ResourceUtil.getId(activity, name));
	}

	/** Background requests and timers run while the main looper idles; 60 s of its time at most. */
	private static void await(List<String> results, int count) throws InterruptedException {
		for (int i = 0; i < 600 && results.size() < count; i++) {
			idle();
		}
	}

	private static void idle() throws InterruptedException {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(10);
	}
}
