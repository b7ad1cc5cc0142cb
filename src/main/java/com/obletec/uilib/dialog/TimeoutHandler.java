/*
 * Drives the TimeoutDialogManager timeout: each message 0 either re-posts itself 900 ms later
 * while raising owner.retryCount, or, once the count reaches 60, toasts the network error hint,
 * dismisses the owner and calls its timeout listener.
 */
package com.obletec.uilib.dialog;

import android.os.Handler;
import android.os.Message;

import com.obletec.uilib.R;
import com.obletec.utils.ToastUtil;

final class TimeoutHandler extends Handler {
    final TimeoutDialogManager owner;

    TimeoutHandler(TimeoutDialogManager owner) {
        this.owner = owner;
    }
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // after 60 checks of 900 ms each, treat the request as timed out
        if (owner.retryCount >= 60) {
            // Toast failures of any kind are printed and ignored, so the dismiss and the timeout
            // callback still run.
            if (null != owner.context) {
                try {
                    ToastUtil.showToast(owner.context,
                            owner.context.getString(R.string.network_error_hint));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // dismiss removes pending message 0 and zeroes retryCount, which ends the poll before
            // the listener runs.
            owner.dismiss();

            if (owner.timeoutListener != null) {
                owner.timeoutListener.onTimeout();
            }
        } else {
            owner.retryCount++;

            sendEmptyMessageDelayed(0, 900L);
        }
    }
}
