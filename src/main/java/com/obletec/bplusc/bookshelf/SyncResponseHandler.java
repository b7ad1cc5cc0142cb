/*
 * Receives server responses for the cloud bookshelf controller and routes them by response code
 * and then request code. Request 102 fetches the first shelf page and request 103 uploads sync
 * data. Both log a tracking event when the code is not "0". A reply whose batch_id differs from
 * the controller's current batchId is dropped, so a stale reply changes nothing. A successful 103
 * reply either applies the data at once or hands it to a new SyncTask. A successful 102 reply
 * parses and shows or merges a book list, depending on mode and page. Other codes toast, open a
 * retry prompt, or report failure to the controller.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;
import android.os.Bundle;

import com.obletec.bookshelf.presenter.model.SyncCloudBookShelfRsp;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/** 服务器请求结果处理类 */
@NBSInstrumented
final class SyncResponseHandler extends RequestCallback {

    final CloudBookShelfSync bookShelf;

    SyncResponseHandler(CloudBookShelfSync controller) {
        super();
        this.bookShelf = controller;
    }

    @Override
    public void onSuccess(int requestCode, String rspCode, Object data, Bundle extraParams) {
        // Stays 0 for request codes other than 102 and 103, so such responses pass the batch check
        // below only while the controller's batchId is also 0.
        long sessionId = 0;
        if(requestCode == 102) {
            // Extras must be non-null for these two requests; a missing batch_id key reads as 0.
            sessionId = extraParams.getLong("batch_id");
            if (!"0".equals(rspCode)) {
                // The parenthesised offset is evaluated first and then combined with code01.
                // Request 103 uses offset 23 instead of 5.
                String sourceID = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 5);
                CMTrackLog.getInstance().logEvent(
                        new TrackEvent("Service", sourceID), null,
                        String.valueOf(rspCode));
            }
        }
        else if(requestCode == 103) {
            sessionId = extraParams.getLong("batch_id");
            if (!"0".equals(rspCode)) {
                String sourceID = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 23);
                CMTrackLog.getInstance().logEvent(
                        new TrackEvent("Service", sourceID), null,
                        String.valueOf(rspCode));
            }
        }
        // A mismatched batch id ends handling before the code switch, so error codes from an old
        // batch raise no toast or prompt either.
        if(sessionId != bookShelf.batchId) return;
        
        // A switch on a String compares with equals and throws NullPointerException on a null
        // rspCode, unlike the equals checks above.
        switch (rspCode) {
            case "0":// 调用服务器接口成功
                
                switch (requestCode) {
                    // 上传同步信息
                    case 103:
                    {
                        // When the sync has already reached FINISHED, the progress is hidden and
                        // the response is applied here on the callback thread, with no background
                        // task, before the callbacks are told.
                        if(bookShelf.status == CloudBookShelfSync.SyncStatus.FINISHED)
                        {
                            bookShelf.dismissProgress();
                            bookShelf.applySyncResponse((SyncCloudBookShelfRsp) data);
                            if(bookShelf.callbacks != null) bookShelf.callbacks.onSyncFailure();
                        }
                        else
                        {
                            // A fresh SyncTask replaces the controller's stored one each time,
                            // because an AsyncTask instance can execute only once. The response
                            // goes in as the first of three params, and the other two are null.
                            bookShelf.syncTask = bookShelf.new SyncTask();
                            CloudBookShelfSync.SyncTask task = bookShelf.syncTask;
                            SyncCloudBookShelfRsp[] params = {(SyncCloudBookShelfRsp) data, null, null};
                            // AsyncTask subclasses go through the monitoring agent's execute
                            // wrapper; the plain execute call covers any task that is not one.
                            if (!(task instanceof AsyncTask)) {
                                task.execute(params);
                            } else {
                                NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
                            }
                        }
                        break;
                    }
                    // 获取云书架第一页
                    case 102:
                    {
                        // Mode 1 and mode 2 take different paths; any other mode leaves a
                        // successful 102 reply unhandled.
                        if(bookShelf.mode == 1)
                        {
                            // On the last page, a logged-out user gets the empty state. A
                            // logged-in user has stale data cleared and the page committed, and
                            // then sees the parsed cloud list.
                            if(bookShelf.currentPage == bookShelf.lastPage)
                            {
                                if(!bookShelf.isLoggedIn())
                                {
                                    bookShelf.showEmptyState();
                                    break;
                                }
                                bookShelf.clearStaleData();
                                bookShelf.commitPage();
                                List cloudList;
                                try {
                                    // A parse failure ends handling with onFetchFailed instead of
                                    // showing books.
                                    cloudList = bookShelf.parseBookList(bookShelf.cloudList);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    bookShelf.onFetchFailed();
                                    break;
                                }
                                boolean hasMore = bookShelf.hasMoreData();
                                bookShelf.showBooks(cloudList, hasMore);
                            }
                            else
                            {
                                // On any other page, the local list is parsed and merged into what
                                // is shown, not used to replace it.
                                List localList;
                                try {
                                    localList = bookShelf.parseBookList(bookShelf.localList);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    bookShelf.onFetchFailed();
                                    break;
                                }
                                // More data is offered only when the user is logged out. For
                                // example, hasMoreData() true while logged in gives false.
                                boolean hasMore = bookShelf.hasMoreData() && !bookShelf.isLoggedIn();
                                bookShelf.mergeBooks(localList, hasMore);
                            }
                        }
                        else if(bookShelf.mode == 2)
                        {
                            // In mode 2, reaching the last page always shows the empty state,
                            // whatever the login state. Otherwise the cloud list is parsed and
                            // shown as in mode 1.
                            if(bookShelf.currentPage == bookShelf.lastPage)
                            {
                                bookShelf.showEmptyState();
                                break;
                            }
                            List cloudList;
                            try {
                                cloudList = bookShelf.parseBookList(bookShelf.cloudList);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                bookShelf.onFetchFailed();
                                break;
                            }
                            boolean hasMore = bookShelf.hasMoreData();
                            bookShelf.showBooks(cloudList, hasMore);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
                
            // Codes 3233 and 3234 show the text AppConfig holds for that code and end the sync as
            // aborted or rejected, for either request.
            case "3233":
            {
                ToastUtil.showToast(bookShelf.activity, AppConfig.getStringById(3233));
                bookShelf.onSyncAborted();
                break;
            }
            case "3234":
            {
                ToastUtil.showToast(bookShelf.activity, AppConfig.getStringById(3234));
                bookShelf.onSyncRejected();
                break;
            }
            
            case "7071":
            {
                // The retry dialog is built only when dismissDialogs returns false; a true result
                // ends handling of this response. The retry listener receives this handler so it
                // can reach the controller.
                if (!ErrorDialogManager.dismissDialogs(bookShelf.activity))
                {
                    // 处理异常值
                    ErrorDialogManager errorDialogManager = new ErrorDialogManager(bookShelf.activity);
                    errorDialogManager.handleErrorStatus(rspCode,
                            new SyncRetryListener(SyncResponseHandler.this));
                }
                break;
            }
            // For any request other than 24, code 2022 has no break and falls through into
            // default.
            case "2022":
                // 请求码为 24 时不处理，其余情况按默认错误处理
                if (requestCode == 24)
                {
                    break;
                }
            default:
            {
                // Unhandled codes toast a network error and report the matching failure for
                // requests 102 and 103; any other request code is left alone.
                if (requestCode == 102)
                {
                    ToastUtil.showToast(bookShelf.activity,
                            bookShelf.activity.getResources().getString(R.string.network_error_hint));
                    bookShelf.onFetchFailed();
                }
                else if (requestCode == 103)
                {
                    ToastUtil.showToast(bookShelf.activity,
                            bookShelf.activity.getResources().getString(R.string.network_error_hint));
                    bookShelf.onSyncFailed();
                }
                break;
            }
        }        
    }
}
