/*
 * Stand-in for the ad views of the fenneLin ad SDK (com.fenneLin.views), whose classes the first
 * commit lacks and no registry serves. The ad server cannot be reached from this host: every load
 * ends in onAdFailed and no ad is ever shown.
 */
package com.fenneLin.views;

/** Follows an ad: arrived, shown, clicked, closed, failed, or its app downloaded. */
public interface MAdViewLoadListener {
    void onAdArrived();

    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdFailed();

    void onApkDown();
}
