/*
 * Handler on a caller-chosen looper that advances its SearchCache to the next default search for
 * every message, whatever its contents.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SearchCacheHandler extends Handler {
    final SearchCache owner;

    SearchCacheHandler(SearchCache owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.showNext();
    }
}
