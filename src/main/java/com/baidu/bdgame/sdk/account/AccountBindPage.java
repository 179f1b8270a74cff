/*
 * Runs a two-step bind form inside a ControllerContext host. Pressing next hands the typed account
 * to the callback's validate, and the host reports the outcome back through onBindResult. Pressing
 * ok submits the account kept by that call, with the password and code fields. setCallback must be
 * called before either button is pressed, since both clicks call the callback directly.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Binds the visitor to an account: the account first, once it is accepted its password (and the
 * SMS code for a phone number).
 */
public class AccountBindPage extends PageController {
	public interface BindCallback {
		boolean validate(String account);

		boolean submit(String account, String password, String smsToken);
	}

	private BindCallback callback;
	private TextView messageText;
	private EditText accountInput;
	private View passwordLayout;
	private EditText passwordInput;
	private EditText codeInput;
	/**
	 * Set only by a successful onBindResult and null before it. Ok sends this value, not the text
	 * field, so editing the field after acceptance does not change what is sent.
	 */
	private String account;

	public AccountBindPage(ControllerContext context) {
		super(context);
	}

	public void setCallback(BindCallback callback) {
		this.callback = callback;
	}

	@Override
	protected View onCreateView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_visitor_bind"), null);
		messageText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_message"));
		accountInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edt_account"));
		passwordLayout = view.findViewById(ResourceUtil.getId(activity, "lin_password"));
		passwordInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edt_password"));
		codeInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edt_code"));
		view.findViewById(ResourceUtil.getId(activity, "btn_next")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boolean from validate is ignored here; the page moves on only when
				// onBindResult is called.
				callback.validate(accountInput.getText().toString());
			}
		});
		view.findViewById(ResourceUtil.getId(activity, "btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog shows only when submit returns true; a false return leaves
				// the form as it is.
				if (callback.submit(account, passwordInput.getText().toString(), codeInput.getText().toString())) {
					showLoading(ResourceUtil.getStringId(getContext(), "bdp_dialog_loading_bind"));
				}
			}
		});
		return view;
	}

	/**
	 * On failure only the message changes, so the password area stays as it was and the account
	 * kept from an earlier success is not cleared.
	 */
	public void onBindResult(int resultCode, String resultDesc, boolean isPhone, String account) {
		if (resultCode == ResultCallback.RESULT_CODE_SUCCESS) {
			this.account = account;
			passwordLayout.setVisibility(View.VISIBLE);
			// GONE rather than INVISIBLE, so the hidden code field takes no space; its text is
			// still read and sent on ok.
			codeInput.setVisibility(isPhone ? View.VISIBLE : View.GONE);
		} else {
			setMessage(resultDesc);
		}
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
