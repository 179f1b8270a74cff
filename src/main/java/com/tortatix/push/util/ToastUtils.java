/*
 * Shows a long toast through the application context, so the toast does not hold on to the
 * caller's context. Like any toast, it must be called on a thread with a Looper.
 */
package com.tortatix.push.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void showToast(Context context, String content) {
        Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_LONG).show();
    }
}
