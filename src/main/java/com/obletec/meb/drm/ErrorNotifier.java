/*
 * Maps a numeric status from the DRM code to a localized message and shows it as a long toast. One
 * shared instance is kept, and each getInstance call replaces its context with the one passed, so
 * messages use the context supplied most recently. Codes without a case get the generic
 * unknown-failure text.
 */
package com.obletec.meb.drm;

import android.content.Context;
import android.widget.Toast;

import com.obletec.meb.R;
import com.obletec.utils.ToastUtil;

/**
 * 发生错误时候的提示
 */
public final class ErrorNotifier {
	
	private static ErrorNotifier instance = null; /* ErrorNotifier的唯一实例 */
	
	private Context context;
	
	public  static ErrorNotifier getInstance(Context context) {
		if (instance == null)
			instance = new ErrorNotifier(context);
		else
			instance.context = context;
		return instance;
	}
	
	private ErrorNotifier(Context context) {
		this.context = context;
	}
	
	/**
	 * Several codes share a message: 2, 8, 90 and 104 show the parser-failure text, and 100, 101
	 * and 103 show the file-error text. Values such as 90, 91, 92 and 104 match those
	 * RegCodeService reports through its listener.
	 */
	public final void showError(int status) {
		String msg = null;
		switch (status) {
		case 1:
			msg = getString(R.string.meb_sale_not_avaliable);
			break;
		case 2:
			msg = getString(R.string.meb_parser_failed);
			break;
		case 3:
			msg = getString(R.string.meb_busy);
			break;
		case 8:
			msg = getString(R.string.meb_parser_failed);
			break;
		case 90:
			msg = getString(R.string.meb_parser_failed);
			break;
		case 91:
			msg = getString(R.string.meb_invoke_failed);
			break;
		case 92:
			msg = getString(R.string.meb_invalid_invokecode);
			break;
		case 100:
			msg = getString(R.string.meb_file_error);
			break;
		case 101:
			msg = getString(R.string.meb_file_error);
			break;
		case 102:
			msg = getString(R.string.meb_cant_find_chapter);
			break;
		case 103:
			msg = getString(R.string.meb_file_error);
			break;
		case 104:
			msg = getString(R.string.meb_parser_failed);
			break;
		case 105:
			msg = getString(R.string.meb_tourist_function_limited);
			break;
		default:
			msg = getString(R.string.meb_unknown_failed);
		}
		// msg is null only when the resource lookup threw, and then nothing is shown.
		if(msg != null)
		    ToastUtil.showToastWithDuration(context, msg, Toast.LENGTH_LONG);
	}
	
	/**
	 * A missing resource or a null context is caught here, so the method prints the stack trace
	 * and returns null instead of throwing.
	 */
	private String getString(int resId) {
		String temp = null;
		try {
			temp = context.getString(resId);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return temp;
	}

}
