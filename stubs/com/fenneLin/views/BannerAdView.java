/*
 * Stand-in for the ad views of the fenneLin ad SDK (com.fenneLin.views), whose classes the first
 * commit lacks and no registry serves. The ad server cannot be reached from this host: every load
 * ends in onAdFailed and no ad is ever shown.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** A banner ad drawn into a bitmap for the reader's page. */
public class BannerAdView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MAdViewLoadListener listener;
    private int width;

    public BannerAdView(Context context) {
    }

    public void setIconColors(int titleColor, int descColor, int bgColor) {
    }

    public void setBannerAdLoadListener(MAdViewLoadListener listener) {
        this.listener = listener;
    }

    public void updateBannerWidth(int width) {
        this.width = width;
    }

    public void initAds(String appId, String slotId) {
    }

    /** Loads an ad: the server is not reachable, so the listener hears onAdFailed. */
    public void loadBannerAd() {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
    }

    /** The loaded banner: none. */
    public Bitmap GetBannerBmp() {
        return null;
    }

    public void doClick(Context context) {
    }

    public void destroy() {
        listener = null;
    }
}
