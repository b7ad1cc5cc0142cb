/*
 * Bridges the banner view's load callbacks back to its page: when an ad arrives it stores the
 * view's banner bitmap in the page's adBitmap and then calls onAdClicked on the page's action
 * listener, while all other callbacks do nothing.
 */
package com.obletec.reader.ad;

import com.fenneLin.views.MAdViewLoadListener;

final class BannerAdLoadListener implements MAdViewLoadListener {

	final BannerAdPage page;

	BannerAdLoadListener(BannerAdPage page) {
		this.page = page;
	}

	@Override
	public final void onAdArrived() {
		page.adBitmap = page.bannerView.GetBannerBmp();
		page.actionListener.onAdClicked();
	}

	@Override
	public final void onAdClicked() {}
	@Override
	public final void onAdClosed() {}
	@Override
	public final void onAdDisplayed() {}
	@Override
	public final void onAdFailed() {}
	@Override
	public final void onApkDown() {}
}
