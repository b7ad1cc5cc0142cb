/*
 * Click handler for the reader's retry control. When there is no connection and the reader is not
 * in offline reading mode, it blocks the retry with a long network-error toast; otherwise it calls
 * retryLoading.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NetworkRetryClickListener implements android.view.View.OnClickListener {

    NetworkRetryClickListener(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void onClick(View v) {
        // The trace enter and exit calls come in pairs, so the early return below must call
        // onClickEventExit itself.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        //网络不可用
        if (!NetworkMonitor.getInstance().isConnected() 
        		&& !ComicReaderWebp.isOfflineReading) {
            ToastUtil.showAppToastWithDuration(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        
        reader.retryLoading();
        NBSEventTraceEngine.onClickEventExit();
    }
    final ComicReaderWebp reader;
}
