/*
 * Exercises four parts of the app under Robolectric: the alarm broadcast that becomes a
 * notification, MessageService's timed messages, PushExtraNotifyReceiver's toast, and
 * StartApp.launch. Each test sets Android state through the shadows, such as the running task
 * list. It then sends broadcasts and idles the main looper so receivers run, or feeds command
 * intents to the service. Finally it reads back what ShadowNotificationManager and ShadowToast
 * recorded. The alarm and service tests both look notifications up by id in the shared nm field
 * and count them there.
 */
package com.brimemex.wmsj3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the notification manager; it records every notification posted by the code under
	 * test, keyed by id, so tests can fetch one or count them all.
	 */
	private final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Replaces the running task list with one task whose top and base activities belong to the
	 * given packages. The alarm test uses this to show that the app's package in either slot
	 * counts as being in front.
	 */
	private void frontTask(String top, String base) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(top, top + ".Top");
		task.baseActivity = new ComponentName(base, base + ".Base");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * sendBroadcast only queues delivery on the main looper, so idling it is what makes the
	 * receiver run before the caller inspects the notification manager.
	 */
	private void alarm(int id) {
		app.sendBroadcast(new Intent("android.alarm.noti.action").putExtra("body", "msg" + id).putExtra("id", id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmNotifiesOnlyWhileTheAppIsNotInFront() {
		// With another package in both slots the app is in the background, so alarm 7 is posted as
		// notification 7 with the body as ticker, the app icon and name, and a content intent
		// aimed at dzzActivity.
		frontTask("com.other", "com.other");
		alarm(7);
		Notification n = nm.getNotification(7);
		assertEquals("msg7", n.tickerText);
		assertEquals(R.drawable.app_icon, n.icon);
		assertEquals(app.getString(R.string.dzz_app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(dzzActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The app's package as top activity, and then as base activity, each suppress their alarm,
		// so 8 and 9 post nothing and the count stays at the single notification 7.
		frontTask(app.getPackageName(), "com.other");
		alarm(8);
		frontTask("com.other", app.getPackageName());
		alarm(9);
		assertEquals(1, nm.size());
	}

	/**
	 * Delivers one command to the service through onStartCommand: op names the action, content is
	 * "text" plus the id, time is the delay, and the id doubles as start id.
	 */
	private void op(ServiceController<MessageService> service, String op, int id, int time) {
		Intent i = new Intent(app, MessageService.class).putExtra("op", op).putExtra("id", id)
				.putExtra("content", "text" + id).putExtra("time", time);
		service.withIntent(i).startCommand(0, id);
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 seconds, because the notification may appear after
	 * startCommand has returned; returns null if it never shows up.
	 */
	private Notification awaitNotification(int id) throws InterruptedException {
		for (int i = 0; i < 400 && nm.getNotification(id) == null; i++) {
			Thread.sleep(50);
		}
		return nm.getNotification(id);
	}

	@Test
	public void messageServicePostsDueMessagesAndCancelsAndClears() throws InterruptedException {
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		// Messages 1 and 2 are due at once and 3 only after 3600. Cancelling 2 before it is shown
		// leaves just 1 posted, and 3 is not yet due when the nulls are checked.
		op(service, "create", 1, 0);
		op(service, "create", 2, 0);
		op(service, "create", 3, 3600);
		op(service, "cancel", 2, 0);
		assertEquals("text1", awaitNotification(1).tickerText);
		assertNull(nm.getNotification(2));
		assertNull(nm.getNotification(3));
		op(service, "create", 4, 0);
		// After clear, message 5 is the only notification left, so clear removed the notification
		// already posted for 1 and kept the pending message 4 from ever appearing.
		op(service, "clear", 0, 0);
		op(service, "create", 5, 0);
		assertNotNull(awaitNotification(5));
		assertEquals(1, nm.size());
		// Runs onDestroy so the service created for this test is torn down before it ends.
		service.destroy();
	}

	@Test
	public void pushExtraShowsItsToastOnlyForANonEmptyExtra() {
		// The receiver listens on an action prefixed with the app's package name.
		String action = app.getPackageName() + ".intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA";
		// An empty extra on the right action, and a non-empty extra under another action passed
		// straight to onReceive, both produce no toast. This shows the receiver checks both the
		// action and that the extra is non-empty.
		app.sendBroadcast(new Intent(action).putExtra("extra", ""));
		new PushExtraNotifyReceiver().onReceive(app, new Intent("other").putExtra("extra", "x"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		app.sendBroadcast(new Intent(action).putExtra("extra", "gift"));
		shadowOf(Looper.getMainLooper()).idle();
		// The toast text is a fixed prefix followed by the extra's value.
		assertEquals("Received Push Extra Data: gift", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startCommandLaunchesTheManifestLauncher() throws ClassNotFoundException {
		// The activity StartApp.launch returns is expected to be a dzzActivity.
		assertTrue(StartApp.launch() instanceof dzzActivity);
	}
}
