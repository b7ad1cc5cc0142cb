/*
 * Page-change listener for the three-tab note screen. When a page is selected, it shows only that
 * tab's underline, gives the selected tab's text the highlight color and the other two the normal
 * color, and tells that tab's fragment to refresh. Scroll and scroll-state events are ignored.
 */
package com.obletec.booknote.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obletec.bookshelf.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 选中后改变背景
 */
@NBSInstrumented
final class BookNotePageChangeListener implements ViewPager.OnPageChangeListener {
	final BookNoteActivity activity;
	BookNotePageChangeListener(BookNoteActivity mBookNoteActivity) {
		activity = mBookNoteActivity;
	}
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
		for (int i = 0; i < activity.mTextViews.length; i++) {
			if (i == position) {
				activity.mLineViews[i].setVisibility(View.VISIBLE);
			} else {
				activity.mLineViews[i].setVisibility(View.INVISIBLE);
			}
		}
			// Colors are hard-coded for exactly three tabs. A position outside 0 to 2 changes no
			// text color and refreshes no fragment, though the underlines above are still updated.
			if (position == 0) {
				activity.mTextViews[0].setTextColor(activity.getResources().getColor(
						R.color.color_3778FF));
				activity.mTextViews[1].setTextColor(activity.getResources().getColor(
						R.color.color_474C55));
				activity.mTextViews[2].setTextColor(activity.getResources().getColor(
						R.color.color_474C55));

				// The refresh runs on every selection, so swiping back to tab 0 reloads
				// publishNoteFragment again; tabs 1 and 2 likewise refresh replyNoteFragment and
				// abetNoteFragment.
				activity.publishNoteFragment.setRefresh();
			}

			if (position == 1) {
				activity.mTextViews[0].setTextColor(activity.getResources().getColor(
						R.color.color_474C55));
				activity.mTextViews[1].setTextColor(activity.getResources().getColor(
						R.color.color_3778FF));
				activity.mTextViews[2].setTextColor(activity.getResources().getColor(
						R.color.color_474C55));

				activity.replyNoteFragment.setRefresh();
			}

			if (position == 2) {
				activity.mTextViews[0].setTextColor(activity.getResources().getColor(
						R.color.color_474C55));
				activity.mTextViews[1].setTextColor(activity.getResources().getColor(
						R.color.color_474C55));
				activity.mTextViews[2].setTextColor(activity.getResources().getColor(
						R.color.color_3778FF));

				activity.abetNoteFragment.setRefresh();
			}
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

}
