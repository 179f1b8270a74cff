package com.brimemex.wmsj3d;

import android.app.Activity;

/**
 * Stands in for the game's engine activity: the launcher that the notifications open.
 */
public class dzzActivity extends Activity {
}
