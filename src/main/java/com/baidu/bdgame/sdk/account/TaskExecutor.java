/*
 * Singleton that runs each request on the ThreadPools executor, handing it with its callback to a
 * ServerClient.
 */
package com.baidu.bdgame.sdk.account;

/**
 * Runs requests on the shared executor; the callback is called on that thread.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> void submit(final TaskRequest request, final ResultCallback<T> callback) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A new ServerClient is made per task, so concurrent tasks never share one
                // instance.
                new ServerClient().execute(request, callback);
            }
        });
    }
}
