/*
 * Reads screen orientation, size and density from the context's resources.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen figures; the orientation is 0 for landscape and 1 for portrait.
 */
public class ScreenUtil {
	public static int getOrientation(Context context) {
		// Any orientation other than landscape, including undefined, counts as portrait (1).
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
	}

	public static int dp2px(Context context, float dp) {
		// Adds 0.5 before truncating to round to the nearest pixel: 48 dp at density 1.5 gives
		// 72.0 + 0.5, so 72; at density 1.33 it gives 63.84 + 0.5 = 64.34, so 64.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
