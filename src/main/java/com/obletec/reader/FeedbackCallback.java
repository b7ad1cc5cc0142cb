/*
 * Response callback given to the time-consumption feedback request that PageDrawListener sends
 * after a page is drawn.
 */
package com.obletec.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class FeedbackCallback extends RequestCallback {
    FeedbackCallback(PageDrawListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(int module, String from, Object data, Bundle bundle) {
        String tag = outer.reader.logTag;
    }

    final PageDrawListener outer;
}
