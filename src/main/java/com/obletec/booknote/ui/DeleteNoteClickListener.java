/*
 * Handles taps on the note detail page's delete control. When a note is loaded and has an id, it
 * asks the page to show the delete confirmation dialog; otherwise it does nothing.
 */
package com.obletec.booknote.ui;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 删除笔记点击Listener
 * @实体类名称: DeleteNoteClickListener <br/>
 */
@NBSInstrumented
final class DeleteNoteClickListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建DeleteNoteClickListener实例
     *
     * @param page 读书笔记详情页
     */
    DeleteNoteClickListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 删除笔记
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Both a loaded note and a non-empty note id are required, and each early exit still
        // closes the click trace so that enter and exit stay paired.
        if (this.page.noteInfo == null || (TextUtils.isEmpty(this.page.mNoteId))) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        this.page.showDeleteNoteDialog();
        NBSEventTraceEngine.onClickEventExit();
    }

}
