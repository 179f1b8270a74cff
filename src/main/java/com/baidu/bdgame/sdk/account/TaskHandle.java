/*
 * A started task that can be cancelled; TaskRunner implements it.
 */
package com.baidu.bdgame.sdk.account;

public interface TaskHandle {
    void cancel();
}
