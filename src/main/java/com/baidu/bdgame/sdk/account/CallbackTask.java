/*
 * Runs one TaskRequest through a new ServerClient on whichever thread calls run. The callback is
 * wrapped twice: first to make it cancelable, then to post it to the main thread.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

/**
 * Runs a request and hands its result to the main thread, unless cancelled first.
 */
public class CallbackTask<T> implements Runnable {
    private final TaskRequest<T> request;
    private final CancelableCallback<T> callback;

    @SuppressWarnings("unchecked")
    public CallbackTask(Context context, TaskRequest request, ResultCallback<T> callback) {
        this.request = request;
        // The cancel check runs inside the posted runnable, so a cancel made before the main
        // thread reaches it still drops the result.
        this.callback = callback == null ? null : CancelableCallback.wrap(callback);
    }

    @Override
    public void run() {
        new ServerClient().execute(request, CallbackWrapper.wrap(callback));
    }

    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
    }
}
