/*
 * Handles the recharge asset-info reply much like AssetInfoCallback. On success it also stores the
 * returned idValue in AppConfig and opens the assets page in the mode given at construction.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 处理结果
 */
final class RechargeCallback implements PayRequestBuilder2.PayCallback2 {
    private MiguPayApiImpl owner;
    private int mode;

    RechargeCallback(MiguPayApiImpl owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onFailure(String status, String msg) {
        owner.progressHelper.dismiss();
        // Passes a null log tag, unlike the other paths here, which use MiguPayApiImpl.TAG.
        PayHelper.handlePayCallback(owner.context, null, status, msg, null, null, null);
    }

    @Override
    public final void onSuccess(JSONObject data) {
        LogUtil.debug("服务器返回资产信息" + data);
        owner.progressHelper.dismiss();
        if (data == null) {
            PayHelper.handlePayCallback(owner.context, null, "S003", "服务器异常，请稍后重试~", null, null,
                                        MiguPayApiImpl.TAG);
            return;
        }

        String phone = data.optString("idValue");
        int isScRecharge = data.optInt("isScRecharge", 1);
        // The flag is written before the idValue check and defaults to 1 when absent, so a
        // rejected reply still updates it.
        AppConfig.getInstance().isScRecharge = isScRecharge;
        if (TextUtils.isEmpty(phone)) {
            PayHelper
                    .handlePayCallback(owner.context, null, "S016",
                                       "非示例用户，不支持该业务", null, null, MiguPayApiImpl.TAG);
            return;
        }
        // This is the AppConfig idValue that the PayRequestSender builders encrypt into payment
        // bodies.
        AppConfig.getInstance().idValue = phone;
        MiguPayApiImpl.openAssetsPage(owner, mode, data);
    }
}
