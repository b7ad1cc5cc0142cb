/*
 * Handles taps on a row's state button or state layout. It reads the row index from the view's
 * tag, looks up that entry in the adapter's items, and picks an action by statusIndex. Starting or
 * waiting entries are sent to onItemComplete and tracked. Paused or failed entries are restarted
 * through onItemStart, but only when the network is connected. Other states do nothing.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FascicleItemClickListener implements android.view.View.OnClickListener {
    /**
     * Shared with the adapter: its items, callback and context are read on each click.
     */
    final FascicleAdapter adapter;

    /**
     * Constructor
     * 
     * @param adapter
     */
    FascicleItemClickListener(FascicleAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onClick(android.view.View v) {
    	// Enter and exit calls bracket every click. The catch below swallows failures, so the exit
    	// call is always reached.
    	NBSEventTraceEngine.onClickEventEnter(v, this);
        try {
            // The tag is the row index set by FascicleAdapter.bindView; a missing or non-numeric
            // tag throws and is caught below.
            int position = Integer.parseInt(v.getTag().toString());
            DownloadItem item = adapter.items.get(position);

            int state = item.statusIndex;

            if (state == DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()
                    || state == DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal()) {
                // 暂停
                adapter.callback.onItemComplete(item);
                PerformanceTracker.trackEvent(adapter.context, "chapter_listeningBook_pause");
            }
            else if (state == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()
                    || state == DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()) {
                // 重新开始
                if (!NetworkManager.getInstance().isConnected()) {
                    // When offline, a paused or failed entry is not restarted; only a toast is
                    // shown.
                    ToastUtil.showToast(adapter.context, adapter.context.getResources()
                            .getString(R.string.network_error_hint));
                }
                else {
                    adapter.callback.onItemStart(item);
                }
            }
        }
        catch (Exception ex) {
            // A missing callback, a bad tag or a stale index all end here without changing any
            // state.
            ex.printStackTrace();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
