/*
 * A single getter for the name of the goods paid for.
 */
package com.baidu.bdgame.sdk.account;

/**
 * What the pay result shows of the order.
 */
public interface PayResultData {
	String getGoodsName();
}
