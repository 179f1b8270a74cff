package com.brimemex.wmsj3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the device's home screen: resolves the launcher from the manifest's MAIN/LAUNCHER
 * intent through the PackageManager and starts it under Robolectric (main runs Launch).
 */
public class StartApp {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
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
		public void start() throws ClassNotFoundException {
			launch();
		}
	}
}
