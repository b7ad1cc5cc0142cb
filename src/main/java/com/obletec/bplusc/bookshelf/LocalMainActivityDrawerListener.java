/*
 * Reacts to the person-center drawer opening and closing. Closing refreshes the title-bar red
 * point from the shelf popup state, reattaches the shelf view and marks the person panel closed.
 * Opening notifies the activity, tracks a click event, refreshes the panel and marks it open, and
 * may restart a stalled background login. Only then does it tell the activity that the open has
 * finished.
 */
package com.obletec.bplusc.bookshelf;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.mypage.util.TitleBarRedPoint;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * DrawerLayout监听
 * 
 */
final class LocalMainActivityDrawerListener implements DrawerLayout.DrawerListener {

	final LocalMainActivity activity;

	LocalMainActivityDrawerListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		new TitleBarRedPoint();
		// bookShelfView is dereferenced here without a null check, so the shelf view must exist
		// whenever the drawer closes.
		TitleBarRedPoint.updateRedPoint(activity.context,
				activity.bookShelfView.isPopupShowing());
		activity.bookShelfView.attachTo(activity.context);
		if (activity.personPanel != null) {
			activity.personPanel.setOpened(false);
		}
	}


	@Override
	public void onDrawerOpened(View drawerView) {
		activity.onPersonCenterOpened();
		
		PerformanceTracker.trackEvent(activity.context, "person_click");
		// Making the drawer view clickable lets it consume taps instead of passing them to the
		// content underneath.
		drawerView.setClickable(true);
		if (activity.personPanel != null) {
			activity.personPanel.updateUserInfo();
			activity.personPanel.updateRedPoints();
			activity.personPanel.setOpened(true);
			activity.personPanel.updateEntries();
		}

		LoginManager2 loginModel = LoginManager2.getInstance();
		// 登录类型为6、-1或4且仍标记为登录中时，重新发起后台登录
		if ((LoginManager2.loginType == 6
				|| LoginManager2.loginType == -1
				|| LoginManager2.loginType == 4)
				&& loginModel.loggingIn) {
			// The flag is cleared before the retry, so a repeated open does not start another
			// login. When offline, the flag still ends up cleared and no retry happens.
			loginModel.loggingIn = false;
			NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
			if (networkMonitor.isConnected()) {
				new StringBuilder("======checkForBackgroundLogin true======\nloginModel.mLoginType=")
						.append(LoginManager2.loginType).append("\nloginModel.mIsLoging=").append(loginModel.loggingIn);
				
				LocalLoginUtil.getInstanceCompat().setLoadingStatus(0);
				LocalLoginUtil.getInstanceCompat().setIntentAndDestination(null, 3);
				
				// Before the login starts, the helper is reset to loading status 0 and destination
				// 3. The result then arrives through a main-looper Handler that uses the helper's
				// own callback.
				MiguLoginManager.getInstance().loginWithHandler(new android.os.Handler(android.os.Looper.getMainLooper(), LocalLoginUtil.getInstanceCompat().getHandlerCallback()));
			}	
		}

		activity.onDrawerOpenFinished();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

}
