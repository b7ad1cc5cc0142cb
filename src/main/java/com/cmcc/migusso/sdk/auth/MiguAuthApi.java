package com.cmcc.migusso.sdk.auth;

import android.app.Activity;
import android.content.Context;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The sign-in SDK's API, made by MiguAuthFactory. Requests answer through the TokenListener they
 * are given, with a JSON result whose "resultCode" tells the outcome.
 */
public interface MiguAuthApi {
    void queryCancelText(String appId, String appKey, String type, TokenListener listener);

    void checkEmailUpgrade(String appId, String appKey, String email, String msisdn, TokenListener listener);

    void checkValidCode(String appId, String appKey, String validCode, String msisdn, String busiType, TokenListener listener);

    void getAccessTokenByThirdLogin(String appId, String appKey, String openId, String openIdType, String accessToken, TokenListener listener, String consumerKey);

    void getSmsCode(String appId, String appKey, String userName, String busiType, String email, String oldmsisdn, TokenListener listener);

    void getSmsCodeForBind(String appId, String appKey, String userName, String busiType, String oldmsisdn, String openID, String openIDType, TokenListener listener);

    void actionUemThirdLogin(Context context, String account, String accountType, long startTime, long endTime, JSONObject result);

    void getCaValidCode(String appId, String appKey, String address, TokenListener listener);

    void queryCancelable(String appId, String appKey, String userName, String type, TokenListener listener);

    void securityVerifyByImageCode(String appId, String appKey, String userName, String password, String sessionId, String validCode, TokenListener listener);

    void bindAccount(String appId, String appKey, String userName, String accountType, String consumerKey, String validIdentify, String uid, TokenListener listener);

    void bindNewPhone(String appId, String appKey, String userName, String newMsisdn, String validCode, TokenListener listener);

    void bindPhone4EmailAccount(String appId, String appKey, String userName, String bindType, String tips, JSONCallBack callBack);

    void bindPhoneForService(String appId, String appKey, String userName, String openIdType, String newMsisdn, String validCode, String businesstoken, String consumerKey, TokenListener listener);

    void cancelCommit(String appId, String appKey, String userName, TokenListener listener);

    void checkCancelValid(String appId, String appKey, String userName, String validCode, TokenListener listener);

    void checkVcAvailable(String appId, String appKey, String msisdn, String validCode, String openId, String busiType, TokenListener listener);

    void changeNickName(String appId, String appKey, String userName, String nickName, TokenListener listener);

    void changePassword(String appId, String appKey, String userName, String password, String newPassword, TokenListener listener);

    void checkAbcAccountAndPhone(String appId, String appKey, String abcAccount, String msisdn, String upgradeType, TokenListener listener);

    void cleanSSO(TokenListener listener);

    void checkOldPassword(String appId, String appKey, String msisdn, String password, TokenListener listener);

    void doAbcAccountUpgrade(String appId, String appKey, String abcAccount, String msisdn, String validCode, String password, String upgradeType, String nickName, TokenListener listener);

    void enableStoreLog(Context context, boolean enable);

    void finishAllMiguActivitys();

    void finishTopMiguActivity();

    void getAccessToken(String appId, String appKey, String userName, String logintype, TokenListener listener);

    void getAccessTokenByCondition(String appId, String appKey, int authnType, String userName, String password, TokenListener listener);

    void getAccessTokenByExSso(String appId, String appKey, String exToken, TokenListener listener);

    String getSDKVersion();

    void getSmsCode(String appId, String appKey, String userName, String busiType, TokenListener listener);

    void getSmsCode(String appId, String appKey, String userName, String busiType, String email, TokenListener listener);

    void getSmsCodeForBind(String appId, String appKey, String userName, String busiType, String openID, String openIDType, TokenListener listener);

    String getStoreFileDir(Context context);

    void getVisitorId(String appId, String appKey, TokenListener listener);

    void getVoiceValidCode(String appId, String appKey, String userName, String busitype, TokenListener listener);

    void isMiguAccount(String userName, TokenListener listener);

    void notifyLoginResult(JSONObject result);

    void qrcodeScanLogin(String appId, String appKey, String address, String sessionid, String tokenKey, String url, TokenListener listener);

    void qrcodeScaned(String appId, String appKey, String address, String token, String url, TokenListener listener);

    void queryAllUserInfo(String appId, String appKey, String userName, String accountTypes, TokenListener listener);

    void queryThirdBindMessage(String appId, String appKey, String userName, String accessToken, String openIdType, String consumerKey, TokenListener listener);

    void queryUserInfo(String appId, String appKey, String userName, TokenListener listener);

    void registerUser(String appId, String appKey, String userName, String password, String validCode, TokenListener listener);

    void requestServiceToSaveRespDate();

    void resetPassword(String appId, String appKey, String userName, String password, String validCode, TokenListener listener);

    void securityVerifyByImage(String appId, String appKey, String userName, String password, String sessionId, String validCode, TokenListener listener);

    void securityVerifyByPhone(String appId, String appKey, String userName, String password, TokenListener listener);

    void setAppInfoQQ(HashMap<String, Object> appInfo);

    void setAppInfoWechat(HashMap<String, Object> appInfo);

    void setAppInfoWeibo(HashMap<String, Object> appInfo);

    void setAppid(String appId, String appKey);

    void setBackArrow(boolean enabled);

    void setConnectUrl(String connectUrl, String connectSmsPort);

    void setFindPwdCallBack(BoolCallBack callBack);

    void setFinishCallBack(ICallBack callBack);

    void setLogLevel(int level);

    void setLoginAccoutType(int type);

    void setLoginCancelEnable(boolean enable);

    void setLoginPageCancelBack(ICallBack callBack);

    void setLogo(int logo);

    void setLogoutCallBack(ICallBack callBack);

    void setPackageName(String packageName);

    void setThemeColor(int color);

    void setThirdAuthn(int authnType, String key, boolean enabled, ThirdEventListener listener);

    void setThirdLoginConfig(String appId, String appKey, boolean initMobSdk, String mobAppKey, String mobAppSecret);

    void setThirdLoginConfig(String appId, String appKey, boolean initMobSdk, String mobAppKey, String mobAppSecret, boolean autoLogin);

    void setTokenProcess(TokenProcess tokenProcess);

    void setUpgradeCallBack(BoolCallBack callBack);

    void setUserProtocol(String protocol);

    void setVisitorCallBack(JSONCallBack callBack);

    void showAccountSecurity(String appId, String appKey, String loginId, String accountType);

    void showBindAccountInfo(String appId, String appKey, String loginId, String nickname, String account, String avatar, String openIdType);

    void showBindAccountInfo(String appId, String appKey, String loginId, String nickname, String account, String avatar, String openIdType, int type);

    void showChangeBindPhonePage(String appId, String appKey, String userName, String accountId, String nickname, JSONCallBack callBack);

    void showPrivacyProtocol(Context context);

    void showSmsRemindDialog(Context context);

    void showThirdPartAppNotInstallToast(Context context, String message);

    void showUpgradeDialog(Activity activity, String account, String message, String type);

    void showUserInfo(String appId, String appKey, String loginId);

    void showUserProtocol(Context context, String sourceId);

    void startAutoLogin(Context context, String appId, String appKey, TokenListener listener);

    void startBindPhone(String appId, String appKey, String openId, String openIdType, String authnType, String bindType, String tips, String businesstoken, JSONCallBack callBack);

    void startCancelAccount(String appId, String appKey, String userName, int accountType, JSONCallBack callBack);

    void startEmailUpgrade(String appId, String appKey, String email, String msisdn, String password, String setPwd, String busiType, String validCode, TokenListener listener);

    void startScanQRCode(String appId, String appKey, String userName, QrResultListener qrListener);

    void startTestUI(String appId, String appKey);

    void startThirdpartyLogin(String appId, String appKey, Activity activity, int authnType, TokenListener listener);

    void thirdPartyBindPhone(String appId, String appKey, String userName, String openIdType, int needLogin, String accessToken, String consumerKey, String newMsisdn, String validCode, String bindType, TokenListener listener);

    void unBindAccount(String appId, String appKey, String userName, String openIdType, String consumerKey, String accessToken, String uid, TokenListener listener);

    void unRegisterCallBacks();

    void upLoadAvatar(String appId, String appKey, String userName, String avatarFilePath, TokenListener listener);

    void upgradeUser(String appId, String appKey, String userName, String password, String validCode, TokenListener listener);

    void verifyOldPhone(String appId, String appKey, String oldMsisdn, String validCode, TokenListener listener);
}
