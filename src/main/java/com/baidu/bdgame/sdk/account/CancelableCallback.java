/*
 * Filters results through a one-way cancel flag; once set, it cannot be cleared.
 */
package com.baidu.bdgame.sdk.account;

/**
 * Passes results on until cancel() is called, then drops them.
 */
public class CancelableCallback<T> implements ResultCallback<T> {
    private final ResultCallback<T> callback;
    /**
     * volatile, so a cancel made on the main thread is seen by a worker that delivers the result.
     */
    private volatile boolean canceled;

    private CancelableCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public static <T> CancelableCallback<T> wrap(ResultCallback<T> callback) {
        return new CancelableCallback<T>(callback);
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void onResult(int resultCode, String resultDesc, T data) {
        // Checked at delivery time, so a result already passed on before cancel is not recalled.
        if (!canceled) {
            callback.onResult(resultCode, resultDesc, data);
        }
    }
}
