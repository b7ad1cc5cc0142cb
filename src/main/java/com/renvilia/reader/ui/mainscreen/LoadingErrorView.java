/*
 * Error page that stands in for real content, with ContentPage lifecycle methods that do nothing.
 * It consumes every touch and every key event. On a Menu key press it builds a CenterMenuPanel
 * from a new CenterMenuItem model and adds it as a centered panel window through the activity's
 * window manager. Menu clicks and login/logout results go to helper objects that are handed this
 * view.
 */
package com.renvilia.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.CenterMenuItem;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;

public class LoadingErrorView extends LinearLayout implements ContentPage {
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;
	private int menuYOffset;
	private CenterMenuItem menuModel;
	/**
	 * These two fields are package-private, so other classes in this package holding this view can
	 * reach the activity and the menu panel.
	 */
	SuperAbstractActivity activity;
	CenterMenuPanel menuView;

	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a SuperAbstractActivity or this cast throws; the activity later
		// supplies the window manager and the panel's context.
		this.activity = (SuperAbstractActivity)context;

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	public final void show() {

	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public final boolean handleMenuItem(MenuItem item) {
		return false;
	}

	@Override
	public final void pause() {

	}

	@Override
	public final void deactivate() {

	}

	@Override
	public final void release() {

	}

	@Override
	public final void reset() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Clearing menuView first means a fresh CenterMenuPanel is built on every Menu key press.
		if((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN){
			if(menuView != null){
				menuView = null;
			}
			if(menuView == null){
				// OPTION_LOGIN gives an offset of 0 and OPTION_LOGOUT gives 39; any other option
				// keeps the value from the previous press, which starts at 0.
				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					menuYOffset = 0;

					break;
				case OPTION_LOGOUT:
					menuYOffset = 39;
					break;
				}

				menuModel = new CenterMenuItem();
				menuModel.initMenuItem(menuYOffset);
				menuView = new CenterMenuPanel(activity, menuModel.getCenterMenuImageIds(), menuModel.getCenterMenuNameIds(), menuModel.getMenuTag());
				menuView.setVisibility(View.VISIBLE);
				// Both login options start the selection on the first menu item.
				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					menuView.setSelectedIndex(0);
					break;
				case OPTION_LOGOUT:
					menuView.setSelectedIndex(0);
					break;
				default:
					break;
				}

				windowManager = activity.getWindowManager();
				menuView.setWM(windowManager);

				int curDeviceWidth = menuView.getCenterMenuAdapterWidth(activity);
				// Width comes from getCenterMenuAdapterWidth and height wraps the content. Position
				// is 0,0 with window type 1000 (TYPE_APPLICATION_PANEL). The window does not take
				// input-method focus.
				menuLayoutParams = new WindowManager.LayoutParams(curDeviceWidth, LayoutParams.WRAP_CONTENT, 0,0,WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
				// With CENTER gravity the 0,0 position is an offset from the screen centre, so the
				// panel sits in the middle of the display.
				menuLayoutParams.gravity =  Gravity.CENTER;
				menuView.setOnMenuItemListener(itemClickListener);//设置点击监听

			}
			// The panel was just rebuilt and has no parent yet, so this adds a new window on each
			// Menu key press.
			if(menuView.getParent() == null){//如果父布局为空
				windowManager.addView(menuView, menuLayoutParams);
			}
		}
		// Every key, not only Menu, is reported as handled.
		return true;
	}

	/**
	 * This listener is created together with the view, before the constructor body runs.
	 */
	protected View.OnClickListener itemClickListener = new ErrorMenuClickListener(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true without calling super keeps every touch from reaching this layout's child
		// views.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

	}

	LoginCallback loginCallback = new ErrorLoginCallback(this);

	LoginCallback logoutCallback = new ErrorLogoutCallback(this);
}
