/*
 * Keeps the reader's drawer lock mode, tool bars and hasDrawer flag in step with the drawer.
 * Opening unlocks it, hides the tool and control bars, clears hasDrawer and notifies the chapter
 * grid. Closing locks it shut and sets hasDrawer only while the title bar is not visible. Slide
 * and state events are ignored.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class
	ReaderDrawerListener implements DrawerLayout.DrawerListener {
final ComicReaderWebp		reader;

ReaderDrawerListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

/*
 * (non-Javadoc)
 *
 * @see android.support.v4.widget.DrawerLayout.DrawerListener#onDrawerSlide(android.view.View, float)
 */
@Override
public final void onDrawerSlide ( View drawerView, float slideOffset ) {
}

/*
 * (non-Javadoc)
 *
 * @see android.support.v4.widget.DrawerLayout.DrawerListener#onDrawerOpened(android.view.View)
 */
@Override
public final void onDrawerOpened ( View drawerView ) {
	reader.drawerLayout
			.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );
	reader.hideToolBar();
	reader.hasDrawer = false;

	reader.setControlBarVisible ( false );

	// The chapter grid is notified only when present.
	if ( reader.chapterGridView != null ) {
		reader.chapterGridView
				.onShown();
	}
}

/*
 * (non-Javadoc)
 *
 * @see android.support.v4.widget.DrawerLayout.DrawerListener#onDrawerClosed(android.view.View)
 */
@Override
public final void onDrawerClosed ( View drawerView ) {
	// With the title bar visible, the drawer stays unlocked after closing and can still be swiped
	// open.
	if ( reader.toolsBar
			.titleBar.getVisibility() != View.VISIBLE ) {
		reader.drawerLayout
				.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
		reader.hasDrawer = true;
	}
}

/*
 * (non-Javadoc)
 *
 * @see android.support.v4.widget.DrawerLayout.DrawerListener#onDrawerStateChanged(int)
 */
@Override
public final void onDrawerStateChanged ( int newState ) {
}

}
