/*
 * Maps resource names to ids through Resources.getIdentifier in the running app's package, with
 * one helper per resource type. Two more helpers fetch the actual string and color values.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceUtil {
	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists. A 0 id passed to
		// getString or getColor makes those calls throw Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(getColorId(context, name));
	}
}
