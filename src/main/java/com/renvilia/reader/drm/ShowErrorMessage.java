/*
 * Maps a numeric DRM status code to a localized string resource and shows it as a long Toast.
 * getInstance hands out one shared instance and rebinds its context on every call, so the Toast
 * uses the most recent caller's context. showErrString picks the resource in a switch, and
 * getErrorString reads it. A failed lookup yields null, and then no Toast is shown.
 */
package com.renvilia.reader.drm;

import android.content.Context;
import android.widget.Toast;

import com.renvilia.reader.ui.R;

/**
 * 根据错误码类型Toast显示详细错误信息
 *
 */
public class ShowErrorMessage {
	
	private static ShowErrorMessage showErrorMessage;
	private Context mContext;
	
	/**
	 * Lazily creates the single instance. Every later call replaces mContext, so the instance
	 * never keeps an older context than the last caller's.
	 */
	public static ShowErrorMessage getInstance(Context context) {
		if (showErrorMessage == null) {
			showErrorMessage = new ShowErrorMessage(context);
		} else {
			showErrorMessage.mContext = context;
		}
		return showErrorMessage;
	}


	private ShowErrorMessage(Context context) {
		mContext = context;
	}
	
	 /**
     * 显示错误提示信息
     * @param status 错误码类型
     */
	public void showErrString(int status) {
		String errStr = null;
		
		switch(status) {
			case 1:
				errStr = getErrorString(R.string.meb_sale_not_avaliable);
				break;
			case 2:
				errStr = getErrorString(R.string.meb_reserve_not_avaliable);
				break;
			case 3:
				errStr = getErrorString(R.string.meb_busy);
				break;
			case 8:
				errStr = getErrorString(R.string.meb_parser_failed);
				break;
			case 90:
				errStr = getErrorString(R.string.meb_network_failed);
				break;
			case 91:
				errStr = getErrorString(R.string.meb_invoke_failed);
				break;
			case 92:
				errStr = getErrorString(R.string.meb_invalid_invokecode);
				break;
			case 101:
				errStr = getErrorString(R.string.meb_access_not_permit);
				break;
			// Codes 100 and 102 share the same message.
			case 100:
			case 102:
				errStr = getErrorString(R.string.meb_data_correct);
				break;
			case 103:
				errStr = getErrorString(R.string.meb_offline_function_limited);
				break;
			case 104:
				errStr = getErrorString(R.string.meb_network_timeout);
				break;
			// Any code without its own case, including 0, falls back to the generic
			// unknown-failure message.
			default:
				errStr = getErrorString(R.string.meb_unknown_failed);
				break;
		}
		// errStr is null only when getErrorString caught an exception while reading the resource.
		if (errStr != null) {
			Toast.makeText(mContext, errStr, Toast.LENGTH_LONG).show();
		}
	}
	
    /**
     * 读取字符串资源
     * @param resourceID 资源id
     * @return 字符串
     */
	private String getErrorString(int resourceID) {
		// Any exception from the resource lookup is logged and swallowed, and null is returned
		// instead.
		String retString = null;
		
		try {
			retString = mContext.getString(resourceID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retString;
	}
}
