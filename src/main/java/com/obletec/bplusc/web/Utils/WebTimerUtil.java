/*
 * Pauses or resumes timers inside a page by running its stopAll script with 0 or 1. One static
 * flag is shared by every web view, so only a change of state sends the script and repeated pauses
 * or resumes do nothing.
 */
package com.obletec.bplusc.web.Utils;

import android.content.Context;

import com.obletec.uilib.view.AdvancedWebView;
import com.renvilia.reader.ui.ObletecApplication;

public class WebTimerUtil {

	final static String MSG_WEB_STOPALL = "javascript:stopAll(0)";
	final static String MSG_WEB_STARTALL = "javascript:stopAll(1)";

	private static boolean mIsPause = false;

	public static void pauseWebTimer(Context context, AdvancedWebView webView) {
		ObletecApplication application = ObletecApplication.getInstance();
		if (application != null && mIsPause == false) {
			// The flag flips even when the web view is null, so the next call follows the flag,
			// not the view.
			mIsPause = true;
			if (webView != null) {
				try {
					webView.loadJavaScript(MSG_WEB_STOPALL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void resumeWebTimer(Context context, AdvancedWebView webView) {
		if (context != null && mIsPause == true) {
			mIsPause = false;
			if (webView != null) {
				try {
					webView.loadJavaScript(MSG_WEB_STARTALL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
