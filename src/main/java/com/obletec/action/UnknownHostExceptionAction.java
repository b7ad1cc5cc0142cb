/*
 * Logs the details of a DNS resolution failure to PerformanceTracker and echoes the failing URL
 * back as the result.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.analytics.PerformanceTracker;

import java.util.HashMap;

/**
 * 处理DNS解析异常
 */
public final class UnknownHostExceptionAction extends ActionHandler {

	@Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		String realUrl = "";
		String eTag = null;

		// With null params, the URL stays empty and the extra stays null. With params that lack
		// the URL key, realUrl becomes null and the message shows "null".
		if (params != null) {
			realUrl = params.get("unknownhost_exceptoin_url");
			eTag = params.get("unknownhost_exceptoin_extra");
		}

		PerformanceTracker.logDnsExceptionDetail(realUrl,
				"network_exception_track_c", eTag);

		return new ActionResult.ActionResultBuilder().code(0).message(
				"error message: UnKnowHostExceptionAction url" + realUrl)
				.data(null).result(realUrl).build();
	}
}
