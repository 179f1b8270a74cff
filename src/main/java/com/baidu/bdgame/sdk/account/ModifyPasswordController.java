/*
 * Runs a password change page with old and new password fields, each with a clear icon, plus a
 * visibility toggle for the new password. The confirm button is enabled only while both fields
 * hold text; pressing it rejects identical passwords, otherwise starts a check task and shows a
 * loading state. onModifyResult ends the loading and either opens a success page carrying the
 * masked account name or toasts the error. onShow sets the new-password hint from the account type
 * passed in the bundle.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 修改密码Controller(bdp_account_pwd_modify / bdp_view_controller_account_modify_password)
 */
public class ModifyPasswordController extends PageController {
	private ImageView closeView;
	private EditText oldPwdInput;
	private ImageView clearOldPwdView;
	private EditText newPwdInput;
	private ImageView clearNewPwdView;
	private ImageView togglePasswordView;
	private Button confirmButton;
	/**
	 * Tracks whether the new password is masked; starting at true means the first toggle tap
	 * reveals it.
	 */
	private boolean passwordHidden = true;


	public ModifyPasswordController(ControllerContext context) {
		super(context);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View contentView = LayoutInflater
				.from(activity)
				.inflate(
						ResourceUtil.getLayoutId(activity,
								"bdp_view_controller_account_modify_password"),
						null);
		closeView = (ImageView) contentView.findViewById(ResourceUtil.getId(
				getActivity(), "img_close"));
		oldPwdInput = (EditText) contentView.findViewById(ResourceUtil.getId(
				getActivity(), "edt_old_pwd"));
		clearOldPwdView = (ImageView) contentView.findViewById(ResourceUtil
				.getId(getActivity(), "img_old_pwd_del"));
		newPwdInput = (EditText) contentView.findViewById(ResourceUtil.getId(
				getActivity(), "edt_new_pwd"));
		clearNewPwdView = (ImageView) contentView.findViewById(ResourceUtil
				.getId(getActivity(), "img_new_pwd_del"));
		togglePasswordView = (ImageView) contentView.findViewById(ResourceUtil
				.getId(getActivity(), "img_password_show"));
		confirmButton = (Button) contentView.findViewById(ResourceUtil.getId(
				getActivity(), "btn_ok"));
		return contentView;
	}

	@Override
	protected void onViewCreated(Activity activity, View contentView) {
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		oldPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field is focused and non-empty, and every
				// edit of either field rechecks the confirm button.
				if (oldPwdInput.isFocused() && s.length() > 0) {
					clearOldPwdView.setVisibility(View.VISIBLE);
				} else {
					clearOldPwdView.setVisibility(View.GONE);
				}
				updateConfirmEnabled();
			}
		});
		oldPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the icon right when focus moves without any text change, since
				// afterTextChanged does not run then.
				if (hasFocus && oldPwdInput.getText().length() > 0) {
					clearOldPwdView.setVisibility(View.VISIBLE);
				} else {
					clearOldPwdView.setVisibility(View.GONE);
				}
			}
		});
		clearOldPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") fires afterTextChanged, which hides the icon and disables the
				// confirm button.
				oldPwdInput.setText("");
			}
		});

		newPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (newPwdInput.isFocused() && s.length() > 0) {
					clearNewPwdView.setVisibility(View.VISIBLE);
				} else {
					clearNewPwdView.setVisibility(View.GONE);
				}
				updateConfirmEnabled();
			}
		});
		newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && newPwdInput.getText().length() > 0) {
					clearNewPwdView.setVisibility(View.VISIBLE);
				} else {
					clearNewPwdView.setVisibility(View.GONE);
				}
			}
		});
		clearNewPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPwdInput.setText("");
			}
		});

		togglePasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches only the new password field between visible and masked input and swaps
				// the icon to match.
				if (passwordHidden) {
					newPwdInput
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
					passwordHidden = false;
					togglePasswordView.setImageResource(ResourceUtil
							.getDrawableId(getActivity(),
									"bdp_icon_password_unshow"));
				} else {
					newPwdInput
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
					passwordHidden = true;
					togglePasswordView.setImageResource(ResourceUtil
							.getDrawableId(getActivity(),
									"bdp_icon_password_show"));
				}
				// Android uses a monospace typeface for password input types, so resetting to sans
				// serif keeps the font the same in both states.
				newPwdInput.setTypeface(Typeface.SANS_SERIF);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdInput.getEditableText().toString();
				String newPwd = newPwdInput.getEditableText().toString();
				// The comparison is exact and case-sensitive; "abc" and "abc" give a toast and no
				// request, while "abc" and "ABC" go ahead.
				if (oldPwd.equals(newPwd)) {
					ToastUtil.show(getActivity(), ResourceUtil.getStringId(
							getActivity(), "bdp_error_same_password"));
				} else {
					boolean ret = SdkFacade.startCheckTask(getActivity(),
							oldPwd, newPwd, new ResultCallback<Void>() {
						@Override
						public void onResult(int resultCode, String resultMessage, Void extraData) {
							onModifyResult(resultCode, resultMessage);
						}
					});
					// The loading state shows only when the task started; a false return is
					// reported as an invalid token.
					if (ret) {
						showLoading(ResourceUtil.getStringId(getActivity(),
								"bdp_dialog_loading_pwd_modify"));
					} else {
						ToastUtil.show(getActivity(), ResourceUtil.getStringId(
								getActivity(), "bdp_error_token_invalid"));
					}
				}
			}
		});
		// Runs once at setup so the button starts disabled while both fields are empty.
		updateConfirmEnabled();
	}

	@Override
	protected void onShow(boolean fromEnter, Bundle information) {
		// Applies only on entry with a bundle holding an AccountInfo2 under "bundle_key_user"; the
		// hint color is set for any such user, and type 2 gets the 91 hint, type 1 the Dk hint,
		// while other types keep the layout's hint.
		if (fromEnter && information != null) {
			AccountInfo2 user = information
					.getParcelable("bundle_key_user");
			if (user != null) {
				newPwdInput.setHintTextColor(ResourceUtil.getColor(getActivity(), "bdp_color_text_hint"));
				
				if (user.isThirdPartyType()) {
					newPwdInput.setHint(ResourceUtil.getStringId(getActivity(), "bdp_account_pwd_modify_hint_new_pwd_91"));
				} else if (user.isDkType()) {
					newPwdInput.setHint(ResourceUtil.getStringId(getActivity(), "bdp_account_pwd_modify_hint_new_pwd_dk"));
				} 
			}
		}
		super.onShow(fromEnter, information);
	}

	/**
	 * Loading is hidden first in both outcomes; on success the bundle carries the title, the
	 * masked account name (or "" when there is no account state), the tip and the remark for the
	 * success page.
	 */
	private void onModifyResult(int resultCode, String resultMessage) {
		hideLoading();
		if (resultCode == ResultCallback.RESULT_CODE_SUCCESS) {
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_title", getActivity().getString(ResourceUtil.getStringId(getActivity(), "bdp_account_pwd_modify_success_title")));
			AccountInfo2 user = SdkFacade.getAccountState(getActivity());
			String name = user != null ? user.getMaskedDisplayName() : "";
			bundle.putString("bundle_key_account", name);
			bundle.putString("bundle_key_tip", getActivity().getString(ResourceUtil.getStringId(getActivity(), "bdp_account_pwd_modify_success_tip")));
			bundle.putString("bundle_key_remark", getActivity().getString(ResourceUtil.getStringId(getActivity(), "bdp_account_pwd_modify_success_remark")));
			showPage(new PasswordModifySuccessPage(getHost()), bundle);
		} else {
			ToastUtil.show(getActivity(), resultMessage);
		}
	}

	/**
	 * Enabled only when both fields are non-empty; TextUtils.isEmpty checks only length, so a
	 * field holding only spaces still counts as filled.
	 */
	private void updateConfirmEnabled() {
		Editable oldPwd = oldPwdInput.getEditableText();
		Editable newPwd = newPwdInput.getEditableText();
		if (TextUtils.isEmpty(oldPwd.toString())) {
			confirmButton.setEnabled(false);
		} else if (TextUtils.isEmpty(newPwd.toString())) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}
}
