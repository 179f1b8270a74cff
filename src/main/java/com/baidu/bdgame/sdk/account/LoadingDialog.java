/*
 * A dialog built in code from a ProgressBar and a TextView, laid out side by side in a horizontal
 * LinearLayout.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message.
 */
public class LoadingDialog extends BaseDialog {
	private TextView messageText;

	public LoadingDialog(Activity activity) {
		super(activity, 0);
		// The window feature must be requested before the content is set, which happens later in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		layout.addView(messageText);
		return layout;
	}

	public void showLoading(int resId) {
		// show() comes first because messageText is created only in onCreate, which the first show
		// triggers; setting the text earlier would find it null.
		show();
		messageText.setText(resId);
	}

	public void hideLoading() {
		dismiss();
	}
}
