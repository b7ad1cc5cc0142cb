/*
 * Handles the bind-phone entry on the wallet page. With no network it only shows an error toast.
 * Otherwise an unbound phone opens the payment-number binding screen for a result, and a bound
 * phone shows the page's unbind dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 绑定手机框统一点击监听。
 */
@NBSInstrumented
final class BindPhoneClickListener implements View.OnClickListener {
	final MyWalletPage page;

	BindPhoneClickListener(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToastResource(page.context,
					R.string.login_network_error_hint, Toast.LENGTH_SHORT);
		} else {
			if (!page.phoneBound) {
				// 如果已经有绑定页面已打开，先关闭
				ActivityStack.getInstance().finishFirstOf(
						BindPaymentNumber.class);
				Intent intentBind = new Intent(page.context,
						BindPaymentNumber.class);
				// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
				// one; the result returns to the wallet page under request code 5.
				intentBind.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentBind.putExtra("BIND_PHONE_NUMBER", 100);
				page.startActivityForResult(intentBind, 5);
			} else {
				page.showUnbindDialog();
			}
			// Tracked for both the bound and the unbound case, but never when offline.
			PerformanceTracker.trackEvent(page,"my_wallet_bind_phone_click");
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
