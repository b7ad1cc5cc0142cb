/*
 * Click handler for the reading-time badge. When the layout's readDurationUrl is non-empty, it
 * routes that URL to the main provider's common-web-page action through a RouterRequest.
 * Afterwards it records a read-time click event, which happens even when no URL is set.
 */
package com.obletec.bookshelf.operation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class  ReadTimeClickListener implements View.OnClickListener {
	final ReadingAndOperationLayout layout;
	ReadTimeClickListener(ReadingAndOperationLayout l) {
		layout = l;
	}
	
	@Override
	public final void onClick(View v) {
		// This trace enter is closed by the exit call as the last step, so every path through the
		// handler is bracketed.
		NBSEventTraceEngine.onClickEventEnter(v, this);
        // 阅读时长链接跳转
		
        if (!TextUtils.isEmpty(layout.readDurationUrl)) {
            final Context context = layout.getContext();
            String startWapUrl = layout.readDurationUrl;
            
            RouterRequest request = null;
            // A routing failure is only printed, so the handler still reaches the tracking call
            // and the trace exit.
            try {
                request = RouterRequest.obtain(context).provider("provider_main")
                        .action("action_bookshelf_startCommonWebPage")
                        .data("param_bookshelf_startCommonWebPage_url", startWapUrl);

                Router router = Router.getInstance(MaApplication.getInstance());
                router.route(context, request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 阅读时长点击日志打点
        PerformanceTracker.trackEvent(layout.getContext(), "book_shelf_read_time_click");
        NBSEventTraceEngine.onClickEventExit();
    }
}
