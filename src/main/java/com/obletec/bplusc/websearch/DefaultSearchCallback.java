package com.obletec.bplusc.websearch;

import android.os.Bundle;

import com.obletec.utils.LooperThread;
import com.obletec.utils.net.RequestCallback;

/**
 * The answer to SearchCache.requestDefaultSearch: the default searches of the search box are
 * parsed into the cache (which shows the first one) and saved, off the main thread.
 */
final class DefaultSearchCallback extends RequestCallback {
    final SearchCache cache;

    DefaultSearchCallback(SearchCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onSuccess(int requestType, String httpStatus, final Object responseObj, Bundle extras) {
        // As for the bookstore's own request: type 500 with status "0" and a String body.
        if (requestType == 500 && "0".equals(httpStatus) && responseObj instanceof String) {
            LooperThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    cache.parseSearchParams((String) responseObj);
                    cache.saveCache((String) responseObj);
                }
            });
        }
    }
}
