/*
 * Pairs a Callable with an optional ResultCallback; start queues this object on the ThreadPools
 * executor, whose thread calls run.
 */
package com.baidu.bdgame.sdk.account;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on the shared executor and reports 0 with its value, or SdkFacade2.CODE_ERROR
 * with the exception's message.
 */
public class BackgroundTask<T> implements Runnable {
    private final Callable<T> task;
    private final ResultCallback<T> callback;

    public BackgroundTask(Callable<T> task, ResultCallback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public void start() {
        ThreadPools.getExecutor().execute(this);
    }

    @Override
    public void run() {
        int code = ResultCallback.RESULT_CODE_SUCCESS;
        String desc = null;
        T value = null;
        try {
            value = task.call();
        } catch (Exception e) {
            // Only Exception is caught. The value stays null, and the message may itself be null.
            code = SdkFacade2.CODE_ERROR;
            desc = e.getMessage();
        }
        // The callback runs on the thread that ran run, not the main thread. A null callback drops
        // the result.
        if (callback != null) {
            callback.onResult(code, desc, value);
        }
    }
}
