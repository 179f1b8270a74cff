/*
 * The outcomes a payment can take, plus submit.
 */
package com.baidu.bdgame.sdk.account;

public enum PayState {
	success, fail, cancel, notSupport, submit
}
