/*
 * Holds the state of one phone-bill payment session: context, entrance, bean, price and several
 * flags. init checks the price, shows a loading dialog and dispatches on the SunEnum value, either
 * sending message 500 to PayInitHandler or reporting S014. The handler and payCallback are built
 * with this instance, and the static helpers give other classes access to its private fields.
 * startPay charges directly through MiguSdk.pay, while startPhonePayActivity opens
 * PhonePayActivity with the session data as extras.
 */
package com.cmcc.migupaysdk.payutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;

import app.pay.internal.LoadingDialog;
import app.pay.internal.PayHelper;
import app.pay.internal.PayInitHandler;
import app.pay.internal.PayCallback2;

public class PhonePayUtil {

    public Context context;
    /**
     * The default 1 is the value for which startPhonePayActivity expects context to be an
     * UnionPayCashierActivity.
     */
    public int entrance = 1;//入口
    private LoadingDialog payDialog;
    public String totalPrice;
    private boolean showCashier;
    private boolean useFreeMode;
    public PhonePayBean phonePayBean;
    public boolean redFlagOpen;
    public boolean paid;

    /**
     * Both this handler and payCallback are created with a reference to this instance during
     * construction, before the constructor body assigns context.
     */
    private Handler handler = new PayInitHandler(this);

    public CallBack.IPayCallback payCallback = new PayCallback2(this);

    public PhonePayUtil(Context context) {
        this.context = context;
    }

    public PhonePayUtil(Context context, int entrance) {
        this.context = context;
        this.entrance = entrance;
    }

    /**
     * If the common info or its price is missing, S004 is reported and setup stops before the
     * dialog is shown.
     */
    public final void init(PhonePayBean phonePayBean, SunEnum SunPlan, boolean showCashier, boolean useFreeMode) {
        this.showCashier = showCashier;
        this.useFreeMode = useFreeMode;
        this.phonePayBean = phonePayBean;
        CommonInfo commonInfo = phonePayBean.getCommonInfo();
        if (commonInfo != null && commonInfo.getPrice() != null) {
            // Kept as the string from CommonInfo and later passed to PhonePayActivity as the
            // "totalPrice" extra.
            totalPrice = commonInfo.getPrice();
        } else {
            PayHelper.handlePayCallback(context, null, "S004", "输入参数不合法", "HF", null, "PhonePayUtil");
            return;
        }

        // The dialog is shown before dispatch and dismissed here when SunPlan is null or from THREE
        // to TEN. For other values it stays open after this method returns.
        payDialog = new LoadingDialog(context);
        payDialog.show(true);

        if (null != SunPlan) {
            switch (SunPlan) {
                case ONE:
                case TWO:
                case ELEVEN:
                    if (handler != null) {
                        // The payment continues in PayInitHandler; this method does not dismiss
                        // the dialog for these values.
                        handler.sendEmptyMessage(500);
                    }
                    break;
                case THREE:
                case FOUR:
                case FIVE:
                case SIX:
                case SEVEN:
                case EIGHT:
                case NINE:
                case TEN:
                    payDialog.dismiss();
                    showSunPlanError();
                    break;
                default:
                    break;
            }
        } else {
            payDialog.dismiss();
        }
    }

    /**
     * Reports S014 through PayHelper with channel "HF" and a null second argument, the same form
     * init uses for S004.
     */
    private void showSunPlanError() {
        PayHelper.handlePayCallback(context, null, "S014",
                "阳光计划不是自有版", "HF", null, "PhonePayUtil");
    }

    /**
     * Charges the bean's phone number with holdPay false and no VerifyInfo; an exception, such as
     * a null phonePayBean, is only logged and not passed to callback.
     */
    public static void startPay(PhonePayUtil phonePayUtil, Context context, String payType, CallBack.IPayCallback callback) {
        try {
            String cpparam = phonePayUtil.phonePayBean.getCpparam();
            String reservedParam = phonePayUtil.phonePayBean.getReservedParam();

            MiguSdk.pay(context, false, phonePayUtil.phonePayBean.getTel(), payType, null, cpparam, reservedParam, callback);
        } catch (Exception e) {
            LogUtil.error("PhonePayUtil", e.getLocalizedMessage(), e);
        }
    }

    public final void startPhonePayActivity(String policy) {
        // The cast requires context to be an Activity; when entrance is 1 it must also be an
        // UnionPayCashierActivity, which then gets the result under request code 2.
        Intent intent = new Intent((Activity) context, PhonePayActivity.class);
        intent.putExtra("entrance", entrance);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("phoneNo", phonePayBean.getTel());
        intent.putExtra("phonePayBean", phonePayBean);
        intent.putExtra("policy", policy);
        intent.putExtra("isRedFlagOpen", redFlagOpen);

        if (1 == entrance) {
            ((UnionPayCashierActivity) context).startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
    }

    /*************************** 工具方法 *********************************************************************************/

    public static boolean markConfirmed(PhonePayUtil phonePayUtil) {
        // Always returns true, whatever paid held before.
        phonePayUtil.paid = true;
        return true;
    }

    public static boolean setRedFlagOpen(PhonePayUtil phonePayUtil, boolean open) {
        // Returns the value passed, so the call can be used as a condition.
        phonePayUtil.redFlagOpen = open;
        return open;
    }

    /**
     * Null until init passes its price check, since only init creates the dialog.
     */
    public static LoadingDialog getPayDialog(PhonePayUtil phonePayUtil) {
        return phonePayUtil.payDialog;
    }

    public static Context getContext(PhonePayUtil phonePayUtil) {
        return phonePayUtil.context;
    }

    public static boolean isUseFreeMode(PhonePayUtil phonePayUtil) {
        return phonePayUtil.useFreeMode;
    }

    public static PhonePayBean getPhonePayBean(PhonePayUtil phonePayUtil) {
        return phonePayUtil.phonePayBean;
    }

    public static boolean isShowCashier(PhonePayUtil phonePayUtil) {
        return phonePayUtil.showCashier;
    }
}
