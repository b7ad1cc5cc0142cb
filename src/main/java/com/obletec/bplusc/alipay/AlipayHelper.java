package com.obletec.bplusc.alipay;

import com.obletec.uilib.dialog.TimeoutDialogManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obletec.bplusc.presenter.pay.QuerySignStatusPresenter;
import com.obletec.bplusc.presenter.pay.SecuritySignForClientPresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * What the Alipay and wallet screens do around an Alipay request: the waiting dialog, the
 * network check before a request, the requests themselves (AlipaySignHelper) and the text of a
 * failure ("message(code)").
 */
public final class AlipayHelper {

    private static AlipayHelper instance;
    private static Object attachedLoading;

    private AlipayHelper() {
    }

    public static synchronized AlipayHelper getInstance() {
        if (instance == null) {
            instance = new AlipayHelper();
        }
        return instance;
    }

    /** Readies the helper for the wallet page's requests. */
    public static void prepare() {
        getInstance();
    }

    /** The wallet page's waiting dialog, shown while its status request runs. */
    public static void attachLoading(TimeoutDialogManager dialog) {
        attachedLoading = dialog;
    }

    public static void detachLoading(TimeoutDialogManager dialog) {
        hideLoading(dialog);
        if (attachedLoading == dialog) {
            attachedLoading = null;
        }
    }

    public static void attachLoading(android.app.Dialog dialog) {
        attachedLoading = dialog;
    }

    public static void detachLoading(android.app.Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (attachedLoading == dialog) {
            attachedLoading = null;
        }
    }

    /** Asks the server whether the account has signed the Alipay agreement. */
    public static void requestStatus(QuerySignStatusPresenter presenter, RequestCallback callback) {
        if (attachedLoading instanceof TimeoutDialogManager) {
            showLoading((TimeoutDialogManager) attachedLoading);
        } else if (attachedLoading instanceof android.app.Dialog
                && !((android.app.Dialog) attachedLoading).isShowing()) {
            ((android.app.Dialog) attachedLoading).show();
        }
        AlipaySignHelper.sendQuerySignStatus(presenter, callback);
    }

    public static void querySignStatus(QuerySignStatusPresenter presenter, RequestCallback callback) {
        AlipaySignHelper.sendQuerySignStatus(presenter, callback);
    }

    public static void requestSecuritySign(SecuritySignForClientPresenter presenter, RequestCallback callback,
            String orderId, String type, String body, String subject, String notifyUrl) {
        AlipaySignHelper.sendSecuritySign(presenter, callback, orderId, type, body, subject, notifyUrl);
    }

    /** True when online; else the dialog is closed and the network error is shown. */
    public static boolean canRequest(Context context, TimeoutDialogManager dialog) {
        boolean connected = NetworkMonitor.getInstance().isConnected();
        if (!connected) {
            hideLoading(dialog);
            ToastUtil.showToastWithDuration(context, context.getString(R.string.network_error_hint), 1);
        }
        return connected;
    }

    public static void showLoading(TimeoutDialogManager dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideLoading(TimeoutDialogManager dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showProgress(TimeoutDialogManager dialog) {
        showLoading(dialog);
    }

    public static void dismissProgress(TimeoutDialogManager dialog) {
        hideLoading(dialog);
    }

    /** "message(code)", or "name(code)" when a name is given. */
    public static String buildErrorMessage(String message, String name, String code) {
        return AlipaySignHelper.buildOrderLabel(message, name, code);
    }

    public static String formatMessage(String message, String name, String code) {
        return buildErrorMessage(message, name, code);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
