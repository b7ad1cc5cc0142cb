/*
 * Turns a JSON pay request from the server into a WeChat Open SDK PayReq and sends it. Empty
 * input, a body containing retcode, or invalid JSON sends nothing.
 */
package app.pay.internal;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayLauncher {
    private static final String tag = WeChatPayLauncher.class.getSimpleName();
    /**
     * The instance is created eagerly, but launchWeChatPay is static and does not use it.
     */
    private static WeChatPayLauncher instance = new WeChatPayLauncher();

    public static WeChatPayLauncher getInstance() {
        return instance;
    }

    public static void launchWeChatPay(Context context, String requestData) {
        if (TextUtils.isEmpty(requestData)) {
            return;
        }
        try {
            LogUtil.debug(tag, "wechat url=" + requestData);
            JSONObject wechatData = new JSONObject(requestData);
            // Only a body without retcode is treated as pay parameters. A body with retcode is
            // dropped with no callback and no log.
            if (!wechatData.has("retcode")) {
                String appId = wechatData.optString("appid");
                IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                // The API is registered with the app id taken from the request itself before
                // sendReq is called.
                api.registerApp(appId);
                PayReq request = new PayReq();
                request.appId = appId;
                // optString turns any missing field into an empty string, so the request is still
                // sent with that field blank.
                request.partnerId = wechatData.optString("partnerid");
                request.prepayId = wechatData.optString("prepayid");
                request.nonceStr = wechatData.optString("noncestr");
                request.timeStamp = wechatData.optString("timestamp");
                request.packageValue = wechatData.optString("package");
                request.sign = wechatData.optString("sign");
                LogUtil.debug("wechat pay request:" + request.toString());
                api.sendReq(request);
            }
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
    }
}
