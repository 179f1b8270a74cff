/*
 * Wraps a CallbackTask so it can be started on the shared ThreadPools executor and cancelled
 * through TaskHandle.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class TaskRunner implements TaskHandle {
    private final CallbackTask<?> task;

    public TaskRunner(Context context, TaskRequest request) {
        // The request-only form builds its CallbackTask with a null callback.
        this(context, new CallbackTask<Object>(context, request, null));
    }

    public TaskRunner(Context context, CallbackTask<?> task) {
        this.task = task;
    }

    public void start() {
        ThreadPools.getExecutor().execute(task);
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
