/*
 * Opens the URL given at construction in the in-app web page on every tap, with is_need_refresh
 * and is_from_personal_page set to true.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 打开URL点击Listener
 * @实体类名称: OpenUrlClickListener <br/>
 */
@NBSInstrumented
final class OpenUrlClickListener implements View.OnClickListener {


    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;
    /**
     * @字段含义描述: 显示的URL
     */
    final String url;

    /**
     * 创建OpenUrlClickListener的实例
     *
     * @param page 读书笔记详情页
     * @param url 显示的URL
     */
    OpenUrlClickListener(BookNoteDetailPage page,String url) {
        this.page = page;
        this.url = url;
    }

    /**
     *  处理 打开URL 点击事件
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Unlike the other page listeners, there is no login, note or empty-URL check, so whatever
        // url was passed in, null included, goes into the intent's URL extra.
        Intent intent = new Intent(this.page, CommonWebPage.class);
        intent.putExtra("is_need_refresh", true);
        intent.putExtra("is_from_personal_page", true);
        intent.putExtra("URL", this.url);
        this.page.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }

}
