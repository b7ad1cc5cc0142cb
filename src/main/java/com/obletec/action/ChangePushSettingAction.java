/*
 * Turns all four push reminder flags on by sending them through a PushMsgRecordPresenter, with or
 * without the caller's callback. A request goes out only while the network is connected and a user
 * is logged in. Otherwise nothing is sent, yet the result still carries code 0, so the result
 * alone does not tell whether anything was sent. Each request bundle carries the identity id, a
 * header map with the logged-in msisdn, and the four flags set to "1".
 */
package com.obletec.action;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.PushMsgRecordPresenter;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.NetworkManager;

import java.util.HashMap;

public final class ChangePushSettingAction extends ActionHandler {

	@Override
	public ActionResult executeWithCallback(Context context, HashMap<String, String> params, Object callback) {
		// The cast runs before the checks, so an argument that is not a RequestCallback throws
		// even when no request would be sent.
		RequestCallback requestCallback	    = (RequestCallback)callback;
        PushMsgRecordPresenter presenter = new PushMsgRecordPresenter(requestCallback);
        
        // Both conditions are checked on each call; when either fails, the presenter is created
        // but never used.
        if(NetworkManager.getInstance().isConnected() && LoginManager2.isLoggedIn()) {
            String identifyId = LoginPreferences.getIdentityId();
            
            Bundle bundle = new Bundle();
            
            HashMap<String, String> hesders = new HashMap<String, String>();
            hesders.put("x-obletec-msisdn", LoginManager2.getMsisdn());
            // The header map is stored as a Serializable under the key "hesders", spelled exactly
            // that way, so any reader of this bundle has to use the same key.
            bundle.putSerializable("hesders", hesders);
            
            
            bundle.putString("identifyId", identifyId);
            // 系统消息
            bundle.putString("sysMsgRemindFlag", "1");
            // 互动交流消息
            bundle.putString("snsMsgRemindFlag", "1");
            // 书籍更新提醒
            bundle.putString("bookUpdateRemindFlag", "1");
            // 免打扰
            bundle.putString("undisturbFlag", "1");
            
            presenter.sendRequest(bundle);
        } 
                
		return new ActionResult.ActionResultBuilder().code(0).message("change push setting with callback").data(null).result("").build();
	}

	@Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
	    // No callback is supplied, so this path gives the caller no way to observe the response.
	    PushMsgRecordPresenter presenter = new PushMsgRecordPresenter(null);
	    
	    if(NetworkManager.getInstance().isConnected() && LoginManager2.isLoggedIn()) {
	        String identifyId = LoginPreferences.getIdentityId();
	        
	        Bundle bundle = new Bundle();
	        
	        HashMap<String, String> hesders = new HashMap<String, String>();
	        hesders.put("x-obletec-msisdn", LoginManager2.getMsisdn());
	        bundle.putSerializable("hesders", hesders);
	        
	        
	        bundle.putString("identifyId", identifyId);
	        // 系统消息
	        bundle.putString("sysMsgRemindFlag", "1");
	        // 互动交流消息
	        bundle.putString("snsMsgRemindFlag", "1");
	        // 书籍更新提醒
	        bundle.putString("bookUpdateRemindFlag", "1");
	        // 免打扰
	        bundle.putString("undisturbFlag", "1");
	        
	        presenter.sendRequest(bundle);
	    } 
	    return new ActionResult.ActionResultBuilder().code(0).message("change push setting without callback").data(null).result("").build();
	}
}
