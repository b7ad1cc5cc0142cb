/*
 * Records the SDK init outcome in SunShineSdk's static state. Code 1 sets initSunStatus true and
 * calls onInitSuccess when a listener is registered. Code 2 sends a failure line to the track log
 * and sets the flag false. Other codes only log and leave the flag as it was.
 */
package com.obletec.bplusc.sunshinepay;

import com.zendarel.sdk.api.CallBack;

final class SdkInitCallback implements CallBack.IInitCallBack
{
    /**
     * SDK初始化回调
     * @param resultCode:
     *            1 请求成功 2 请求失败
     * @param message
     *            结果详情
     */
    @Override
    public final void onResult(int resultCode, String message)
    {
        new StringBuilder("----xyz----SunshineSdk initCallback resultCode=").append(resultCode).append("  message=").append(message);
         
        switch (resultCode)
        {
        case 1:
            SunShineSdk.initSunStatus = true;
            if(SunShineSdk.notifyInitSuccess != null){
                SunShineSdk.notifyInitSuccess.onInitSuccess();
            }
            break;
            
        case 2:
            String msg = "SunShineSdk init() failed: " + message;
            SunShineSdk.sendCMTrackLog(msg);
            SunShineSdk.initSunStatus = false;
            break;

        default:
            SunShineSdk.sendCMTrackLog("SunShineSdk init() default: " + message);
            break;
        }
    }
}
