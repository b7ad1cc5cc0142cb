/*
 * Forwards the SMS verification result to an OnCallBack: on resultCode 1 the data string is passed
 * on if a callback exists.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.pay.PhonePayConfirm;
import com.cmcc.migupaysdk.payutil.OnCallBack;
import com.zendarel.sdk.api.CallBack;

/**
 * 短信验证码回调适配器
 */
public final class SmsCallbackAdapter implements CallBack.ISmsCallBack {
    
    private PhonePayConfirm confirm;
    private OnCallBack back;
    
    /**
     * @see com.zendarel.sdk.api.CallBack.ISmsCallBack#onResult(int, java.lang.String, String)
     */
    @Override
    public final void onResult(int resultCode, String resultMessage, String data) {
        // Other result codes, and a null callback, end here with nothing passed on.
        switch (resultCode) {
        case 1:
            if (back != null) {
                back.onCallBack(data);
            }
            break;
        default:
            break;
        }
    }
    
    public SmsCallbackAdapter(PhonePayConfirm confirm, OnCallBack back) {
        this.confirm = confirm;
        this.back = back;
    }
    
}
