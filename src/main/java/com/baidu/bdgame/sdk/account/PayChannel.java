/*
 * Holds a payment channel's name, set once in the constructor.
 */
package com.baidu.bdgame.sdk.account;

/**
 * The channel a payment went through, by name (for example "AliPay").
 */
public class PayChannel {
	private String name;

	public PayChannel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
