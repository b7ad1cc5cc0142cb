/*
 * Pauses and resumes WebView timers through one hidden, lazily created WebView, because
 * pauseTimers and resumeTimers affect every WebView in the process. A static flag makes a repeated
 * pause, or a resume with nothing paused, do nothing. The given page's stopAll script function is
 * called with 0 on pause and 1 on resume.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.webkit.WebView;

import com.renvilia.reader.ui.ObletecApplication;

/**
 * webview相关的公共方法
 */
public class WebTimerUtil {
	
	private static WebView mTempWebView = null;
	/**WebView的Timer是否已暂停*/
	private static boolean mIsPause = false;
	/**
	 * 暂停WebView的所有Timer
	 */
	public static void pauseWebTimer(Context ctx, WebView webView)
	{
		if (ObletecApplication.getInstance() != null && !mIsPause) {
			mIsPause = true;
			try
			{
				if (mTempWebView == null) 
				{
					// Creation errors are ignored, so mTempWebView may still be null here; the try
					// below then only logs the failure.
					mTempWebView = new WebView(ObletecApplication.getInstance());
				}
			}
			catch (Exception e)
			{
				
			}
			
			if(null != webView)
			{
				// 停止页面的Animater
				webView.loadUrl("javascript:stopAll(0)");
			}
	    	
			try {
				mTempWebView.onPause();// 暂停网页中正在播放的视频
				mTempWebView.pauseTimers();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 恢复WebView的所有Timer
	 */
	public static void resumeWebTimer(Context ctx, WebView webView)
	{
		if (ctx != null && mIsPause) {
			mIsPause = false;
			if (mTempWebView == null) 
			{
				mTempWebView = new WebView(ctx);
			}
			try {
				mTempWebView.onResume();
				mTempWebView.resumeTimers();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (null != webView)
			{
				webView.loadUrl("javascript:stopAll(1)");
			}
		}
	}
}
