package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a screen's content in a {@link PullRefreshView}: pulling the scroll target down asks the
 * {@link ChapterPagerListener} to reload, and the screen stops the refresh header once its data
 * is in.
 */
public final class ChapterMainScreen extends FrameLayout {
	private PullRefreshView refreshView;

	public ChapterMainScreen(Context context, View content, View scrollTarget,
			final ChapterPagerListener listener) {
		super(context);
		refreshView = new PullRefreshView(context, content, scrollTarget, new RefreshListener() {
			@Override
			public void onRefresh() {
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		addView(refreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Ends a running refresh; the header scrolls away. */
	public void stopRefreshing() {
		if (refreshView != null) {
			refreshView.finishRefresh();
		}
	}

	public void hideLoading() {
		stopRefreshing();
	}

	/** Brings the pull state back to idle, as a new selection starts over. */
	public void resetSelection() {
		stopRefreshing();
	}

	public void release() {
		if (refreshView != null) {
			refreshView.release();
			refreshView = null;
		}
		removeAllViews();
	}
}
