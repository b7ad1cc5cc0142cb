/*
 * Request callback for the save-token request sent by GexinRegistrar. On success for request id
 * 100, it parses the result text as an integer, using -1 if parsing fails. It then passes that
 * code and the registrar's current presenter to GexinManager.onTokenResult. Other ids are ignored,
 * and failures go only to the base class.
 */
package com.obletec.bplusc.gexin;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.net.RequestCallback;

/**
 * 注册时的回调
 */
final class RegisterCallback extends RequestCallback {
	/**
	 * 注册类
	 */
	final GexinRegistrar registrar;
	
	/**
	 * 构造函数
	 *<li>方法名：RegisterCallback</li>
	 *<li>参数：@param registrar
	 */
	RegisterCallback(final GexinRegistrar registrar) {
		this.registrar = registrar;
	}
	
	@Override
	public final void onSuccess(final int requestId, final String result, final Object source, final Bundle savedState) {
		switch (requestId) {
		case 100:
			if (registrar.request == null) {
				break;
			}
			int resultCode = -1;
			try {
				resultCode = Integer.parseInt(result);
			} catch (NumberFormatException nfe) {
			}
			
			// AppConfig's app context is used only if this is the first getInstance call.
			// Otherwise the manager keeps its original context.
			GexinManager manager = GexinManager.getInstance(AppConfig.getAppContext());
			manager.onTokenResult(resultCode, registrar.request);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public final void onFailure(int requestId, String errorMessage, Object obj, Bundle savedState) {
		super.onFailure(requestId, errorMessage, obj, savedState);
	}
}
