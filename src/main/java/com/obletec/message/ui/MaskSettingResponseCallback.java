package com.obletec.message.ui;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.message.GetMaskStatusRsp;
import com.obletec.utils.net.RequestCallback;

/**
 * MaskSettingActivity网络请求响应回调
 */
final class MaskSettingResponseCallback extends RequestCallback {
    
    final MaskSettingActivity activity;
    
    MaskSettingResponseCallback(MaskSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int type, String code, Object value, Bundle extra) {
        // Unknown types are ignored. A mask status reply (196, MaskStatusRequest's type, as in
        // ChatResponseCallback; 194 is ReadStaInMessage's) with a non-zero code leaves the activity
        // unchanged.
        if (196 == type) {
            /* 获取屏蔽状态 */
            if ("0".equals(code)) {
                if (null != value && value instanceof GetMaskStatusRsp) {
                    GetMaskStatusRsp rsp = (GetMaskStatusRsp)value;
                    MaskSettingActivity.onMaskStatusResult(this.activity, rsp);
                }
            }
        } else if (197 == type) {
            // Runs for every type 197 reply, whatever the code. Success handling follows only for
            // code "0".
            MaskSettingActivity.dismissProgress(this.activity);
            if ("0".equals(code)) {
                MaskSettingActivity.toggleMaskStatus(this.activity);
            }
        }
    }
    
}
