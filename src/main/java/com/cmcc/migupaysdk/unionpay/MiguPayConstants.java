/*
 * Shared constants for the payment SDK: JSON keys for request and response fields, payment channel
 * codes, entrance values, result codes and a result extra key. Because this is an interface, every
 * field is implicitly public static final, so classes can implement it or read the constants by
 * name. Several values match literals used elsewhere, such as "10", "HF", "S004" and "S014".
 */
package com.cmcc.migupaysdk.unionpay;

/**
 * 统一支付平台common常量类
 */
public interface MiguPayConstants {
    String PAY_KEY_TRANSACTIONCODE = "transactionCode";//交易码
    String PAY_KEY_MESSAGEID = "messageId";//消息ID
    String PAY_KEY_VERSION = "version";//版本号
    String PAY_KEY_COMPANYID = "companyID";//计费CP代码
    String PAY_KEY_PRODUCTID = "productID";//计费ID
    String PAY_KEY_PRODUCTINFO = "productInfo";//计费产品
    String PAY_KEY_ORIGIN_ID = "originId";//计费产品来源标识
    String PAY_KEY_PAY_RESULT = "payresult";//支付结果
    String PAY_KEY_SHOW_SIGN_TIP = "showSignTip";//是否显示特权、签约提示文字
    String PAY_KEY_SUPPORT_FREE = "supportFreeTerracce";//是否支持特权购买
    String PAY_KEY_IS_WECHAT_FREE = "isWeChatFree";//微信是否支持免密支付
    String PAY_KEY_IS_ALIPAY_FREE = "isAlipayFree";//支付宝是否支持免密支付
    String PAY_KEY_IS_SHOW_CASHIER = "isShowCashier";//是否显示收银台
    String PAY_KEY_BANKCODE = "bankCode";//支付平台渠道编号
    String PAY_KEY_RETURN_URL = "returnUrl";//跳转链接
    String PAY_KEY_HOLDPAY = "holdpay";//包月、连续包月标识
    /**
     * These identity keys and the keys up to unionPayType have no description; their values are
     * the field names as sent.
     */
    String PAY_KEY_ID_TYPE = "idType";
    String PAY_KEY_IDVALUE = "idValue";
    String PAY_KEY_IDENTITYID = "identityId";
    String PAY_KEY_ENTRANCE = "entrance";
    String PAY_KEY_TOKEN = "token";
    String PAY_KEY_TOTALPRICE = "totalPrice";
    String PAY_KEY_UN_PAY_TYPE = "unionPayType";
    String PAY_KEY_PREFERENTIAL_PRICE = "preferential";//优惠金额
    String PAY_KEY_PUBINFO = "pubInfo";//公共信息
    String PAY_KEY_STATUS_CODE = "statusCode";
    String PAY_KEY_RETURN_CODE = "returnCode";//返回码
    String PAY_KEY_RETURN_MSG = "returnMsg";//返回描述


    /*************************** 支付渠道编号 ************************************************************/
    String BANKCODE_ALI = "AP";
    String BANKCODE_BANK = "0A";
    String BANKCODE_CMCC = "MO";
    String BANKCODE_CREDIT = "YLXY";
    String BANKCODE_MIGU_MONEY = "MGB";
    /**
     * "HF" is the channel string PhonePayUtil passes when it reports S004 and S014.
     */
    String BANKCODE_PHONE_PAY = "HF";
    String BANKCODE_UNION_PAY = "UP";
    String BANKCODE_WEICHAT = "WX";
    /**
     * "10" is the bank code for which PhonePayConfirm keeps the caller's request sequences and
     * does not generate random ones.
     */
    String BANKCODE_YINLIAN = "10";

    /*************************** 支付入口 ************************************************************/
    int SERVICE_ACCOUNT = 2;//增值移动账户
    /**
     * Equal to PhonePayUtil's default entrance of 1, the value for which it starts
     * PhonePayActivity for a result.
     */
    int MIGU_ACCOUNT = 1;//和家付移动账户
    int ENTRANCE_OUT_APP = 4;//外部CP

    /*************************** 返回码相关 常量 ************************************************************/
    String CODE_RESPONSE_SUCCESS = "0000";//成功
    String CODE_NETWORK_ERROR = "S002";//网络异常
    String CODE_RESPONSE_ERROR = "S003";//响应消息失败
    /**
     * Reported by PhonePayUtil.init when the common info or its price is null.
     */
    String CODE_INPUT_PARAM_ERROR = "S004";//输入参数不合法
    String CODE_NOT_INSTALL_ALI = "S005";//未安装支付宝
    String CODE_NOT_INSTALL_WECHAT = "S006";//未安装微信
    String CODE_SIGN_SUCCESS = "S007";//签约成功
    String CODE_SIGN_FAILED = "S008";//签约失败
    String CODE_PAY_ERROR = "S009";//支付异常
    String CODE_PHONE_PAY_INIT_ERROR = "S011";//阳光计划获取初始化信息失败
    String CODE_PHONE_PAY_GET_POLICY_ERROR = "S012";//阳光计划获取policy信息失败
    String CODE_PHONE_PAY_FAILED = "S013";//阳光计划支付失败
    /**
     * Reported by PhonePayUtil for SunEnum values THREE to TEN.
     */
    String CODE_PHONE_PAY_VERSION_ERROR = "S014";//阳光计划不是自有版
    String CODE_SIGN_ERROR = "S021";//签约请求异常
    String CODE_RESPONSE_EMPTY = "S022";//响应消息为空
    String CODE_PUBINFOR_EMPTY = "S023";//响应消息pubInfo为空
    String CODE_BUSIDATA_EMPTY = "S024";//响应消息busiData为空
    String CODE_PARSE_RESPONSE_ERROR = "S025";//解析响应消息失败
    String CODE_PARSE_PUBINFOR_ERROR = "S026";//解析响应消息中公共信息失败
    String CODE_PARSE_BUSIDATA_ERROR = "S027";//解析响应消息中数据业务失败
    String CODE_PAY_CANCEL = "S001";//支付取消

    /*************************** 返参常量 ************************************************************/
    String RESULT_EXTRA_MESSAGE = "extra";
}
