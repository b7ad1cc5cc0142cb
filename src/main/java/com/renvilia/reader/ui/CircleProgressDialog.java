/*
 * Hands out one indeterminate, cancelable ProgressDialog per context; a new dialog is built only
 * when the context differs by reference from the last one, otherwise the cached one is returned.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class CircleProgressDialog {

	private static ProgressDialog instance = null;
	private  static Context mContext = null;
	
	private CircleProgressDialog(){}
	
	public static ProgressDialog getInstance(Context context){
		if(context != mContext)
		    instance = getProgressDialog(context);
		return instance;
	}
	
	private static ProgressDialog getProgressDialog(Context context){
		mContext = context;
		ProgressDialog circleProgDialog = new ProgressDialog(context);
    	circleProgDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
    	circleProgDialog.setIndeterminate(true);
    	circleProgDialog.setCancelable(true);
		circleProgDialog.setMax(5);
		return circleProgDialog;
	}
}
