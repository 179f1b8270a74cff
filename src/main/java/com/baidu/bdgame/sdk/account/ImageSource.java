/*
 * Supplies a Bitmap for a context, with a settable rotation; one overload takes fetchRemote.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageSource {
    void setRotation(int rotation);

    Bitmap getBitmap(Context context);

    Bitmap getBitmap(Context context, boolean fetchRemote);
}
