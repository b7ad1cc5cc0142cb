/*
 * Declares the click handlers that the object in CMTitleBar.context3 implements; each TitleBar
 * click listener casts context3 to this type and calls one of them.
 */
package com.obletec.uilib.view;

import android.view.View;

public abstract interface TitleBarCallback {
	void onBackClickListener();

	/**
	 * TitleBarMoreClickListener passes the title bar's moreButton here.
	 */
	void onMoreClickListener(View view);

	void onCloseClickListener();

	void onPersonalCloseClickListener();
	
	void onMenuClickListener();
	
	void onCatalogClickListener();

	void onSearchClickListener();

	void onWlanRegistClickListener();

	void onClearClickListener();

	void onSettingClickListener();

	void onWeatherClickListener();

	void onShareClickListener();

	void onBillClickListener();
	
	void onListeningClickListener();
	
	void onBookStoreClickListener();
}
