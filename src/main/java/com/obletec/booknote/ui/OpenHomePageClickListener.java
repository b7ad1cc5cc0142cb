/*
 * Opens the loaded note's home page URL in the in-app web page when the user is logged in, and
 * shows the login page otherwise. The web page gets is_need_refresh and is_from_personal_page set
 * to true.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.LoginPageManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 打开主页点击Listener
 * @实体类名称: OpenHomePageClickListener <br/>
 */
@NBSInstrumented
final class OpenHomePageClickListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建OpenHomePageClickListener的实例
     *
     * @param page 读书笔记详情页
     */
    OpenHomePageClickListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 打开主页
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Login is checked before the note, so a logged-out user is sent to login even when no
        // note is loaded.
        if (LoginManager2.isLoggedIn()) {
            // A logged-in tap with no note loaded or with an empty URL does nothing, and the login
            // page is not shown in that case either.
            if (this.page.noteInfo != null) {
                if (!TextUtils.isEmpty(this.page.noteInfo.getHomePageUrl())) {
                    Intent intent = new Intent(this.page, CommonWebPage.class);
                    intent.putExtra("is_need_refresh", true);
                    intent.putExtra("is_from_personal_page", true);
                    intent.putExtra("URL", this.page.noteInfo.getHomePageUrl());
                    this.page.startActivity(intent);
                }
            }
        } else {
            LoginPageManager.getInstance().showLoginPage();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
