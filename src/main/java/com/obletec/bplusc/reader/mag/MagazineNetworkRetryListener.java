/*
 * Answers the network error dialog for the magazine reader. Retrying resends through retryRequest
 * when pendingRequest is held. Declining records a bad-network event when trackOnlineSuccessRate
 * is set, then calls onNetworkRetryCancelled.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.utils.ResendListener;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 是否点击重试 - 网络报错的监听类
 */
final class MagazineNetworkRetryListener implements ResendListener{

final MagazineReader magazineReader;

MagazineNetworkRetryListener(MagazineReader magazineReader) {
	super();
	this.magazineReader = magazineReader;
}
	@Override
	public void resendRequest(boolean isRetry) {
		
	    if (isRetry) {
	        // Retry
	        if (magazineReader.pendingRequest != null) {
	           // With no pending request, a retry does nothing.
	           magazineReader.retryRequest();
	        }
	    } else {
	        if (magazineReader.trackOnlineSuccessRate) {
	            PerformanceTracker.trackEventWithLabel(magazineReader.context, "successRate_magazine_online",
	                    "bad_network");
	        }
	        magazineReader.onNetworkRetryCancelled();
	    }
	
		
	}

}
