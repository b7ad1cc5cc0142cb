/*
 * Handles the charging-policy query. Result code 1 with policy "0" pays straight away through
 * MiguSdk.pay, using the phone number from info and the cp and reserved params from bean, with the
 * outcome going to manager.sdkPayCallback. Any other policy opens the cashier with that policy and
 * the red-flag setting. Any other result code reports S009 for channel "HF".
 */
package app.pay.internal;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;

/**
 * 计费策略查询的回调
 */
final class PolicyCallback2 implements CallBack.IPolicyCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    private PhonePayBean bean;//计费SDK入参

    private CommonInfo info;//通用信息

    /**
     * 创建一个新的实例 PolicyCallback2.
     */
    PolicyCallback2(MiguPayApiImpl migpayApiImpl, PhonePayBean payBean,
                    CommonInfo commonInfo) {
        this.manager = migpayApiImpl;
        this.bean = payBean;
        this.info = commonInfo;
    }

    @Override
    public final void onResult(int resultCode, String tn, String policyCode,
                               boolean redFlagOpen) {
        if (resultCode == 1) {
            LogUtil.debug("策略值为=" + policyCode + ",redFlagOpen=" + redFlagOpen);
            if ("0".equals(policyCode)) {
                String cpParam = bean.getCpparam();
                String reservedParam = bean.getReservedParam();
                // The false, "0" and null arguments are fixed; only the phone number, the two bean
                // params and the callback vary.
                MiguSdk.pay(manager.context, false, info.getTel(), "0", null, cpParam, reservedParam,
                        manager.sdkPayCallback);
            } else {
                // The policy code and redFlagOpen are passed through unchanged, with the cashier
                // type "pay".
                MiguPayApiImpl.startCashierWithMessage(manager, "pay", policyCode, redFlagOpen);//处理策略逻辑
            }
        } else {
            //处理失败的请求
            PayHelper.handlePayCallback(manager.context, null, "S009", policyCode,
                    "HF", tn, MiguPayApiImpl.TAG);
        }
    }

}
