/*
 * Runs DRMService.getCEKey for a certificate ID on a separate thread, passing the observer that
 * receives the result. The string ID is converted with StringUtil.parseInt.
 */
package com.renvilia.reader.meb;

import android.content.Context;

import com.renvilia.reader.drm.DRMService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.ui.common.StringUtil;

public class UpdateDRMThread extends Thread {
	
	private String cid;
	private MebObserver mebob;
	private Context context;
	
	public UpdateDRMThread(String CID, MebObserver mebob, Context context) {
		this.cid = CID;
		this.mebob = mebob;
		this.context = context;
	}
	
	@Override
	public void run() {
		DRMService.getInstance(context).getCEKey(StringUtil.parseInt(cid), mebob);
		// This thread was created without a Runnable, so Thread.run does nothing more here.
		super.run();
	}

}
