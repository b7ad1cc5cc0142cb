/*
 * A base activity that shows one sub-page at a time, a View implementing ViewLifecycle, inside the
 * container from getContainer(). switchToParams looks up the page for a params map in
 * lifecycleCache, lets the subclass's createPageLifecycle fill a missing entry, and falls back to
 * errorView. It then swaps the page in beneath the overlays and pauses and resumes pages. The
 * loading, logion loading, cancel and error overlays are inflated in onCreate and added to the
 * container by the first switchToParams. Lifecycle, context-menu and key events go to the current
 * page, and clear() drops every view on destroy.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.NetworkType;
import com.obletec.web.R;
import com.obletec.web.activity.WebBaseActivity;

import java.util.HashMap;

/**
 * 所有有子页面Activity的基类
 */
public abstract class SuperAbstractActivity extends WebBaseActivity {

	/** 用于生命周期切换 */
	protected ViewLifecycle currentLifecycle;

	protected ViewLifecycle previousLifecycle;

	/**
	 * This map is final, so clear() can only empty it.
	 */
	protected final HashMap<String, String> extras = new HashMap<String, String>();

	/**
	 * 用来存放各Activity根view的Lifecycle实例，根据key查询
	 */
	protected HashMap<HashMap<String, String>, ViewLifecycle> lifecycleCache = new HashMap<HashMap<String, String>, ViewLifecycle>();

	/**
	 * previousParams and currentParams are swapped by reference in switchToParams, and == between
	 * them decides whether the previous page is paused.
	 */
	protected HashMap<String, String> previousParams = new HashMap<String, String>();

	protected HashMap<String, String> currentParams = new HashMap<String, String>();

	protected abstract ViewGroup getContainer();

	/**
	 * Read only in onSaveInstanceState, which saves each action's label.
	 */
	private HashMap<String, LabelProvider> tabStates = new HashMap<String, LabelProvider>();

	/**
	 * 加载取消回调
	 */
	public interface Callback2 {
		public void onCancel();
	}

	/**
	 * Set by the show methods and cleared by either hide method, so a Back press or a page switch
	 * calls onCancel at most once per show.
	 */
	protected Callback2 loadingCallback;

	protected LoadingHintView loadingHintView;

	protected LogionLoadingHintView logionLoadingView;

	private LoadingCancelView cancelView;

	private TextView cancelTitleView;

	private TextView cancelMessageView;

	private TextView cancelSubtitleView;

	private Button cancelButton;

	private LinearLayout errorView;

	/** 用作全局LayoutParam */
	private ViewGroup.LayoutParams layoutParams;

	/**
	 * Stays true from onCreate until the first switchToParams, which adds the overlays to the
	 * container exactly once. A second addView of a view that already has a parent would throw
	 * IllegalStateException.
	 */
	private boolean readyToShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		AppPreferences.init(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		loadingHintView = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
		logionLoadingView = (LogionLoadingHintView) inflater.inflate(com.renvilia.reader.ui.R.layout.logion_loading_data_hint, null);
		logionLoadingView.setBackgroundColor(ResourceHelper.getResourceColor(R.color.Loading_Background));
		cancelView = (LoadingCancelView) inflater.inflate(com.renvilia.reader.ui.R.layout.loading_data_cancel_view, null);
		cancelTitleView = (TextView) cancelView.findViewById(com.renvilia.reader.ui.R.id.loading_data_cancel_view1);
		cancelMessageView = (TextView) cancelView.findViewById(com.renvilia.reader.ui.R.id.loading_data_cancel_view3);
		cancelSubtitleView = (TextView) cancelView.findViewById(com.renvilia.reader.ui.R.id.loading_data_cancel_view2);
		cancelButton = (Button) cancelView.findViewById(com.renvilia.reader.ui.R.id.loading_data_cancel_button);
		errorView = (LinearLayout) inflater.inflate(com.renvilia.reader.ui.R.layout.loading_data_error_view, null);
		readyToShow = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentLifecycle != null) {
			currentLifecycle.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// On pause, the page gets onPause followed by onStart2, in that order.
		if (currentLifecycle != null) {
			currentLifecycle.onPause();
			currentLifecycle.onStart2();
		}
	}

	@Override
	protected void onDestroy() {
		// Pages get onDestroy here, before clear() empties and nulls lifecycleCache without
		// calling them.
		for (HashMap<String, String> params : lifecycleCache.keySet()) {
			ViewLifecycle destroyMe = lifecycleCache.get(params);
			if (destroyMe != null) {
				destroyMe.onDestroy();
			}
		}

		// Exceptions from clear() are dropped so that super.onDestroy() still runs.
		try {
			clear();
		} catch (Exception e) {
		}

		// clear() has already released and nulled these views, so these checks only act if clear()
		// threw before reaching them.
		if (loadingHintView != null) {
			loadingHintView.release();
			loadingHintView = null;
		}
		if (logionLoadingView != null) {
			logionLoadingView.release();
			logionLoadingView = null;
		}
		cancelView = null;

		errorView = null;

		layoutParams = null;

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		HashMap<String, String> currentTab = new HashMap<String, String>();

		// Entries with a null LabelProvider are skipped; HashMap is Serializable, so the whole map
		// goes into the bundle under currentTab.
		for (String action : tabStates.keySet()) {
			LabelProvider labelProvider = tabStates.get(action);
			if (labelProvider != null) {
				currentTab.put(action, labelProvider.getLabel());
			}
		}

		outState.putSerializable("currentTab", currentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (currentLifecycle != null) {
			currentLifecycle.onCreateContextMenu(menu);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (currentLifecycle != null) {
			// The page's own result is ignored, and super's result is returned.
			currentLifecycle.onContextItemSelected(item);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back down with either loading overlay visible runs onCancel before hideLoading clears
		// loadingCallback, and the event is consumed. Otherwise Back down calls finish(), and the
		// event still goes on to the page or to super below.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((loadingHintView != null && loadingHintView.getVisibility() == View.VISIBLE)
					|| (logionLoadingView != null && logionLoadingView.getVisibility() == View.VISIBLE)) {

				if (loadingCallback != null) {
					loadingCallback.onCancel();
				}
				hideLoading();
				hideLogionLoading();
				return true;
			}
			finish();
		}
		// With a current page, its result decides the handling; LoadingErrorView returns false for
		// every key.
		if (currentLifecycle != null) {
			return currentLifecycle.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 更换显示标签页包含的子页面，落实跳转，并调用子页面的Resume及Pause事件
	 * 
	 * @param params
	 *            - 子页面对应的参数
	 */
	protected final void switchToParams(HashMap<String, String> params) {
		// First call only: the overlays are appended to the container above its existing children,
		// with cancelView and its button visible and the others hidden.
		if (getContainer() != null && readyToShow) {
			getContainer().addView(loadingHintView, layoutParams);
			getContainer().addView(logionLoadingView, layoutParams);
			getContainer().addView(cancelView, layoutParams);
			getContainer().addView(errorView, layoutParams);

			cancelView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			loadingHintView.setVisibility(View.GONE);
			logionLoadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		}

		// Any running load is cancelled and both loading overlays are hidden before the page
		// changes.
		if (loadingCallback != null) {
			loadingCallback.onCancel();
		}
		hideLoading();
		hideLogionLoading();
		readyToShow = false;

		previousParams = currentParams;
		currentParams = params;

		// HashMap keys compare by content: a distinct map with the same entries reuses the cached
		// page, while a map changed after being stored may no longer find its page.
		if (lifecycleCache.get(currentParams) == null) {

			createPageLifecycle(currentParams);
		}

		previousLifecycle = currentLifecycle;

		currentLifecycle = lifecycleCache.get(currentParams);
		if (currentLifecycle == null) {
			// Fallback when createPageLifecycle stored no page under currentParams. errorView is
			// cast here, so its layout root has to implement ViewLifecycle.
			currentLifecycle = (ViewLifecycle) errorView;
		}

		// The error view stays in the container for reuse and is only hidden; any other previous
		// page view is removed.
		if (!(previousLifecycle instanceof LoadingErrorView)) {
			getContainer().removeView((View) previousLifecycle);
		} else {
			hideErrorView();
		}

		if (currentLifecycle instanceof LoadingErrorView) {
			hideLoading();
			cancelView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			errorView.bringToFront();
		}
		View currentView = (currentLifecycle instanceof LoadingErrorView) ? null
				: ((currentLifecycle instanceof ViewLifecycle) ? (View) currentLifecycle : null);

		if (currentView != null) {
			// Index 0 puts the page beneath the overlays added on the first call, so the loading,
			// cancel and error views can cover it.
			getContainer().addView(currentView, 0);
		}
		// == compares references. Passing the same map object again only resumes the page, while
		// an equal but distinct map pauses and then resumes the same cached page.
		if (currentParams == previousParams) {
			currentLifecycle.onResume();
		} else {
			if (previousLifecycle != null) {
				previousLifecycle.onPause();
			}
			currentLifecycle.onResume();
		}
		getContainer().requestLayout();
	}

	/** 用来创建子页面的Lifecycle */
	protected abstract void createPageLifecycle(HashMap<String, String> params);

	public final Button getCancelButton() {
		return cancelButton;
	}

	public final void showLoading(Callback2 callback) {
		// The cancelView guard makes this a no-op after clear(); the callback is stored last and
		// is cleared by hideLoading or hideLogionLoading.
		if (cancelView != null) {
			cancelView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			logionLoadingView.setVisibility(View.GONE);
			loadingHintView.setVisibility(View.VISIBLE);
			loadingHintView.bringToFront();
			loadingHintView.startAnimation();
			loadingCallback = callback;
		}
	}

	public final void showLogionLoading(Callback2 callback) {
		// Takes the same steps as showLoading for the other overlay, but with no null check, so it
		// has to run before clear().
		cancelView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		loadingHintView.setVisibility(View.GONE);
		logionLoadingView.setVisibility(View.VISIBLE);
		logionLoadingView.bringToFront();
		logionLoadingView.start();
		loadingCallback = callback;
	}

	public final View getLoadingView() {
		return loadingHintView;
	}

	public final void hideLoading() {
		if (loadingHintView != null) {
			loadingHintView.stopAnimation();
			loadingHintView.setVisibility(View.GONE);
			loadingCallback = null;
		}
	}

	public final void hideLogionLoading() {
		if (logionLoadingView != null) {
			logionLoadingView.stop();
			logionLoadingView.setVisibility(View.GONE);
			loadingCallback = null;
		}
	}

	public final void showCancelView() {
		try {
			errorView.setVisibility(View.GONE);
			cancelView.setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.uilib.R.color.background_color_oct));
			
			cancelView.setVisibility(View.VISIBLE);
			cancelTitleView.setTextColor(ResourceHelper.getResourceColor(R.color.Unite_Black_Text));
			cancelMessageView.setTextColor(ResourceHelper.getResourceColor(R.color.Unite_Black_Text));
			cancelButton.setBackgroundDrawable(ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.button_background));
			cancelButton.setVisibility(View.VISIBLE);
			cancelView.bringToFront();

			// The subtitle shows only when the network type is neither WIFI nor MOBILE_NET.
			if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI
					|| NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_NET) {
				cancelSubtitleView.setVisibility(View.GONE);
			} else {
				cancelSubtitleView.setTextColor(ResourceHelper.getResourceColor(R.color.Unite_Black_Text));
				cancelSubtitleView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// After clear() these fields are null; the resulting NullPointerException is caught
			// and printed here.
			e.printStackTrace();
		}
	}

	public final void hideCancelView() {
		if (cancelView != null) {
			cancelView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	public final void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void clear() {
		if (loadingCallback != null) {
			loadingCallback = null;
		}
		if (loadingHintView != null) {
			loadingHintView.release();
			loadingHintView.destroyDrawingCache();
			loadingHintView = null;
		}
		if (logionLoadingView != null) {
			logionLoadingView.release();
			logionLoadingView = null;
		}
		if (cancelView != null) {
			cancelView.release();
			cancelView = null;
		}
		if (errorView != null) {
			errorView.removeAllViews();
			errorView.setBackgroundDrawable(null);
			errorView = null;
		}
		cancelTitleView = null;
		cancelMessageView = null;
		cancelSubtitleView = null;
		if (cancelButton != null) {
			cancelButton.setBackgroundDrawable(null);
			cancelButton = null;
		}
		layoutParams = null;
		currentLifecycle = null;
		previousLifecycle = null;
		// extras is final, so it is emptied rather than nulled.
		if (extras != null) {
			extras.clear();
		}
		if (lifecycleCache != null) {
			lifecycleCache.clear();
			lifecycleCache = null;
		}
		if (previousParams != null) {
			previousParams.clear();
			previousParams = null;
		}
		if (currentParams != null) {
			currentParams.clear();
			currentParams = null;
		}
		if (tabStates != null) {
			tabStates.clear();
			tabStates = null;
		}
		// super.clear() runs last, after this class's own state is gone.
		super.clear();
	}
}
