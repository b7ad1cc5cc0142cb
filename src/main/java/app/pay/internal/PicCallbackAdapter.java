/*
 * Forwards a picture verification code to an OnCallBack: only resultCode 1 passes tid and pic on,
 * and only when a callback was given.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.pay.PhonePayConfirm;
import com.cmcc.migupaysdk.payutil.OnCallBack;
import com.zendarel.sdk.api.CallBack;

/**
 * 图形验证码回调适配器
 */
public final class PicCallbackAdapter implements CallBack.IPicCallBack {
    
    private PhonePayConfirm confirm;
    private OnCallBack back;
    
    /**
     * @see com.zendarel.sdk.api.CallBack.IPicCallBack#onResult(int, java.lang.String, String, String)
     */
    @Override
    public final void onResult(int resultCode, String resultMessage, String tid, String pic) {
        // Every other resultCode is dropped silently, so the caller gets no failure notice.
        switch (resultCode) {
        case 1:
            if (back != null) {
                back.onCallBack(tid, pic);
            }
            break;
        default:
            break;
        }
    }
    
    public PicCallbackAdapter(PhonePayConfirm confirm, OnCallBack back) {
        this.confirm = confirm;
        this.back = back;
    }
    
}
