/*
 * Handles the server's answer to a save-token request and turns it into preference updates,
 * push-status reports and track logs. One lazily created instance keeps the context from its first
 * getInstance call and a PushMessageDispatcher built on that context. reportToken and saveToken
 * only hand this object or a token string to that dispatcher. RegisterCallback calls onTokenResult
 * with the parsed result code and the SaveAoiTokenPresenter that sent the request. onTokenResult
 * clears GexinSdkMsgIntentService.pendingRefresh, branches on the code, and commits preference
 * edits at the end. For code 7071 it can show an error dialog whose resend choice returns through
 * TokenResendListener to reportToken.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.SaveAoiTokenPresenter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;

/**
 * <li>功能: 处理保存AOI Token的结果并上报推送状态
 */

public final class GexinManager implements GexinMarker {
	//***************************
    // attributes
	//***************************
	/**
	 * 单例
	 */
	private static GexinManager instance = null;

	/**
	 * token存储器
	 */
	private PushMessageDispatcher tokenStore;
	
    /**
     * Package-visible so TokenResendListener can pass it back to getInstance. It is set once in
     * the constructor and is used for error dialogs and status reports.
     */
    Context context;
    
    //***************************
    // contructors
    //***************************
    /**
     * 
     *<li>功能: 
     *</li> 
     * @param context
     */
    private GexinManager(Context context) {
    	this.context = context; 
    	
        tokenStore = new PushMessageDispatcher(this.context);
        
        // 初始化首选项
        AppPreferences.init(context);
    }
    
    //***************************
    // interfaces
    //***************************
    /**
     * 
     *<li>方法名：getInstance</li>
     *<li>功能：获取实例</li>
     *<li>参数：@param context
     *<li>参数：@return</li>
     *<li>返回类型：GexinManager</li>
     */
    public static GexinManager getInstance(Context context) {
        // Not synchronized. The context of the first call is kept, and context arguments on later
        // calls are ignored.
        if (null == instance) {
            instance = new GexinManager(context);
        }
        return instance;
    }

    /**
     * 
     *<li>方法名：reportToken</li>
     *<li>功能：将当前对象交给token存储器处理</li>
     *<li>参数：</li>
     *<li>返回值：void</li>
     */
    public final void reportToken() {
        tokenStore.enqueueCommand(this);
    }
    
    /**
     * 
     *<li>方法名：saveToken</li>
     *<li>功能：将token交给token存储器处理</li>
     *<li>参数：@param token</li>
     *<li>返回值：void</li>
     */
    public final void saveToken(String token) {
    	tokenStore.enqueueMessage(token);
    }
    
    /**
     * 
     *<li>方法名：onTokenResult</li>
     *<li>功能：保存aoi token的网络请求回调</li>
     *<li>参数：@param resultCode：结果码
     *<li>参数：@param source：请求的数据源</li>
     *<li>返回值：void</li>
     */
    public final void onTokenResult(int resultCode, Object source) {
    	//刷新标志复位
    	GexinSdkMsgIntentService.pendingRefresh = false;
    	
    	// msg is the text of every track log below, for example "saveAOIToken resultCode:0" for a
    	// success.
    	String msg = "saveAOIToken resultCode:" + resultCode;
        switch (resultCode) {
        // Success marks the token as sent. It reports status 0 when a CID is stored or 4 when none
        // is, then logs the event with the stored CID appended when the source passes
        // isValidToken.
        case 0:
        	AppPreferences.setSendAoiTokenSuccessed(true);
       
        	if (!StringUtils2.isEmpty(AppPreferences.getGexinCid())) {
        		PushStatusReporter.sendPushStatus(context, 0, resultCode);
        	} else {
        		PushStatusReporter.sendPushStatus(context, 4, resultCode);
        	}
        	
        	if (isValidToken(source)) {
            	 // The parentheses evaluate rangeStart1 + 3 before it is combined with code06.
            	 // Offsets 3, 4 and 5 give separate event ids for the success branch, the -1
            	 // branch and the other-failure branch.
            	 String eventId = ReturnCodes.code06 + (ReturnCodes.rangeStart1 + 3);
            	 CMTrackLog.getInstance().logMessageSimple(eventId, msg + "_" + AppPreferences.getGexinCid());
        	 }
            break;
            
        // -1 is also the code RegisterCallback passes when the result text is not an integer. This
        // branch only logs; it leaves the sent flag unchanged and sends no status report.
        case -1:
        	if (isValidToken(source)) {
           	 	String eventId = ReturnCodes.code06 + (ReturnCodes.rangeStart1 + 4);
           	 	CMTrackLog.getInstance().logMessage(eventId, msg);
           	}
        	break;
            
        // 7071 clears the sent flag and shows the 7071 error dialog with a resend listener, but
        // only when dismissDialogs returns false. It then reports status 1 or 5, depending on
        // whether a CID is stored.
        case 7071:
        	AppPreferences.setSendAoiTokenSuccessed(false);
        	
        	if (!ErrorDialogManager.dismissDialogs(context)) {
        		ErrorDialogManager dialogManager = new ErrorDialogManager(context);
        		dialogManager.handleErrorStatus("7071", new TokenResendListener(this));
        	}
        	
        	if (!StringUtils2.isEmpty(AppPreferences.getGexinCid())) {
        		PushStatusReporter.sendPushStatus(context, 1, resultCode);
        	} else {
        		PushStatusReporter.sendPushStatus(context, 5, resultCode);
        	}
        	break;
        	
        // Any other code clears the sent flag. Unlike 7071, the choice between status 1 and 5
        // depends on isValidToken(source), not on the stored CID.
        default:
        	AppPreferences.setSendAoiTokenSuccessed(false);
        	
            if (isValidToken(source)) {
            	PushStatusReporter.sendPushStatus(context, 1, resultCode);
            } else {
            	PushStatusReporter.sendPushStatus(context, 5, resultCode);
            }            
            
            if (isValidToken(source)) {
            	String eventId = ReturnCodes.code06 + (ReturnCodes.rangeStart1 + 5);
          	 	CMTrackLog.getInstance().logEventDetail("Service", eventId, msg, "saveAOIToken", "",
          	 										String.valueOf(resultCode), "3");
          	 }            
            break;
        }
        
        // Runs after every branch, so the sent-flag change made by the 0, 7071 and default
        // branches is committed.
        AppPreferences.commitEditor();
    }

    /**
     * Token是否有效
     *<li>方法名：isValidToken</li>
     *<li>参数：@param o:所使用的token对象
     *<li>参数：@return</li>
     *<li>返回类型：boolean</li>
     */
    private static boolean isValidToken(Object o) {
        boolean ret = false;
        // True only for a SaveAoiTokenPresenter whose token is not the 32-zero string and whose
        // msisdn is non-empty. null or any other type gives false, because instanceof is false for
        // null.
        if (o instanceof SaveAoiTokenPresenter) {
        	ret = !"00000000000000000000000000000000".equals(((SaveAoiTokenPresenter) o).getToken())
					&& !TextUtils.isEmpty(((SaveAoiTokenPresenter) o).getMsisdn());
        }
        return ret;
    }
}
