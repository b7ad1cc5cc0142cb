package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ResendListener;
import com.obletec.web.R;

/**
 * The retry dialog of a screen whose request failed, under the name its caller uses: the network
 * error with a Retry button, whose tap sends the request again (the listener with true); backing
 * out closes it.
 */
public class ErrorDialogHelper extends ErrorDialogManager {

    public ErrorDialogHelper(Context context) {
        super(context);
    }

    /** Whether an error or progress dialog is showing now; nothing is dismissed. */
    public static boolean isShowing(Context context) {
        return dismissDialogs(null);
    }

    public void showRetryDialog(String statusCode, final ResendListener listener) {
        alertDialogShowing = true;
        commonDialog = CommonDialogs.showTitledDialogWithListener(context, null, context.getString(R.string.network_error_hint),
                context.getString(R.string.button_retry), dialog -> {
                    clearDialogState();
                    dialog.dismiss();
                    listener.resendRequest(true);
                }, new UpdateDialogCreatedListener(this));
    }
}
