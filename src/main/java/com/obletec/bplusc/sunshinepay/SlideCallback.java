/*
 * Handles the SDK's reply to a slide-code request, resetting views first. On code 1 it shows the
 * dialog, stores content as slideCode and tips as slideToken, and passes content plus 100 to
 * notifySubscribeStatus. On code 2 it toasts tips with the status code when a context exists.
 */
package com.obletec.bplusc.sunshinepay;

import com.obletec.utils.ToastUtil;
import com.zendarel.sdk.api.CallBack;

/**
 * 
 * 滑动验证码回调
 * 
 */
final class SlideCallback implements CallBack.ISlideCallBack
{
    final SunshinePayManager util;

    SlideCallback(SunshinePayManager util)
    {
        this.util = util;
    }

    /**
     * 获取滑动验证码回调
     * 
     * @param resultCode:
     *            1 请求成功 2 请求失败
     * @param statusCode
     * @param tips:
     *            提示文字
     * @param content
     */
    @Override
    public final void onResult(int resultCode, String statusCode, String tips, String content)
    {
        new StringBuilder("----xyz----slideCallback  resultCode=").append(resultCode)
                .append("   statusCode=").append(statusCode)
                .append("   message=").append(tips)
                .append("   value=").append(content);
        util.resetViews();
        switch (resultCode)
        {
        case 1:
        	util.resetViews();
            util.dialog.show();
            util.slideCode = content;
            // Content must be an integer string: "35" notifies 135, while non-numeric text throws
            // NumberFormatException before slideToken is set.
            util.notifySubscribeStatus(Integer.parseInt(content) + 100);
            util.slideToken = tips;
            break;
        case 2:
            if (util.context != null)
            {
                ToastUtil.showToast(util.context, tips + "(" + statusCode + ")");
            }
            break;
        }      
    }
}
