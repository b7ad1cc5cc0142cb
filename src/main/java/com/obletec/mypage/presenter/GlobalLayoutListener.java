/*
 * After each layout pass, stores the first asset item's window position in page.locationOnScreen
 * and sets layoutDone. Nothing is recorded while firstAssetItem is still null.
 */
package com.obletec.mypage.presenter;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PersonPageView page;

	GlobalLayoutListener(PersonPageView page) {
		this.page = page;
	}

	@SuppressWarnings("deprecation")
	@Override
    public final void onGlobalLayout() {
        if (page.firstAssetItem != null) {
            page.layoutDone = true;
            page.firstAssetItem.getLocationInWindow(page.locationOnScreen);
        }
    }
}
