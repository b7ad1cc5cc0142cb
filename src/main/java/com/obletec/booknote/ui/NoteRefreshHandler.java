/*
 * Handler for the refresh layout's list footer. Message 1 hides the footer, detaches it when the
 * adapter is a HeaderViewListAdapter, and zeroes mYDown and mLastY. Message 2 attaches the footer
 * if the list has none, scrolls to the last row, and shows the mTip text in place of the progress
 * bar.
 */
package com.obletec.booknote.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HeaderViewListAdapter;

/**
 * 处理列表底部提示的显示与隐藏
 */
	final class NoteRefreshHandler extends Handler {
		final NoteRefreshLayout layout;
		NoteRefreshHandler(NoteRefreshLayout noteRefreshLayout) {
			layout = noteRefreshLayout;
		}
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (layout.mListViewFooter != null && layout.mListView != null) {
					layout.mListViewFooter
							.setVisibility(View.GONE);
					if (layout.mListView
							.getAdapter() instanceof HeaderViewListAdapter) {
						layout.mListView
								.removeFooterView(layout.mListViewFooter);
					}
					layout.mYDown = 0;
					layout.mLastY = 0;
				}
				break;
			case 2:
				// 显示底部文字提示
				if (layout.mListViewFooter != null
						&& layout.mProgressBar != null
						&& layout.mTextTipLayout != null
						&& layout.mLoadingTip != null) {
					// The footer is added only when the list has no footer views, so repeated tip
					// messages attach at most one.
					if (layout.mListView.getFooterViewsCount() == 0) {
						layout.mListView
								.addFooterView(layout.mListViewFooter);
						layout.mListView
								.setSelection(layout.mListView
										.getAdapter().getCount() - 1);
					}
					layout.mListViewFooter.setVisibility(View.VISIBLE);
					layout.mProgressBar.setVisibility(View.GONE);
					layout.mTextTipLayout.setVisibility(View.VISIBLE);
					layout.mLoadingTip.setText(layout.mTip);
				}
			}
		}
	}
