/*
 * Acts on the SDK's billing-policy reply and steers the pay flow. On success it stores the policy
 * and creates the shared untitled dialog once. Policies "1" and "0" pay at once. Policies "2", "8"
 * and "5" load the picture, SMS or slide layout into the dialog window, start the matching request
 * and bind the views. Unknown policies, failures and other result codes toast, report "-111" and
 * log.
 */
package com.obletec.bplusc.sunshinepay;

import android.app.Dialog;
import android.view.Window;
import android.widget.Toast;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.track.CMTrackLog;
import com.zendarel.sdk.api.CallBack;
import com.renvilia.reader.ui.R;

/**
 * 
 * 计费策略查询回调
 * 
 */
final class SunShinePolicyCallback implements CallBack.IPolicyCallback
{
    final SunshinePayManager util;

    SunShinePolicyCallback(SunshinePayManager util)
    {
        this.util = util;
    }
    
    /**
     * 策略回调
     * 
     * @param resultCode:
     *            1 请求成功 2 请求失败
     * @param statusCode
     * @param policy:
     *            计费策略
     * @param isRedFlag
     */
    @Override
    public final void onResult(int resultCode, String statusCode,
            String policy, boolean isRedFlag)
    {
        new StringBuilder("----xyz----policyCallback   resultCode=")
                .append(resultCode).append("   statusCode=").append(statusCode)
                .append("  message=").append(policy)
                .append("   isRedFlagOpen=").append(isRedFlag);
        
        switch (resultCode)
        {
        case 1:
            util.policy = policy;
            String msg;
            int position = 3;
            // Success log code from code23 and rangeStart2 plus offset 3; error paths use offsets
            // 2, 4 and 5, so each outcome logs under its own code.
            String code = ReturnCodes.code23 + (ReturnCodes.rangeStart2 + position);
            // 设置弹出框
            if (util.dialog == null) {
                util.dialog = new Dialog(util.context);
                util.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                util.dialog.setCanceledOnTouchOutside(false);
            }
            Window w = util.dialog.getWindow();
            // 无验证码
            if ("1".equals(policy) || "0".equals(policy))
            {
                msg = "SunShinePayUtil.policyCallback() query policy callback success:" + policy;
                util.startPay();
                CMTrackLog.getInstance().logMessageSimple(code, msg);
                return;
            }
            
            // 图形验证码
            if ("2".equals(policy))
            {
                // The picture request goes out before the layout is set; picCallback later shows
                // the dialog.
                util.sdkSeq = SunshinePayManager.randomString();
                util.feeRequestSeq = SunshinePayManager.randomString();
                SunShineSdk.queryPicCode(util.context, "1", util.sdkSeq, util.feeRequestSeq, util.picCallback);
                w.setContentView(R.layout.sunshine_photo_dialog);
            }
            // 短信验证码
            else if ("8".equals(policy))
            {
                // No request is sent here; SmsSendClickListener asks for the SMS code.
                w.setContentView(R.layout.sunshine_sms_dialog);
            }
            // 滑动验证码
            else if ("5".equals(policy))
            {
                util.sdkSeq = SunshinePayManager.randomString();
                util.feeRequestSeq = SunshinePayManager.randomString();
                w.setContentView(R.layout.sunshine_slide_dialog);
                SunShineSdk.querySlideCode(util.context, util.sdkSeq, util.feeRequestSeq, 100, util.slideCallback);
            }
            else
            {
                // The break skips bindViews, and "-111" is reported only when a context exists.
                if (util.context != null)
                {
                    ToastUtil.showToastWithDuration(util.context, util.context.getString(com.obletec.web.R.string.sunshine_policy_error), Toast.LENGTH_LONG);
                    util.notifyResult("-111", "");
                }
                
                msg = "SunShinePayUtil.policyCallback() query policy callback errorPolicy :" + policy;    
                code = ReturnCodes.code23 + (ReturnCodes.rangeStart2 + 2); 
                CMTrackLog.getInstance().logMessage(code, msg);
                break;
            }
            
            util.bindViews(w, isRedFlag);
            msg = "SunShinePayUtil.policyCallback() query policy callback success:" + policy;
            CMTrackLog.getInstance().logMessageSimple(code, msg);
            break;

        case 2:
            
            // The policy argument is toasted with the status code, and a pay failure is recorded
            // even without a context.
            if (util.context != null)
            {
                ToastUtil.showToastWithDuration(util.context, policy + "(" + statusCode + ")", Toast.LENGTH_LONG);
                util.notifyResult("-111", "");
            }
            
            msg = "SunShinePayUtil.policyCallback() query policy callback failed:" + policy;
            code = ReturnCodes.code23 + (ReturnCodes.rangeStart2 + 4);
            CMTrackLog.getInstance().logMessage(code, msg);
            
            util.reportPayFailure();
            break;
        // Unknown result codes log and report only with a context, and never call
        // reportPayFailure.
        default:
            if (util.context != null)
            {
                msg = "SunShinePayUtil.policyCallback() query policy callback default:" + policy;
                code = ReturnCodes.code23 + (ReturnCodes.rangeStart2 + 5);
                CMTrackLog.getInstance().logMessage(code, msg);
                
                ToastUtil.showToastWithDuration(util.context, policy + "(" + statusCode + ")", Toast.LENGTH_LONG);
                util.notifyResult("-111", "");
            }
        }
    }
}
