/*
 * One cached thread pool shared by the account library; it creates threads as needed and reuses
 * idle ones.
 */
package com.baidu.bdgame.sdk.account;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
