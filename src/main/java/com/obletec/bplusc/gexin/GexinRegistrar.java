/*
 * Sends the push client id (CID) to the server as a save-token request. register uses the CID
 * cached in preferences, or else asks PushManager for it and caches a non-empty answer. With no id
 * at all, it falls back to a 32-zero string and writes a track log. It sends the token with the
 * tracked msisdn through a new SaveAoiTokenPresenter and stores that presenter in the public
 * request field. RegisterCallback reads that field when the reply arrives and passes it on to
 * GexinManager.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.SaveAoiTokenPresenter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.igexin.sdk.PushManager;

/**
 * 
 *<li>类描述：将推送系统的CID(唯一标识)送给服务器</li>
 */
public final class GexinRegistrar {
	//***************************
    // attributes
    //***************************
	/**
	 * 单例
	 */
	private static GexinRegistrar instance;
	
	/** 实际网络传输的Request对象 */
	public SaveAoiTokenPresenter request;
	
	/**
	 * 回调对象
	 */
    private RequestCallback callback = new RegisterCallback(this);
	
	/**
	 * 上下文引用
	 */
    private Context context;
	
	//***************************
    // interfaces
    //***************************
	/**
	 * 
	 *<li>方法名：getInstance</li>
	 *<li>功能：获取实例</li>
	 *<li>参数：@param context
	 *<li>参数：@return</li>
	 *<li>返回类型：GexinRegistrar</li>
	 */
	public static GexinRegistrar getInstance(Context context) {
        if (null == instance) {
            instance = new GexinRegistrar(context);
        }
        return instance;
    }
	
	/**
	 * 
	 *<li>方法名：register</li>
	 *<li>功能：为服务器端用户登记(保存aoi token) </li>
	 *<li>参数：</li>
	 *<li>返回值：void</li>
	 */
	public final void register() {
		// Initialises preferences before they are read, separately from GexinManager's own init.
		AppPreferences.init(this.context);
		
		// 获取推心cid号
		String cachedToken = AppPreferences.getGexinCid();
		String token = cachedToken;
		if (TextUtils.isEmpty(token)) {
			PushManager pushManager = PushManager.getInstance();
			token = pushManager.getClientid(this.context);
			if (TextUtils.isEmpty(token)) {
				token = cachedToken;
			}
			// Only a non-empty id is cached, so an empty answer from PushManager never overwrites
			// the stored CID.
			if(!TextUtils.isEmpty(token)){
				AppPreferences.setGexinCid(token);
			}
		}
		
		if(StringUtils2.isEmpty(token)){
			// With no id the request is still sent, carrying the 32-zero string.
			// GexinManager.isValidToken treats a request with that token as invalid.
			token = "00000000000000000000000000000000";
			String eventId = ReturnCodes.code06 + (ReturnCodes.rangeStart1 + 1);
	        String logInfo = "GexinRequest,  UID = " + AppPreferences.getUserId() + " CID = " + AppPreferences.getGexinCid();
	        CMTrackLog.getInstance().logInfoEvent(new TrackEvent("Service", eventId), logInfo);
		}
		
        // Each call replaces request with a new presenter. RegisterCallback reads this field when
        // a reply comes, so it always sees the latest request.
        request = new SaveAoiTokenPresenter(callback);
        
        Bundle params = new Bundle();
        params.putString("token", token);
        
		// msisdn comes from the track-log singleton. An empty value also makes isValidToken return
		// false for this request.
		String PhoneNumber = CMTrackLog.getInstance().msisdn;		
		params.putString("msisdn", PhoneNumber);

        request.sendRequest(params);
	}
	
	//***************************
    // contructors
    //***************************
	/**
	 * 
	 *<li>方法名：GexinRegistrar</li>
	 *<li>参数：@param context
	 */
	private GexinRegistrar(Context context) {
		this.context = context;
	}
}
