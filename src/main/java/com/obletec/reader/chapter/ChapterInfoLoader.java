/*
 * Fetches product info for one book chapter through a GetChapterInfo2Presenter with action 14 and
 * reports it to a ProgressReporter. The answer arrives in ChapterInfoLoaderListener, which writes
 * product and presenter back into this loader's package-visible fields. A later call for the same
 * book and chapter reuses the cached product instead of sending a new request.
 */
package com.obletec.reader.chapter;

import android.content.Context;
import android.os.Bundle;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.meb.ProgressReporter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;

public final class ChapterInfoLoader {
    private Context                   context;
    /**
     * Reporter from the latest call; the listener reads it when the answer arrives, so only the
     * most recent caller is told.
     */
    ProgressReporter   callback;
    /**
     * Cached answer for contentId and chapterId, set by the listener on return code 2016.
     */
    ContentProductInfo product;
    private String                    contentId;
    String                    chapterId;
    GetChapterInfo2Presenter  presenter;
    private RequestCallback           listener;

    public ChapterInfoLoader(Context pContext) {
        listener = new ChapterInfoLoaderListener(this);
        this.context = pContext;
    }

    public final void requestChapterInfo(String pBookID, String pChapterID,
                                         ProgressReporter pListener) {
        callback = pListener;
        // A different book or chapter, or a null chapter id, drops the cached product and destroys
        // any pending request.
        if(contentId == null || !contentId.equals(pBookID) || pChapterID == null || !pChapterID.equals(chapterId)){
            contentId = null;
            product = null;
            chapterId = null;
            if (presenter != null){
                presenter.destroy();
                presenter = null;
            }
        }
        // Without a network connection or user permission, the reporter gets code "-1" and nothing
        // is sent.
        if (!NetworkMonitor.getInstance().isConnected() || !MainRouter.getUserPermission(AppConfig.getContext())) {
            if (null != callback) {
                callback.notifyString(pChapterID, "-1");
            }
            return;
        }
        contentId = pBookID;
        chapterId = pChapterID;

        // chapterId was set to pChapterID just above, so any cached product is served directly.
        if(product != null && chapterId.equals(pChapterID)){
            if (null != callback) {
                callback.notifyObject(product, chapterId);
            }
        }else{
            // While a request is outstanding (presenter is non-null), a repeat call sends nothing
            // and waits for that request's answer.
            if (null == presenter) {
                presenter = new GetChapterInfo2Presenter(
                        14, listener, null);

                Bundle vBundle = new Bundle();
                vBundle.putString("fetchRemaining", "0");
                vBundle.putString("contentId", contentId);
                vBundle.putString("chapterId", chapterId);
                vBundle.putInt("pageOrder", 0);
                vBundle.putInt("offset", 0);
                vBundle.putString("pageId", "-99");
                vBundle.putString("blockId", "-1");
                vBundle.putString("chargeOrAd", "1");
                presenter.sendRequest(vBundle);
            }
        }
    }
}
