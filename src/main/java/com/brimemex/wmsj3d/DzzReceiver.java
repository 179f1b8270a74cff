/*
 * Posts a status-bar notification from a broadcast with action "android.alarm.noti.action", but
 * only when the app is not at the front. onReceive first calls checkRunning, which sets the two
 * static flags from the front running task. If neither flag is set, addAppNotify posts the
 * intent's "body" text as a notification that opens dzzActivity when tapped. The flags are
 * overwritten on each check, so they only reflect the latest call.
 */
package com.brimemex.wmsj3d;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class DzzReceiver extends BroadcastReceiver {
	private static final String TAG = "DzzReceiver";
	
	static boolean isRunning = false;
	static boolean isForeground = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e(TAG, "onReceive000000000000000");

		if ("android.alarm.noti.action".equals(intent.getAction())) {
			Log.e(TAG, "onReceive11111111111111111");
			final String msg = intent.getStringExtra("body");
			// A missing "id" extra gives 0. The id is both the notification id and the
			// pending-intent request code, so a repeated id replaces the earlier notification.
			final int id = intent.getIntExtra("id", 0);
			checkRunning(context);
			if(!isRunning && !isForeground){
				Log.e(TAG, "onReceive2222222222222222");
				addAppNotify(context, msg, id);
			}

		}

	}

	public static void addAppNotify(Context ctx, String message, int id) {
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification noti = new Notification(R.drawable.app_icon, message,
				System.currentTimeMillis());
		noti.defaults = Notification.DEFAULT_SOUND;
		String appname = ctx.getString(R.string.dzz_app_name);
		// Auto-cancel removes the notification from the bar once it is tapped.
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(ctx, dzzActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With the id as request code and FLAG_UPDATE_CURRENT, each id keeps its own pending
		// intent, and a reused id updates the existing one.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(ctx, appname, message, pIntent);

		nm.notify(id, noti);
	}

	public static void checkRunning(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		final String MY_PKG_NAME = UserInfo.packageName;
		// Tasks come back most recent first, so index 0 is the front task; only that entry is
		// read.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		// Matches when either the visible top activity or the task's root activity belongs to the
		// app's package.
		if (tasks.get(0).topActivity.getPackageName().equals(MY_PKG_NAME)
				|| tasks.get(0).baseActivity.getPackageName().equals(MY_PKG_NAME)) {
			Log.e("TAG", "checkRunning000");
			isRunning = true;

		} else {
			Log.e("TAG", "checkRunning111");
			isRunning = false;
		}
		
		ActivityManager.RunningTaskInfo frontTask = tasks.get(0);
        Log.e("Class", frontTask.topActivity.getClassName());
        // This is the same test as above, so isForeground always equals isRunning.
        if(frontTask.topActivity.getPackageName().equals(MY_PKG_NAME)
                	    || frontTask.baseActivity.getPackageName().equals(MY_PKG_NAME)){
        	Log.e("TAG", "checkRunning222");
        	isForeground = true;
        }else{
        	Log.e("TAG", "checkRunning333");
        	isForeground =false;
        }
	}

	

}
