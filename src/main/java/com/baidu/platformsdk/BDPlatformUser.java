/*
 * Immutable holder of a user's uid and name, both fixed at construction.
 */
package com.baidu.platformsdk;

/**
 * The logged-in user: uid and name.
 */
public class BDPlatformUser {
	private final String uid;
	private final String name;

	public BDPlatformUser(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
