/*
 * Holds, as a lazily created process-wide instance, the settings and callbacks the SDK's screens
 * read. These are the app id and key, theme colour, logo and protocol resources, token handling,
 * password callbacks and third-party login handlers. Callers set values on getInstance() and the
 * screens read them back later. notifyCurrentActivity pushes an asynchronous result to whichever
 * screen is on top.
 */
package com.cmcc.migusso.sdk.ui;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiguUI {
    
    private TokenProcess tokenProcess;
   
    /**
     * Keyed by event id; the values are ThirdEventProcess entries added through setThirdAuthn.
     */
    private Map thirdEventProcessesMap;
    
    private String appid;
    private String appkey;
    
    private int themeColor;
    
    private int logoResId;
    
    private int userProtocolResId;
    
    private BoolCallBack findPwdCallBack;
    private ICallBack pwdSafeCallBack;
  
    public MiguUI(){
        thirdEventProcessesMap = new HashMap();
    }
    
    public int getThemeColor() {
		return themeColor;
	}

	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
	}

	public int getLogo() {
		return logoResId;
	}

	public void setLogo(int logo) {
		this.logoResId = logo;
	}

	public BoolCallBack getFindPwdCallBack() {
		return findPwdCallBack;
	}

	public void setFindPwdCallBack(BoolCallBack findPwdCallBack) {
		this.findPwdCallBack = findPwdCallBack;
	}

	private static MiguUI instance = null;
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static MiguUI getInstance(){
        if (instance == null){
            instance = new MiguUI();
        }
        return instance;
    }
    
    private AuthnHelper miguUIAuthnHelper = null;
    
    public AuthnHelper getAuthnHelper(){
        return miguUIAuthnHelper;
    }

    public void setAuthnHelper(AuthnHelper authnHelper){
        miguUIAuthnHelper = authnHelper;
        if (miguUIAuthnHelper != null) {
            // Attaching a helper switches it off its default UI so these screens take over;
            // passing null only clears the field.
            miguUIAuthnHelper.setDefaultUI(false);
        }
    }
    
    public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getUserProtocol(){
        return userProtocolResId;
    }
    
    public void setUserProtocol(int userProtocol){
        this.userProtocolResId = userProtocol;
    }
    
    public ICallBack getPwdSafeCallBack() {
		return pwdSafeCallBack;
	}

	public void setPwdSafeCallBack(ICallBack passwordSafeCallBack) {
		this.pwdSafeCallBack = passwordSafeCallBack;
	}

	/**
	 * Returns the live map, so changes the caller makes to it affect this instance.
	 */
	public Map getThirdEventProcessesMap() {
		return thirdEventProcessesMap;
	}

    public TokenProcess getTokenProcess() {
        return tokenProcess;
    }

    public void setTokenProcess(TokenProcess tp) {
        this.tokenProcess = tp;
    }
    
    public void setThirdAuthn(int eventId, ThirdEventListener listener){
        // A second registration with the same event id replaces the earlier handler.
        thirdEventProcessesMap.put(eventId, new ThirdEventProcess(eventId, listener));
    }
    
    public void notifyCurrentActivity(JSONObject obj) {
    	// Assumes the top activity is a BaseActivity; when there is no current activity, the
    	// result is dropped.
    	BaseActivity activity = (BaseActivity) MiguActivityManager.getInstance().currentActivity();
    	if (activity != null) {
			activity.callbackAsyncResult(obj);
		}
	}
}
