/*
 * Passes each successful network response to the fascicle list screen's response method, the same
 * one the message handler calls; the response object itself is not forwarded.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class FascicleRequestCallback extends RequestCallback {

    final LocalBookShelfFascicleList activity;

    FascicleRequestCallback(LocalBookShelfFascicleList activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestCode, String rspCode, Object rsp, Bundle extras) {
        activity.onFascicleResponse(rspCode, requestCode, extras);
    }
}
