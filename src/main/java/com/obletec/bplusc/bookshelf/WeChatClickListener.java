/*
 * Routes a wallet click on the WeChat pay entry. Logged-out users get the login page, and a
 * missing sign status triggers a refresh. A return code of "0" opens the WeChat operation page,
 * and any other code opens the sign query page, but only when WeChat support checks out. Every
 * early return closes the trace first.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.wechatpay.QueryWeChatSignStatusActivity;
import com.obletec.bplusc.wechatpay.WeChatOperaActivity;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 微信点击事件监听。
 */
@NBSInstrumented
final class WeChatClickListener implements View.OnClickListener {
    final MyWalletPage page;

    WeChatClickListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (!LoginManager2.isLoggedIn()) {
            Context context = page.context;
            MiguLoginManager.getInstance().showLoginPage();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Null means no status is loaded yet; this click only refreshes, and the user has to click
        // again.
        if (page.wechatSignStatus == null) {
            page.refreshWechatStatus();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // 根据是否已经签约跳转不同页面
        Intent intent;
        Bundle bundle = new Bundle();
        int requestCode;
        if ("0".equals(page.wechatSignStatus.getReturnCode())) {
            intent = new Intent(page.context, WeChatOperaActivity.class);
            bundle.putSerializable("queryWeChatSignResultRsp", page.wechatSignStatus);
            requestCode = WeChatOperaActivity.resultCode;
        } else {
            // wechatSupported is read right after this call; when it is false the click ends with
            // no page opened and no tracking.
            page.checkWechatInstalled();
            if (!page.wechatSupported) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            intent = new Intent(page.context, QueryWeChatSignStatusActivity.class);
            bundle.putBoolean("isBindWeChatPay", true);
            bundle.putSerializable("queryWeChatSignResultRsp", page.wechatSignStatus);
            requestCode = 201;
        }
        // Both pages start for a result on the wallet page, using the operation page's resultCode
        // or 201 as the request code.
        intent.putExtras(bundle);
        page.startActivityForResult(intent, requestCode);
        PerformanceTracker.trackEvent(page, "my_wallet_wechat_click");
        NBSEventTraceEngine.onClickEventExit();
    }
}
