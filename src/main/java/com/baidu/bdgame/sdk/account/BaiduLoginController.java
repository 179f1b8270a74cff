/*
 * Hosts a login screen with one main page and two secondary pages, swapped one at a time into a
 * single container. The main page's switch listener opens either secondary page. The back button,
 * the system back key and a reset show all return to the main page. isSecondaryShown tracks
 * whether a secondary page is on screen, so onBackPressed consumes the back key only then. All
 * three pages are created once in onViewCreated, and their views are reattached on each switch.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaiduLoginController extends PageController {
	private ImageView backButton;
	private TextView titleText;
	private ImageView closeButton;
	private LinearLayout contentLayout;
	private BaiduLoginPage firstPage;
	private Login91Page secondPage;
	private DkLoginPage thirdPage;
	/**
	 * Set true only by the secondary-page methods and cleared by showFirstPage.
	 */
	private boolean isSecondaryShown;

	public BaiduLoginController(ControllerContext context) {
		super(context);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View v = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_baidu"), null);

		backButton = (ImageView) v.findViewById(ResourceUtil.getId(activity, "img_back"));
		titleText = (TextView) v.findViewById(ResourceUtil.getId(activity, "txt_title"));
		closeButton = (ImageView) v.findViewById(ResourceUtil.getId(activity, "img_close"));
		contentLayout = (LinearLayout) v.findViewById(ResourceUtil.getId(activity, "lin_view"));

		return v;
	}

	@Override
	protected void onShow(boolean reset, Bundle arguments) {
		// Without reset, the page shown before stays in place.
		if (reset) {
			showFirstPage();
		}
	}

	@Override
	protected void onViewCreated(Activity activity, View rootView) {

		this.firstPage = new BaiduLoginPage(this, true);
		this.firstPage.setOnSwitchListener(new BaiduLoginPage.OnSwitchListener() {
			@Override
			public void onDkLoginClick() {
				showThirdPage();
			}

			@Override
			public void on91LoginClick() {
				showSecondPage();
			}
		});
		this.secondPage = new Login91Page(this, false);
		this.thirdPage = new DkLoginPage(this, false);

		// The container is cleared before adding, so it always holds exactly one page view.
		contentLayout.removeAllViews();
		contentLayout.addView(this.firstPage.getView());

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFirstPage();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back key; false lets the host handle it.
		if (isSecondaryShown) {
			showFirstPage();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hides the keyboard, sets the main title and hides the back button with INVISIBLE. Clearing
	 * the container detaches the current page view before the main page's view is added, so
	 * re-adding a view that is already attached does not fail for having a parent.
	 */
	private void showFirstPage() {
		getHost().hideSoftInput();
		isSecondaryShown = false;
		titleText.setText(ResourceUtil.getStringId(getContext() , "bdp_account_login_title_baidu_long"));
		backButton.setVisibility(View.INVISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(this.firstPage.getView());
	}

	/**
	 * Same steps as showFirstPage, but the back button is made visible so the user can return to
	 * the main page.
	 */
	private void showSecondPage() {
		getHost().hideSoftInput();
		isSecondaryShown = true;
		titleText.setText(ResourceUtil.getStringId(getContext() , "bdp_account_login_title_91"));
		backButton.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(this.secondPage.getView());
	}

	private void showThirdPage() {
		getHost().hideSoftInput();
		isSecondaryShown = true;
		titleText.setText(ResourceUtil.getStringId(getContext() , "bdp_account_login_title_dk"));
		backButton.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(this.thirdPage.getView());
	}
}
