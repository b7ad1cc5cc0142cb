/*
 * Receives the asset-info reply and either reports a failure through PayHelper.handlePayCallback
 * or passes the data to MiguPayApiImpl.openAssetsManage. The progress indicator is dismissed first
 * on every path, including the null-data and empty-idValue rejections.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 处理结果
 */
final class AssetInfoCallback implements PayRequestBuilder2.PayCallback2 {
    private MiguPayApiImpl owner;

    AssetInfoCallback(MiguPayApiImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String status, String msg) {
        owner.progressHelper.dismiss();
        PayHelper.handlePayCallback(owner.context, null, status, msg, null, null, MiguPayApiImpl.TAG);
    }

    @Override
    public final void onSuccess(JSONObject data) {
        LogUtil.debug("服务器返回资产信息" + data);
        owner.progressHelper.dismiss();
        if (data == null) {
            PayHelper
                    .handlePayCallback(owner.context, null, "S003", "服务器异常，请稍后重试~", null, null,
                                       MiguPayApiImpl.TAG);
            return;
        }

        String phone = data.optString("idValue");
        // This is stored before the idValue check, so the flag is updated even when the reply is
        // then rejected. A missing key gives 1.
        AppConfig.getInstance().isScRecharge = data.optInt("isScRecharge", 1);
        if (TextUtils.isEmpty(phone)) {
            PayHelper
                    .handlePayCallback(owner.context, null, "S016",
                                       "非示例用户，不支持该业务", null, null, MiguPayApiImpl.TAG);
            return;
        }
        // Unlike RechargeCallback, this path does not copy idValue into AppConfig.
        MiguPayApiImpl.openAssetsManage(owner, data);
    }
}
