/*
 * Answers the retry prompt opened by the response handler, choosing the operation from the
 * controller's current requestCode. Confirming runs it again: request 102 clears stale data and
 * fetches the first page, and request 103 starts the sync again. Declining reports a fetch or sync
 * failure, and toasts a network error first only when the user is not logged in. Other request
 * codes do nothing on either answer.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/** 触发同步的函数回调类 */
final class SyncRetryListener implements ResendListener
{
    final SyncResponseHandler syncHandler;

    SyncRetryListener(SyncResponseHandler handler)
    {
        syncHandler = handler;
    }

    @Override
    public void resendRequest(boolean isClickOk)
    {
        // 如果用户点击确认按钮,再次请求网络监听接口
        if (isClickOk)
        {
            // requestCode is read from the controller when the answer arrives, not taken from the
            // response that opened the prompt, so a newer request decides which branch runs.
            if (syncHandler.bookShelf.requestCode == 102)
            {
                // 云书架同步，重新获取第一页数据
                syncHandler.bookShelf.clearStaleData();
                syncHandler.bookShelf.fetchFirstPage();
            }
            else if (syncHandler.bookShelf.requestCode == 103)
            {
                // 云书架同步，重新触发同步
                syncHandler.bookShelf.startSync();
            }
        }
        else
        {
            // 取消重试按钮
            if (syncHandler.bookShelf.requestCode == 102)
            {
                if (!LoginManager2.getInstance().isLoggedIn())
                    ToastUtil.showToast(syncHandler.bookShelf.activity, syncHandler.bookShelf.activity.getResources()
                            .getString(R.string.network_error_hint));
                syncHandler.bookShelf.onFetchFailed();
            }
            else if (syncHandler.bookShelf.requestCode == 103)
            {
                if (!LoginManager2.getInstance().isLoggedIn())
                    ToastUtil.showToast(syncHandler.bookShelf.activity, syncHandler.bookShelf.activity.getResources()
                            .getString(R.string.network_error_hint));
                syncHandler.bookShelf.onSyncFailed();
            }
        }
    }
}
