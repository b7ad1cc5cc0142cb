/*
 * Maps the XML reply of the unified authentication call and copies its content into the login and
 * app preference stores in two static passes. preHandleAuthenticateRsp stores the upgrade flag,
 * pass id, auth type and the account and bound-account fields of the user info. parseData then
 * stores client, welcome, session, level, page and identity data, routes the token, and pushes the
 * stored msisdn to the tracking, phone-info and BI helpers. handleTPToken picks its store by
 * LoginManager2.loginType, which handleAuthType sets, so running preHandleAuthenticateRsp first
 * makes that choice follow this reply's auth type. Both passes return at once on a null reply.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.monitor.BiMonitor;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.neusoft.track.util.PhoneInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 移动互联网网关统一认证接口返回参数
 */
@Root(name = "Authenticate4Rsp", strict=false)
public class Authenticate4Rsp extends AbsModel {

    /**
     * client更新信息
     */
    @Element(name = "ClientInfo", required=false)
    public ClientInfo mClientInfo;
    
    /**
     * 运营信息
     */
    @Element(name = "WelcomeInfo", required=false)
    public WelcomeInfo mWelcomeInfo;


    /**
     * 用户信息
     */
    @Element(name = "UserInfo", required=false)
    public UserInfo mUserInfo;
    
    /**
     * 专属区信息
     */
    @ElementList(name = "PageList", required=false)
    public List<Page> mPageList;
    
    /**
     * 无线阅读用户身份标识
     */
    @Element(name = "token", required=false)
    public String mToken;
    
    /**
     * uSessionId
     */
    @Element(name = "uSessionId", required = false)
    public String mUSessionId;
    
    /**
     * 认证方式：DS或SMSGW或DUP
     */
    @Element(name = "authType", required=false)
    public String mAuthType;
    /**
     * 令牌编号
     */
    @Element(name = "passId", required=false)
    public String mPassId;

    @Element(name = "userLevel", required = false)
    public String mUserLevel;

    /**
     * 用户关联手机号码
     */
    @Element(name = "userRelatedMobile", required = false)
    public String mUserRelatedMobile;

    /**
     * 用户身份标识，以"6"开头的为游客账号
     */
    @Element(name = "identityid", required=false)
    public String mIdentityid;
    
    @Element(name = "isMiguRelateHint", required=false)
    public String mIsMiguRelateHint;
    
    /**
     * 是否需要升级移动账号
     */
    @Element(name = "isMiguUpgrade", required=false)
    public String mIsMiguUpgrade;

    /**
     * 是否需要初始化口令
     */
    @Element(name = "isSetSecurity", required=false)
    public String mIsSetSecurity;

    /**
     * 是否包含客户端更新信息
     */
    public boolean mHaveUpdateInfo = false;

    /**
     * Reports whether parseData found a ClientInfo element on this object. mHaveUpdateInfo carries
     * no XML annotation, so it stays false until parseData runs.
     */
    public boolean parseUpdateInfoFromXml() {
        return mHaveUpdateInfo;
    }

    /**
     * Auth type codes that handleAuthType compares case-sensitively; each group of codes maps to
     * one login type number there.
     */
    private static final String PACKET_SMS = "SMSGW";    // 密码认证
    private static final String PACKET_DS = "DS";
    private static final String PACKET_MONTHLY_CN_WAP= "CMWAP";    // 包月无线阅读认证
    private static final String PACKET_MONTHLY_CN_NET= "CMNET";    // 包月无线阅读认证
    private static final String PACKET_MONTHLY_WAPGW= "WAPGW";    // 包月无线阅读认证
    private static final String PACKET_RELOG_ON_URL= "DUP";        // 认证方式 SSO
    private static final String PACKET_RELOG_ON_WECHAT = "WECHAT"; // 认证方式 微信
    private static final String PACKET_RELOG_ON_WEIBO = "WEIBO";   // 认证方式 微博
    private static final String PACKET_RELOG_ON_QQ = "QQ";         // 认证方式 QQ
    private static final String PACKET_AND = "AndPassport"; //中国移动的认证方式
    private static final String PACKET_MIGU = "MiguPassport"; //移动令牌登录的认证方式
    private static final String PACKET_STATE = "ServicePassport"; //统一的认证方式
    
    public static void preHandleAuthenticateRsp(Authenticate4Rsp authenticateRsp) {

        if (null == authenticateRsp){
            return;
        }
        
        // 保存是否具备移动账号升级的标记
        String isMiguUpgrade = authenticateRsp.mIsMiguUpgrade;
        // Any non-empty value other than "0" counts as an upgrade request and is kept both as the
        // upgrade type and as MiguLoginManager's accountToken, e.g. "2" gives flag true and type
        // "2". A null, "" or "0" clears the flag and loginBusy but leaves the stored upgrade type
        // as it was.
        if(!TextUtils.isEmpty(isMiguUpgrade) && !"0".equals(isMiguUpgrade)){
            LoginPreferences.setAccountNeedMiguUpgrade(true);
            LoginPreferences.setMiguUpgradeType(isMiguUpgrade);
            MiguLoginManager.getInstance().loginBusy = true;
            MiguLoginManager.getInstance().accountToken = isMiguUpgrade;
        } else {
            LoginPreferences.setAccountNeedMiguUpgrade(false);
            MiguLoginManager.getInstance().loginBusy = false;
        }
        
        // 令牌编号
        String passId = authenticateRsp.mPassId;
        // A missing pass id is written as null, so an id from an earlier login does not outlive
        // this reply.
        if (!TextUtils.isEmpty(passId)) {
            LoginPreferences.setPassId(passId);
        } else {
            LoginPreferences.setPassId(null);
        }
        
        // 认证方式-驱动类型
        String authType = authenticateRsp.mAuthType;
        // Runs before the user info block. When user info is present, its thirdpartyType value, or
        // null when that is empty, replaces the code written here for QQ, WECHAT or WEIBO. A
        // non-empty thirdpartyType there also sets the last login type to 5.
        handleAuthType(authType);
        
        // 账号信息
        UserInfo userInfo = authenticateRsp.mUserInfo;
        if (null != userInfo) {
            
            // 账号名称
            String accountName = userInfo.accountName;
            // Unlike the other fields, a missing account name is stored as "" rather than null.
            if (!TextUtils.isEmpty(accountName)) {
                LoginPreferences.setAccountName(accountName);
            } else {
                LoginPreferences.setAccountName("");
            }
            
            // 第三方平台类型
            String thirdpartyType = userInfo.thirdpartyType;
            if (!TextUtils.isEmpty(thirdpartyType)) {
                LoginPreferences.setThirdpartyType(thirdpartyType);
                AppPreferences.setLastLoginType(5);
            } else {
                LoginPreferences.setThirdpartyType(null);
            }
            
            // 账号类型
            String accountType = userInfo.newAccountType;
            if (!TextUtils.isEmpty(accountType)) {
                LoginPreferences.setAccountType(accountType);
            } else {
                LoginPreferences.setAccountType(null);
            }
            
            // 云基地备份邮箱、QQ、微信、微博
            List<AccountInfo> accountInfoList = userInfo.mAccountInfoList;
            // 重置相关Account字段
            LoginPreferences.setTpBindedMobile(null);
            LoginPreferences.setAbcBindedAccountName(null);
            LoginPreferences.setPhoneBindedQqAccount(null);
            LoginPreferences.setPhoneBindedWeiBoAccount(null);
            LoginPreferences.setPhoneBindedWeiXinAccount(null);
            LoginPreferences.setPhoneBindedEmailAccount(null);
            // All six bound-account fields were cleared just above, so a binding absent from this
            // reply is not kept. Bindings are read only when the list has at least two entries;
            // with none or one, e.g. a single QQ entry, nothing is stored and the phone-bound flag
            // becomes false. In the loop, type codes 3, 1, 2, 4, 5 and 6 fill the mobile, account,
            // email, QQ, WeChat and Weibo fields. Entries with other codes or an empty name are
            // skipped, and a later entry of the same type overwrites an earlier one.
            if (null != accountInfoList && accountInfoList.size() >= 2) {
                for (int i = 0; i < accountInfoList.size(); i++) {
                    AccountInfo accountInfo = accountInfoList.get(i);
                    if (accountInfo != null) {
                        String name = accountInfo.accountName;
                        String type = accountInfo.accountType;
                        if (!TextUtils.isEmpty(name)) {
                            if ("3".equals(type)) {
                                LoginPreferences.setTpBindedMobile(name);
                            } else if ("1".equals(type)) {
                                LoginPreferences.setAbcBindedAccountName(name);
                            } else if ("2".equals(type)) {
                                LoginPreferences.setPhoneBindedEmailAccount(name);
                            } else if ("4".equals(type)) {
                                LoginPreferences.setPhoneBindedQqAccount(name);
                            } else if ("5".equals(type)) {
                                LoginPreferences.setPhoneBindedWeiXinAccount(name);
                            } else if ("6".equals(type)) {
                                LoginPreferences.setPhoneBindedWeiBoAccount(name);
                            }
                        }
                    }
                }
                
                // A reply carrying bindings clears the upgrade flag set near the top of this
                // method, while MiguLoginManager's loginBusy and accountToken keep the values
                // given there.
                LoginPreferences.setAccountNeedMiguUpgrade(false);
                LoginPreferences.setBindedPhoneNumber(true);
            } else {
                LoginPreferences.setBindedPhoneNumber(false);
                // The type comes from LoginManager, not from the loginType just set by
                // handleAuthType; for types 1, 2, 3 and 6 the bind red-point flag becomes true.
                // The single | evaluates every comparison but gives the same result as ||.
                int accountType1 = LoginManager.getLoginType(false);
                if (accountType1 == 1
                        | accountType1 == 2
                        | accountType1 == 3
                        | accountType1 == 6) {
                    LoginPreferences.setHasShownAccountBindRedPoint(true);
                }
            }
        }
    }
    
    public static void parseData(Authenticate4Rsp authenticateRsp) {

        if (null == authenticateRsp){
            return;
        }

        // 客户端更新信息
        if (null != authenticateRsp.mClientInfo) {
            // This is the only place mHaveUpdateInfo becomes true, and it is never reset here, so
            // it stays true on a reused object.
            authenticateRsp.mHaveUpdateInfo = true;
            ClientInfo.parseData(authenticateRsp.mClientInfo);
        }

        // 运营信息
        if (null != authenticateRsp.mWelcomeInfo) {
            WelcomeInfo.parseData(authenticateRsp.mWelcomeInfo);
        }
        
        // These empty defaults let the page lookup and guest handling run when the reply has no
        // user info. With user info they may become null, which the TextUtils.isEmpty checks below
        // accept.
        String pageId = "";
        String msisdn = "";
        String accountName = "";
        String thirdpartyType = "";
        UserInfo userInfo = authenticateRsp.mUserInfo;
        if (null != userInfo) {
            pageId = userInfo.pageID;
            msisdn = userInfo.msisdn;
            accountName = userInfo.accountName;
            thirdpartyType = userInfo.thirdpartyType;
            
            // When the current login type is 3 and a msisdn is present, the msisdn replaces the
            // reply's identity id, so the identity store and handleIdendityId below both see the
            // msisdn.
            if (!TextUtils.isEmpty(msisdn) 
                    && (3 == LoginManager2.getInstance().getCurrentLoginType())) {
                authenticateRsp.mIdentityid = msisdn;
                LoginPreferences.setIdentityId(msisdn);
            }

            UserInfo.parseData(userInfo);
        }
        
        // 用户Session
        String usSessionId = authenticateRsp.mUSessionId;
        // The session id is cleared when absent, while user level and related mobile below are
        // written only when present and otherwise keep earlier values.
        if (!TextUtils.isEmpty(usSessionId)) {
            LoginPreferences.setUSessionId(usSessionId);
        } else {
            LoginPreferences.setUSessionId(null);
        }

        // 用户级别
        String userLevel = authenticateRsp.mUserLevel;
        if (!TextUtils.isEmpty(userLevel)) {
            LoginPreferences.setUserLevel(userLevel);
        }
        
        // 用户关联手机号码
        String userRelatedMobile = authenticateRsp.mUserRelatedMobile;
        if (!TextUtils.isEmpty(userRelatedMobile)) {
            LoginPreferences.setUserRelatedMobile(userRelatedMobile);
        }
        
        // 专属版信息
        String pageName = "";
        // Takes the first page whose pageID matches ignoring case, skipping null ids; e.g. pageId
        // "a1" and a list holding ("A1", "News") gives "News". With no user page id, an empty list
        // or no match, the name stays "".
        if (!TextUtils.isEmpty(pageId)) {
            List<Page> pageList = authenticateRsp.mPageList;
            if (null != pageList && pageList.size() > 0) {
                for (int j = 0; j < pageList.size(); j++) {
                    String pageId_inner = pageList.get(j).pageID;
                    if (null == pageId_inner) {
                        continue;
                    }

                    if (pageId.equalsIgnoreCase(pageId_inner)){
                        pageName = pageList.get(j).pageName;
                        break;
                    }
                }
            }
        }
        
        // Page id and name are always written, so a reply without a match replaces the previous
        // values with empty ones.
        AppPreferences.setLocalPageId(pageId);
        AppPreferences.setLocalPageName(pageName);
        
        // 用户身份标识
        String identityID = authenticateRsp.mIdentityid;
        if (!TextUtils.isEmpty(identityID)) {
            LoginPreferences.setIdentityId(identityID);
        }

        // Receives the identity id, possibly replaced by the msisdn above, plus the user info
        // values or their "" defaults.
        handleIdendityId(identityID, msisdn, accountName,
                thirdpartyType);
        // Where the token goes depends on LoginManager2.loginType at this point.
        handleTPToken(authenticateRsp.mToken);
        // 同时更新
        CMTrackLog.getInstance().msisdn = LoginPreferences.getMsisdn();
        
        // N路
        if(AppConfig.getAppContext() != null){
            // Skipped when no app context is set, while the tracking log and the BI helper get the
            // msisdn either way.
            PhoneInfo.init(AppConfig.getAppContext());
            PhoneInfo.setMsisdn(LoginPreferences.getMsisdn());
        }
        
        // BI平台
        BiMonitor.initMsisdn(LoginPreferences.getMsisdn());

        // The pay msisdn is blanked at the end of every parse that gets past the null check.
        LoginPreferences.setPayMsisdn("");
    }
    
    /**
     * 处理用户认证方式
     * 
     * @param authType authType
     */
    public static void handleAuthType(String authType) {
        // The auth type is stored even when empty. A non-empty unknown value leaves loginType
        // unchanged.
        LoginPreferences.setAuthType(authType);
        // Examples: "DS" gives 2, "CMNET" gives 1, "MiguPassport" gives 3, "DUP" gives 7, and "QQ"
        // gives 5 plus a third-party code. Each branch writes the same number to
        // LoginManager2.loginType and to the last login type preference. Matching is
        // case-sensitive, so "ds" matches no branch.
        if (!TextUtils.isEmpty(authType)) {
            if (PACKET_SMS.equals(authType) || PACKET_DS.equals(authType)) {
                LoginManager2.getInstance();
                LoginManager2.loginType = 2;
                AppPreferences
                        .setLastLoginType(2);
            } else if (PACKET_MONTHLY_CN_WAP.equals(authType)
                    || PACKET_MONTHLY_CN_NET.equals(authType)
                    || PACKET_MONTHLY_WAPGW.equals(authType)) {
                LoginManager2.getInstance();
                LoginManager2.loginType = 1;
                AppPreferences
                        .setLastLoginType(1);
            } else if (PACKET_AND.equals(authType)
                    || PACKET_MIGU.equals(authType)
                    || PACKET_STATE.equals(authType)) {
                LoginManager2.getInstance();
                LoginManager2.loginType = 3;
                AppPreferences.setLastLoginType(3);
            } else if (PACKET_RELOG_ON_URL.equals(authType)) {
                LoginManager2.getInstance();
                LoginManager2.loginType = 7;
                AppPreferences.setLastLoginType(7);
            } else if (PACKET_RELOG_ON_WECHAT.equals(authType) ||
                    PACKET_RELOG_ON_WEIBO.equals(authType) ||
                    PACKET_RELOG_ON_QQ.equals(authType)) {
                LoginManager2.getInstance();
                LoginManager2.loginType = 5;
                AppPreferences.setLastLoginType(5);

                // 设置第三方类型
                if (PACKET_RELOG_ON_QQ.equals(authType)) {
                    LoginPreferences
                            .setThirdpartyType("31");
                } else if (PACKET_RELOG_ON_WECHAT.equals(authType)) {
                    LoginPreferences
                            .setThirdpartyType("20");
                } else if (PACKET_RELOG_ON_WEIBO.equals(authType)) {
                    LoginPreferences
                            .setThirdpartyType("2");
                }
            }
            
            StringBuilder builder = new StringBuilder("logintype is ");
            LoginManager2.getInstance();
            builder.append(LoginManager2.loginType).append(" ,authType = ").append(authType);
        }
    }
    
    /**
    * 处理第三方Token
    * @param token
    */
    private static void handleTPToken(String token) {
        // 处理token
        if (!TextUtils.isEmpty(token)) {
            LoginManager2.getInstance();
            // A non-empty token goes to the third-party pay token when loginType is 5, otherwise
            // to the app token; a null or empty token leaves both unchanged.
            if (LoginManager2.loginType == 5) {
                LoginPreferences.setPayTokenThirdParty(token);
            } else {
                AppPreferences.setToken(token);
            }
        }
    }
    
    /**
     * 处理游客账号信息
     * @param identityID
     * @param msisdn
     * @param accountName
     * @param thirdpartyType
     */
    private static void handleIdendityId(String identityID, String msisdn,
            String accountName, String thirdpartyType) {
        // An identity id starting with "6" marks a guest account. Any other identity, empty
        // included, only clears the guest flag and leaves the tourist data unchanged.
        if (!TextUtils.isEmpty(identityID) && identityID.startsWith("6")) {
            LoginPreferences.setGuestAccountFlag(true);
            // With no third-party type, the type is derived from msisdn. A msisdn not starting
            // with "6", e.g. "13800000000", gives "3"; one starting with "6" gives "3" only during
            // visitor login; an empty one gives "". After this block thirdpartyType is never null,
            // so the equals call below cannot meet null.
            if(TextUtils.isEmpty(thirdpartyType)){
                if(TextUtils.isEmpty(msisdn) || msisdn.startsWith("6")){
                    LoginManager2.getInstance();
                    if(LoginManager2.isVisitorLogin() && !TextUtils.isEmpty(msisdn) && msisdn.startsWith("6")){
                        thirdpartyType = "3";
                    }else{
                        thirdpartyType = "";
                    }
                }else{
                    thirdpartyType = "3";
                }
            }
            // For type "3", the bound account is the msisdn when it is non-empty and does not
            // start with "6", otherwise the account name; e.g. a visitor login with msisdn "6001"
            // stores accountName.
            if ("3".equals(thirdpartyType)) {// 手机用户登录
                if (!TextUtils.isEmpty(msisdn) && !msisdn.startsWith("6")) {
                    LoginPreferences.setTouristBindAccount(msisdn);
                } else {
                    LoginPreferences.setTouristBindAccount(accountName);
                }
            }
            LoginPreferences.setTouristAccountType(thirdpartyType);

            // 如果游客已登录则需要重新更新游客cookie
            LoginManager2.getInstance();
            // A guest who is logged in, or whose loginType is 4, is logged in again as tourist.
            // Type "3" uses the pass id as the account and other types use the stored tourist
            // account. Otherwise the stored tourist account and password are blanked.
            if (LoginManager2.loginType == 4
                    || LoginManager2.getInstance().isLoggedIn()) {
                if (thirdpartyType.equals("3")) {
                    LoginManager2.getInstance().loginTourist(
                            LoginPreferences.getPassId(),
                            LoginPreferences.getTouristPassword());
                } else {
                    LoginManager2.getInstance().loginTourist(
                            LoginPreferences.getTouristAccount(),
                            LoginPreferences.getTouristPassword());
                }
            } else {
                LoginPreferences.setTouristAccount("");
                LoginPreferences.setTouristPwd("");
            }
        } else {
            LoginPreferences.setGuestAccountFlag(false);
        }
    }
}
