/*
 * Base for one page run by a ControllerContext host. getView builds the view lazily, calling
 * onCreateView and then onViewCreated, and afterwards returns the same view. Navigation and
 * closing are forwarded to the host. Subclasses fill in the view and may react to onShow,
 * onDestroy and back presses. A single LoadingDialog is created on the first showLoading and
 * reused for later calls.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One page of the host: its view is made once, on first use.
 */
public abstract class PageController {
	private ControllerContext host;
	private View view;
	private LoadingDialog loadingDialog;

	public PageController(ControllerContext host) {
		this.host = host;
	}

	protected abstract View onCreateView(Activity activity);

	protected void onViewCreated(Activity activity, View view) {
	}

	/**
	 * Fields that subclasses assign in onCreateView stay null until the first call here.
	 */
	public View getView() {
		if (view == null) {
			view = onCreateView(getActivity());
			onViewCreated(getActivity(), view);
		}
		return view;
	}

	protected void onShow(boolean reset, Bundle arguments) {
	}

	protected void onDestroy() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public ControllerContext getHost() {
		return host;
	}

	public Activity getActivity() {
		return host.getActivity();
	}

	public Context getContext() {
		return host.getActivity();
	}

	public void close() {
		host.removeController(this);
	}

	public void showPage(PageController page, Bundle bundle) {
		host.showPage(page, bundle);
	}

	/**
	 * Unlike showPage, this removes the current page first, so the next page takes its place.
	 */
	public void switchTo(PageController page, Bundle bundle) {
		host.removeController(this);
		host.showPage(page, bundle);
	}

	public void showLoading(int resId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.showLoading(resId);
	}

	/**
	 * Does nothing if showLoading was never called.
	 */
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.hideLoading();
		}
	}
}
