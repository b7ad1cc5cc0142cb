/*
 * Passes payment results on to the callback held by PhonePayConfirm, turning the int code into a
 * string and replacing the description for verification-code errors.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.pay.PhonePayConfirm;
import com.zendarel.sdk.api.CallBack;

/**
 * 支付结果回调适配器
 */
public final class PayCallbackAdapter implements CallBack.IPayCallback {
    
    private PhonePayConfirm confirm;
    
    /**
     * @see com.zendarel.sdk.api.CallBack.IPayCallback#onResult(int, String, String)
     */
    @Override
    public final void onResult(int resultCode, String resultCodeStr, String resultDesc) {
        if (PhonePayConfirm.getCallBack(confirm) != null) {
            String rdesc = resultDesc;
            // G1200 gets the picture-code-incorrect message, and CT0002 or G1202 gets the
            // SMS-code-incorrect message; every other code keeps resultDesc, and with no callback
            // the result is dropped.
            if ("G1200".equals(resultCodeStr)) {
                rdesc = "图形验证码输入不正确，请重新输入";
            } else if ("CT0002".equals(resultCodeStr) || "G1202".equals(resultCodeStr)) {
                rdesc = "短信验证码输入不正确，请重新输入";
            }
            
            PhonePayConfirm.getCallBack(confirm).onCallBack(String.valueOf(resultCode),
                    resultCodeStr, rdesc);
        }
    }
    
    public PayCallbackAdapter(PhonePayConfirm confirm) {
        this.confirm = confirm;
    }
    
}
