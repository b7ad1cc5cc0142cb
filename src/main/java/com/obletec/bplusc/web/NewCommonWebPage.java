/*
 * Opens a CommonWebPage without the single-instance flag. Two intent booleans are read first: one
 * hides the title bar and also sets the store-page flag, and the other makes the page return
 * result code 2.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NewCommonWebPage extends CommonWebPage {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isSingle = false;
		Intent intent = getIntent();
		if (intent != null) {
			mIsNeedQuitRefresh = intent.getBooleanExtra("need_quit_refresh_tag",false);
			mIsNeedHideTitlebar = intent.getBooleanExtra("need_hide_titleBar_tag", false);
			if(mIsNeedHideTitlebar) {
                mIsFromeMiguStorePage = true;
            }
		}
		super.onCreate(savedInstanceState);
		if(mIsNeedHideTitlebar) {
		    setTitleBarVisibility(View.GONE);
		}
		if(mIsNeedQuitRefresh) {
			setResult(2);
		}
	}
}
