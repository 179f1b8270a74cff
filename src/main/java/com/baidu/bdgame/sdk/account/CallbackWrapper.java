/*
 * Wraps a ResultCallback so a result produced on any thread is re-posted to the main looper; a
 * null callback passes through as null.
 */
package com.baidu.bdgame.sdk.account;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands results to the given callback on the main thread.
 */
public class CallbackWrapper {
    public static <T> ResultCallback<T> wrap(final ResultCallback<T> callback) {
        if (callback == null) {
            return null;
        }
        return new ResultCallback<T>() {
            @Override
            public void onResult(final int resultCode, final String resultDesc, final T data) {
                // A main-looper Handler is made for each result. The three values are captured as
                // finals, and the real call happens after onResult has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultCode, resultDesc, data);
                    }
                });
            }
        };
    }
}
