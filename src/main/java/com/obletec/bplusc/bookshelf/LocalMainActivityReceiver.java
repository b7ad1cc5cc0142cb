/*
 * Broadcast receiver that routes several actions to the activity. A play-info update pushes the
 * current track into the player controls and rebinds the buffer listener. The seek-stop,
 * begin-play and play-complete actions start or stop the shelf listening animation, and an office
 * pause stores the ONPAUSE extra in officePaused. An interest update releases the shelf view and
 * completes its pending book, and a navigation-bar update resets the tabs from the cached list.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.presenter.model.TabBarInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.listenbook.BookInfo;

import java.util.List;

/**
 * 广播接收器：听书、办公暂停、兴趣更新及底部导航栏更新
 * 
 * 
 */
final class LocalMainActivityReceiver extends BroadcastReceiver {

	final LocalMainActivity activity;

	LocalMainActivityReceiver(LocalMainActivity topActivity) {
		activity = topActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if ("action_update_playinfo_b+ccom.ophone.reader.ui".equals(act)) {
			// 更新信息
			if (LocalMainActivity.getPlayerEngine().getCurrentTrack() != null) {
				BookInfo currentBook = LocalMainActivity
						.getPlayerEngine().getCurrentTrack();
				activity.playerControls.setCurrentItem(currentBook);
				ListeningBookManager.getInstance().bindBufferListener(
						activity.playerControls);
			}
		} else if (act
				.equals("com.renvilia.reader.ui.listeningbook.playerstopseek")) {
			// After a seek stops, the animation is brought in line with whether the engine is
			// actually playing.
			if (LocalMainActivity.getPlayerEngine().isPlaying()) {
				activity.bookShelfView.startListeningAnimation();
				
			} else {
				activity.bookShelfView.stopListeningAnimation();
			}
			return;
		} else if (act.equals("com.renvilia.reader.ui.listeningbook.beginplay")) {
			activity.bookShelfView.startListeningAnimation();
			return;
		} else if ("office_onPause".equals(act)) {
			activity.officePaused = intent.getBooleanExtra(
					"ONPAUSE", false);
			return;
		} else if (act
				.equals("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete")) {
			activity.bookShelfView.stopListeningAnimation();
			return;
		} else if ("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui".equals(act)) {
			if (LocalMainActivity.getInstance() != null
					&& LocalMainActivity.getInstance().bookShelfView != null) {
				// completePendingBook runs only when release() returns true.
				if (activity.bookShelfView.release())
					activity.bookShelfView.completePendingBook();
			}
		} else if ("update_bottom_navigation_barcom.ophone.reader.ui".equals(act)) {
			if (null != activity.tabBar) {
				new HomePageGuideManager();
				List<TabBarInfo> tabBarlist = HomePageGuideManager.getCachedTabBarList();
				// A null or empty cached list leaves the current tabs unchanged.
				if (tabBarlist != null && tabBarlist.size() > 0) {
					activity.tabBar.setTabs(tabBarlist, HomePageGuideManager.getCachedBackgroundUrl());
				}
			}
		}
	}
}
