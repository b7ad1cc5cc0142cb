/*
 * Runs on WebSearchResultTitle: it starts activities posted to it as Intents, then saves the
 * title's current keyword to search history with type "0" and an empty URL.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.websearch.util.SearchHistoryUtil;

final class IntentMessageHandler extends Handler {
    final WebSearchResultTitle title;

    IntentMessageHandler(WebSearchResultTitle webSearchResultTitle) {
        this.title = webSearchResultTitle;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 999: start the activity carried in msg.obj
        if (999 == msg.what) {
            // A message whose obj is missing or is not an Intent is ignored, as is every other
            // what code.
            if (msg.obj != null && msg.obj instanceof Intent) {
                this.title.context.startActivity((Intent) msg.obj);
                SearchHistoryUtil.saveHistory(this.title.keyword, "0", "");
            }
        }
    }
}
