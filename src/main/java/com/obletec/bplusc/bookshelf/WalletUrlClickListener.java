/*
 * Opens the URL cached by PersonalPageCache in the common web page, first adding the app's channel
 * id as the "cm" query parameter.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.mypage.util.PersonalPageCache;
import com.obletec.utils.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击跳转url统一监听
 */
@NBSInstrumented
final class WalletUrlClickListener implements View.OnClickListener {
    final MyWalletPage page;

    WalletUrlClickListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        String url = PersonalPageCache.getInstance().getUrl();
        try {
            // Example: a URL whose query is a=1 becomes a=1&cm= followed by the channel id. If
            // building throws, the exception is printed and the unmodified URL is opened.
            url = Uri.parse(url).buildUpon().
                appendQueryParameter("cm", AppConfig.getChannelId()).
                build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(page.activity, CommonWebPage.class);
        intent.putExtra("URL", url);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        page.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }
}
