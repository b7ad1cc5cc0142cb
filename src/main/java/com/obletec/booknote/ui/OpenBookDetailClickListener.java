/*
 * Opens the book's detail page in the in-app web page when the loaded note carries a non-empty
 * book detail URL. With no note or no URL, the tap does nothing beyond the click trace.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 打开书籍简介点击Listener
 * @实体类名称: OpenBookDetailClickListener <br/>
 */
@NBSInstrumented
final class OpenBookDetailClickListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建OpenBookDetailClickListener
     *
     * @param page 读书笔记详情页
     */
    OpenBookDetailClickListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 打开书籍简介
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (this.page.noteInfo != null) {
            if (!TextUtils.isEmpty(this.page.noteInfo.getBookDetailUrl())) {
                Intent intent = new Intent(this.page, CommonWebPage.class);
                // The web page gets the URL plus is_need_refresh set to true. Unlike the home page
                // and URL listeners, it is not flagged as coming from the personal page.
                intent.putExtra("is_need_refresh", true);
                intent.putExtra("URL", this.page.noteInfo.getBookDetailUrl());
                this.page.startActivity(intent);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
