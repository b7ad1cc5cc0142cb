package app.pay.internal;

import android.app.Activity;
import android.content.Context;

import com.cmcc.wallet.openpay.MocamOpenPayListener;
import com.cmcc.wallet.openpay.MocamOpenPayManager;
import com.unionpay.UPPayAssistEx;

/**
 * A recharge or repayment paid in a payment plug-in: UnionPay's ("UP") or CMPay's (the other
 * bank codes). CMPay's answer opens the result page of the recharge (0 paid, -1 cancelled shows
 * nothing, anything else failed); UnionPay answers the screen that started it.
 */
public final class PluginPayment implements MocamOpenPayListener {
    private Context context;
    private String payItemType;
    private int entrance;
    private String bankCode;

    public PluginPayment(Context context, String payItemType, int entrance, String bankCode) {
        this.context = context;
        this.payItemType = payItemType;
        this.entrance = entrance;
        this.bankCode = bankCode;
    }

    public final void pay(String appSignature) {
        if ("UP".equals(bankCode)) {
            UPPayAssistEx.startPay(context, null, null, appSignature, "00");
        } else {
            MocamOpenPayManager.getInstance().setMocamOpenPayListener(this);
            MocamOpenPayManager.getInstance().pay((Activity) context, appSignature, "MIGU_ACCOUNT");
        }
    }

    @Override
    public final void onMocamPayResponse(int code, String msg, String transactionNo) {
        if (code == 0) {
            PayResultLauncher.launchResultActivity(context, entrance, payItemType, "0", "");
        } else if (code != -1) {
            PayResultLauncher.launchResultActivity(context, entrance, payItemType, "1", msg);
        }
    }
}
