/*
 * Builds a pipe-separated status line and sends it as an upstream message through the Gexin
 * PushManager. The fields, in order, are time, CID, version, channel id, device id, user agent,
 * log type, login state, result code, log channel and user id. The CID comes from preferences,
 * then from PushManager, then the 32-zero string. The gateway code is replaced by -1 while
 * GexinSdkMsgIntentService.authPassed is false, and by -2 while a refresh is pending.
 */
package com.obletec.bplusc.gexin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.text.StringUtils2;
import com.igexin.sdk.PushManager;

/**
 * 推心状态处理类
 */
public final class PushStatusReporter {
	/**
	 * 推心状态上报网关
	 *<li>方法名：sendPushStatus</li>
	 *<li>功能：上报推心状态到网关</li>
	 *<li>参数：@param context：上下文
	 *<li>参数：@param logType：日志类型
	 *<li>参数：@param gwErrorCode
	 */
	public static void sendPushStatus(Context context, int logType, int gwErrorCode) {
		// A null context is replaced with the current activity from ActivityStack. If that is also
		// null, the send step at the end is skipped.
		if (context == null) {
			ActivityStack activityStack = ActivityStack.getInstance();
	        Activity currentActivity = activityStack.getCurrentActivity();
	        context = currentActivity;
		}
		
    	String time = DateTimeUtils.formatDateTime(System.currentTimeMillis());

        // 获取cid(客户端标识)
        String cid = AppPreferences.getGexinCid();
        if(StringUtils2.isEmpty(cid)){
            PushManager pushManager = PushManager.getInstance();
            
            if(pushManager != null){
                cid = pushManager.getClientid(context);
            }
            if(TextUtils.isEmpty(cid)){
                cid = null;
            }
            
            if(StringUtils2.isEmpty(cid)){
            	   cid = "00000000000000000000000000000000";
            }
        }
        
        // 客户端版本号
        String version = AppConfig.getVersion();
        
        // 手机设备标识
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        
        // 客户端的登陆状态
        int loginState = -1;
        // Login state is -1 when logged out, otherwise the last login type from preferences.
        if (LoginManager.isLoggedIn()) {
        	loginState = AppPreferences.getLastLoginType();
        }
        
        //错误码
        int resultCode;
        if (!GexinSdkMsgIntentService.authPassed) {
        	resultCode = -1;
        } else if(GexinSdkMsgIntentService.pendingRefresh && GexinSdkMsgIntentService.authPassed){
        	resultCode = -2;
        }else {
        	resultCode = gwErrorCode;
        }
        
        // 日志渠道
        int logChannel = 2;
        
        // Log channel: last login type 4 gives 1, -1 gives 0, and any other type gives 2.
        if (AppPreferences.getLastLoginType() != -1 && 
        	AppPreferences.getLastLoginType() != 4) {
        	logChannel = 2;
        } else if (AppPreferences.getLastLoginType() == 4) {
        	logChannel = 1;
        } else {
        	logChannel = 0;
        }
        
        // 用户账号
        String userId = AppPreferences.getUserId();
        
        // For example, a success report with auth passed, no refresh pending, logged out and no
        // stored login type reads time|cid|version|channel|device|agent|0|-1|0|0|user.
        StringBuilder sb = new StringBuilder();
        sb.append(time);
        sb.append("|").append(cid);
        sb.append("|").append(version);
        sb.append("|").append(AppPreferences.getChannelId());
        sb.append("|").append(deviceId);
        sb.append("|").append(com.obletec.utils.AppConfig.buildUserAgent());
        sb.append("|").append(logType);
        sb.append("|").append(loginState);
        sb.append("|").append(resultCode);
        sb.append("|").append(logChannel);
        sb.append("|").append(userId);
        
    	if(PushManager.getInstance() != null && context != null){
			try {
				// The current time in milliseconds serves as the message id. Any exception from
				// sending is printed and swallowed, so callers never see a failure.
				PushManager.getInstance().sendMessage(context, System.currentTimeMillis() + "", 
					sb.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}
}
