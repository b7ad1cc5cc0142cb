/*
 * Handles the server reply for bookmark requests made through a BookmarkManager. It first asks the
 * manager's listener to dismiss its dialog and passes add-bookmark replies (type 4) to
 * BookmarkManager.handleAddResult. If owner.ignoreResult is false, it then only calls
 * notifyResult. If it is true, the code shows its own feedback for delete types 38, 97 and 99.
 * Status "0" shows a success toast. Other statuses are logged to CMTrackLog, and some open an
 * ErrorDialogManager dialog whose listener sends the request again through the same manager.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.web.R;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.util.ArrayList;

/**
 * 删除书签回调类。
 */
final class BookmarkDeleteCallback extends RequestCallback {

    /**
     * 引用书签管理器。
     */
    final BookmarkManager owner;
    
    /**
     * 构造方法。
     * 
     * @param manager 书签管理器实例
     */
    BookmarkDeleteCallback(BookmarkManager manager) {
        // The manager supplies the listener, context, ignoreResult flag and callback used below
        // and by the retry listeners.
        this.owner = manager;
    }
    
    /**
     * 删除书签成功/失败回调方法。
     * 
     * @param type 请求类型
     * @param statusCode 返回状态码
     * @param data 返回的数据
     * @param extra 额外的数据
     */
    @Override
    public final void onSuccess(int type, String statusCode, Object data, Bundle extra) {
        String contentId;

        // String.valueOf turns a null statusCode into the text "null", so the equals calls below
        // never throw, and a null status never counts as "0".
        contentId = String.valueOf(statusCode);

        if (owner.listener != null) {
            owner.listener.dismissDialog();
        }

        // This runs before the ignoreResult check, so add replies are processed in both branches;
        // for type 4, data must be an AddUserBookmarkRsp or the cast throws.
        if (type == 4) {
            // 处理添加书签的结果
            BookmarkManager.handleAddResult(owner, contentId, (AddUserBookmarkRsp) data);
        }

        // When ignoreResult is false, no toast, log or retry dialog is produced here; the
        // manager's notifyResult decides what follows.
        if (!owner.ignoreResult) {
            BookmarkManager.notifyResult(owner);
        } else {
            switch (type) {
                // 正常删除书签
                case 38: {
                    if ("0".equals(contentId)) {
                        ToastUtil.showToast(owner.context, owner.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed));
                    } else {
                        // The extra Bundle is dereferenced without a check, so a failed type 38
                        // reply needs a non-null extra.
                        String error = "errorCode : " + contentId + " , bookmarkId : "
                                + extra.getString("bookmarkId");
                        // The parentheses make rangeStart1 + 25 a numeric sum that is then
                        // appended as text; if rangeStart1 were 100, the event is code01 followed
                        // by "125".
                        String event = ReturnCodes.code01
                                + (ReturnCodes.rangeStart1 + 25);
                        CMTrackLog
                                .getInstance()
                                .logEvent(new TrackEvent("Service", event), null,
                                        error);

                        // Only statuses "-1" and "7071" with a bookmarkId present offer a retry;
                        // every other failure is only logged.
                        if ((contentId.equalsIgnoreCase("-1") || contentId.equalsIgnoreCase("7071")) && extra.getString("bookmarkId") != null) {
                            // A new error dialog is built only when dismissDialogs returns false.
                            if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                                ErrorDialogManager diaHandler = new ErrorDialogManager(
                                        owner.context);
                                // BookmarkRetryCallback repeats deleteBookmark with the manager's
                                // stored callback and contentId.
                                diaHandler.handleErrorStatus(contentId, new BookmarkRetryCallback(this));
                            }
                        }
                    }
                    break;
                }
                // 批量删除书签
                case 97: {
                    if ("0".equals(contentId)) {
                        ToastUtil.showToast(owner.context, owner.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed));
                    } else {
                        // Example: ids ["a","b"] with status "5" log "errorCode : 5\nbookmarkId 0
                        // :a\nbookmarkId 1 :b\n".
                        ArrayList<String> bookmarkIds = extra
                                .getStringArrayList("bookmarkIds");
                        StringBuilder sb = new StringBuilder();
                        sb.append("errorCode : " + contentId + "\n");
                        // A missing id list still logs the status line.
                        if (bookmarkIds != null) {
                            int len = bookmarkIds.size();
                            for (int i = 0; i < len; i++) {
                                sb.append("bookmarkId " + i + " :" + bookmarkIds.get(i) + "\n");
                            }
                        }
                        // Offset 26 keeps batch failures apart from the single-delete event built
                        // with 25.
                        String event = ReturnCodes.code01
                                + (ReturnCodes.rangeStart1 + 26);
                        CMTrackLog.getInstance().logEvent(
                                new TrackEvent("Service", event), null, sb.toString());

                        // Only "7071" offers a resend; any other batch failure shows the
                        // local-deletion message instead.
                        if (contentId.equalsIgnoreCase("7071")) {
                            ArrayList<String> bookmarkIdsRetry = extra
                                    .getStringArrayList("bookmarkIds");
                            if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                                ErrorDialogManager diaHandler = new ErrorDialogManager(
                                        owner.context);
                                // The same id list is handed to the resend listener so it can
                                // rebuild the batch request unchanged.
                                diaHandler.handleErrorStatus(contentId, new BookmarkResendCallback(this, bookmarkIdsRetry));
                            }
                        } else {
                            ToastUtil.showToast(owner.context, owner.context.getString(R.string.abstract_delete_local_shelfbookmark_success));
                        }
                    }
                    break;
                }
                // Type 99 shows only a toast: no logging and no retry on failure.
                case 99: {
                    if ("0".equals(contentId)) {
                        ToastUtil.showToast(owner.context, owner.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed));
                    } else {
                        // A non-"0" status here shows the local-deletion message, not an error.
                        ToastUtil.showToast(owner.context, owner.context.getString(R.string.abstract_delete_local_shelfbookmark_success));
                    }
                    break;
                }

                // Other request types get no feedback when ignoreResult is set.
                default: {
                    break;
                }
            }
        }
    }
}
