/*
 * A ChapterListRequest subclass for batch chapter-list downloads that adds nothing and only passes
 * the callback to its parent.
 */
package com.obletec.bplusc.presenter.chapter;

import com.obletec.bplusc.presenter.request.ChapterListRequest;
import com.obletec.utils.net.RequestCallback;

/*批量下载章节列表请求*/
public final class BatchChapterListRequest extends ChapterListRequest {

    public BatchChapterListRequest(RequestCallback listener) {
        super(listener);
    }
}
