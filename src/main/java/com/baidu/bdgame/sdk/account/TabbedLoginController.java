/*
 * Shows login pages in a ViewPager under a tab strip. There is one tab for the first page, or two
 * tabs when LoginStateUtil reports is91LoginEnabled. Both adapters are built once in
 * onViewCreated, and refreshAdapter picks between them again when that setting may have changed.
 * onShow with reset picks the starting tab from the KEY_INDEX argument or, without it, from the
 * platform type. The two page views are reused across adapter swaps, so instantiateItem detaches a
 * view before adding it again.
 */
package com.baidu.bdgame.sdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.platformsdk.widget.PagerSlidingTabStrip;

public class TabbedLoginController extends PageController {

	/**
	 * Argument key holding the starting tab index, read in onShow only when reset is true.
	 */
	public static final String KEY_INDEX = "bundle_key_index";
	public static final int INDEX_FIRST_TAB = 0;
	public static final int INDEX_SECOND_TAB = 1;

	private PagerSlidingTabStrip tabStrip;
	private ImageView closeButton;
	private ViewPager viewPager;
	private BaiduLoginPage firstPage;
	private Login91Page secondPage;
	private PagerAdapter singleTabAdapter;
	private PagerAdapter dualTabAdapter;

	public TabbedLoginController(ControllerContext context) {
		super(context);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View layout = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_91"), null);
		tabStrip = (PagerSlidingTabStrip) layout.findViewById(ResourceUtil.getId(activity, "psts_title"));
		closeButton = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "img_close"));
		viewPager = (ViewPager) layout.findViewById(ResourceUtil.getId(activity, "vp_view"));
		return layout;
	}

	@Override
	protected void onViewCreated(Activity activity, View rootView) {
		firstPage = new BaiduLoginPage(this, false);
		secondPage = new Login91Page(this, true);
		dualTabAdapter = new TabPagerAdapter(true);
		singleTabAdapter = new TabPagerAdapter(false);
		// Two tabs when is91LoginEnabled is true, otherwise only the first page's tab.
		if(LoginStateUtil.is91LoginEnabled(getContext())){
			viewPager.setAdapter(dualTabAdapter);
		}else{
			viewPager.setAdapter(singleTabAdapter);
		}
		
		// Only page selection has an effect: it hides the keyboard left open by the page being
		// left.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				getHost().hideSoftInput();
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColor(Color.rgb(40, 123, 243));
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
	}

	@Override
	protected void onShow(boolean reset, Bundle arguments) {
		super.onShow(reset, arguments);
		if (reset) {
			if (arguments != null && arguments.containsKey(KEY_INDEX)) {
				this.viewPager.setCurrentItem(arguments.getInt(KEY_INDEX));
			} else {
				// Used when no index is given: platform type 0 opens the first tab, and any other
				// type opens the second.
				if (SdkFacade.getPlatformType(getContext()) == 0) {
					this.viewPager.setCurrentItem(INDEX_FIRST_TAB);
				} else {
					this.viewPager.setCurrentItem(INDEX_SECOND_TAB);
				}
			}
		}
	}
	
	/**
	 * Setting the adapter again makes the pager rebuild its items, and notifying the strip keeps
	 * its tab count in step.
	 */
	public void refreshAdapter() {
		if(LoginStateUtil.is91LoginEnabled(getContext())){
			viewPager.setAdapter(dualTabAdapter);
		}else{
			viewPager.setAdapter(singleTabAdapter);
		}
		tabStrip.notifyDataSetChanged();
	}

	class TabPagerAdapter extends PagerAdapter {
		private String[] titles;
		public TabPagerAdapter(boolean showAll){
			// The array length is the page count, 2 or 1, and index 0 is always the first page's
			// title.
			titles = new String[showAll?2:1];
			titles[0] = getContext()
					.getString(
							ResourceUtil.getStringId(getContext(),
									"bdp_account_login_title_baidu"));
			if(showAll){
				titles[1] = getContext()
						.getString(
								ResourceUtil.getStringId(getContext(),
										"bdp_account_login_title_91"));
			}
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		@Override
		public boolean isViewFromObject(View view, Object data) {
			// Each page view serves as its own key object, since instantiateItem returns the view
			// itself.
			return view == data;
		}

		/**
		 * Views are not removed here; instead instantiateItem detaches a view that still has a
		 * parent before reusing it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object data) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v;
			// Position 0 gives the first page and any other position gives the second.
			if (position == INDEX_FIRST_TAB) {
				v = firstPage.getView();
			} else {
				v = secondPage.getView();
			}
			// A view still attached from an earlier adapter is taken out of the pager first,
			// because adding a view that has a parent throws an IllegalStateException.
			if (v.getParent() != null) {
				viewPager.removeView(v);
			}
			container.addView(v);
			return v;
		}
	}
}
