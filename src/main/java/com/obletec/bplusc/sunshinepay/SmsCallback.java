/*
 * Handles the SDK's reply to an SMS-code request. It resets the manager's views first. On code 1
 * tips is kept as smsToken. On code 2 a long toast shows tips with the status code if a context
 * exists. Other codes change nothing more.
 */
package com.obletec.bplusc.sunshinepay;

import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.zendarel.sdk.api.CallBack;

final class SmsCallback implements CallBack.ISmsCallBack
{
    final SunshinePayManager util;

    SmsCallback(SunshinePayManager util)
    {
        this.util = util;
    }

    /**
     * 获取短信验证码回调
     * 
     * @param resultCode:
     *            1 请求成功 2 请求失败
     * @param statusCode
     * @param tips:
     *            提示文字
     */
    @Override
    public final void onResult(int resultCode, String statusCode, String tips)
    {
        new StringBuilder("----xyz----smsCallBack  resultCode=")
                .append(resultCode).append("   statusCode=").append(statusCode)
                .append("   message=").append(tips);
        util.resetViews();

        switch (resultCode)
        {
        case 1:
            // On success tips holds the token, not a message to display.
            util.smsToken = tips;
            break;
        case 2:
            if (util.context != null)
            {
                ToastUtil.showToastWithDuration(util.context, tips + "(" + statusCode + ")", Toast.LENGTH_LONG);
            }
            break;
        }
    }
}
