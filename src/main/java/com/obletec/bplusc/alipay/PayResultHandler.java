/*
 * Handler for PayActivity's payment outcome. Message 1 carries the raw Alipay result string posted
 * by PayTaskRunnable: it is parsed into a PayResult, returned to the caller as a "payback" extra,
 * and the activity finishes. Message 2 shows its object in a toast. Other message codes are
 * ignored.
 */
package com.obletec.bplusc.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migupaysdk.bean.PayResult;

import com.obletec.utils.ToastUtil;

/**
 * 支付结果处理Handler
 * 
 *
 */
final class PayResultHandler extends Handler {

    /**
     * 持有宿主activity的引用
     */
    final PayActivity payActivity;
    PayResultHandler(final PayActivity activity) {
        this.payActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            @SuppressWarnings("deprecation")
            PayResult presenterQueue = new PayResult((String) msg.obj);
            String resultInfo = presenterQueue.getResultStatus();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Status "6001" gets "noshow" instead of a URL. Every other status, including a null
            // one, appends retCode to resultUrl. Example: status 9000 gives resultUrl +
            // "&retCode=9000".
            if (!TextUtils.equals(resultInfo, "6001")) {
                bundle.putString("payback", payActivity.resultUrl
                        + "&retCode=" + resultInfo);
            } else {
                bundle.putString("payback", "noshow");
            }
            intent.putExtras(bundle);
            // RESULT_OK is returned in both branches, so the caller tells outcomes apart only by
            // the payback extra.
            payActivity.setResult(Activity.RESULT_OK, intent);
            payActivity.finish();
            break;
        }
        case 2: {
            ToastUtil.showToast(payActivity.activity,
                    "检查结果为：" + msg.obj);
            break;
        }
        default:
            break;
        }
    };
}
