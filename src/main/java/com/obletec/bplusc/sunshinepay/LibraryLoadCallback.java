/*
 * Receives the result of the SDK's library load. Code 1 is accepted silently, code 2 sends a
 * failure line with the message to the SDK's track log, and any other code sends a default line.
 */
package com.obletec.bplusc.sunshinepay;

import com.zendarel.sdk.api.CallBack;

final class LibraryLoadCallback implements CallBack.IInitCallBack
{
    @Override
    public final void onResult(int resultCode, String message)
    {
        new StringBuilder("----xyz----SunshineSdk LoadLibary Callback resultCode=").append(resultCode).append("  message=").append(message);
        
        switch (resultCode)
        {
        case 1:
            break;
            
        case 2:
            SunShineSdk.sendCMTrackLog("SunShineSdk loadLibary() failed: " + message);
            break;

        default:
            SunShineSdk.sendCMTrackLog("SunShineSdk loadLibary() default: " + message);
            break;
        }
    }
    
}
