/*
 * Process-wide holder for the SDK's UI settings and caller-registered callbacks, reached through
 * getInstance. Host code stores the app id, key, theme colour, logo and protocol resources plus
 * callbacks here, and other classes read them back later. BaseDialog, for instance, picks its
 * colour from getAppid and getThemeColor. Third-party login listeners sit in a map keyed by their
 * id. unregisterCallBacks drops the helper, the callbacks and that map, but keeps the app settings
 * and resource ids.
 */
package com.cmcc.migusso.sdk.common;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.ui.BaseActivity;
import com.cmcc.migusso.sdk.ui.MiguActivityManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiguUI {

    /**
     * Created on the first getInstance call; this class never resets it.
     */
    private static MiguUI instance;

    private AuthnHelper miguUIAuthnHelper = null;
    private BoolCallBack findPwdCallBack;
    private TokenProcess tokenProcess;
    private Map thirdEventProcessesMap;
    private JSONCallBack visitorCallBack;
    private BoolCallBack upgradeCallBack;
    private ICallBack pwdSafeCallBack;
    private ICallBack cancelBack;

    private String appid;
    private String appkey;

    /**
     * BaseDialog treats zero as "not set" and replaces it with its own default colour, so the
     * value 0 cannot be chosen here.
     */
    private int themeColor;
    private int logoResId;
    private int userProtocolResId;

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getLogo() {
        return logoResId;
    }

    public void setLogo(int logoResId) {
        this.logoResId = logoResId;
    }

    public BoolCallBack getFindPwdCallBack() {
        return findPwdCallBack;
    }

    public void setFindPwdCallBack(BoolCallBack findPwdCallBack) {
        this.findPwdCallBack = findPwdCallBack;
    }

    public BoolCallBack getUpgradeCallBack() {
        return upgradeCallBack;
    }

    public void setUpgradeCallBack(BoolCallBack upgradeCallBack) {
        this.upgradeCallBack = upgradeCallBack;
    }

    public static MiguUI getInstance() {
        if (instance == null) {
            instance = new MiguUI();
        }
        return instance;
    }



    public AuthnHelper getAuthnHelper() {
        return miguUIAuthnHelper;
    }

    /**
     * A non-null helper is told setDefaultUI(false). Passing null only clears the reference and
     * makes no call.
     */
    public void setAuthnHelper(AuthnHelper authnHelper) {
        this.miguUIAuthnHelper = authnHelper;
        if (miguUIAuthnHelper != null)
            miguUIAuthnHelper.setDefaultUI(false);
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

    public int getUserProtocol() {
        return userProtocolResId;
    }

    public void setUserProtocol(int userProtocol) {
        this.userProtocolResId = userProtocol;
    }

    /**
     * Returns null until setThirdAuthn is first called, and again after unregisterCallBacks.
     */
    public Map getThirdEventProcessesMap() {
        return thirdEventProcessesMap;
    }

    public TokenProcess getTokenProcess() {
        return tokenProcess;
    }

    public void setTokenProcess(TokenProcess tokenProcess) {
        this.tokenProcess = tokenProcess;
    }

    public void setThirdAuthn(int thirdId, ThirdEventListener listener) {
        // The map is created lazily. Registering the same thirdId again replaces the earlier
        // ThirdEventProcess for that id.
        if (thirdEventProcessesMap == null) {
            thirdEventProcessesMap = new HashMap<Integer, ThirdEventProcess>();
        }
        thirdEventProcessesMap.put(thirdId, new ThirdEventProcess(thirdId, listener));
    }

    public void notifyCurrentActivity(JSONObject jsonObject) {
        MiguActivityManager ativityMgr = MiguActivityManager.getInstance();
        // The current activity must be a BaseActivity or null, otherwise the cast throws
        // ClassCastException. With no current activity, the result is dropped without a callback.
        BaseActivity currAty = (BaseActivity) ativityMgr.currentActivity();
        if (currAty != null) {
            currAty.callbackAsyncResult(jsonObject);
        }
    }

    public JSONCallBack getVisitorCallBack() {
        return visitorCallBack;
    }

    public void setVisitorCallBack(JSONCallBack visitorCallBack) {
        this.visitorCallBack = visitorCallBack;
    }

    public ICallBack getPwdSafeCallBack() {
        return pwdSafeCallBack;
    }

    public void setPwdSafeCallBack(ICallBack pwdSafeCallBack) {
        this.pwdSafeCallBack = pwdSafeCallBack;
    }

    public void unregisterCallBacks() {
        setAuthnHelper(null);
        setFindPwdCallBack(null);
        setTokenProcess(null);
        setPwdSafeCallBack(null);
        setVisitorCallBack(null);
        setUpgradeCallBack(null);
        setTokenProcess(null);
        setCancelBack(null);
        // appid, appkey, theme colour, logo and protocol resource ids are not reset here, so they
        // remain for later reads.
        thirdEventProcessesMap = null;
    }

    public ICallBack getCancelBack() {
        return cancelBack;
    }

    public void setCancelBack(ICallBack cancelBack) {
        this.cancelBack = cancelBack;
    }

}
