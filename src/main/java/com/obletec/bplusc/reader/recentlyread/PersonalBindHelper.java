/*
 * Sends the request that unbinds the pay phone number and shows a TimeoutDialogManager progress
 * dialog while it runs. The reply goes to responseListener, an UnbindResponseListener tied to this
 * helper. That listener reads the package-visible context, request and callback fields, closes the
 * dialog through dismissProgress and reports success through UnbindCallback.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;

import com.obletec.bplusc.presenter.pay.UnbindPayMsisdnPresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * 个人信息绑定帮助类
 * 
 */
public final class PersonalBindHelper {
    Context context;
    private TimeoutDialogManager progressDialog = null;
    UnbindPayMsisdnPresenter request;
    UnbindCallback callback;
    
    RequestCallback responseListener = new UnbindResponseListener(this);
    
   
    /**
     * PersonalBindHelper的构造函数
     * 
     * @param context
     */
    public PersonalBindHelper(Context context) {
        this.context = context;
    }

    /**
     * 设置解除绑定的回调
     * 
     * @param callback
     */
    public final void setCallback(UnbindCallback callback) {
        this.callback = callback;
    }

    /**
     * 解除绑定手机号码
     */
    public final void requestUnbind() {
    	// When offline, only a toast is shown: no dialog is built and no request is sent.
    	if ((!NetworkMonitor.getInstance().isConnected())) {
    		ToastUtil.showToast(this.context, this.context
    				.getString(R.string.network_error_hint));
    		return;
    	}
        
        // The dialog is built once and then reused. A null context leaves it null, but the request
        // is still sent.
        if (progressDialog == null && context != null) {
            progressDialog = new TimeoutDialogManager(context, false);
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        //Add unbind request
        request = new UnbindPayMsisdnPresenter(responseListener);
        // A new presenter replaces request on every call, and ResendRequestListener resends
        // through whichever object this field holds at that moment.
        request.sendRequest(null);
    }

    /**
     * 关闭进度条
     */
    public final void dismissProgress() {
        // Safe to call when no dialog was ever built or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * 解除绑定的响应接口
     * 
     */
    public static interface UnbindCallback {
        /**
         * 解除绑定
         */
        public void onComplete();
    }
 
}
