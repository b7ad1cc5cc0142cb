/*
 * Shared constants for the single sign-on screens: keys for values passed between components,
 * numeric result codes from the server and the client, and fixed string or int values for bind
 * types, account flags, third-party login types, source ids, logos, colors, passport and upgrade
 * types, login input modes and icon names. Each field is a compile-time constant, so classes that
 * use one get its value copied in when they are compiled. After changing a value, every class that
 * reads it must be rebuilt.
 */
package com.cmcc.migusso.sdk.common;

/**
 * Final, with only static constants and no methods, so it is never subclassed and holds no state.
 */
public final class MiguUIConstants {

    public static final String INTENT_FROM_APP = "APP";

    /**
     * String keys used to store and look up values by name, so the writer and the reader of a
     * value must use the same constant.
     */
    public static final String KEY_BINDTYPE = "bindType";
    public static final String KEY_SESSIONID = "sessionid";
    public static final String KEY_TARGET_PHONE = "TARGET_PHONE";
    public static final String KEY_NEWBINDPHONE = "newbindphone";
    public static final String KEY_NEED_SET_PWD = "NEEDSETPWD";
    public static final String KEY_SETTEDPWD = "settedPwd";
    public static final String KEY_OLDMSISDN = "oldmsisdn";
    public static final String KEY_ABC_ACCOUNT = "ABC_ACCOUNT";
    public static final String KEY_QRCODE_URL = "url";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_NICKNAME = "nickName";
    public static final String KEY_SCAN_QRCODE_SUCCESS = "scanQrcodeSuccess";

    /**
     * Paired keys for reporting a failure as a numeric code together with its text.
     */
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_STRING = "errorString";

    /**
     * Server codes all lie in the 1031xx range, while client codes lie in 1020xx, so a server
     * result never equals CLIENT_CODE_SUCCESS.
     */
    public static final int SERVER_CODE_SUCCESS = 103000;
    public static final int SERVER_CODE_BTID_NOT_EXIST = 103122;
    /**
     * This is a separate value from SERVER_CODE_BTID_NOT_EXIST (103128 against 103122), so a check
     * against one of them does not match the other.
     */
    public static final int SERVER_CODE_BTID_NOEXIST_CODE = 103128;

    public static final int SERVER_CODE_SOURCEID_NOEXIST = 103118;
    public static final int SERVER_CODE_MAC_ERROR = 103117;	//签名错误
    public static final int SERVER_CODE_TV_SQN_ERROR = 103116;
    // 公钥不存在
    public static final int SERVER_CODE_KS_NO_EXIST = 103115;
    public static final int SERVER_CODE_KS_EXPIRE_ERROR = 103114;   //失效

    public static final int SERVER_CODE_TOKEN_VALIDATE_ERROR = 103113; //token验证失败


    public static final int CLIENT_CODE_SUCCESS = 102000;
    public static final int CLIENT_CODE_SEND_SMS_REMIND = 102010; //请编辑短信发送请求

    /**
     * Bind outcome values: 0 for success and 1 for cancel.
     */
    public static final int RESULT_BIND_SUCCESS = 0;
    public static final int RESULT_BIND_CANCEL = 1;

    public static final String AUTH_TYPE_SERVICE = "SERVICE";
    public static final String AUTH_TYPE_MIGU = "MIGU";

    //绑定类型
    public static final String BIND_TYPE_REQUIRED = "REQUIRED";
    public static final String BIND_TYPE_OPTIONAL = "OPTIONAL";

    //为了区分当前账号是否为默认账号
    public static final String ACCOUNT_IS_IMPLICIT = "1";
    public static final String ACCOUNT_NOT_IMPLICIT = "0";

    //用于标识当前成功登陆的结果集合
    public static final String KEY_LOGIN_ACCOUNT = "loginAccount";
    public static final String KEY_RESULT = "result";


    //登录时必须添加标识符
    public static final String KEY_MSISDN = "msisdn";
    /**
     * Value stored under KEY_UUID.
     */
    public static final String VALUE_UUID = "mg";
    public static final String KEY_UUID = "UUID";

    //第三方登录
    public static final String THIRD_TYPE_QQ = "QQ";
    public static final String THIRD_TYPE_WECHAT = "WECHAT";
    public static final String THIRD_TYPE_ALIPAY = "ALIPAY";
    public static final String THIRD_TYPE_WEIBO = "WEIBO";

    public static final int EVENT_QQ = 1;
    public static final int EVENT_WECHAT = 2;
    public static final int EVENT_ALIPAY = 3;
    public static final int EVENT_WEIBO = 4;

    /**
     * Source ids are kept as strings. The PRE_ values below depend on this, since "012200" stored
     * as an int would lose its leading zero.
     */
    public static final String SOURCEID_UNION_DEMO = "210003";
    public static final String SOURCEID_MIGU_READ = "204001";
    public static final String SOURCEID_MIGU_VIDEO = "203005";
    public static final String SOURCEID_MIGU_ANIME = "205004";
    public static final String SOURCEID_MIGU_MUSIC = "220006";
    public static final String SOURCEID_MIGU_GAME = "206004";

    /**
     * One prefixed id for each of the same five products as the SOURCEID_ constants above.
     */
    public static final String PRE_SOURCEID_MIGU_READ = "012200";
    public static final String PRE_SOURCEID_MIGU_VIDEO = "012300";
    public static final String PRE_SOURCEID_MIGU_ANIME = "012400";
    public static final String PRE_SOURCEID_MIGU_MUSIC  = "012100";
    public static final String PRE_SOURCEID_MIGU_GAME = "012500";

    /**
     * Logo names, colors and source ids use the same five-product grouping, so adding a product
     * means adding a constant to each group.
     */
    public static final String LOGO_MIGU_MUSIC = "logo_music";	//咪咕音乐
    public static final String LOGO_MIGU_VIDEO = "logo_video";	//咪咕视频
    public static final String LOGO_MIGU_READ = "logo_read";	//咪咕阅读
    public static final String LOGO_MIGU_ANIME = "logo_anime";	//咪咕动漫
    public static final String LOGO_MIGU_GAME = "logo_game";	//咪咕游戏

    /**
     * Color values are plain ints rather than resource ids.
     */
    public static final int COLOR_MIGU_MUSIC = -515238;	//咪咕音乐
    public static final int COLOR_MIGU_VIDEO = -1141225;	//咪咕视频
    public static final int COLOR_MIGU_READ = -15679806;	//咪咕阅读
    public static final int COLOR_MIGU_ANIME = -8977818;	//咪咕动漫
    public static final int COLOR_MIGU_GAME = -9652432;	//咪咕游戏


    public static final String PASSPORT_TYPE_MIGU = "MiguPassport";
    public static final String PASSPORT_TYPE_SERVICE = "ServicePassport";

    /**
     * The upgrade type is a string "0", "1" or "2", stored under KEY_UPGRADE_TYPE.
     */
    public static final String ACCOUNT_UPGRADE_TYPE_PHONE_EMIL="0";//phoneOrEmail
    public static final String ACCOUNT_UPGRADE_TYPE_ABC = "1";//aBCUpgrade
    public static final String ACCOUNT_UPGRADE_TYPE_THIRD_LOGIN = "2"; //thirdLogin
    public static final String KEY_UPGRADE_TYPE = "upgradeType";

    //登陆输入
    public static final int LOGIN_INPUT_TYPE_INCLUDE_USERNAME = 1;
    public static final int LOGIN_INPUT_TYPE_NO_INCLUDE_USERNAME = 2;
    public static final int LOGIN_INPUT_TYPE_ONLY_PHONE_NUMBER = 3;

    /**
     * Selects which document to show: 1 for the protocol and 2 for the privacy terms.
     */
    public static final int TYPE_PROTOCOL=1;//协议
    public static final int TYPE_PRIVACY=2;//隐私条款

    public static final String KEY_NEED_LOGIN = "FLAG_NEED_LOGIN";

    /**
     * The icon names are looked up by value, and ICON_ALIPAY holds "icon_zhifubao", not a name
     * matching the constant, so search by the value when tracing the resource.
     */
    public static final String ICON_BACK = "icon_back";
    public static final String ICON_QQ = "icon_qq";
    public static final String ICON_WECHAT = "icon_wechat";
    public static final String ICON_ALIPAY = "icon_zhifubao";
    public static final String ICON_WEIBO = "icon_weibo";

    /**
     * Only this one login state value is defined here.
     */
    public static final int LOGIN_STATE_NECESSARY = 0;//强制登陆
}
