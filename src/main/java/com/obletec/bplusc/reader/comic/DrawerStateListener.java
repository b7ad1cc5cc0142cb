/*
 * Keeps the drawer lock and the reader's drawerLockEnabled flag in step with the drawer. Opening
 * the drawer unlocks it, hides the tools bar and notifies the chapter grid that it is shown.
 * Closing locks the drawer shut only while the title bar is not visible; if the title bar is
 * visible, the lock and the flag stay unchanged.
 */
package com.obletec.bplusc.reader.comic;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerStateListener implements DrawerLayout.DrawerListener {

	final ComicReader reader;

	DrawerStateListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		this.reader.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		this.reader.drawerLockEnabled = false;
		this.reader.hideToolsBar();
		if (this.reader.chapterGridView != null) {
			this.reader.chapterGridView.onShown();
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		if (this.reader.toolsBar.titleBar.getVisibility() != View.VISIBLE) {
			this.reader.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			this.reader.drawerLockEnabled = true;
		}
	}
}
