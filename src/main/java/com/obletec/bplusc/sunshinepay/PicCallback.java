/*
 * Handles the SDK's reply to a picture-code request, resetting the manager's views first. On code
 * 1 it shows the dialog, keeps tips as picToken and the URL as verifyExtra, then loads that image
 * into getPicButton. On code 2 it toasts tips with the status code. Other codes only reset the
 * views.
 */
package com.obletec.bplusc.sunshinepay;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.ImageLoader;
import com.zendarel.sdk.api.CallBack;

/**
 * 
 * 图形验证码回调
 * 
 */
final class PicCallback implements CallBack.IPicCallBack
{
    final SunshinePayManager util;

    PicCallback(SunshinePayManager util)
    {
        this.util = util;
    }

    /**
     * 获取图片验证码回调
     * 
     * @param resultCode:
     *            1 请求成功 2 请求失败
     * @param statusCode
     * @param tips:
     *            提示文字
     * @param url
     *            验证码图片地址
     */
    @Override
    public final void onResult(int resultCode, String statusCode, String tips, String url)
    {
        new StringBuilder("----xyz----picCallback  resultCode=").append(resultCode)
                .append("   statusCode=").append(statusCode)
                .append("   message=").append(tips)
                .append("   picUrl=").append(url);
        util.resetViews();
        switch (resultCode)
        {
        case 1:
            util.dialog.show();
            // On success the tips argument is stored as a token rather than shown.
            util.picToken = tips;
            util.verifyExtra = url;
            ImageLoader.Builder builder = new ImageLoader.Builder();
            builder.setUrl(util.verifyExtra);
            builder.setImageView(util.getPicButton);
            
            builder.build().load();
            break;
        case 2:
            // With no context the failure is not shown at all.
            if (util.context != null)
            {
                ToastUtil.showToast(util.context, tips + "(" + statusCode + ")");
            }
            break;
        }
    }
}
