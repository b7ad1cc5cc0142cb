/*
 * Hosts the recently read list inside a titled frame. onCreate builds the layout and calls
 * switchToParams with an empty map, and createPageLifecycle supplies the RecentlyReadMore page
 * that fills contentContainer. The public static recentCount and recentCountSnapshot decide
 * whether the list reloads on return. Every lifecycle step here resets both to zero, so a reload
 * happens only when other code changes one of them while this screen is paused.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.utils.ResourceUtils;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 阅读过的书籍浏览
 * 
 * 
 */
public class RecentlyReadMoreActivity extends SuperAbstractActivity {

	private LayoutInflater mInflater = null;
	private View mReaderView;
	private RecentlyReadMore adapter;
	private FrameLayout contentContainer;
	private ImageView logoImage;
	/**
	 * true 代表onPause之后，开始返回详情后，刷新列表页面
	 */
	private boolean isInvisiable = false;

	// 用来记录是否需要更新历史
	public static int recentCount = 0;
	/**
	 * Compared with recentCount in onResume; a difference means the reading history changed.
	 */
	public static int recentCountSnapshot = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts a timing event that onResume ends.
		onKVEventStart("time_recentlyRead", "trr_recentlyRead");
		recentCount = 0;
		recentCountSnapshot = 0;

		mInflater = LayoutInflater.from(this);
		mReaderView = mInflater.inflate(R.layout.single_title, null);
		contentContainer = (FrameLayout) mReaderView.findViewById(R.id.activity_content);
		contentContainer.setBackgroundColor(ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
		setContentView(mReaderView);
		setTitleBarText(com.obletec.web.R.string.myspace_recently_read);
		setTitleBarSearchVisibility(View.GONE);

		new StringBuilder("setTitle : ").append(getClass());
		switchToParams(new HashMap<String, String>());
	}

	@Override
	protected void onResume() {
		super.onResume();
		onKVEventEnd("time_recentlyRead", "trr_recentlyRead");
		// Reloads only after a pause and a change. Example: onPause sets both counters to 0,
		// another screen raises recentCount to 1, and on return 1 != 0, so the list reloads and
		// both counters go back to 0.
		if (isInvisiable && recentCountSnapshot != recentCount) {
			isInvisiable = false;
			recentCount = 0;
			recentCountSnapshot = 0;
			if (adapter != null) {
				adapter.loadRecentlyRead(null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isInvisiable = true;
		recentCount = 0;
		recentCountSnapshot = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recentCount = 0;
		recentCountSnapshot = 0;

		if (null != adapter) {
			adapter.release();
			adapter.setBackgroundDrawable(null);
			adapter = null;
		}

		if (null != logoImage) {
			logoImage.setBackgroundDrawable(null);
			logoImage.setImageDrawable(null);
			logoImage = null;
		}

		if (null != contentContainer) {
			contentContainer.removeAllViews();
			contentContainer.setBackgroundDrawable(null);
			contentContainer = null;
		}
		mInflater = null;
		mReaderView = null;

		System.gc();
	}

	@Override
	protected final ViewGroup getContainer() {
		// The base class places the page into this container; it is null after onDestroy.
		return contentContainer;
	}

	@Override
	protected final void createPageLifecycle(HashMap<String, String> parameters) {
		// The adapter exists only after createPageLifecycle has run. It is registered in lifecycleCache under
		// the parameters map passed to switchToParams.
		adapter = new RecentlyReadMore(this);
		lifecycleCache.put(parameters, adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No null check: this relies on createPageLifecycle having already created the adapter.
		adapter.onDimensionsChanged(requestCode, resultCode);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is always consumed. While a loading view is visible, each back event, press or
		// release, cancels the load and hides it instead of closing; otherwise the screen closes
		// on key release only.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((null != loadingHintView && loadingHintView.getVisibility() == View.VISIBLE)
					|| (null != logionLoadingView && logionLoadingView.getVisibility() == View.VISIBLE)) {
				if (null != loadingCallback) {
					loadingCallback.onCancel();
				}
				hideLoading();
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
