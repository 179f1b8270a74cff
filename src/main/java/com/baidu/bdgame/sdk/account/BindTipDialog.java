/*
 * A page, despite its name, showing a tip formatted from the bound name and phone, with one button
 * whose text and action the caller supplies. setOkText and setOnOkListener must be called before
 * the view is created: onCreateView reads okText once, and the click calls the listener directly.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells the visitor which account it is now bound to.
 */
public class BindTipDialog extends PageController {
	public interface OnOkListener {
		void onOk();
	}

	private String name;
	private String phone;
	private String okText;
	private OnOkListener listener;

	public BindTipDialog(ControllerContext context, String name, String phone) {
		super(context);
		this.name = name;
		this.phone = phone;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void setOnOkListener(OnOkListener listener) {
		this.listener = listener;
	}

	@Override
	protected View onCreateView(Activity activity) {
		// name and phone fill the format arguments of the bdp_account_visitor_bind_tip string, in
		// that order.
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_visitor_bind_tip"), null);
		((TextView) view.findViewById(ResourceUtil.getId(activity, "txt_tip"))).setText(
				activity.getString(ResourceUtil.getStringId(activity, "bdp_account_visitor_bind_tip"), name, phone));
		Button okButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btn_ok"));
		okButton.setText(okText);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOk();
			}
		});
		return view;
	}
}
