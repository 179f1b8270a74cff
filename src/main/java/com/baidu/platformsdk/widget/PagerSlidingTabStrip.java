/*
 * notifyDataSetChanged builds one equal-width TextView per adapter page, and a click on a tab sets
 * the pager's current item. onDraw paints a 6-pixel bar under the child at the current item.
 * setViewPager must come first, because notifyDataSetChanged and onDraw read the pager. Redraws
 * are triggered by the pager's scroll-changed events.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager; a tap selects the page and a bar marks the current one.
 * The pager's OnPageChangeListener is left to its owner: the bar follows the pager's scrolling.
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; without this the bar never appears.
		setWillNotDraw(false);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				invalidate();
			}
		});
		// The pager needs an adapter by now, since notifyDataSetChanged reads it.
		notifyDataSetChanged();
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void notifyDataSetChanged() {
		// Clears the old tabs so a second call after the adapter changes does not duplicate them.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Child index equals page index because tabs are added in adapter order; an index with no
		// child gives null and draws nothing.
		View tab = pager == null ? null : getChildAt(pager.getCurrentItem());
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
