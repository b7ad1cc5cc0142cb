/*
 * Gives the shared interstitial ad view a load listener whose callbacks all do nothing, so its
 * arrival, click, close, display, failure and download events are ignored.
 */
package com.obletec.reader.ad;

import com.fenneLin.views.MAdViewLoadListener;

/**
 * 插页广告回调
 */
final class InstAdLoadListener implements MAdViewLoadListener {

    @Override
    public final void onAdArrived(){
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdClosed(){
    }

    @Override
    public final void onAdDisplayed() {
    }

    @Override
    public final void onAdFailed() {
    }

    @Override
    public final void onApkDown() {
    }

}
