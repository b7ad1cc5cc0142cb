/*
 * Turns the target app's result broadcast into one ResultCallback call. It reads the status_code
 * extra, passes it through StatusCodeParser.parse, and dispatches by the resulting number.
 */
package com.dallavan.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallavan.codes.ResultCodes;
import com.dallavan.helper.ImageFileChecker;
import com.dallavan.helper.ResultCallback;
import com.dallavan.helper.StatusCodeParser;

public class StatusReceiver extends BroadcastReceiver {

	private ResultCallback callback; 
	private StatusCodeParser statusParser;
	
	public StatusReceiver(ResultCallback callback) {
		this.callback = callback;
		this.statusParser = StatusCodeParser.getInstance();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if (action.equals("dallavan.intent.action.RECEIVE"))
        {
        	String code = intent.getStringExtra("status_code");
        	String statusCode = statusParser.parse(code);
        	// Output that is not all digits is only logged, and no callback runs for it.
        	if(ImageFileChecker.isNumeric(statusCode)) {
	        	// RESULT_OK goes to onSuccess and WARNING_PARTIAL goes to onWarning; any other
	        	// number goes to onError with that number, so "44007" becomes onError(44007).
	        	if(Integer.parseInt(statusCode) == ResultCodes.RESULT_OK) {
	        		callback.onSuccess(ResultCodes.RESULT_OK);
	        	} else if(Integer.parseInt(statusCode) == ResultCodes.WARNING_PARTIAL) {
	        		callback.onWarning(Integer.parseInt(statusCode));
	        	} else {
	        		callback.onError(Integer.parseInt(statusCode));
	        	}
        	} else {
        		Log.e(StatusReceiver.class.getName(), statusCode);
        	}
            
        }
	}

}
