/*
 * Process-wide singleton in front of ShareSender. getInstance stores the given context in a static
 * field; when a different context arrives after the instance exists, it replaces the sender so
 * that later shares and unregister use the new context. The share methods only forward to the
 * sender.
 */
package com.dallavan.manager;

import android.content.Context;

import com.dallavan.helper.ResultCallback;

public class SenderManager {
	
	public static Context context = null;
	
	private ShareSender sender;
	
	/** private constructor to restrict outside calls to the class **/
	private SenderManager() {
		// Reads the static context, so getInstance must assign it before the instance is
		// constructed.
		sender = new ShareSender(context);
	}
	
	  /** the single instance to return */
	private static SenderManager instance = null;
	
	public static SenderManager getInstance(Context ctx) {
		Context previous = context;
		context = ctx;
		// Compares references; passing the same context again keeps the existing sender and any
		// receiver it has registered.
		if (instance != null && previous != ctx) {
			instance.sender = new ShareSender(ctx);
		}
		
		if (instance == null) {
			synchronized (SenderManager.class) {
				if (instance == null) {
					instance = new SenderManager();
				}
			}
		}
		return instance;
	}
	
	public final void unregister() {
		sender.unregisterReceiver();
	}
	
	public final void shareImage(int requestCode, String imgPath, ResultCallback resultCallback) {
		sender.shareImage(requestCode, imgPath, resultCallback);
	}
	
	/**
	 * 分享链接
	 * @param requestCode 10003
	 */
	public final void shareLink(int requestCode, String title, String text, final String url, String iconUrl, ResultCallback resultCallback) {
		sender.shareLink(requestCode, title, text, url, iconUrl, resultCallback);
	}

}
