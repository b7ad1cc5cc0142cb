/*
 * Tap handler that reloads the reply list by calling getNoteReplyData with msisdn and "0", then
 * marks the load as a first reply load.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 第一次回复点击Listener
 * @实体类名称: ReplyFirstClickListener <br/>
 */
@NBSInstrumented
final class ReplyFirstClickListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建ReplyFirstClickListener实例
     *
     * @param page 读书笔记详情页
     */
    ReplyFirstClickListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 点击事件
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.page.getNoteReplyData(this.page.msisdn, "0");
        // isReplyFirst is set after the request starts. The response handler reads it to render
        // the replies at once and to show the reply error view on failure.
        this.page.isReplyFirst = true;
        NBSEventTraceEngine.onClickEventExit();
    }
}
