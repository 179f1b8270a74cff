/*
 * Holds the game's package name as a constant.
 */
package com.brimemex.wmsj3d;

public class UserInfo {
	public static final String packageName = "com.brimemex.wmsj3d";
}
