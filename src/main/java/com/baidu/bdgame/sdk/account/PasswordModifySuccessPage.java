/*
 * Inflates a layout looked up by name and keeps its four text views. Each time the page is shown,
 * it writes the argument bundle's strings into those views.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the bundle's title, tip, account and remark after a password change; OK ends the host.
 */
public class PasswordModifySuccessPage extends PageController {
	private TextView titleText;
	private TextView tipText;
	private TextView accountText;
	private TextView remarkText;

	public PasswordModifySuccessPage(ControllerContext context) {
		super(context);
	}

	@Override
	protected View onCreateView(Activity activity) {
		// Layout and view ids are resolved by name at runtime, so a renamed resource fails only
		// when this page is built, not at compile time.
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_pwd_modify_success"), null);
		titleText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_title"));
		tipText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_tip"));
		accountText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_account"));
		remarkText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_remark"));
		view.findViewById(ResourceUtil.getId(activity, "btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls close on the host rather than this page's own close, which would only
				// remove this page.
				getHost().close();
			}
		});
		return view;
	}

	@Override
	protected void onShow(boolean reset, Bundle arguments) {
		// Relies on getView having run, since the text views are set only in onCreateView. Without
		// arguments the texts keep what they showed before, and a missing key sets null, which
		// empties that view.
		if (arguments != null) {
			titleText.setText(arguments.getString("bundle_key_title"));
			tipText.setText(arguments.getString("bundle_key_tip"));
			accountText.setText(arguments.getString("bundle_key_account"));
			remarkText.setText(arguments.getString("bundle_key_remark"));
		}
	}
}
