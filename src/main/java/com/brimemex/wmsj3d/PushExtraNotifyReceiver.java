/*
 * Reacts to a broadcast whose action is the app's package name plus
 * ".intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA". When its "extra" string is non-empty, it
 * logs the string and shows it in a long toast; any other action is only logged.
 */
package com.brimemex.wmsj3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class PushExtraNotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("PERFECT_PUSH", "[" + context.getPackageName() + "] PushExtraNotifyReceiver onReceive()");
		// Because the action is built from the package name, each app answers only its own
		// variant.
		if ((context.getApplicationContext().getPackageName() + ".intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA")
				.equals(intent.getAction())) {
			if (!TextUtils.isEmpty(intent.getStringExtra("extra"))) {
				Log.e("PERFECT_PUSH", "[" + context.getPackageName() + "] PushExtraNotifyReceiver Received Extra Data: "
						+ intent.getStringExtra("extra"));
				Toast.makeText(context, "Received Push Extra Data: " + intent.getStringExtra("extra"),
						Toast.LENGTH_LONG).show();
			}
		}

	}
}
