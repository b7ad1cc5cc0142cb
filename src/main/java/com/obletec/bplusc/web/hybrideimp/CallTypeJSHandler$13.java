/*
 * Login callback that starts a download chosen by contentType once execute runs. Types 2, 5 and 7
 * go to the handler's comic, listen and newspaper starters; every other type goes to
 * DownloadContentController with the bundle, after types 1 and 3 record the params sid in
 * PlayerCache. Any exception in the switch or the refresh is caught and ignored.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Bundle;

import com.obletec.bplusc.fasciclemanagement.DownloadStatTracker;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.analytics.PlayerCache;

import java.util.HashMap;

class CallTypeJSHandler$13 
extends LoginCallback
{
    final CallTypeJSHandler handler;
    final int contentType;
    final HashMap params;
    final Bundle bundle;
    final CMActivity mContext;
    final boolean isLogindeBeforeDownload;

    CallTypeJSHandler$13(CallTypeJSHandler callTypeJSHandler, int i, HashMap hashMap, Bundle bundle, CMActivity cMActivity, boolean z) {
        super();
        this.handler = callTypeJSHandler;
        this.contentType = i;
        this.params = hashMap;
        this.bundle = bundle;
        this.mContext = cMActivity;
        this.isLogindeBeforeDownload = z;
    }

    @Override
    public void execute() {
        try {
            switch (this.contentType) {
                case 2:
                    this.handler.startComicDownloadManager(this.params);
                    DownloadStatTracker.trackDownloadStart(this.mContext, "detail");
                    break;
                case 5:
                    this.handler.startListenDownloadManager(this.params);
                    break;
                case 7:
                    this.handler.downloadNewspaper(this.params, this.bundle);
                    break;
                // Example: contentType 3 stores params "sid" as PlayerCache.magazineSid and then
                // starts the bundle download; a null mContext skips the download but keeps the
                // stored sid.
                default:
                    if (this.contentType == 1) {
                        PlayerCache.bookSid = (String) this.params.get("sid");
                    } else if (this.contentType == 3) {
                        PlayerCache.magazineSid = (String) this.params.get("sid");
                    }
                    if (this.mContext != null) {
                        DownloadContentController.getInstance(this.mContext).startDownload(this.bundle);
                    }
                    break;
            }
            // The calling web page is refreshed only when the user was not logged in before this
            // flow, whatever the content type.
            if (!this.isLogindeBeforeDownload && this.mContext != null && (this.mContext instanceof CommonWebPage)) {
                ((CommonWebPage) this.mContext).refresh();
            }
        } catch (Exception e) {
        }
    }

}
