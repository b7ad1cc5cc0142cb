/*
 * Routes a wallet click on the Alipay entry. A logged-out user gets the login page, and a page
 * with no cached sign status starts a refresh instead of navigating. Otherwise the cached status
 * goes to the Alipay operation page or to the sign-status query page, opened for a result on the
 * wallet page. Each exit path closes the click trace it opened.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.bplusc.alipay.QuerySignStatusActivity;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 支付宝点击事件监听。
 */
@NBSInstrumented
final class AlipayClickListener implements View.OnClickListener {
  final MyWalletPage page;

  AlipayClickListener(MyWalletPage page) {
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

    // A null status means nothing has been loaded yet, so this click only asks the page to
    // refresh, and the user has to click again once the status is there.
    if (page.alipaySignStatus == null) {
      page.refreshAlipayStatus();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    // 根据是否已经签约跳转不同页面
    Intent intent;
    Bundle bundle = new Bundle();
    int requestCode;
    // Only the exact string "T" takes the operation-page branch; any other value, null included,
    // opens the query page.
    if ("T".equals(page.alipaySignStatus.getIsSuccess())) {
      intent = new Intent(page.context, AlipayOperaActivity.class);
      bundle.putSerializable("querySignStatusRsp", page.alipaySignStatus);
      requestCode = AlipayOperaActivity.unbindResultCode;
    } else {
      intent = new Intent(page.context, QuerySignStatusActivity.class);
      bundle.putBoolean("isBindAlipay", true);
      bundle.putSerializable("querySignStatusRsp", page.alipaySignStatus);
      requestCode = 101;
    }
    intent.putExtras(bundle);
    page.startActivityForResult(intent, requestCode);
    PerformanceTracker.trackEvent(page, "my_wallet_alipay_click");
    NBSEventTraceEngine.onClickEventExit();
  }
}
