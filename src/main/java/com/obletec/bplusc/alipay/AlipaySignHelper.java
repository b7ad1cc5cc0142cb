/*
 * Static helpers for the Alipay signing flow. They build and send the sign-status query and the
 * client security-sign request, compose the order label, and show or hide a TimeoutDialogManager,
 * with a network check that hides the dialog when offline. Each send method takes an optional
 * presenter and creates one bound to the given callback when it is null. Because the created
 * presenter is local, the caller's reference stays null and the next call creates another. Both
 * requests take the identity id from LoginPreferences.
 */
package com.obletec.bplusc.alipay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.pay.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.model.pay.SecuritySignForClientRsp;
import com.obletec.bplusc.presenter.pay.QuerySignStatusPresenter;
import com.obletec.bplusc.presenter.pay.SecuritySignForClientPresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AlipaySignHelper {
    private final int firstCode;
    private final int secondCode;
    private final int thirdCode;

    public AlipaySignHelper() {
        this.firstCode = 1;
        this.secondCode = 2;
        this.thirdCode = 3;
    }

    private static AlipaySignHelper instance = null;

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static AlipaySignHelper getInstance() {
        if (null == instance) {
            instance = new AlipaySignHelper();
        }
        return instance;
    }

    public static void sendQuerySignStatus(QuerySignStatusPresenter presenter,
            RequestCallback requestCallback) {
        if (null == presenter) {
            presenter = new QuerySignStatusPresenter(requestCallback,
                    QuerySignStatusRsp.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("identifyid", LoginPreferences.getIdentityId());
        presenter.sendRequest(bundle);
    }

    /**
     * Prefers the activity name over the order label and appends the balance in parentheses. An
     * empty or null activity name falls back to orderLabel. Example: ("Top-up", "", "10") gives
     * "Top-up(10)", and ("Top-up", "Promo", "10") gives "Promo(10)".
     */
    public static String buildOrderLabel(String orderLabel, String activityName,
            String balance) {
        if (TextUtils.isEmpty(activityName)) {
            return orderLabel + "(" + balance + ")";
        } else {
            return activityName + "(" + balance + ")";
        }
    }

    public static void sendSecuritySign(SecuritySignForClientPresenter presenter,
            RequestCallback requestCallback, String orderPrice, String type,
            String body, String orderLabel, String activityId) {
        if (null == presenter) {
            presenter = new SecuritySignForClientPresenter(requestCallback,
                    SecuritySignForClientRsp.class);
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("identityId", LoginPreferences.getIdentityId());
            bundle.putString("type", type);
            // The request keys differ from the parameter names: orderPrice is sent as orderId, and
            // activityId as notifyUrl.
            bundle.putString("orderId", orderPrice);
            // terminalType is the constant "1" on every request.
            bundle.putString("terminalType", "1");
            // body and subject are URL-encoded as UTF-8. Java supports UTF-8 on every platform, so
            // the UnsupportedEncodingException branch is not reached in practice.
            bundle.putString("body", URLEncoder.encode(body, "UTF-8"));
            bundle.putString("subject", URLEncoder.encode(orderLabel, "UTF-8"));
            bundle.putString("notifyUrl", activityId);
            presenter.sendRequest(bundle);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查网络是否连接，未连接时关闭弹框并提示
     */
    public static boolean checkNetworkAndNotify(Context context,
            TimeoutDialogManager dialogManager) {
        boolean isConnected = NetworkMonitor.getInstance().isConnected();
        if (!isConnected) {
            AlipaySignHelper.hideDialog(dialogManager);
            int resId = R.string.network_error_hint;
            ToastUtil.showToastWithDuration(context, context.getString(resId),
                    1);
        }
        // A false return means the dialog has already been hidden and the toast shown.
        return isConnected;
    }

    /**
     * Does nothing for a null manager or one that is already showing, so repeated calls are
     * harmless.
     */
    public static void showDialog(TimeoutDialogManager dialogManager) {
        if (dialogManager != null) {
            if (!dialogManager.isShowing()) {
                dialogManager.show();
            }
        }
    }

    /**
     * Does nothing for a null manager or one that is not showing.
     */
    public static void hideDialog(TimeoutDialogManager dialogManager) {
        if (dialogManager != null) {
            if (dialogManager.isShowing()) {
                dialogManager.dismiss();
            }
        }
    }
}
