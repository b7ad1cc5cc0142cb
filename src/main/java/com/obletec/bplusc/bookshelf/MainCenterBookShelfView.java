/*
 * Runs the bookshelf's pull-to-refresh. initRefreshLayout must be called after the children exist;
 * it finds the swipe layout and registers this view as its listener. A pull starts a
 * BookShelfRefreshTask and refreshes the reading layout, but only when the network is connected
 * and the user is logged in. Otherwise the spinner is stopped and a toast explains why. Toasts can
 * be switched off, and touch handling swallows IllegalArgumentException.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obletec.bookshelf.BookShelfRefreshTask;
import com.obletec.bookshelf.operation.ReadingAndOperationLayout;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.renvilia.reader.ui.R;

/**
 * 主菜单中间显示”书架“的自定义View。
 */
public class MainCenterBookShelfView extends RelativeLayout implements MySwipeRefreshLayout.OnRefreshListener {
	/** 日志标示 */
	private static final String TAG = MainCenterBookShelfView.class.getSimpleName();

	/** 书架刷新任务 */
	private BookShelfRefreshTask refreshTask;
	/** 刷新控件 */
	private MySwipeRefreshLayout refreshLayout;

	/**
	 * Kept for creating refresh tasks, reading strings and showing toasts.
	 */
	private Context context = null;

	/** 书架上的阅读和运营布局 */
	private ReadingAndOperationLayout readingLayout = null;

	/** 是否显示刷新提示，默认为true */
	private boolean toastEnabled = true;

	/**
	 * Given to each refresh task created in onRefresh.
	 */
	private Handler handler = new BookmarkUpdateHandler(this);

	public MainCenterBookShelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 界面初始化
	 */
	public final void initRefreshLayout() {
		// findViewById needs the children to exist. Until this runs, setRefreshListener does
		// nothing and cancelRefresh cannot stop the spinner.
		refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.book_shelf_swipeRefreshLayout);
		refreshLayout.setProgressColors(new int[] { com.obletec.bookshelf.R.color.swipe_refresh_layout_progress_color });
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * 设置阅读和运营布局
	 */
	public final void setReadingLayout(ReadingAndOperationLayout mainLayout) {
		this.readingLayout = mainLayout;
	}

	/**
	 * 给 刷新控件 设置回调
	 * 
	 * @param tag 刷新回调
	 */
	public final void setRefreshListener(MySwipeRefreshLayout.RefreshCallback tag) {
		if(refreshLayout != null){
			refreshLayout.setRefreshCallback(tag);
		}
	}

	/*
	 * 捕获子控件处理触摸事件时可能抛出的IllegalArgumentException，防止崩溃
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isDispatched;
		try {
			isDispatched = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			isDispatched = false;
		}
		
		return isDispatched;
	}

	/*
	 * 捕获触摸事件处理时可能抛出的IllegalArgumentException，防止崩溃
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isOnTouched;
		try {
			isOnTouched = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			isOnTouched = false;
		}
		
		return isOnTouched;
	}

	/**
	 * Same guard as touch dispatch; a thrown IllegalArgumentException counts as not intercepted,
	 * so the touch stays with the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercepted;
		
		try {
			isIntercepted = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			isIntercepted = false;
		}
		
		return isIntercepted;
	}

	@Override
	public final void onRefresh() {
		// The network is checked before login, so an offline user sees the network message even
		// when not logged in.
		if (NetworkMonitor.getInstance().isConnected()) {
			if (LoginManager2.isLoggedIn()) { // 已登录，可以同步书签
				refreshTask = new BookShelfRefreshTask(context, handler);
				refreshTask.execute(2);
				if(readingLayout != null){
					// The reading layout is optional and refreshed only when one was set.
					readingLayout.refresh(false);
				}
				
				PerformanceTracker.trackEvent(context,"bookshelf_refresh");
			} else {
				cancelRefresh();
				showToast(context.getString(com.obletec.web.R.string.local_bookshelf_bookmark_noupdate));
			}
		} else {
			cancelRefresh();
			showToast(context.getString(com.obletec.web.R.string.network_error_hint));
		}
	}

	/**
	 * Stops the spinner and cancels the latest task, if either exists.
	 */
	final void cancelRefresh() {
		if (refreshLayout != null) {
			refreshLayout.stopRefreshing();
		}
		if (refreshTask != null) {
			refreshTask.cancel();
		}
	}

	/**
	 * 停止刷新进度条事件
	 */
	public final void stopRefreshIfRunning() {
		// Acts only while the spinner is showing: the task is stopped first, then cancelRefresh
		// stops the spinner and cancels it.
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			if (refreshTask != null) {
				refreshTask.stop();
			}
			cancelRefresh();
		}
	}

	/**
	 * 显示提示
	 */
	private void showToast(String message) {
		// While toasts are disabled, messages are dropped, including the sync result passed to
		// handleBookmarkUpdate.
		if (toastEnabled) {
			ToastUtil.showToast(context, message);
		}
	}
	
	public final void disableToast() {
		toastEnabled = false;
	}
	
	public final void enableToast() {
		toastEnabled = true;
	}

	/** Shows the text that a finished bookmark sync reported (how many books changed, or why none did). */
	final void handleBookmarkUpdate(String result) {
		showToast(result);
	}
}
