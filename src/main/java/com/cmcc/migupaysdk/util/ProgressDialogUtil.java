/*
 * Wraps at most one ProgressDialog per instance, showing it only when none is open and forgetting
 * it once dismissed.
 */
package com.cmcc.migupaysdk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
	   //提示框 
    private ProgressDialog progressDialog;  
    private Context mContext;

    public ProgressDialogUtil(Context context)
    {
    	mContext = context;
    }
    public void show(String stringinfo)
    {
    	// A second show while one is open keeps the first dialog and its message.
    	if(progressDialog == null)
    		progressDialog =ProgressDialog.show(mContext, "", stringinfo);
        }

	public void show(int Stringid)
	{
		if(progressDialog == null)
			progressDialog =ProgressDialog.show(mContext, "",mContext.getString(Stringid) );

	}

    public void dismiss()
    {
    	if(progressDialog != null)
    	{
    		progressDialog.dismiss();
    		// Clearing the field lets the next show create a fresh dialog; dismiss does nothing
    		// when none is open.
    		progressDialog=null;
		}
    }

	}
