/*
 * Base for dialogs that build their content in code. Dialog runs onCreate on the first show, which
 * sets the subclass's view and then calls resizeWindow, an empty hook a subclass may override.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog whose content view the subclass makes; the window is sized once it has its content.
 */
public abstract class BaseDialog extends Dialog {
	protected Context context;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields set in createContentView stay null until the dialog is first shown.
		setContentView(createContentView(getLayoutInflater()));
		resizeWindow();
	}

	protected abstract View createContentView(LayoutInflater inflater);

	public void resizeWindow() {
	}
}
