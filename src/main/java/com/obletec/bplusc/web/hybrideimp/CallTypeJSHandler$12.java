/*
 * Login callback that decides what a download request from the web page does once execute runs. If
 * the contentID in params is already recorded as downloading, it either toasts that the book is
 * downloading or, when the stored status is paused or failed, resumes the passed DownloadItem.
 * Otherwise it toasts an error when there is no network, and with a network it opens the batch
 * chapter pick screen and may refresh the calling web page.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.obletec.network.monitor.NetworkMonitor;

import java.util.HashMap;

class CallTypeJSHandler$12 
extends LoginCallback
{
    final CallTypeJSHandler handler;
    final HashMap params;
    final DownloadItem data;
    final CMActivity mContext;
    final Bundle bundle4SerialDownload;
    final boolean isLogindeBeforeDownload;

    CallTypeJSHandler$12(CallTypeJSHandler callTypeJSHandler, HashMap hashMap, DownloadItem downloadItem, CMActivity cMActivity, Bundle bundle, boolean z) {
        super();
        this.handler = callTypeJSHandler;
        this.params = hashMap;
        this.data = downloadItem;
        this.mContext = cMActivity;
        this.bundle4SerialDownload = bundle;
        this.isLogindeBeforeDownload = z;
    }

    @Override
    public void execute() {
        // contentID is null if params lacks the key; isBookDownloading receives it as is, and only
        // the inner branch checks it for emptiness.
        String contentID = (String) this.params.get("contentID");
        if (BookDatabaseManager.isBookDownloading(contentID)) {
            if (!StringUtils2.isEmpty(contentID)) {
                int status = BookDatabaseManager.getBookStatus(contentID);
                // Any status other than paused or failed, such as one still in progress, only gets
                // the toast; paused or failed items are restarted below.
                if (!(status == DownloadState.DOWNLOAD_PAUSE.ordinal() || status == DownloadState.DOWNLOAD_FAIL.ordinal())) {
                    ToastUtil.showAppToastWithDuration(AppConfig.getContext().getString(R.string.book_downloading), 1);
                } else if (this.data != null) {
                    this.data.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                    this.data.label = "0.0";
                    DownloadContentController.prepare();
                    DownloadContentController.resumeDownload(this.data);
                    ToastUtil.showAppToastWithDuration(this.data.localId + " " + AppConfig.getContext().getString(com.renvilia.reader.ui.R.string.toast_detail_page_book_downloading), 1);
                }
            }
        } else if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showAppToastWithDuration(AppConfig.getContext().getString(R.string.network_error_hint), 1);
        } else {
            Intent it = new Intent(this.mContext, BatchDownloadPickActivity.class);
            // The bundle, with the from_b_page flag, is added only when one was passed in.
            if (this.bundle4SerialDownload != null) {
                this.bundle4SerialDownload.putBoolean("from_b_page", true);
                it.putExtras(this.bundle4SerialDownload);
            }
            StatisticsReporter.reportEntry("JS");
            this.mContext.startActivity(it);
            // The page is refreshed only when the user was not logged in before this download flow
            // and the context is a CommonWebPage; any exception from refresh is caught, so the
            // activity already started is unaffected.
            if (!this.isLogindeBeforeDownload && this.mContext != null && (this.mContext instanceof CommonWebPage)) {
                try {
                    ((CommonWebPage) this.mContext).refresh();
                } catch (Exception e) {
                }
            }
        }
    }

}
