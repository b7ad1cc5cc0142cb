/*
 * Tab activity that shows a single bookstore tab under a bottom menu, and routes any navigation
 * away from it back through NewMainScreen. onCreate registers this activity with NewMainScreen,
 * passing the launching intent and resetting the quit and menu flags. Menu and gallery clicks pop
 * the other activities, set the quit flag, ask NewMainScreen to start the main screen at the
 * chosen position, drop the registration and finish. onPause finishes this screen whenever the
 * quit flag is set. The static instance is cleared in onDestroy only while it still refers to this
 * object.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class ThirdDownLoadActivity extends CMTabActivity{
	//	主框架
	private TabHost mTabHost;
	private LinearLayout mTabLinearLayout;
	private BottomMenu mBottomMenu;
	private static ThirdDownLoadActivity mSelf;

	private boolean isKeyDown = false;

	public static CMTabActivity Instance()
	{
		return ThirdDownLoadActivity.Instance_2();
	}


	public static ThirdDownLoadActivity Instance_2()
	{
		return mSelf;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
		
		// NewMainScreen must already exist, since Instance_2() is dereferenced without a null
		// check.
		NewMainScreen.Instance_2().setDownloadIntent(getIntent());
		NewMainScreen.Instance_2().setIsQuit(false);
		NewMainScreen.Instance_2().setIsMenu(false);
		NewMainScreen.Instance_2().setThirdDownLoad(this);
		
		// The tab host has to be fetched before initView, because initTab adds the bookstore tab
		// to it.
		mTabHost = this.getTabHost();
		initView();
		// Must follow initView, which is where the menu field is assigned.
		mBottomMenu.setMenuIcon(3);
	}
	private void initView()
	{

		// 底部布局
		mTabLinearLayout = (LinearLayout)findViewById(R.id.tab_host_layout);
		mTabLinearLayout.setVisibility(View.GONE);

		initTab();

		mBottomMenu = (BottomMenu)findViewById(R.id.menulayout);
		mBottomMenu.createBottomMenu(this, 0);
		// The menu's own click handling is switched off so that setMenuListener can install this
		// screen's listeners instead.
		mBottomMenu.setNeedListener(false);
		setMenuListener();
		mBottomMenu.setTabHost(mTabHost);

		// Tab 0 is the bookstore tab that initTab has just added.
		mTabHost.setCurrentTab(0);

		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The embedded bookstore is told about the change before the menu rebuilds itself for the
		// new configuration.
		if(BookstoreActitvity.Instance() != null)
		{
			BookstoreActitvity.Instance().activityOnConfiguarationChanged();
		}
		mBottomMenu.resetBottomMenu();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause()
	{
		// Set by the click handlers before they start the main screen, so leaving this way also
		// closes this screen.
		if(NewMainScreen.Instance_2().getIsQuit())
		{
			finish();
		}
		super.onPause();
	}
	protected void setMenuListener()
	{
		ImageView menuUnit = null;
		int isize = mBottomMenu.getMenuItem().size();
		for(int i=0;i<isize;i++)
		{
			menuUnit = (ImageView) mBottomMenu.getMenuItem().get(i);
			// Positions 3 and 6 get no listener and ignore taps; every other item uses the
			// navigating listener.
			switch(i)
			{
			default:
				{
					menuUnit.setOnClickListener(new DownLoadMenuItemClcikListener());
					break;
				}
			case 3:
			case 6:
				{
					menuUnit.setOnClickListener(null);
					break;
				}
			}
		}
	}
	private class DownLoadMenuItemClcikListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The view ID is read as the menu position: 4 and 5 page the menu forward and back,
			// and any other ID leaves this screen for that position.
			int position = v.getId();
			switch(position)
			{
			case 4:
				{
					mBottomMenu.showNextMenu();
					break;
				}
			case 5:
				{
					mBottomMenu.showPreMenu();
					break;
				}
			default:
				{
					ScreenManager.getScreenManager().popAllActivityExceptOne();
					NewMainScreen.Instance_2().setIsQuit(true);
					// Passes the current page of the menu so the main screen can show the same
					// page.
					NewMainScreen.Instance_2().startMainActivityFromDownLoad(position, -1, ThirdDownLoadActivity.this.mBottomMenu.getShowMenuPosition());
					NewMainScreen.Instance_2().setThirdDownLoad(null);
					finish();
				}
			}

		}


	}
	public AdapterView.OnItemClickListener getGalleryItemClickListener()
	{
		return new GalleryItemClickListener();
	}
	protected class GalleryItemClickListener implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			BookstoreActitvity.Instance().getGallery().setClick(true);
			BookstoreActitvity.Instance().getGallery().setSelection(position);
			// Position 1 keeps the user here. Any other item opens the main screen at tab 3 with
			// that gallery position.
			if(position != 1)
			{
				ScreenManager.getScreenManager().popAllActivityExceptOne();
				NewMainScreen.Instance_2().setIsQuit(true);
				
				
				NewMainScreen.Instance_2().startMainActivityFromDownLoad(3, position, ThirdDownLoadActivity.this.mBottomMenu.getShowMenuPosition());
				NewMainScreen.Instance_2().setThirdDownLoad(null);
				finish();
			}
		}

	}

	public void initTab()
	{
		NewMainScreen.Instance_2().setDownloadIntent(getIntent());
		NewMainScreen.Instance_2().setIsQuit(false);
		NewMainScreen.Instance_2().setIsMenu(false);
		// 书城
		mTabHost.addTab(mTabHost.newTabSpec("bookstore").setIndicator(getText(R.string.book)).setContent(new Intent(this,BookstoreActitvity.class)));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;
		// Back is consumed on press and finishes the screen on release, but only when the press
		// was also seen here. A back press that began elsewhere falls through to the default
		// handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			isKeyDown = true;
			ret = true;
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP) && isKeyDown) {
			isKeyDown = false;
			this.finish();
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		getLocalActivityManager().removeAllActivities();
		mTabHost = null;
		mTabLinearLayout = null;
		mBottomMenu = null;
		// Only the current registration is cleared, so a newer instance created before this one is
		// destroyed keeps its reference.
		if(mSelf == this)
		{
			mSelf = null;
			if(NewMainScreen.Instance_2() != null)
			{
				NewMainScreen.Instance_2().setThirdDownLoad(null);
			}
		}
		super.onDestroy();
	}
}
