/*
 * Lets a user who registered by phone enter a phone number and a password, or skip the step.
 * onCreateView inflates the layout and stores the views. onViewCreated wires text and focus
 * listeners: each clear icon shows only while its field is focused and non-empty, and the submit
 * button is enabled only when both fields have text. Clicks go to onClick, which clears fields,
 * toggles password visibility, or forwards submit, skip and close to the ActionListener.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 手机注册后设置密码页面
 */
public class PhoneSetPasswordView extends PageController implements View.OnClickListener {
    /**
     * The callbacks carry no arguments; the entered phone and password are not passed to them.
     */
    public interface ActionListener {
        public void onSubmitClicked();

        public void onSkipClicked();
    }

    private ActionListener actionListener;
    private ImageView closeImage;
    private EditText phoneInput;
    private ImageView phoneClearImage;
    private EditText passwordInput;
    private ImageView passwordClearImage;
    private ImageView showPasswordImage;
    private Button submitButton;
    private TextView skipText;
    /**
     * True while the field uses the masked password input type; togglePasswordVisibility flips it.
     */
    private boolean passwordHidden = true;

    public PhoneSetPasswordView(ControllerContext context, ActionListener listener) {
        super(context);
        this.actionListener = listener;
        // Checked after super(context) has run, so a null listener still fails here with
        // IllegalArgumentException.
        if (actionListener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_phonereg_set_pass"), null);

        closeImage = (ImageView) view.findViewById(ResourceUtil.getId(activity, "img_close"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edt_phone"));
        phoneClearImage = (ImageView) view.findViewById(ResourceUtil.getId(activity, "img_phone_del"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edt_password"));
        passwordClearImage = (ImageView) view.findViewById(ResourceUtil.getId(activity, "img_password_del"));
        showPasswordImage = (ImageView) view.findViewById(ResourceUtil.getId(activity, "img_password_show"));
        submitButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btn_ok"));
        skipText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_skip"));
        return view;
    }

    /**
     * Uses the view fields assigned in onCreateView, so it must run after that method.
     */
    @Override
    protected void onViewCreated(Activity activity, View view) {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text change while the field is not focused, such as setText from code, hides
                // the clear icon.
                if (phoneInput.isFocused() && s.length() > 0) {
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else {
                    phoneClearImage.setVisibility(View.INVISIBLE);
                }
                // Every edit re-evaluates the submit button, including clears made through the
                // clear icons.
                updateSubmitState();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Handles text that already exists when focus arrives or leaves, which the text
                // watcher alone would miss.
                if (hasFocus && phoneInput.getText().length() > 0) {
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else {
                    phoneClearImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.INVISIBLE);
                }
                updateSubmitState();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        closeImage.setOnClickListener(this);
        phoneClearImage.setOnClickListener(this);
        passwordClearImage.setOnClickListener(this);
        showPasswordImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    /**
     * Enabled only when both fields are non-empty; the text is not trimmed, so a single space
     * counts as input.
     */
    private void updateSubmitState() {
        String phone = phoneInput.getEditableText().toString();
        String password = passwordInput.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon and the skip text both call onSkipClicked.
        if (v == closeImage) {
            actionListener.onSkipClicked();
        } else if (v == phoneClearImage) {
            // setText("") triggers afterTextChanged, which hides the icon and disables submit.
            phoneInput.setText("");
        } else if (v == passwordClearImage) {
            passwordInput.setText("");
        } else if (v == showPasswordImage) {
            togglePasswordVisibility();
        } else if (v == submitButton) {
            actionListener.onSubmitClicked();
        } else if (v == skipText) {
            actionListener.onSkipClicked();
        }
    }

    private void togglePasswordVisibility() {
        // Switches between the visible-password and masked-password input variations and swaps the
        // icon; while the text is visible, the icon shown is bdp_icon_password_unshow.
        if (passwordHidden) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordHidden = false;
            showPasswordImage.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_icon_password_unshow"));
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordHidden = true;
            showPasswordImage.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_icon_password_show"));
        }
        // Setting a password variation makes TextView use a monospace typeface, so the typeface is
        // set again to keep both modes sans-serif.
        passwordInput.setTypeface(Typeface.SANS_SERIF);
    }

}
