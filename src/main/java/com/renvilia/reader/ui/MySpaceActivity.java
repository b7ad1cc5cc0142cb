/*
 * Hosts a four-tab personal area: a TabGallery strip and a FrameLayout that shows one content view
 * at a time. onCreate registers each tab's tag and label in order, then builds the gallery strip.
 * startContent takes a tag, builds the matching AbstractContentView on first use, caches it by tag
 * and swaps it into the frame. The view now shown receives the activity's lifecycle, key,
 * context-menu and result callbacks. A static reference to the running instance is published in
 * onResume and cleared in onDestroy.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;

public class MySpaceActivity extends SuperAbstractActivity {
	private FrameLayout mActivityContent;
	/**
	 * View now attached to mActivityContent, set by startContent; onPause, the key and menu
	 * handlers and onActivityResult use it unchecked, and onResume always leaves it set.
	 */
	AbstractContentView mCurrentView;

	public TabGallery gallery;
	private LinearLayout mGallery_Layout;

	/**
	 * Running instance returned by Instance(); set at the end of onResume and cleared in
	 * onDestroy, so it is null before the first resume and after destruction.
	 */
	private static MySpaceActivity mSelf = null;
	Context mContext;
	/**
	 * Content views built so far, keyed by tab tag, so revisiting a tab reuses its view instead of
	 * creating a new one.
	 */
	private HashMap<String, AbstractContentView> mHashMap = new HashMap<String, AbstractContentView>();

	// 标记是否要在oncreat后检查数据
	private boolean isNeedToCheckData = true;
	/**
	 * Set by onResume just before it calls startContent, so startContent skips its own onResume
	 * call and the view is resumed once, by onResume.
	 */
	private boolean noResume = false;
	String mainscreen = "";

	/**
	 * Releases the gallery and drops references, including the static instance, so Instance() no
	 * longer returns this destroyed activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (gallery != null) {
			gallery.clear();
		}
		gallery = null;
		mGallery_Layout = null;
		mContext = null;
		mSelf = null;
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_activity_page);
		mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
		mActivityContent.setFocusable(true);
		mActivityContent.setFocusableInTouchMode(true);
		mainscreen = getIntent().getStringExtra("mainscreen");
		gallery = (TabGallery) findViewById(R.id.gallery);
		gallery.setFocusable(false);
		// Tabs are added in this order, giving indexes consume 0, message 1, present 2, personal
		// 3; onResume relies on message being index 1.
		setupConsumePage();
		setupMessagePage();
		setupPresentPage();
		setupPersonalPage();
		// 初始化导航条
		initGallery();
	}

	/**
	 * Rebuilds the tab strip for the current orientation without recreating the tab items; unlike
	 * initGallery it ends with resetInitAttr rather than initAttr.
	 */
	public void activityOnConfiguarationChanged() {
		isNeedToCheckData = false;

		if (this.getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}

		// 重新初始化导航条
		gallery.resetGallery();
		gallery.createGallery();

		// Picks the layout mode from the tab count: with four tabs and a show number of 3, init()
		// runs; with a show number of 4 or more, initLowTab() runs.
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {// 标签多于可显示数量
			gallery.init();
		} else {// 标签不多于可显示数量
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
	}

	// 初始化导航条
	private void initGallery() {
		mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(this.getString(R.string.book_title));

		// 设置底部菜单
		if (NewMainScreen.Instance_2() != null) {
			gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
		}

		// 横屏与竖屏使用不同的背景图
		if (this.getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();

		// 如果是横竖屏切换，则不需要创建
		if (isNeedToCheckData) {
			gallery.createTabItem();
		}

		// Restores the flag right after the check, so only a call that follows a clearing by
		// activityOnConfiguarationChanged skips createTabItem.
		isNeedToCheckData = true;
		gallery.initAttr();
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {// 标签多于可显示数量
			gallery.init();
		} else {// 标签不多于可显示数量
			gallery.initLowTab();
		}
	}

	/**
	 * Appends label and tag to two gallery lists at the same position, so one index describes one
	 * tab in both.
	 */
	private void createGalleryTab(String tag, CharSequence label) {
		gallery.tabNames.add(label);
		gallery.tabTag.add(tag);
	}

	private void setupConsumePage() {
		String conTag = "consume";
		createGalleryTab(conTag, this.getText(R.string.consume));
	}
	
	private void setupMessagePage() {
		String msgTag = "message";
		createGalleryTab(msgTag, this.getText(R.string.message));
	}
	
	private void setupPersonalPage() {
		String personTag = "personal";
		createGalleryTab(personTag, this.getText(R.string.personal));
	}
	
	private void setupPresentPage() {
		String presentTag = "present";
		createGalleryTab(presentTag, this.getText(R.string.present));
	}

	// 获取MySpaceActivity的实例
	public static MySpaceActivity Instance() {
		return mSelf;
	}

	/**
	 * Only the tags consume, message, present and personal create a view; the first visit builds
	 * and caches it with a null second argument, later visits reuse it.
	 */
	public void startContent(String tab) {
		if (((AbstractContentView) mHashMap.get(tab)) == null) {
			if (tab.equals("consume")) {
				mHashMap.put(tab, new MySpaceConsume(this, null));
			}else if(tab.equals("message")){
				mHashMap.put(tab, new MySpaceMessage(this, null));
			}else if(tab.equals("present")){
				mHashMap.put(tab, new MySpacePresent(this, null));
			}else if(tab.equals("personal")){
				mHashMap.put(tab, new MySpacePersonal(this, null));
			}
		}
		// Clears the frame first so only one tab's view is attached at a time.
		mActivityContent.removeAllViews();
		mActivityContent.addView((View) mHashMap.get(tab));
		mCurrentView = mHashMap.get(tab);
		// Example: onResume sets noResume and calls startContent("message"); this branch clears
		// the flag without resuming, and onResume then resumes the view once itself.
		if (noResume) {
			// 防止onResume被调用两次
			noResume = false;
		} else {
			mCurrentView.onResume();
		}
		mActivityContent.requestLayout();
		// 刷新界面
		mActivityContent.invalidate();
	}

	protected void onResume() {
		// 需要显示消息页
		if (NewMainScreen.Instance_2() != null && NewMainScreen.Instance_2().getIsMessage()) {
			noResume = true;
			startContent("message");
			// Index 1 is the message tab given the order in onCreate, so the gallery highlight
			// matches the content just shown.
			gallery.setCurrentTab(1);
			gallery.setItemBackground(1);
			// Clears the request so the next resume does not jump to the message tab again.
			NewMainScreen.Instance_2().setIsMessage(false);
		}else if (MySpaceActivity.Instance() == null || mCurrentView == null) {
			noResume = true;
			startContent("consume");// 显示默认页面
		}
		mSelf = this;
		// Runs on every resume; the branches above suppressed startContent's own call, so the view
		// is resumed only once.
		mCurrentView.onResume();
		super.onResume();
	}
	
	protected void onPause() {
	
		mCurrentView.onPause();
		super.onPause();
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key goes only to the current view and is consumed here, so the activity's own
		// dispatch never sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			mCurrentView.dispatchKeyEvent(event);
			return true;
		} else {
			// A focused view already gets the key through the normal dispatch below, so it is
			// forwarded directly only when it lacks focus, avoiding a double delivery.
			if (!mCurrentView.hasFocus()) {
				mCurrentView.dispatchKeyEvent(event);
			}
			return super.dispatchKeyEvent(event);
		}
	} 

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mCurrentView.onContextItemSelected(item);
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		mCurrentView.onCreateContextMenu(menu, v, menuInfo);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Forwards every result to the current tab's view; the base class's onActivityResult is not
	 * called.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCurrentView.onActivityResult(requestCode, resultCode, data);
	}
}
