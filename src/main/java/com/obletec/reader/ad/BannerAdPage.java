/*
 * Wraps a banner ad view as an ad bar. The constructor sets the view's colors, attaches a
 * BannerAdLoadListener that later fills adBitmap, sizes the view to payRect's width and
 * initializes it. loadAd starts a load, handleTouch sends taps to the view or to the close action,
 * and onFrameDrawn detaches the listener and destroys the view.
 */
package com.obletec.reader.ad;

import android.content.Context;
import android.view.MotionEvent;

import com.obletec.reader.R;
import com.fenneLin.views.BannerAdView;

/**
 * BannerView广告
 */
public final class BannerAdPage extends AdBarView {

	BannerAdView bannerView;

	public BannerAdPage(Context context, AdActionListener listener) {
		super(context, listener);
		bannerView = new BannerAdView(this.context);
		bannerView.setIconColors(this.context.getResources().getColor(R.color.ad_title_color),
				this.context.getResources().getColor(R.color.ad_desc_color),
				this.context.getResources().getColor(R.color.ad_bg_color));
		bannerView.setBannerAdLoadListener(new BannerAdLoadListener(this));
		// payRect is read right after super(), so the AdBarView constructor must already have set
		// it.
		bannerView.updateBannerWidth((int) payRect.width());
		bannerView.initAds("YOUR_APP_ID", "YOUR_BANNER_AD_SLOT_ID");
	}

	@Override
	public final boolean handleTouch(MotionEvent event) {
		// Touches inside payRect count as an ad tap. Touches inside payBorderRect but outside
		// payRect count as close. Both act only on ACTION_UP, but other actions in these areas
		// still return true as handled.
		boolean ret = true;
		float x = event.getX();
		float y = event.getY();
		if (payRect.contains(x, y)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				bannerView.doClick(context);
			}
		} else if (payBorderRect.contains(x, y)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionListener.onAdClosed();
			}
		} else {
			// Only touches outside both rectangles are reported as not handled.
			ret = false;
		}
		return ret;
	}

	@Override
	public final void loadAd() {
		bannerView.loadBannerAd();
	}

	@Override
	public final void onFrameDrawn() {
		// The listener is cleared before destroy, so a late arrival callback cannot write into
		// this page.
		bannerView.setBannerAdLoadListener(null);
		bannerView.destroy();
	}
}
