package app.pay.internal;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.util.CommonUtils;

import java.util.List;

/**
 * A tap on one way to pay in the recharge screen's list: it records the way (payChannel) and its
 * bank code (subType: AP, WX, MO, UP) and starts the payment.
 */
public final class PropertyItemClickListener implements AdapterView.OnItemClickListener {
    private RechargeOrPayBackActivity activity;

    public PropertyItemClickListener(RechargeOrPayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List properties = RechargeOrPayBackActivity.getProperties(activity);
        if (properties == null || position >= properties.size() || CommonUtils.isFastClick()) {
            return;
        }
        String key = ((PayItem) properties.get(position)).key;
        String bankCode;
        if ("alipay".equals(key)) {
            bankCode = "AP";
        } else if ("wechatpay".equals(key)) {
            bankCode = "WX";
        } else if ("cmpay".equals(key)) {
            bankCode = "MO";
        } else if ("unionPay".equals(key)) {
            bankCode = "UP";
        } else {
            return;
        }
        RechargeOrPayBackActivity.setPayChannel(activity, key);
        RechargeOrPayBackActivity.setSubType(activity, bankCode);
        RechargeOrPayBackActivity.startPay(activity);
    }
}
