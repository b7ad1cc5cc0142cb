/*
 * Handles the signing response to the request started by ContractSignHelper.requestSign. On
 * success it dismisses the helper's progress dialog and opens the signing step chosen by
 * helper.bankCode: an Alipay link for AP, a WeChat web page for WX, or SignPageWebActivity for any
 * other bank. On failure it shows the message and dismisses the dialog.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.activity.SignPageWebActivity;
import com.cmcc.migupaysdk.activity.UnionPayActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 签约接口返回的回调处理
 */
final class ContractSignCallback2 implements PayRequestBuilder2.PayCallback2 {
    private ContractSignHelper helper;
    
    ContractSignCallback2(ContractSignHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public final void onSuccess(JSONObject response) {
        helper.progressDialog.dismiss();
        
        // optString returns an empty string when the key is missing, so appSignature is never null
        // here.
        String appSignature = response.optString("appSignature");
        
        // A switch on a null String throws, so helper.bankCode must be set.
        switch (helper.bankCode) {
            // 支付宝，拿到appSignature后调起支付宝
            case "AP":
                // For AP the signature is itself a URI, and ACTION_VIEW lets the system open
                // whichever app handles it.
                Uri signingUri = Uri.parse(appSignature);
                Intent signIntent = new Intent(Intent.ACTION_VIEW, signingUri);
                helper.context.startActivity(signIntent);
                break;
            // 微信签约，拿到appSignature后调用微信接口
            case "WX":
                // An empty signature for WX does nothing beyond dismissing the dialog above.
                if (!TextUtils.isEmpty(appSignature)) {
                    helper.wxApi = WXAPIFactory.createWXAPI(helper.context,
                            "YOUR_WECHAT_APP_ID", false);
                    helper.wxApi.registerApp(AppConfig.getInstance().weChatAppId);
                    //如果未安装微信 或者微信版本太低  不支持微信支付功能
                    if (helper.wxApi.isWXAppInstalled() && helper.wxApi.getWXAppSupportAPI() >= 570556416) {
                        AppConfig.getInstance().weChatSigning = true;
                        OpenWebview.Req req = new OpenWebview.Req();
                        req.url = appSignature;
                        helper.wxApi.sendReq(req);
                    } else {
                        AppConfig.getInstance().weChatSigning = false;
                        String result = helper.context.getString(ResourceUtil.getStringId(helper.context, "union_pay_alert_weichat_not_install"));
                        ChoiceDialog choiceDialog = new ChoiceDialog(helper.context, result, 1, "", null);
                        choiceDialog.show();
                    }
                }
                break;
            default:
                // 其他银行，拿到appSignature后在SignPageWebActivity中加载签约页面
                Intent intent = new Intent(helper.context, SignPageWebActivity.class);
                intent.putExtra("appSignature", appSignature);
                intent.putExtra("bankCode", helper.bankCode);
                intent.putExtra("returnUrl", helper.returnUrl);
                // helper.context is cast to Activity before each test, so it must be an Activity.
                // Cashier and NotSignedActivity callers also get idValue and entrance 1 or 0, all
                // three branches use request code 6, and a context of any other type starts
                // nothing.
                if ((Activity)helper.context instanceof UnionPayCashierActivity) {
                    intent.putExtra("entrance", 1);
                    intent.putExtra("idValue", helper.idValue);
                    ((UnionPayCashierActivity) helper.context).startActivityForResult(intent, 6);
                } else if ((Activity)helper.context instanceof NotSignedActivity) {
                    intent.putExtra("entrance", 0);
                    intent.putExtra("idValue", helper.idValue);
                    ((NotSignedActivity) helper.context).startActivityForResult(intent, 6);
                } else if (helper.context instanceof UnionPayActivity) {
                    ((Activity) helper.context).startActivityForResult(intent, 6);
                }
                break;
        }
    }
    
    @Override
    public final void onFailure(String errorCode, String message) {
        new SimpleToast(helper.context, message).show();
        helper.progressDialog.dismiss();
    }
}
