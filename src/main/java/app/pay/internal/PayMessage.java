/*
 * Builds signed request envelopes, and checks and unwraps signed responses. A request is
 * request.pubInfo plus request.busiData, with a verifyCode over company id, message id, busiCode,
 * body text and a suffix. handle checks returnCode, recomputes that code over the raw busiData
 * text, and calls succeed or fail. The suffix is a static field set by every request build and
 * read by every signature, so a response is checked with the extra of the most recent request
 * built in the process.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一报文对象及公共方法
 */
@NBSInstrumented
public final class PayMessage {
    /** 响应报文 */
    private String message;
    /** 签名附加的字串 */
    private static String suffix;

    /**
     * 提供默认的构造方法
     *
     */
    public PayMessage() {
    }

    /**
     * 构造方法
     * @param msg 响应报文
     */
    public PayMessage(String msg) {
        this.message = msg;
    }

    /**
     * 获取验签数据
     * @param message 报文
     * @return busiData花括号内的内容，找不到或括号未闭合时为null
     */
    private static String extractBusiData(String message) {
        // Works on the raw response text, not on parsed JSON, so the signature covers the
        // characters as received. Example: for ..."busiData":{"a":{"b":1}},... the scan starts
        // after the first brace that follows the name. Depth goes 1, 2, 1, 0, and the result is
        // "a":{"b":1} without the outer braces.
        int index = message.indexOf("busiData");
        if (index >= 0) {
            String temp = message.substring(index);
            int index1 = temp.indexOf('{');
            if (index1 >= 0) {
                int next = index1 + 1;
                int deep = 1;
                while (next < temp.length()) {
                    // Every brace counts, including braces inside string values.
                    if (temp.charAt(next) == '}'){
                        --deep;
                    }
                    if (temp.charAt(next) == '{'){
                        ++deep;
                    }
                    if (deep == 0){
                        break;
                    }
                    ++next;
                }
                // 括号未闭合时不返回内容
                if (deep != 0) {
                    // An unclosed object sets next to 0, which fails the length test below and
                    // yields null; an empty object {} also yields null.
                    next = 0;
                }
                if (next > index1 + 1) {
                    return temp.substring(index1 + 1, next);
                }
            }
        }
        return null;
    }

    /**
     * 计算验签
     *
     * @param messageId 消息Id
     * @param busiCode 业务码
     * @param busiData 业务报文
     */
    private static String computeVerifyCode(
            String messageId,
            String busiCode,
            String busiData) {
        final String originId = AppConfig.getInstance().companyId;
        final String originMessage = originId + messageId + busiCode;// PartnerId + MessageID + BusiCode
        // The salt is the native key handler's encryption of company id + messageId + busiCode.
        final String saltValue = KeyHandlerNative.miguPayEncrypt(originMessage);// 密钥加密
        LogUtil.debug("PAYTEST", "originMessage=" + originMessage);
        String fulldata = "";
        if (!TextUtils.isEmpty(busiData)) {
            fulldata = busiData;
            // Request bodies arrive as serialized objects that start with a brace. The outer
            // braces are stripped to match the unbraced text that extractBusiData returns for
            // responses.
            if (fulldata.startsWith("{") && fulldata.length() > 2) {
                fulldata = fulldata.substring(1, fulldata.length() - 1);
            }
            // The regex matches the two characters backslash and slash, so an escaped a\/b becomes
            // a/b before signing.
            fulldata = fulldata.replaceAll("\\\\/", "/");
        }
        // MessageID + 业务数据（如果有的话）+ saltValue + 附加字串
        final String makeMessage = messageId + fulldata + saltValue + PayMessage.suffix;
        final String signKey = SignUtil.getSignVerify(makeMessage);// 生成签名

        LogUtil.debug("PAYTEST", "signKey=" + signKey.toLowerCase());

        return signKey.toLowerCase();
    }

    /**
     * 创建请求报文
     *
     * @param messageId 消息Id
     * @param busiCode 业务码
     * @param busiData 业务报文
     */
    public static String buildRequest(String messageId, String busiCode, JSONObject busiData) {
        // An empty extra makes the signature suffix an empty string for this signature and for
        // every later one.
        return PayMessage.buildRequestWithExtra(messageId, busiCode, busiData, "");
    }

    /**
     * 创建请求报文，多了extra参数
     *
     * @param messageId 消息Id
     * @param busiCode 业务码
     * @param busiData 业务报文
     */
    public static String buildRequestWithExtra(String messageId, String busiCode, JSONObject busiData, String extra) {
        PayMessage.suffix = extra;
        String request = "";
        JSONObject pubJsonObj = new JSONObject();
        JSONObject reqJsonObj = new JSONObject();
        JSONObject retJsonObj = new JSONObject();

        try {
            // The body is serialized through the instrumentation helper, and the same object is
            // later put under busiData.
            String verifyCode = computeVerifyCode(messageId, busiCode, !(busiData instanceof JSONObject) ? busiData.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) busiData));

            pubJsonObj.put("version", AppConfig.getInstance().version);
            pubJsonObj.put("sdkVersion", "UnionSDK-20AndroidV4.2.0.1");
            // The timestamp is 14 digits, year through second, in the device's default time zone.
            pubJsonObj.put("transactionDate", new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date(System.currentTimeMillis())));
            pubJsonObj.put("busiCode", busiCode);
            pubJsonObj.put("originId", AppConfig.getInstance().companyId);
            pubJsonObj.put("messageId", messageId);
            pubJsonObj.put("verifyCode", verifyCode);

            reqJsonObj.put("pubInfo", pubJsonObj);
            reqJsonObj.put("busiData", busiData);

            retJsonObj.put("request", reqJsonObj);

        } catch (JSONException e) {
            LogUtil.error("genRequestParaments", String.valueOf(pubJsonObj), e);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

        // On an exception, the partly filled outer object is returned; for example, it is {} if
        // signing failed first.
        request = String.valueOf(retJsonObj);

        return request;
    }

    /**
     * 处理返回的统一报文
     *
     * @param callback 返回的结果
     */
    public final void handle(ResultCallback callback) throws JSONException {
        JSONObject retObj;
        retObj = NBSJSONObjectInstrumentation.init(message).optJSONObject("response");
        LogUtil.debug("返回报文:" + retObj);

        JSONObject pubInfo = retObj.optJSONObject("pubInfo");
        JSONObject busiData = retObj.optJSONObject("busiData");

        if (pubInfo != null) {
            // getString throws JSONException when returnCode, returnMsg or verifyCode is missing,
            // and that exception reaches the caller of handle.
            final String retCode = pubInfo.getString("returnCode");
            final String retMsg = pubInfo.getString("returnMsg");
            final String verifyCode = pubInfo.getString("verifyCode");

            if (TextUtils.isEmpty(retCode) || TextUtils.isEmpty(verifyCode)) {
                callback.fail("S026", "公共报文解析失败");
            } else {
                // Only code 0000 with a matching signature reaches succeed; any other code goes to
                // fail with the server's own message.
                if ("0000".equals(retCode)) {
                    final String messageId = pubInfo.getString("messageId");
                    final String busiCode = pubInfo.getString("busiCode");
                    // Without a busiData object, the body part of the signature is empty.
                    final String busiData1 = busiData != null ? extractBusiData(message) : "";
                    final String localVerifyCde = computeVerifyCode(messageId, busiCode, busiData1);
                    LogUtil.debug("PAYTEST", "localVerifyCde=" + localVerifyCde);
                    if (TextUtils.isEmpty(verifyCode) || !verifyCode.equals(localVerifyCde)) {
                        callback.fail("S021", "签名错误");
                    } else {
                        callback.succeed(busiData);
                    }
                } else {
                    callback.fail(retCode, retMsg);
                }
            }
        } else {
            callback.fail("S023", "公共报文为空");
        }
    }

    public interface ResultCallback {
        void succeed(JSONObject data);
        abstract void fail(String resultCode, String failMsg);
    }
}
