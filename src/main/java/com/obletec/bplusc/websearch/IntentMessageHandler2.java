package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.websearch.util.SearchHistoryUtil;

final class IntentMessageHandler2 extends Handler
{
    private WebSearchActivity activity;

    IntentMessageHandler2(WebSearchActivity webSearchActivity)
    {
        this.activity = webSearchActivity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        // Only what == 777 with an Intent payload is acted on. The intent is started and its
        // "Keyword" extra is saved to history as a plain keyword (no page).
        if (msg.what == 777)
        {
            if ((msg.obj != null) && (msg.obj instanceof Intent)){
                Intent intent = (Intent) msg.obj;
                this.activity.startActivity(intent);
                String stringExtra = intent.getStringExtra("Keyword");
                SearchHistoryUtil.saveHistory(stringExtra, "0", "");
            }
        }
    }
}
