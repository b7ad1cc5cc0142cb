package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 分享客户端 点击事件监听器: opens the client's share page.
 */
@NBSInstrumented
final class ChildClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    ChildClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (DeviceInfo.isCalledRecently()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        Intent intent = new Intent(customer, CommonWebPage.class);
        intent.putExtra("URL", UrlConfig.shareUrl);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        customer.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }
}
