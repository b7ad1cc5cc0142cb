/*
 * Base activity for tabbed screens that shows one ContentPage at a time in the subclass's content
 * container, over which it lays three shared overlays inflated in onCreate: a loading hint, a
 * cancel view and an error view. switchTab drives the flow. It records the new tab state and asks
 * loadContent for a page when contentByTab has none, falling back to the error view. It then swaps
 * the old page's view for the new one and runs release, show and deactivate. Back dismisses a
 * visible loading hint through the pending BackHandler or finishes the activity, and other keys
 * and menus go to the current page. A static list of created activities lets finishAll and
 * finishAllExceptLoading close them together.
 */
package com.renvilia.reader.ui.mainscreen;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.app.BaseActivity;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.LoadingHintView;
import com.renvilia.reader.ui.component.TabComponents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public abstract class SuperAbstractActivity extends BaseActivity {

	public ContentPage currentContent;

	/**
	 * 为true时,切换时需先把提示视图加入容器,避免出现多view重叠情况
	 */
	private boolean viewsAttached;

	protected ContentPage previousContent;
	protected boolean skipNextResume = false;
	/**
	 * All created activities
	 */
	protected static List activityStack;

	private LoadingHintView hintView;
	private LoadingCancelView cancelView;
	private TextView cancelTextView;
	private LinearLayout errorView;
	/**
	 * Set by showLoadingHint and cleared by hideLoadingHint; its onCancel runs when Back dismisses
	 * the hint or when a tab switch starts.
	 */
	private BackHandler backHandler;
	/**
	 * Maps a tab source name to the navigator that owns it; getTabStates reads the current
	 * selection from each one.
	 */
	private HashMap tabSelectors = new HashMap();
	/**
	 * Pages are keyed by the whole tab-state HashMap, so any map with equal entries finds the same
	 * page. Changing a map's entries after it is stored as a key breaks that lookup.
	 */
	protected HashMap contentByTab = new HashMap();
	protected HashMap currentTab = new HashMap();
	protected HashMap previousTab = new HashMap();
	protected final HashMap tabParams = new HashMap();

	/**
	 * 切换主content
	 */
	protected abstract void loadContent(HashMap params);

	/**
	 * 
	 * @return Activity的主contentview
	 */
	protected abstract ViewGroup getContentContainer();

	/**
	 * Fill-parent params used when adding the overlays, since they are inflated without a parent
	 * and so carry no layout params from XML.
	 */
	private ViewGroup.LayoutParams contentLayoutParams;

	public static void finishAll() {
		if (activityStack == null)
			return;
		// finish() only requests closing; entries leave the list later in onDestroy.
		for (int i = 0, length = activityStack.size(); i < length; i++) {
			Activity activity = (Activity)activityStack.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
	}
	/**
	 * Finishes all created activities except Loading.
	 */
	public static void finishAllExceptLoading(){
		if (activityStack == null)
			return;
		for (int i = 0, length = activityStack.size(); i < length; i++) {
			Activity activity = (Activity)activityStack.get(i);
			// Instances of Loading are skipped, so that screen stays open.
			if (activity != null&&!(activity instanceof Loading)) {
				activity.finish();
			}
		}
	}

	public final void showLoadingHint(BackHandler backHandler) {
		cancelView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		hintView.setVisibility(View.VISIBLE);
		// 提前其到层顶
		hintView.bringToFront();
		hintView.startAnimation();
		// A previous handler is replaced without its onCancel being called.
		this.backHandler = backHandler;
	}

	public final void registerTabSelector(String sourceTab, NavigatorItemHost navigatorItemhost) {
		this.tabSelectors.put(sourceTab, navigatorItemhost);
	}

	public final void hideLoadingHint() {
		// The null check lets this run after onDestroy has dropped the overlays. The handler is
		// cleared without its onCancel being called.
		if (hintView != null) {
			hintView.stopAnimation();
			hintView.setVisibility(View.GONE);
			backHandler = null;
		}
	}

	public final void showErrorView() {
		hideLoadingHint();
		cancelView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// 提前其到层顶
		errorView.bringToFront();

	}

	public final void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a fresh map from tab source to selected tab. A navigator that is not visible, such as
	 * a hidden TopNavigator, contributes a null value rather than being skipped.
	 */
	public final HashMap getTabStates() {
		HashMap tabStates = new HashMap();
		Set keys = this.tabSelectors.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			String tabTag = (String)iterator.next();
			NavigatorItemHost navigatorItemhost = (NavigatorItemHost)this.tabSelectors.get(tabTag);
			if (navigatorItemhost != null)
				tabStates.put(tabTag, navigatorItemhost.getSelectedTab());
		}
		return tabStates;
	}

	public final View getLoadingHintView() {
		return hintView;
	}

	public final HashMap getCurrentTab() {
		return currentTab;
	}

	public final void switchTab(HashMap tabStates) {

		// viewsAttached is true only from onCreate until the first switchTab, so the overlays are
		// added to the container once, with the cancel view visible. If the container is null on
		// that first switch, they are never added.
		if (this.getContentContainer() != null&&viewsAttached) {
			this.getContentContainer().addView(hintView,contentLayoutParams);
			this.getContentContainer().addView(cancelView,contentLayoutParams);
			this.getContentContainer().addView(errorView,contentLayoutParams);
			cancelView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		}
		//切换时,注销挂起回调
		if (backHandler != null) {
			backHandler.onCancel();
		}
		TabComponents.onTabSwitch();
		this.hideLoadingHint();
		viewsAttached = false;
		//记录上一个选择的tab
		this.previousTab = this.currentTab;
		//记录当前选择的tab
		this.currentTab = tabStates;
		//如果当前选择的tab没有指定的contentview
		if (this.contentByTab.get(tabStates) == null)
			this.loadContent(tabStates);
		//保存上一个显示的contentview
		this.previousContent = this.currentContent;
		// Example: the first switch to {"top"="shopping_cart"} finds no page, calls loadContent,
		// and reads back whatever it stored. If nothing was stored, the error view takes over.
		this.currentContent = (ContentPage)this.contentByTab.get(tabStates);
		if (this.currentContent == null) {
			//表示loadcontent访问出错
			this.currentContent = (ContentPage)errorView;
		}
		// The error view is an overlay that stays in the container, so it is only hidden. Any
		// other page view is removed.
		if (!(previousContent instanceof LoadingErrorView)) {
			this.getContentContainer().removeView((View)this.previousContent);
		} else {
			hideErrorView();
		}
		// currentContent is non-null here, so the test passes and newContentV is the page itself.
		View newContentV = (View)((this.currentContent instanceof ContentPage) ? this.currentContent : null);
		if(newContentV != null){
			if (!(newContentV instanceof LoadingErrorView)) {
				// Index 0 places the page behind the overlays added earlier, so they can cover it.
				this.getContentContainer().addView(newContentV, 0);
			} else {
				// The error view is already in the container and is only shown and brought to the
				// front, not added a second time.
				showErrorView();
			}
		}
		// Selecting the same page again skips the lifecycle calls. Otherwise the old page is
		// released, the new one shown, and the old one then deactivated.
		if (this.currentContent != this.previousContent) {
			if (this.previousContent != null)
				this.previousContent.release();

			this.currentContent.show();

			if (this.previousContent != null)
				this.previousContent.deactivate();

		}
		this.getContentContainer().requestLayout();

	}

	/**
	 * cancelTextView is the proxy tip view of the cancel overlay; it follows the same proxy-type
	 * rule as LoadingCancelView.showCancelViews.
	 */
	public void showCancelView(){
		errorView.setVisibility(View.GONE);
		cancelView.setVisibility(View.VISIBLE);
		cancelView.bringToFront();
		if (CM_Utility.getProxyType()!= CM_ProxyType.PROXY_WIFI && CM_Utility.getProxyType()!=CM_ProxyType.PROXY_NET) {
			cancelTextView.setVisibility(View.VISIBLE);
		}else{
			cancelTextView.setVisibility(View.GONE);
		}
	}

	public void hideCancelView(){
		if (cancelView != null) {
			cancelView.setVisibility(View.GONE);
		}
	}

	/**
	 * 捕获后退事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A visible hint consumes Back: the pending operation is cancelled and the hint
			// hidden. Otherwise finish() is requested and the event still goes on to the current
			// page below.
			if (hintView.getVisibility() == View.VISIBLE) {
				if (backHandler != null)
					backHandler.onCancel();
				this.hideLoadingHint();
				return true;
			} else {
				this.finish();
			}
		}

		if (this.currentContent == null)
			return super.dispatchKeyEvent(event);

		return this.currentContent.dispatchKeyEvent(event);
	}

	/**
	 * 菜单操作
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The page's return value is ignored; the result always comes from the superclass.
		if (this.currentContent != null)
			this.currentContent.handleMenuItem(item);

		return super.onContextItemSelected(item);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		if (activityStack == null)
			activityStack = new Stack();
		activityStack.add(this);

		LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Each overlay is inflated without a parent. The cast requires the layout root to be a
		// LoadingHintView, and later switchTab casts the error view to ContentPage, so its root
		// must implement that too.
		hintView = (LoadingHintView)layoutInflater.inflate(R.layout.loading_data_hint, null);
		cancelView = (LoadingCancelView)layoutInflater.inflate(R.layout.loading_data_cancel_view, null);
		cancelTextView = (TextView) cancelView.findViewById(R.id.loading_data_cancel_view2);
		errorView = (LinearLayout)layoutInflater.inflate(R.layout.loading_data_error_view, null);
		// Arms the one-time attachment of the overlays in the first switchTab.
		viewsAttached = true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (this.currentContent != null)
			this.currentContent.onCreateContextMenu(menu, v, menuInfo);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		// After this the overlays are null; only the hide methods guard against that.
		hintView.destroyDrawingCache();
		hintView = null;
		cancelView = null;
		errorView = null;
		contentLayoutParams = null;
		if (this != null) {
			activityStack.remove(this);
			super.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page is deactivated before it is paused.
		if (this.currentContent != null) {
			this.currentContent.deactivate();
			this.currentContent.pause();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// skipNextResume suppresses show() for a single resume. CM_Utility.skipResumeShow does the
		// same across activities and is reset by the first resume that sees it.
		if (this.skipNextResume) {
			this.skipNextResume = false;
		} else {
			if(!CM_Utility.skipResumeShow){
				if (this.currentContent != null)
					this.currentContent.show();
			}

			if(CM_Utility.skipResumeShow){
				CM_Utility.skipResumeShow = false;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Tab states are saved under "currentTab"; the HashMap of strings is Serializable, so the
		// Bundle can store it.
		HashMap tabStates = this.getTabStates();
		if (tabStates != null)
			outState.putSerializable("currentTab", tabStates);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
