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
		this.reader.drawerLocked = false;
		this.reader.setMenuVisible(false);
		if (this.reader.catalogView != null) {
			this.reader.catalogView.onShown();
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		if (this.reader.readerMenu.toolbar.getVisibility() != View.VISIBLE) {
			this.reader.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			this.reader.drawerLocked = true;
		}
	}
}
