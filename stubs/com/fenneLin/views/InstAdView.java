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
import android.view.MotionEvent;
import android.view.View;

/** A full-page ad shown between the reader's pages. */
public class InstAdView extends View {
    /** The colour of the ad mark's icon. */
    public enum MIGUICON { WHITE, BLACK }

    private final Handler main = new Handler(Looper.getMainLooper());
    private MAdViewLoadListener listener;
    private boolean loading;

    public InstAdView(Context context) {
        super(context);
    }

    public void InitSizeAndColor(int width, int height, int titleColor, int descColor) {
    }

    public void SetAdViewLoadListener(MAdViewLoadListener listener) {
        this.listener = listener;
    }

    public void initAds(String appId, String slotId) {
    }

    public void UpdateInstAdViewSize(int width, int height) {
    }

    public void UpdateTextColor(int titleColor, int descColor) {
    }

    public void SetMiguTipTextColorAndIcon(int color, MIGUICON icon) {
    }

    /** Loads an ad: the server is not reachable, so the listener hears onAdFailed. */
    public void LoadAd() {
        loading = true;
        main.post(new Runnable() {
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
    }

    public boolean isAdLoading() {
        return loading;
    }

    /** Whether an ad is loaded and may be shown: never. */
    public boolean isAdValid() {
        return false;
    }

    public void reset() {
        loading = false;
    }

    /** The loaded ad drawn into a bitmap: none. */
    public Bitmap GetOfflineAdView() {
        return null;
    }

    /** The ad's answer to a touch: null, as no ad is shown. */
    public Boolean dispatchTouchEventForInst(MotionEvent event) {
        return null;
    }
}
