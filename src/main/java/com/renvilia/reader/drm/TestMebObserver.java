/*
 * Turns DRM status callbacks into broadcasts with action SHOW_ERROR_STRING_ACTION and an int extra
 * "ERROR_STATUS". Both callbacks skip the codes 0 and 2, so only the other codes reach receivers.
 */
package com.renvilia.reader.drm;

import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.meb.observer.MebObserver;

public class TestMebObserver implements MebObserver {
	
	private Context mContext;
	
	public static final String SHOW_ERROR_STRING_ACTION = "com.renvilia.reader.drm.TestMebObserver";

	public TestMebObserver(Context context) {
		mContext = context;
	}
	@Override
	public void errorHandler(int status) {
		if (status != 2 && 
				status != 0) {
			showErrorMessage(status);
		}
	}
	@Override
	public void notifyRes(int result, Object obj, int usrCode) {
		if (result != 0 && 
				result != 2) {
			showErrorMessage(result);
		}
	}
	
	/**
	 * The broadcast is sent through the context given to the constructor, so that context must
	 * still be usable whenever a callback arrives.
	 */
	private void showErrorMessage(int status) {
		Intent intent = new Intent(SHOW_ERROR_STRING_ACTION);
		intent.putExtra("ERROR_STATUS", status);
		mContext.sendBroadcast(intent);
	}

}
