/*
 * Despite its name, requests the previous page of the chapter list: it resends the shared
 * requestParams with columnNum set to pageNum - 1 in PREVIOUS mode and shows the loading header.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NextPageClickListener implements View.OnClickListener {
    final BatchDownloadPickActivity activity;

    NextPageClickListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 正在加载中，无需重复请求
        if (activity.getString(R.string.xlistview_header_hint_loading).equalsIgnoreCase(activity.headerText.getText()
                .toString())) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (activity.pageNum > 1 && activity.pageCount > 1) {
            if (NetworkMonitor.getInstance().isConnected()) {
                // Example: on page 3 the offset becomes (3 - 2) * 600 = 600, and columnNum becomes
                // 2.
                activity.chapterIndexOffset = (activity.pageNum - 2) * 600;
                activity.loadMode = BatchDownloadPickActivity.LoadMode.PREVIOUS;
                activity.requestParams.putString("columnNum", "" + (activity.pageNum - 1));
                // chapterListRequest must already exist, because only the login and resend
                // callbacks create it.
                activity.chapterListRequest.sendRequest(activity.requestParams);
                activity.setHeaderText(R.string.xlistview_header_hint_loading);
                new StringBuilder("mCurrentPageInt ").append(activity.pageNum - 1);
            } else {
                ToastUtil.showToastWithDuration(activity, activity.getString(R.string.network_error_hint), 1);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
