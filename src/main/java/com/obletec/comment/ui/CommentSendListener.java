package com.obletec.comment.ui;

import android.text.TextUtils;
import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CommentSendListener implements View.OnClickListener {
	final CommentEditActivity activity;

	CommentSendListener(CommentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Every early return calls onClickEventExit so that each enter call stays paired with an
		// exit.
		if (TextUtils.isEmpty(activity.contentId)) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(activity, activity.getString(R.string.network_error_hint));
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		// Loading is shown before canSend(), so the refusal branch must hide it again.
		activity.showLoading();

		if (activity.canSend()) {
			activity.sendComment();
		} else {
			activity.hideLoading();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
