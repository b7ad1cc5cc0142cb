/*
 * Runs account operations such as getting a token or app password, listing or switching accounts,
 * registering, resetting or changing a password, SMS codes, visitor IDs and visitor upgrade, by
 * sending a parameter Bundle to an ISsoService bound from the host app's own package. Most public
 * request methods validate their inputs, claim the single running slot, fill a Bundle, and use
 * procCheckApp to turn it into an app check (commandid 2) that carries the real command in
 * nextcommandid. They then pass it to requestService, which sends it over the existing binding or
 * binds first and sends it once connected. Replies arrive in mCallback, which builds JSON and
 * hands it to callbackToApp; that method unbinds, clears isRunning and delivers the result once to
 * the stored TokenListener. The remaining methods forward UI and callback settings to the MiguUI
 * and MiguActivityManager singletons.
 */
package com.cmcc.migusso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.dialog.UpgradeRemindDialog;
import com.cmcc.migusso.sdk.ui.FindPasswordActivity;
import com.cmcc.migusso.sdk.ui.LoginActivity;
import com.cmcc.migusso.sdk.ui.MiguActivityManager;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.migusso.service.ISsoService;

import org.json.JSONObject;

/**
 * 鉴权类
 */
public class AuthnHelper {
    
	/** sdk版本 **/
	public static final String CMCC_SSO_SDK_VERION = "UnionSDK-20AndriodV2.0.3.0_SDK";// 请务必注意修改
	/** apk  程序入口的名称**/
	public static final String NAME_SSOSERVICE = "com.cmcc.migusso.service.SsoService";

    /** 咪咕应用 **/
    ISsoService mIService = null;
    /** 程序上下文 **/
    public Context mContext;
    /** 连接service **/
    private ServiceConnection mServiceConnection = null;
    /** 是否是默认UI **/
    private boolean mIsDefaultUI = true;
    /** 是否测试 **/
    private boolean mIsTest = false;
    /** 是否在获取token中 **/
    private boolean isRunning = false;
    /** app签名是否校验成功 **/
    boolean isCheckAppSignOk = false;
    /** 咪咕通行证 **/
    String mPassId;
    /** 咪咕开发者分配的appid **/
    private String mAppid;
    /** 当前app的包名 **/
    private static String mCurrentAppPkgName = null;
    /** app和service交互的消息函数**/
    IPCCallback mCallback = new IPCCallback.Stub() {
        // Runs when the service answers a request sent with mCallback. A resultCode of 102000 is
        // the only success value: it also sets isCheckAppSignOk, which changeAccount and
        // selectSimLogin require, and the commandid read back from the reply picks the parser. Any
        // other code becomes a generic result. Either way the JSON goes to callbackToApp, which
        // ends the running request and releases the binding.
        @Override
        public void callback(Bundle bundle) {
            JSONObject jsonObject;
            int rc = bundle.getInt("resultCode");
            if(102000 == rc){
                isCheckAppSignOk = true;
                int commandID = bundle.getInt("commandid");
                LogUtil.info("commandid = " + commandID);
                switch(commandID){
                // These ids match the values passed by startGetToken (3), startGetTokenByCondition
                // (4, 5, 6), selectSimLogin (16) and getAccessTokenByThirdLogin (22). The passid
                // from these replies is kept in mPassId, and cleanSSO sends it later.
                case 3:
                case 4:
                case 5:
                case 6:
                case 16:
                case 22:
                	// 获取token
                    jsonObject = AuthnResult.getResultForToken(bundle);
                    mPassId = bundle.getString("passid");
                    break;
                // 7 is the follow-up command of getAccountList and 8 the command of changeAccount,
                // so both replies are parsed as a user list.
                case 7:
                case 8:
                	// 获取账号列表
                    jsonObject = AuthnResult.getUserList(bundle);
                    break;
                case 17:
                	// 获取私有云业务用户注册状态
                    jsonObject = AuthnResult.getQueryUserResult(bundle);
                    break;
                case 21:
                	// 上传头像
                    jsonObject = AuthnResult.getUpLoadAvatarResult(bundle);
                    break;
                // 23 is the follow-up command that getVisitorId passes to procCheckApp.
                case 23:
                	// 获取游客ID
                    jsonObject = AuthnResult.getCustomNameResult(bundle);
                    break;
                // Any other commandid, including the 9 to 12 and 26 values this class sends, gets
                // a result built from the code alone.
                default:
                    jsonObject = AuthnResult.getResult(rc, null);
                    break;
                }
            }else {
                // A failure code leaves isCheckAppSignOk as it was, and the service's resultString
                // becomes the description.
                String rcDesc = bundle.getString("resultString");
                jsonObject = AuthnResult.getResult(rc, rcDesc);
            }
            LogUtil.info(jsonObject.toString());
            callbackToApp(jsonObject);
        }
    };
    /** tokenlistener对象 **/
    public TokenListener mListener;

    /**
     * 默认构造函数
     * @param context 程序入口
     */
    public AuthnHelper(Context context) {
        // The context is used to start activities, read the package name and load resources. Its
        // application context is used to bind and unbind the service.
        mContext = context;
    }
    
    /**
     * 作用:设置是否启用默认UI
     * 描述:
     * @param isDefaultUI
     */
    public void setDefaultUI(boolean isDefaultUI){
    	// Only read when a request Bundle is built, so a change affects later requests and not one
    	// already sent.
    	mIsDefaultUI = isDefaultUI;
    }
    
    /**
     * 应用传入咪咕终端开发者分配的appid和appkey，用户输入手机号码+密码后返回给应用能唯一标识用户的token。
     * 注：此接口无法获取设备端的流量开关是否打开，建议用户自行检查
     * 作用:返回能唯一标识用户的token
     * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * loginType:输入ID类型，"default":默认流程，
	 * 			"gba,wap,datasms,mannal":按顺序从匹配试SIM鉴权->WAP鉴权->DATASMS鉴权->用户名密码鉴权，可改成其他顺序
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * listener:异步回调TokenListener对象
     */
    public void getAccessToken(String appid, String appkey, String username, String loginType, TokenListener listener) {
    	LogUtil.info("getAccessToken start.");
    	// "1" in issipapp asks for the token variant. getAppPassword sends "2" down the same path.
    	startGetToken(appid, appkey, username, loginType, "1", listener);
    }

    /**
     * 应用传入咪咕终端开发者分配的appid和appkey，用户输入手机号码+密码后返回给应用能唯一标识用户的token。
     * 注：此接口无法获取设备端的流量开关是否打开，建议用户自行检查
     * 作用:返回能唯一标识用户的password
     * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * loginType:输入ID类型，"default":默认流程，
	 * 			"gba,wap,datasms,mannal":按顺序从匹配试SIM鉴权->WAP鉴权->DATASMS鉴权->用户名密码鉴权，可改成其他顺序
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * listener:异步回调TokenListener对象
     */
    public void getAppPassword(String appid, String appkey, String username, String loginType, TokenListener listener) {
    	LogUtil.info("getAppPassword start.");
    	startGetToken(appid, appkey, username, loginType, "2", listener);
    }
    
    /**
     * 获取令牌 
     * 作用:返回能唯一标识用户的token或password
     * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * loginType:输入ID类型，如果为空或者"default"，则使用默认登录流程，即loginType使用"gba,wap,datasms,mannal"
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
	 * isSipApp:是否获取单点登录的password，用于该单点登录的APP中用户登录校验
     * listener:异步回调TokenListener对象
     */
    private void startGetToken(String appid, String appkey, String username, String loginType, String isSipApp, TokenListener listener) {
    	LogUtil.info("startGetToken start.");

    	// A null listener aborts silently, before mListener is touched, because no one could
    	// receive the result.
    	if (listener == null) {
			LogUtil.info("startGetToken, listener is null.");
        	return;
    	}
    	// The listener is stored before validation so that the error replies below reach it
    	// through callbackToApp, which clears mListener after delivering one result.
    	mListener = listener;
    	
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
    		LogUtil.info("startGetToken, appid or appkey is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	// Only one request may be outstanding per helper. isRunning goes back to false in
    	// callbackToApp.
    	if (isRunning) {
            LogUtil.info("startGetToken running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        // Set only after validation, because each early return above already went through
        // callbackToApp, which resets the flag.
        isRunning = true;
        
        // A null or empty loginType, or any value that contains "default" anywhere, is replaced by
        // the full chain. For example, "wap,default" becomes "gba,wap,datasms,mannal", while
        // "wap,mannal" is kept as given.
        if (TextUtils.isEmpty(loginType) || -1 != loginType.indexOf("default")) {
        	loginType = "gba,wap,datasms,mannal";
        }
        
        Bundle paraBundle = new Bundle();
        paraBundle.putBoolean("isdefault", mIsDefaultUI);
        paraBundle.putString("logintype", loginType);
        paraBundle.putBoolean("istest", mIsTest);
        paraBundle.putString("issipapp", isSipApp);
        paraBundle.putString("username", username);
        paraBundle.putString("showuname", username);
        
        // procCheckApp has to run before requestService. It rewrites the Bundle into an app check
        // whose follow-up command is 3, and it records mAppid, which changeAccount and cleanSSO
        // reuse later.
        procCheckApp(paraBundle, appid, appkey, 3);
        requestService(paraBundle, mCallback);
    }

	/**
	 * 根据不同输入ID获取对应的token
	 * 作用:根据输入ID获取对应的token，username、password、listener均为null时打开登录界面
	 * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * loginType:输入ID类型，取值1、2、3
	 * username:用户ID
	 * password:用户密码
	 * listener:异步回调TokenListener对象
	 */
	public void getAccessTokenByCondition(String appid, String appkey, int loginType, String username, String password, TokenListener listener) {
		LogUtil.info("getAccessTokenByCondition start.");
		// Passing null for username, password and listener opens a screen instead of calling the
		// service. After appid, appkey and this helper are handed to MiguUI so the screen can
		// issue requests, loginType 2 opens LoginActivity and 3 opens SmsLoginActivity. Any other
		// loginType does nothing, and no path here reports a result.
		if (null == username && null == password && null == listener) {
			switch(loginType){
			case 2:
				MiguUI.getInstance().setAppid(appid);
				MiguUI.getInstance().setAppkey(appkey);
				MiguUI.getInstance().setAuthnHelper(this);
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				break;
			case 3:
				MiguUI.getInstance().setAppid(appid);
				MiguUI.getInstance().setAppkey(appkey);
				MiguUI.getInstance().setAuthnHelper(this);
				intent = new Intent(mContext, SmsLoginActivity.class);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
			return;
		}
		
		startGetTokenByCondition(appid, appkey, loginType, username, password, "1", listener);
	}

	/**
	 * 第三方账号登录获取token
	 * 作用:根据第三方账号信息获取对应的token
	 * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * openID:第三方账号ID
	 * openIDType:第三方账号类型
	 * nickname:第三方账号昵称
	 * headImageUrl:第三方账号头像地址
	 * listener:异步回调TokenListener对象
	 */
	public void getAccessTokenByThirdLogin(String appid, String appkey, String openID, String openIDType, String nickname,
			String headImageUrl, TokenListener listener) {
		LogUtil.info("getAccessTokenByThirdLogin start.");
		
		if (null == listener) {
			LogUtil.info("getAccessTokenByThirdLogin, listener is null.");
			return;
		}
		mListener = listener;
		
		// headImageUrl is the only argument allowed to be empty. An empty value in any of the
		// other five gives the listener 102203.
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(openID)
				|| TextUtils.isEmpty(openIDType) || TextUtils.isEmpty(nickname)) {
			LogUtil.info("getAccessTokenByThirdLogin, input param is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}
		
		if (isRunning) {
			LogUtil.info("getAccessTokenByThirdLogin running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;
		
		Bundle paraBundle = new Bundle();
		paraBundle.putString("openID", openID);
		paraBundle.putString("openIDType", openIDType);
		paraBundle.putString("nickname", nickname);
		paraBundle.putString("headImageUrl", headImageUrl);
		paraBundle.putString("issipapp", "1");
		
		// Follow-up command 22, with issipapp fixed at "1"; mCallback parses the reply as a token
		// result.
		procCheckApp(paraBundle, appid, appkey, 22);
		requestService(paraBundle, mCallback);
	}
	
	/**
	 * 根据不同输入ID获取对应的password
	 * 作用:根据输入ID获取对应的password
	 * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * loginType:输入ID类型，取值1、2、3
	 * username:用户ID
	 * password:用户密码
	 * listener:异步回调TokenListener对象
	 */
	public void getAppPasswordByCondition(String appid, String appkey, int loginType, String username, String password, TokenListener listener) {
		LogUtil.info("getAppPasswordByCondition start.");
		// There is no null-argument screen shortcut here, unlike getAccessTokenByCondition, so
		// every call goes straight to validation.
		startGetTokenByCondition(appid, appkey, loginType, username, password, "2", listener);
	}

	/**
	 * 根据不同输入ID获取对应的token
	 * 作用:根据输入ID获取对应的token
	 * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * loginType:输入ID类型，取值1、2、3
	 * username:用户ID
	 * password:用户密码
	 * isSipApp:是否获取单点登录的password
	 * listener:异步回调TokenListener对象
	 */
	private void startGetTokenByCondition(String appid, String appkey, int loginType, String username, String password, String isSipApp,
			TokenListener listener) {
		LogUtil.info("startGetTokenByCondition start.");
		
		// -1 means no command has been chosen yet. Every path that reaches procCheckApp replaces
		// it in the switch below.
		int command = -1;
		
		if (null == listener) {
			LogUtil.info("startGetTokenByCondition, listener is null.");
        	return;
    	}
		mListener = listener;
		
		// password is not checked, so an empty one is sent as it is.
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)) {
    		LogUtil.info("startGetTokenByCondition, input param is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
		
		if (isRunning) {
            LogUtil.info("startGetTokenByCondition running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;
        
        // loginType 1, 2 and 3 map to commands 4, 5 and 6. Any other value is rejected after
        // isRunning has already been set, and callbackToApp clears the flag again.
        switch(loginType){
		case 1:
			command = 4;
			break;
		case 2:
			command = 5;
			break;
		case 3:
			command = 6;
			break;
		default:
			LogUtil.info("startGetTokenByCondition, authnType is ["+loginType+"].");
            callbackToApp(AuthnResult.getResult(102203));
			return;
		}
        
        Bundle paraBundle = new Bundle();
        paraBundle.putBoolean("isdefault", mIsDefaultUI);
        paraBundle.putString("username", username);
        paraBundle.putString("showuname", username);
        paraBundle.putString("issipapp", isSipApp);
        paraBundle.putString("password", password);
        
        procCheckApp(paraBundle, appid, appkey, command);
        requestService(paraBundle, mCallback);
	}
	
	/**
     * 切换到指定账号，需先完成app签名校验
     * 说明：不须验证密码直接切换账号
     * 作用:切换帐号
     * 参数:username:要切换到的用户账号
     * listener:异步回调TokenListener对象
     */
    public void changeAccount(String username,TokenListener listener){
    	LogUtil.info("changAccount start.");
    	
    	if(listener == null){
			LogUtil.info("changAccount, listener is null.");
        	return;
    	}
    	mListener = listener;
    	// Unlike the other requests, the running check and the app-sign check come before argument
    	// validation, and no appid or appkey is taken.
    	if (isRunning) {
            LogUtil.info("changAccount running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
    	// isCheckAppSignOk becomes true only after an earlier request on this same helper got
    	// 102000 back in mCallback. A fresh helper therefore answers 102202 here.
    	if(!isCheckAppSignOk){
    		LogUtil.info("changAccount, checkappsign failed.");
    		callbackToApp(AuthnResult.getResult(102202));
    		return;
    	}
    	
        isRunning = true;
        
        if(TextUtils.isEmpty(username)){
        	LogUtil.info("changAccount, appid or username is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
        }
        
    	Bundle paraBundle = new Bundle();
    	paraBundle.putBoolean("isdefault", mIsDefaultUI);
    	paraBundle.putString("username", username);
    	
    	// Sent directly as commandid 8, without the app-check wrapper. It reuses the appid stored
    	// by the most recent procCheckApp call.
    	paraBundle.putInt("commandid", 8);
    	paraBundle.putString("appid", mAppid);
    	requestService(paraBundle, mCallback);
    }

    /**
     * 应用传入咪咕终端开发者分配的appid，获取本地保存的账号列表
     * 作用:获取账号列表
     * 描述: 
     * 参数:appID:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
     * listener:异步回调TokenListener对象
     */
    public void getAccountList(String appid, String appkey, TokenListener listener) {
    	LogUtil.info("getAccountList start.");
    	
    	if(listener == null){
			LogUtil.info("getAccountList, listener is null.");
        	return;
    	}
    	mListener = listener;
    	
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
    		LogUtil.info("getAccountList, appid or appkey is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	if (isRunning) {
            LogUtil.info("getAccountList running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;
        
    	// Only the app-check fields are sent, with follow-up command 7, whose reply mCallback
    	// parses as the account list.
    	Bundle paraBundle = new Bundle();
        procCheckApp(paraBundle, appid, appkey, 7);
        requestService(paraBundle, mCallback);
    }

    /**
     * 清除一键登录的信息，退出登录
     * 作用:清除sso信息
     * 描述: 
     * listener:异步回调TokenListener对象
     */
    public void cleanSSO(TokenListener listener) {
    	LogUtil.info("cleanSSO start.");

    	// A null listener is logged but does not stop the call. The request is still sent, and
    	// callbackToApp skips delivery when mListener is null.
    	if (null == listener) {
			LogUtil.info("changAccount, listener is null.");
        }
    	mListener = listener;

        // Neither isRunning nor isCheckAppSignOk is read or set on this path, and the Bundle goes
        // out as commandid 9 without an app check.
        Bundle paraBundle = new Bundle();
        paraBundle.putInt("commandid", 9);
        paraBundle.putString("appid", mAppid);
        // mPassId holds the passid from the last token-type reply, or null if none has arrived on
        // this helper.
        paraBundle.putString("passid", mPassId);
        requestService(paraBundle, mCallback);
    }

    /**
     * 获取短信验证码接口
     * 作用:获取短信验证码
     * 描述: 
     * 参数:appid:咪咕终端开发者分配的appid
 	 * appKey:咪咕终端开发者分配的appkey
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * busitype:业务类型
     * listener:异步回调TokenListener对象
     */
    public void getSmsCode(String appid, String appkey, String username, String busitype, TokenListener listener) {
    	LogUtil.info("getSmsCode start.");

    	// As in cleanSSO, a null listener is only logged, and the request continues.
    	if(null == listener){
			LogUtil.info("getSmsCode, listener is null.");
        }
    	mListener = listener;
    	
    	// busitype is not validated and may be empty.
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)) {
			LogUtil.info("getSmsCode, input param is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	Bundle paraBundle = new Bundle();
        paraBundle.putString("username", username);
        paraBundle.putString("busitype", busitype);
    	procCheckApp(paraBundle, appid, appkey, 13);
        // This path neither checks nor sets isRunning. It is wrapped as an app check with
        // follow-up command 13 and then sent without a callback of its own; see startGetSmsCode.
        startGetSmsCode(paraBundle);
    }

    /**
     * 双sim卡一机多号的情境下， 让用户选择某个Sim卡，进行取号，进行验证码获取，注册等操作
     * 作用:双sim卡一机多号的情境下，让用户选择某个Sim卡，进行取号，进行验证码获取，注册等操作
     * 描述: 
     * 参数:simNo:SIM卡的编号，1为第一张SIM卡,2为第二张SIM卡
     * randomSso:标示一次操作的随机数，不能为0
     * listener:异步回调TokenListener对象
     */
    public void selectSimLogin(int simNo, long randomSso, TokenListener listener){
    	LogUtil.info("selectSimLogin start.");
    	
    	if(null == listener){
			LogUtil.info("selectSimLogin, listener is null.");
        	return;
    	}
    	mListener = listener;
    	
    	// simNo must be 1 or 2 and randomSso must be non-zero. For example, simNo 3 or randomSso 0
    	// both give 102203.
    	if(!((1 == simNo || 2 == simNo) && 0 != randomSso)){
			LogUtil.info("selectSimLogin, simno is "+simNo+".");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}

    	// Like changeAccount, this needs an earlier request on this helper to have returned
    	// 102000.
    	if(!isCheckAppSignOk){
			LogUtil.info("selectSimLogin, check app sign first please.");
    		callbackToApp(AuthnResult.getResult(102202));
    		return;
    	}
    	
    	// Sent directly as commandid 16, without an app check or appid, and isRunning is left
    	// unchanged.
    	Bundle paraBundle = new Bundle();
    	paraBundle.putInt("commandid", 16);
    	paraBundle.putInt("simno", simNo);
    	paraBundle.putLong("randomsso", randomSso);
    	startGetSmsCode(paraBundle);
    }
    
    /**
     * Sends an already prepared Bundle with a null callback. When the service is already bound,
     * the Bundle goes out with that null callback. When it still has to be bound,
     * onServiceConnected sends it with mCallback instead.
     */
    public void startGetSmsCode(Bundle paraBundle) {
        requestService(paraBundle, null);
    }

    /**
     * 注册用户接口
     * 作用:注册用户接口
     * 描述: 
     * 参数:appid:咪咕终端开发者分配的appid
 	 * appKey:咪咕终端开发者分配的appkey
     * username:用户ID（作为注册账号时，加密方式为MD5加密）
     * password:作为注册账号的密码，加密方式为MD5加密
     * validcode:验证码，加密方式跟所传入的验证码和用户ID为AES加密，密钥为appKey
     * listener:异步回调TokenListener对象
     */
    public void registerUser(String appid, String appkey, String username, String password, String validcode, TokenListener listener) {
    	LogUtil.info("registerUser start.");

    	if(null == listener){
			LogUtil.info("registerUser, listener is null.");
        	return;
    	}
    	mListener = listener;
    	
    	// All five arguments are required. On success the request goes out as an app check with
    	// follow-up command 10.
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)
    			|| TextUtils.isEmpty(password) || TextUtils.isEmpty(validcode)) {
			LogUtil.info("registerUser, input param is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	if (isRunning) {
            LogUtil.info("registerUser running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;
        
        Bundle paraBundle = new Bundle();
        paraBundle.putBoolean("isdefault", mIsDefaultUI);
        paraBundle.putString("username", username);
        paraBundle.putString("password", password);
        paraBundle.putString("validcode", validcode);
        procCheckApp(paraBundle, appid, appkey, 10);        
        requestService(paraBundle, mCallback);
    }

    /**
     * 重置密码接口
     * 作用:重置密码接口，username、password、validcode、listener均为null时打开找回密码界面
     * 描述: 
     * 参数:appid:咪咕终端开发者分配的appid
 	 * appKey:咪咕终端开发者分配的appkey
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * password:用户新密码，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * validcode:验证码，加密方式跟所传入的验证码和用户ID为AES加密，密钥为appKey
     * listener:异步回调TokenListener对象
     */
    public void resetPassword(String appid, String appkey, String username, String password, String validcode, TokenListener listener) {
    	LogUtil.info("resetPassword start.");
    	
    	// Null username, password, validcode and listener together open FindPasswordActivity
    	// instead. appid, appkey and this helper are first handed to MiguUI, and appid and appkey
    	// are not validated on this path.
    	if(null == username && null == password && null == validcode && null == listener){
			MiguUI.getInstance().setAppid(appid);
			MiguUI.getInstance().setAppkey(appkey);
			MiguUI.getInstance().setAuthnHelper(this);
			Intent intent = new Intent(mContext, FindPasswordActivity.class);
			mContext.startActivity(intent);
			return;
        }
    	
    	if(null == listener){
			LogUtil.info("resetPassword, listener is null.");
        	return;
    	}
    	mListener = listener;
    	
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)
    			|| TextUtils.isEmpty(password) || TextUtils.isEmpty(validcode)) {
			LogUtil.info("resetPassword, input param is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	if (isRunning) {
            LogUtil.info("resetPassword running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;
        
        Bundle paraBundle = new Bundle();
        paraBundle.putBoolean("isdefault", mIsDefaultUI);
        paraBundle.putString("username", username);
        paraBundle.putString("password", password);
        paraBundle.putString("validcode", validcode);
        // Follow-up command 11, which mCallback answers with the code-only result.
        procCheckApp(paraBundle, appid, appkey, 11);        
        requestService(paraBundle, mCallback);
    }

    /**
     * 修改密码接口
     * 作用:修改密码接口
     * 描述: 
     * 参数:appid:咪咕终端开发者分配的appid
 	 * appKey:咪咕终端开发者分配的appkey
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * password:用户旧密码，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * newpassword:用户新密码，加密方式跟所传入的loginType参数给出的序列相对应
     * listener:异步回调TokenListener对象
     */
    public void changePassword(String appid, String appkey, String username, String password, String newpassword,TokenListener listener) {
    	LogUtil.info("changePassword start.");

    	if(null == listener){
			LogUtil.info("changePassword, listener is null.");
        	return;
    	}
    	mListener = listener;
    	
    	// The old password is not among the required fields, so an empty one is still sent, while
    	// newpassword must be non-empty.
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)
    			|| TextUtils.isEmpty(newpassword)) {
			LogUtil.info("changePassword, input param is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	if (isRunning) {
            LogUtil.info("changePassword running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;
        
        Bundle paraBundle = new Bundle();
        paraBundle.putBoolean("isdefault", mIsDefaultUI);
        paraBundle.putString("username", username);
        paraBundle.putString("password", password);
        paraBundle.putString("newpassword", newpassword);
        // Follow-up command 12, which mCallback answers with the code-only result.
        procCheckApp(paraBundle, appid, appkey, 12);        
        requestService(paraBundle, mCallback);
    }

    /**
     * 先做app校验，校验通过后由service执行nextCommandID对应的命令
     */
    private void procCheckApp(Bundle paraBundle, String appid, String appkey, int nextCommandID) {
        // mAppid is overwritten on every call, so changeAccount and cleanSSO always use the appid
        // of the most recent checked request.
        mAppid = appid;
        // commandid 2 marks the Bundle as an app check carrying appkey and package name. The
        // operation the caller wants travels in nextcommandid.
        paraBundle.putInt("commandid", 2);
        paraBundle.putInt("nextcommandid", nextCommandID);
        paraBundle.putString("appkey", appkey);
        paraBundle.putString("packagename", mContext.getPackageName());
        paraBundle.putBoolean("istest", mIsTest);

        LogUtil.info("procCheckApp, the app packagename is " + mContext.getPackageName());
        paraBundle.putString("appid", mAppid);
    }

    /**
     * 请求intent加载sdk的service
     * 作用:请求intent加载sdk的service
     * 描述: 
     * 参数:paraBundle:参数集合
     * callback:IPCCallback对象
     */
    private void requestService(Bundle paraBundle, IPCCallback callback) {
    	// Every outgoing Bundle carries the SDK version string, whether it is sent at once or
    	// after binding.
    	paraBundle.putString("sdkVersion", CMCC_SSO_SDK_VERION);
    	paraBundle.putBoolean("isdefault", false);
    	// The connection callback sends this same Bundle object later, once bindService has
    	// connected.
    	final Bundle bundle = paraBundle;


        // With a live binding the Bundle goes straight out over IPC. A RemoteException is printed,
        // and nothing else is done with it.
        if (mIService != null) {
            try {
                mIService.callback(paraBundle, callback);
            } catch (RemoteException e) {
            	e.printStackTrace();
            }
        } else {
        	// 第一次进来或者重新连接service
            LogUtil.info("ServiceConnection, cmcc-sso-sdk.jar version[" + CMCC_SSO_SDK_VERION + "].");
            // A new connection object is created for each bind. On connect it wraps the binder,
            // sends the pending Bundle with mCallback and sets isBound. On disconnect it reports
            // 102001 through callbackToApp.
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mIService = ISsoService.Stub.asInterface(service);
                    // The generated asInterface returns null only for a null binder. In that case
                    // the pending Bundle is not sent, and only a log line is written.
                    if (mIService == null) {
                        LogUtil.info(NAME_SSOSERVICE+" get token, mIService = null.");
                        return;
                    }
                    try {
                        mIService.callback(bundle, mCallback);
                        // isBound is what lets callbackToApp unbind this connection later.
                        isBound = true;
                    } catch (RemoteException e) {
                    	e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    callbackToApp(AuthnResult.getResult(102001));
                    isBound = false;
                }
            };

            // The explicit Intent targets NAME_SSOSERVICE inside the host app's own package, so
            // that package has to contain and declare the service.
            mCurrentAppPkgName = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(mCurrentAppPkgName, NAME_SSOSERVICE);
            LogUtil.debug("app self service info --> ", mCurrentAppPkgName+"/"+NAME_SSOSERVICE);

            LogUtil.info("begin to bind self service packagename " + mCurrentAppPkgName);
            try{
                // bindService is tried twice on the application context, the same context
                // callbackToApp unbinds from. Only when both attempts return false does the
                // listener get 102001.
                if (!mContext.getApplicationContext().bindService(intent, mServiceConnection,
                        Context.BIND_AUTO_CREATE)) {
                    LogUtil.warn("bind to self service packagename " + mCurrentAppPkgName
                            + " failed.");
                    LogUtil.info("try again, begin to bind self service packagename "
                            + mCurrentAppPkgName);

                    if (!mContext.getApplicationContext().bindService(intent, mServiceConnection,
                            Context.BIND_AUTO_CREATE)) {
                        LogUtil.error("bind self app service packagename " + mCurrentAppPkgName
                                + " failed. again");
                        callbackToApp(AuthnResult.getResult(102001));// 连续两次bindService失败
                    }
                }
            }catch(SecurityException e){
                // A SecurityException from bindService is logged and printed, and no result is
                // sent to the listener.
                LogUtil.warn("bind to self service packagename " + mCurrentAppPkgName
                        + " throw SecurityException.");
                e.printStackTrace();
            }
        }

    }

    /**
     * True from a successful send after connecting until callbackToApp or a disconnect clears it.
     * It decides whether callbackToApp calls unbindService.
     */
    boolean isBound = false;
    /**
     * 回调结果
     * 作用:回调结果
     * 描述: 
     * 参数:jsonObject:jsonObject对象
     */
    final synchronized void callbackToApp(JSONObject jsonObject) {
        // Ends the current request. It unbinds if bound and drops mIService so the next request
        // binds again, then clears isRunning and delivers the JSON to mListener. Each call path,
        // including errors, bind failure and disconnect, ends here.
        if (mServiceConnection != null && isBound) {
            isBound = false;
            try {
            	mContext.getApplicationContext().unbindService(mServiceConnection);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            mServiceConnection = null;
        }
        mIService = null;

        isRunning = false;
        // mListener is cleared after one delivery, so a later result for the same request, such as
        // a disconnect after a reply, reaches no one.
        if (mListener != null) {
            mListener.onGetTokenComplete(jsonObject);
            mListener = null;
        }
    }
    
    //--------------------------------------------------------------------------------------
    
    /**
     * 设置找回密码 的回调接口，实现者必需在手动找回密码成功并返回登录时，接受回调返回的账号
     * 作用:设置找回密码 的回调接口，实现者必需在手动找回密码成功并返回登录时，接受回调返回的账号
     * 描述: 
     * 参数:cb:BoolCallBack对象
     */
	public void setFindPwdCallBack(BoolCallBack cb){
		// Like the setters below it, this forwards to the MiguUI singleton, so the setting is
		// shared by every helper instance and by the screens this class opens.
		MiguUI.getInstance().setFindPwdCallBack(cb);
	}
	
	/***
	 * 设置用户使用协议，可设置咪咕计费协议，也可设置自定义
	 * 作用:设置用户使用协议，可设置咪咕计费协议，也可设置自定
	 * 描述: 
	 * 参数:type 0,咪咕计费协议，1，自定义
	 */
	public void setUserProtocol(int type){
		// type is forwarded unchecked. The comment above lists 0 and 1 as the accepted values.
		MiguUI.getInstance().setUserProtocol(type);
	}
	
	/**
	 * 设置ＴＯＫＥＮ回调接口，供第三方服务器使用，获得的token为手机号码加密存储的字段，该接口回调提供token与本机号码的向对应的请求回调接口参数
	 * 作用:设置ＴＯＫＥＮ回调接口，供第三方服务器使用，获得的token为手机号码加密存储的字段，该接口回调提供token与本机号码的向对应的请求回调接口参数
	 * 描述: 
	 * 参数:tk:TokenProcess对象
	 */
	public void setTokenProcess(TokenProcess tk)
	{
		MiguUI.getInstance().setTokenProcess(tk);
	}
	
	/**
	 * 作用:注册第三方监听器
	 * 描述: 
	 * 参数:theme:第三方主题
	 * listener:ThirdEventListener监听器
	 */
	public void setThirdAuthn(int theme,ThirdEventListener listener){
		MiguUI.getInstance().setThirdAuthn(theme, listener);
	}
	
	/***
	 * 注册游客获取的回调
	 * 作用:注册游客获取的回调
	 * 描述: 
	 * 参数:cb:JSONCallBack对象 
	 */
	public void setVisitorCallBack(JSONCallBack cb){
		MiguUI.getInstance().setVisitorCallBack(cb);
	}
	
	/***
	 * 设置密码安全回调接口
	 * @param cb
	 * 作用:设置密码安全回调接口
	 * 描述: 
	 * 参数:cb:ICallBack对象 
	 */
	public void setPwdSafeCallBack(ICallBack cb){
		MiguUI.getInstance().setPwdSafeCallBack(cb);
	}
	
	/***
     * 作用:登录页面点击返回按钮回调接口
     * 描述: 
     * @param cb:ICallBack对象
     */
    public void setLoginPageCancelBack(ICallBack cb){
    	MiguUI.getInstance().setCancelBack(cb);
    }
   
    /***
     * 作用:注销cmccsdk设置的所有回调
     * 描述: 
     */
	public void unRegisterCallBacks(){
		// Clears the callbacks held by MiguUI. This helper's own mListener is not affected.
		MiguUI.getInstance().unregisterCallBacks();
	}
	
	/***
	 * 设置主题色
	 * @param id
	 * 作用:设置主题色
	 * 描述: 
	 * 参数:id:主题色的id
	 */
	public void setThemeColor(int id){
		try{
			// The color id is resolved against the context's resources here. An unknown id throws
			// Resources.NotFoundException, which is printed, and MiguUI is then not updated.
			int color = mContext.getResources().getColor(id);
			MiguUI.getInstance().setThemeColor(color);
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 设置Logo
	 * @param id
	 * 作用:设置Logo
	 * 描述: 
	 * 参数:id:logo的id
	 */
	public void setLogo(int id)
	{
		// The raw resource id is forwarded without being resolved, unlike setThemeColor.
		MiguUI.getInstance().setLogo(id);
	}
	
	
	//--------------------------------------------------------游客升级用户接口------------------------------------------------------------------------
	/***
	 * 弹出账号升级提醒框，　用户的账号只有2种类型，email或手机号
	 * 作用:弹出账号升级提醒框，用户的账号只有2种类型，email或手机号
	 * 描述: 
	 * 参数:account:用户的账号只有2种类型，email或手机号
	 */
	public void showUpgradeDialog(String account)
	{
		// The dialog is shown only for a non-empty account that EncUtil accepts as a phone number
		// or an email address. Anything else is only logged.
		if(!TextUtils.isEmpty(account) && (EncUtil.isRightPhoneNum(account) || EncUtil.isRightEmail(account)))
		{
			new UpgradeRemindDialog(mContext, account).show();
		}else 
			LogUtil.debug("账号类型不支持");
	}

	/***
	 * 用户账号升级成功回调接口，可在里面实现相关升级后的操作
	 * @param cb
	 * 作用:用户账号升级成功回调接口，可在里面实现相关升级后的操作
	 * 描述: 
	 * 参数:cb:BoolCallBack对象
	 */
	public void setUpgradeCallBack(BoolCallBack cb){
		MiguUI.getInstance().setUpgradeCallBack(cb);
	}
	
	 /**
     * 游客账号升级为正式用户
	 * 作用:游客账号升级为正式用户
	 * 描述: 
     * 参数:appid:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
     * username:用户ID，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * password:用户密码，加密方式跟所传入的loginType参数给出的序列相对应，
     * 			例如loginType参数不填写，则加密方式按MD5加密，
     * 			如loginType="mannal",则填写密码为MD5加密，
     * 			如loginType="gba,wap,datasms",则填写用户ID为AES加密，密钥为appKey
     * 注：目前loginType="mannal"时加密方式固定为MD5
     * listener:异步回调TokenListener对象
     */
	public void upgradeUser(String appid, String appkey, String username, String password, TokenListener listener){
    	LogUtil.info("upgradeUser start.");

    	if(null == listener){
			LogUtil.info("upgradeUser, listener is null.");
        	return;
    	}
    	
    	this.mListener = listener;
    	
    	// All four arguments are required. Follow-up command 26 has no dedicated case in
    	// mCallback, so its reply is reduced to the code-only result.
    	if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) 
    			|| TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			LogUtil.info("upgradeUser, input param is null.");
    		callbackToApp(AuthnResult.getResult(102203));
    		return;
    	}
    	
    	if (this.isRunning) {
            LogUtil.info("upgradeUser running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        this.isRunning = true;
        
        Bundle paraBundle = new Bundle();
        paraBundle.putBoolean("isdefault", mIsDefaultUI);
        paraBundle.putString("username", username);
        paraBundle.putString("password", password);
        procCheckApp(paraBundle, appid, appkey, 26);        
        requestService(paraBundle, mCallback);
	}
	
	/***
	 * 获取一个游客的用户信息
	 * 作用:获取一个游客的用户信息
	 * 描述: 
	 * 参数:appid:咪咕终端开发者分配的appid
	 * appKey:咪咕终端开发者分配的appkey
	 * listener:异步回调TokenListener对象
	 * @param appid
	 * @param appkey
	 * @param listener
	 */
	public void getVisitorId(String appid, String appkey, TokenListener listener){
		LogUtil.info("getVisitorId start.");
		
		if(null == listener){
			LogUtil.info("getVisitorId, listener is null.");
	        	return;
	    	}
	    	
	    mListener = listener;
	    	
	    if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
			LogUtil.info("getVisitorId, input param is null.");
	    		callbackToApp(AuthnResult.getResult(102203));
	    		return;
	    }
	    	
	    if (isRunning) {
	        LogUtil.info("getVisitorId running.");
	        callbackToApp(AuthnResult.getResult(102204));
	        return;
	    }
	    
	    isRunning = true;
	        
	    Bundle paraBundle = new Bundle();
	    paraBundle.putBoolean("isdefault", mIsDefaultUI);
	    // Only the app-check fields and isdefault are sent, with follow-up command 23, which
	    // mCallback parses with getCustomNameResult.
	    procCheckApp(paraBundle, appid, appkey, 23);        
	    requestService(paraBundle, mCallback);
	}


	public void notifyLoginResult(JSONObject jsonObject){
		// Passes a result to MiguUI's current activity. It bypasses callbackToApp, so isRunning,
		// mListener and the binding are left as they are.
		MiguUI.getInstance().notifyCurrentActivity(jsonObject);
	}
	
	/**
	 * 结束本应用所有留在activity-stack上的Activity
	 * 作用:结束本应用所有留在activity-stack上的Activity
	 * 描述: 
	 */
	public void finishAllMiguActivitys(){
		// Delegates to MiguActivityManager. This helper keeps no list of activities of its own.
		MiguActivityManager.getInstance().finishAllActivity();
	}
	
	/***
	 * 结束栈顶的Activity
	 * 作用:结束栈顶的Activity
	 * 描述: 
	 */
	public void finishTopMiguActivity(){
		// Delegates to MiguActivityManager's no-argument finishActivity and holds no activity
		// state itself.
		MiguActivityManager.getInstance().finishActivity();
		
	}
}
