/*
 * Handles the answer to a channel-status query made from the asset management screen, for the one
 * channel code given at construction. Each answer first hides the activity's progress. On success,
 * the creditFloat field picks the path: "1" marks the channel as not opened and starts the flow
 * that opens it, and any other value marks it as opened and records or shows its contract. A
 * failure or a null answer only shows a toast, and channel codes other than "AP", "WX" and "0A"
 * change nothing.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 渠道状态查询的回调
 */
public final class AssetsContractCallback implements PayCallback2 {
    private AssetsManageActivity activity;//资产管理
    /**
     * This must not be null, because the string switch in onSuccess throws NullPointerException on
     * a null value.
     */
    private String channelCode;//需要切换的支付渠道

    /**
     * 创建一个新的实例 AssetsContractCallback.
     */
    public AssetsContractCallback(AssetsManageActivity activity, String channelCode) {
        this.activity = activity;
        this.channelCode = channelCode;
    }

    @Override
    public final void onFailure(String errorCode, String errorMsg) {
        // The server's message is shown as it is, and the toast comes before the progress is
        // hidden.
        AssetsManageActivity.showToast(AssetsManageActivity.getContext(activity), errorMsg);
        // 关闭进度条
        activity.dismissProgress();
    }

    @Override
    public final void onSuccess(JSONObject desObject) {
        //关闭进度条
        activity.dismissProgress();
        //返回的数据为空
        if (desObject == null) {
            // A null answer shows the generic server-error toast and leaves every channel flag
            // unchanged.
            AssetsManageActivity.showToast(AssetsManageActivity.getContext(activity), "服务器异常，请稍后重试~");
            //关闭加载框
            activity.dismissProgress();
        } else {
            // optString returns "" for a missing key, so an answer without creditFloat goes to the
            // "opened" branch of whichever channel matches.
            String creditFloat = desObject.optString("creditFloat");
            switch (channelCode) {
                case "AP":
                    if ("1".equals(creditFloat)) {
                        AssetsManageActivity.setAliPayOpened(activity, false);
                        // The AP opening flow starts only when the check reports the app as
                        // installed; otherwise the user sees a one-button dialog and nothing is
                        // launched.
                        boolean installed = CommonUtils.isAliInstalled(AssetsManageActivity.getContext(activity));
                        if (installed) {
                            // The launcher gets the activity's idValue, two empty strings, the
                            // fixed value 11 and the channel code, the same arguments the WX
                            // branch uses.
                            new PayLauncher(AssetsManageActivity.getContext(activity), AssetsManageActivity.getIdValue(activity),
                                    "", "", 11, channelCode).launch();
                        } else {
                            // The alert text is looked up by resource name at runtime, so the host
                            // package must define "union_pay_alert_ali_not_install".
                            String aliNotInstall = AssetsManageActivity.getContext(activity).getString(ResourceUtil.getStringId(AssetsManageActivity.getContext(activity),
                                    "union_pay_alert_ali_not_install"));
                            new ChoiceDialog(AssetsManageActivity.getContext(activity), aliNotInstall,
                                    1, "", null).show();
                        }
                    } else {
                        AssetsManageActivity.setAliPayOpened(activity, true);
                        // A missing contractNo reaches updateContract as "", not null.
                        String tempContractNo = desObject.optString("contractNo");
                        // 更新支付宝开通状态
                        AssetsManageActivity.updateContract(activity, channelCode, tempContractNo);
                    }
                    break;
                case "WX":
                    if ("1".equals(creditFloat)) {
                        AssetsManageActivity.setWeChatOpened(activity, false);
                        // Unlike AP, WX launches the opening flow straight away, with no install
                        // check.
                        new PayLauncher(AssetsManageActivity.getContext(activity), AssetsManageActivity.getIdValue(activity),
                        "", "", 11, channelCode).launch();
                    } else {
                        AssetsManageActivity.setWeChatOpened(activity, true);
                        String tempContractNo = desObject.optString("contractNo");
                        // 更新微信开通状态
                        AssetsManageActivity.updateContract(activity, channelCode, tempContractNo);
                    }
                    break;
                case "0A":
                    if ("1".equals(creditFloat)) {
                        AssetsManageActivity.setThirdpartyOpened(activity, false);
                        // For "0A" when it is not opened, the not-signed page opens with the
                        // idValue and the fixed bank code "0A".
                        Intent intent_not_sign = new Intent(AssetsManageActivity.getContext(activity), NotSignedActivity.class);
                        intent_not_sign.putExtra("idValue", AssetsManageActivity.getIdValue(activity));
                        intent_not_sign.putExtra("bankCode", "0A");
                        AssetsManageActivity.getContext(activity).startActivity(intent_not_sign);
                    } else {
                        AssetsManageActivity.setThirdpartyOpened(activity, true);
                        String contractNo = desObject.optString("contractNo");
                        String signDate = desObject.optString("signDate");

                        // The opened "0A" page gets the contract number and sign date from the
                        // answer ("" when either is absent) plus the account name held by the
                        // AppConfig singleton.
                        Intent intent_migu_asset = new Intent(AssetsManageActivity.getContext(activity), ThirdpartyAssetManageActivity.class);
                        intent_migu_asset.putExtra("idValue", AssetsManageActivity.getIdValue(activity));
                        intent_migu_asset.putExtra("bankCode", "0A");
                        intent_migu_asset.putExtra("contractNo", contractNo);
                        intent_migu_asset.putExtra("signDate", signDate);
                        //签约协议使用的登录账户的账户名
                        intent_migu_asset.putExtra("accountName", AppConfig.getInstance().accountName);
                        AssetsManageActivity.getContext(activity).startActivity(intent_migu_asset);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
