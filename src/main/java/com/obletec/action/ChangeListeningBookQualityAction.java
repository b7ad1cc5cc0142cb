/*
 * Sends a single user-attribute change, the listening-book quality name and value taken from the
 * params map, as a ModifyUserInfo request. The callback variant passes the caller's
 * RequestCallback to the request, while the plain variant passes null. Both build the same Bundle
 * and return a code-0 result as soon as the request is sent, so the result never reflects the
 * server's answer.
 */
package com.obletec.action;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.presenter.social.ModifyUserInfo;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 切换听书音质Action.
 */
public final class ChangeListeningBookQualityAction extends ActionHandler{

	/**
     * Action处理触发的回调.
     * 
     * @param context
     *            当前环境上下文
     * @param params
     *            参数
     * @param callback
     *            数据请求后的回调
     * @return ActionResult 处理后的结果
     */
	@Override
	public ActionResult executeWithCallback(Context context, HashMap<String, String> params, Object callback) {
		// The callback argument must be a RequestCallback or null; any other type throws
		// ClassCastException here.
		RequestCallback requestCallback	= (RequestCallback)callback;
		
		String attrName = params.get("listeningbook_quality_name");
        String attrValue = params.get("listeningbook_quality_value");
        // count must parse as an int: Integer.valueOf throws NumberFormatException when the key is
        // absent or not numeric, before any request goes out.
        String count = params.get("listeningbook_quality_count");
        
        // names and values are parallel one-element arrays, so index 0 of each pairs the attribute
        // with its new value.
        String[] names = new String[]{attrName};
        String[] values = new String[]{attrValue};
        
        Bundle bundle = new Bundle();
        bundle.putInt("totalRecordCount", Integer.valueOf(count));
        bundle.putStringArray("names", names);
        bundle.putStringArray("values", values);
        ModifyUserInfo modifyUserInfo = new ModifyUserInfo(requestCallback, null);
        modifyUserInfo.sendRequest(bundle);
		
		return new ActionResult.ActionResultBuilder().code(0).message("change listening book quality with callback").data(null).result("").build();
	}
	
    @Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		String attrName = params.get("listeningbook_quality_name");
        String attrValue = params.get("listeningbook_quality_value");
        String count = params.get("listeningbook_quality_count");
        
        String[] names = new String[]{attrName};
        String[] values = new String[]{attrValue};
        
        Bundle bundle = new Bundle();
        bundle.putInt("totalRecordCount", Integer.valueOf(count));
        bundle.putStringArray("names", names);
        bundle.putStringArray("values", values);
        ModifyUserInfo modifyUserInfo = new ModifyUserInfo(null, null);
        modifyUserInfo.sendRequest(bundle);
		
		return new ActionResult.ActionResultBuilder().code(0).message("change listening book quality without callback").data(null).result("").build();
	}
}
