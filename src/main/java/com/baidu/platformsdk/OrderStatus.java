/*
 * Immutable wrapper of the server's order status code, read through getStatus.
 */
package com.baidu.platformsdk;

/**
 * An order's status as the server answers it: 0 unpaid, 1 paid.
 */
public class OrderStatus {
	private final int status;

	public OrderStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
