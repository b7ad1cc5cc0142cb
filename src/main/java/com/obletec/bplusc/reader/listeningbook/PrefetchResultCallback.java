/*
 * Routes network results to the listening-book controller. Results with request type 5 are
 * dropped. A result whose param sets isPrefetch and gives a non-empty chapterId is stored in
 * prefetchedResponses as a PendingResponse keyed by that id. Any other result is handled at once:
 * type 173 goes to onChapterInfoResponse and the rest to onResult.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.utils.net.RequestCallback;

final class PrefetchResultCallback extends RequestCallback {
    /**
     * 听书管理器
     */
    final ListeningBookController manager;

    /**
     * 构造方法
     * 
     * @param manager
     *            听书管理器
     */
    PrefetchResultCallback(ListeningBookController manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(int requestType, String statusCode,
            Object response, Bundle param) {
        // 请求类型为5时不处理
        if (requestType != 5) {
            boolean prefetch = false;
            String contentId = null;
            // A null param counts as not a prefetch, so the result is handled immediately.
            if (param != null) {
                prefetch = param.getBoolean("isPrefetch");
                contentId = param
                        .getString("chapterId");
            }

            // 如果是预加载的话，则把请求结果保存起来
            if (prefetch && !TextUtils.isEmpty(contentId)) {
                ListeningBookController.PendingResponse pendingResponse = new ListeningBookController.PendingResponse();
                pendingResponse.status = statusCode;
                pendingResponse.requestType = requestType;
                pendingResponse.response = response;

                // 加入结果集合中
                this.manager.prefetchedResponses.clear();
                this.manager.prefetchedResponses.put(contentId, pendingResponse);
            } else {
                // 回调响应的处理函数
                try {
                    if (requestType == 173) {
                        this.manager.onChapterInfoResponse(statusCode, response);
                    } else {
                        this.manager.onResult(statusCode, requestType, response);
                    }
                } catch (Exception e) {
                    // Exceptions from the controller's handlers are printed and swallowed, so they
                    // never propagate into the request callback.
                    e.printStackTrace();
                }
            }
        }
    }
}
