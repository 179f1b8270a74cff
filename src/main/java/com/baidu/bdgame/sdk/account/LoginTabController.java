/*
 * Shows login pages in a ViewPager with a tab strip: two pages (Baidu and Dk) when
 * PlatformReader.supportsDualLogin is true, otherwise only the Baidu page. onCreateView inflates
 * and finds the views, onViewCreated builds both pages, both adapters and the listeners, and
 * onShow picks the starting tab. refreshPages picks the adapter again so the tabs follow a change
 * in dual-login support.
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

public class LoginTabController extends PageController {
	/**
	 * Bundle key for the starting tab index read in onShow on entry; LoginEntryHandler passes
	 * TAB_BAIDU under it.
	 */
	public static final String BUNDLE_KEY_INDEX = "bundle_key_index";

	public static final int TAB_BAIDU = 0;
	public static final int TAB_DK = 1;
	
	/**
	 * Returns views of page objects that already exist instead of creating one per position, and
	 * destroyItem leaves them attached.
	 */
	class LoginPagerAdapter extends PagerAdapter {
		private String[] titles;
		
		/**
		 * With both false the count is 1, so position 1 and the Dk title are never used.
		 */
		public LoginPagerAdapter(boolean both) {
			titles = new String[both ? 2 : 1];
			titles[0] = getActivity().getString(ResourceUtil.getStringId(getActivity(),"bdp_account_login_title_baidu"));
			if (both) titles[1] = getActivity().getString(ResourceUtil.getStringId(getActivity(),"bdp_account_login_title_dk"));
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// Any position other than TAB_BAIDU gets the Dk page's view.
			if (position == TAB_BAIDU) {
				view = baiduPage.getView();
			} else {
				view = dkPage.getView();
			}
			
			// A View may have only one parent, and destroyItem does not detach it, so it is
			// removed before being added again.
			if (view.getParent() != null) {
				viewPager.removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return  titles[position];
		}
	}
    private PagerSlidingTabStrip tabStrip;
	private ImageView closeView;
	private ViewPager viewPager;
	
	private PagerAdapter fullAdapter;
	private PagerAdapter singleAdapter;
	
	private DkLoginPage dkPage;
	private BaiduLoginPage baiduPage;
	
	public LoginTabController(ControllerContext context) {
		super(context);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_dk"), null);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(ResourceUtil.getId(activity, "psts_title"));
        closeView = (ImageView) contentView.findViewById(ResourceUtil.getId(activity, "img_close"));
        viewPager = (ViewPager) contentView.findViewById(ResourceUtil.getId(activity, "vp_view"));
        return contentView;
	}
	
	@Override
	protected void onViewCreated(Activity activity, View contentView) {
		dkPage = new DkLoginPage(this, true);
		baiduPage = new BaiduLoginPage(this, false);

		fullAdapter = new LoginPagerAdapter(true);
		singleAdapter = new LoginPagerAdapter(false);
		
		// Same choice as refreshPages; the full adapter gives two tabs, the single adapter gives
		// one.
		if (PlatformReader.supportsDualLogin(getActivity())) {
			viewPager.setAdapter(fullAdapter);
		} else {
			viewPager.setAdapter(singleAdapter);
		}
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every page change asks the host to refresh.
				getHost().refresh();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColor(Color.rgb(0x28, 0x7b, 0xf3));
        
        closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	@Override
	protected void onShow(boolean fromEnter, Bundle information) {
		super.onShow(fromEnter, information);
		// Runs only on entry: a bundle index takes priority, otherwise platform type 0 opens
		// TAB_BAIDU and any other type opens TAB_DK.
		if (fromEnter) {
			if (information != null && information.containsKey(BUNDLE_KEY_INDEX)) {
				viewPager.setCurrentItem(information.getInt(BUNDLE_KEY_INDEX));
			} else {
				if (SdkFacade.getPlatformType(getActivity()) == 0) {
					viewPager.setCurrentItem(TAB_BAIDU);
				} else {
					viewPager.setCurrentItem(TAB_DK);
				}
			}
		}
	}

	/**
	 * Setting the adapter again makes the pager rebuild its pages, and notifyDataSetChanged makes
	 * the strip redraw its tabs to match.
	 */
	public void refreshPages() {
		if (PlatformReader.supportsDualLogin(getActivity())) {
			viewPager.setAdapter(fullAdapter);
		} else {
			viewPager.setAdapter(singleAdapter);
		}
		tabStrip.notifyDataSetChanged();
	}
}
