package com.cmcc.migupaysdk.activity.wxapi;

import android.support.v4.app.FragmentActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import app.pay.internal.PayHelper;

/**
 * The pay SDK's WeChat result page: the app's WXPayEntryActivity extends it and hands it the
 * WeChat pay responses of payments that the SDK started (WeChatPayLauncher), which it reports
 * through the SDK's pay callback. A FragmentActivity: the entry page's alerts are the app's dialog
 * fragments.
 */
public class WXPayBaseActivity extends FragmentActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayBaseActivity";

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay-by-WeChat response type
        if (resp.getType() == 5) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayHelper.handlePayCallback(this, null, "0000", "支付成功", "WX", null, TAG);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PayHelper.handlePayCallback(this, null, "S001", "用户中途取消", "WX", null, TAG);
            } else {
                PayHelper.handlePayCallback(this, null, "S009", "订单处理失败", "WX", null, TAG);
            }
        }
        finish();
    }
}
