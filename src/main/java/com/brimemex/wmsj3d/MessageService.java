/*
 * Keeps a table of timed messages keyed by id and posts each one as a notification once its due
 * time has passed. onStart applies the starting intent's "op" command: create, cancel or clear.
 * Meanwhile, a thread started in onCreate scans the table every five seconds, notifies each entry
 * that is due and removes it. The table and the notification manager are shared by the main thread
 * and this poller. onDestroy clears the loop flag, so the thread stops after its current sleep and
 * scan.
 */
package com.brimemex.wmsj3d;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Enumeration;
import java.util.Hashtable;

public class MessageService extends Service {

	/**
	 * The service itself, used by the poller thread as the Context for building intents and
	 * notifications.
	 */
	private MessageService mMessageService = null;
	private MessageThread messageThread = null;
	private Hashtable<Integer, MessageInfo> messageInfo;
	private NotificationManager mNotificationManager = null;
	private class MessageInfo {
		public String content;
		public long time;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mMessageService = this;

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		this.messageInfo = new Hashtable<Integer, MessageInfo>();

		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String op = bundle.getString("op");
			if (op.equals("create")) {
				MessageInfo info = new MessageInfo();
				info.content = bundle.getString("content");
				// The delay is in seconds; for example, 60 gives now + 60000 ms.
				info.time = System.currentTimeMillis() + bundle.getInt("time") * 1000L;
				// Creating with an id that is already pending replaces that message.
				this.messageInfo.put(bundle.getInt("id"), info);
			} else if (op.equals("cancel")) {
				int id = bundle.getInt("id");
				// Cancel clears both the pending entry and any posted notification with this id,
				// so it works before or after the message fires.
				this.messageInfo.remove(id);
				mNotificationManager.cancel(id);
			} else if (op.equals("clear")) {
				this.messageInfo.clear();
				mNotificationManager.cancelAll();
			}
		}
	}

	class MessageThread extends Thread {
		public boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					// Messages can fire up to about five seconds after their due time.
					Thread.sleep(5000);
					long currTime = System.currentTimeMillis();
					Enumeration<Integer> keys = messageInfo.keys();
					while (keys.hasMoreElements()) {
						Integer id = keys.nextElement();
						MessageInfo info = messageInfo.get(id);
						// The null check skips entries removed by cancel or clear between keys()
						// and get().
						if (info != null && currTime >= info.time) {
							Notification n = new Notification(R.drawable.app_icon, info.content, currTime);
							n.defaults = Notification.DEFAULT_ALL;
							Intent mainIntent = new Intent(mMessageService, dzzActivity.class);
							mainIntent.setAction(Intent.ACTION_MAIN);
							mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							// Request code 0 with FLAG_UPDATE_CURRENT means all these
							// notifications share one launcher intent that opens dzzActivity.
							PendingIntent contentIntent = PendingIntent.getActivity(
									mMessageService, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							n.setLatestEventInfo(mMessageService, info.content, "", contentIntent);
							if (n != null) {
								mNotificationManager.notify(id, n);
							}
							// Removing the entry after notifying makes each message fire only
							// once.
							messageInfo.remove(id);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		messageThread.isRunning = false;
		super.onDestroy();
	}
}
