/*
 * Login callback that, once execute runs, resumes a stored download item and shows a toast with
 * the item's localId followed by the downloading message.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.renvilia.reader.ui.R;

class CallTypeJSHandler$11 
extends LoginCallback
{
    final CallTypeJSHandler handler;
    final DownloadItem data;

    CallTypeJSHandler$11(CallTypeJSHandler callTypeJSHandler, DownloadItem downloadItem) {
        super();
        this.handler = callTypeJSHandler;
        this.data = downloadItem;
    }

    @Override
    public void execute() {
        // The item is set to the starting state with its progress label reset to "0.0" before
        // prepare and resumeDownload run, so the resumed item begins from the starting state with
        // zero progress.
        this.data.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
        this.data.label = "0.0";
        DownloadContentController.prepare();
        DownloadContentController.resumeDownload(this.data);
        ToastUtil.showAppToastWithDuration(this.data.localId + " " + AppConfig.getContext().getString(R.string.toast_detail_page_book_downloading), 1);
    }

}
