/*
 * Opens the message center through the router with the unread counts held in page.messageInfo. It
 * then records a "behaviors" click at this listener's position.
 */
package com.obletec.mypage.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.mypage.net.model.MessagesNum;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息点击响应类
 */
@NBSInstrumented
final class MessageCenterClickListener implements View.OnClickListener {
	final PersonPageView page;
	final int position;

	MessageCenterClickListener(PersonPageView page, int position) {
		this.page = page;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 带着参数跳转
				Bundle extras = new Bundle();
				// Each non-null entry becomes an int extra keyed by its index. For example,
				// entries [3, null, 5] give noReadTotalCount0=3 and noReadTotalCount2=5: a null
				// entry leaves a gap in the numbering instead of shifting later keys.
				if (page.messageInfo.messages != null) {
					for (int s = 0; s < page.messageInfo.messages.size(); s++) {
						MessagesNum m = page.messageInfo.messages.get(s);
						if (null != m) {
							extras.putInt("noReadTotalCount" + s, m.getNoReadTotalCount());
						}
					}
				}
				Context context = page.context;
						// A routing failure is only printed, so the click is still tracked even
						// when the message center does not open.
						try {
							RouterRequest request = RouterRequest.obtain(context).provider("provider_main").data(extras).action("action_launch_message_center");
							Router.getInstance(MaApplication.getInstance()).route(context, request).get();
						} catch (Exception e) {
							e.printStackTrace();
						}

				page.trackItemClick("behaviors", position);
				NBSEventTraceEngine.onClickEventExit();
	}
}
