/*
 * Handles the reply to a bank-card list query for a UnionPayCashierActivity. On failure it shows
 * the message, hides the dialog and finishes the activity. On success with status 1 it rebuilds
 * the activity's card list from the bankCardList array and then opens the card selection popup.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银联绑卡列表查询回调：
 * 1.处理回调结果
 * 2.显示绑卡列表
 */
public final class BankCardListCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayCashierActivity activity;

    public BankCardListCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String returnCode, String msg) {
        UnionPayCashierActivity.showMessage(UnionPayCashierActivity.getContext(activity), msg);
        activity.hideDialog();
        activity.finish();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.hideDialog();
        // A null response only shows a generic server-error message, and no popup is opened.
        if (null == response) {
            UnionPayCashierActivity.showMessage(UnionPayCashierActivity.getContext(activity), "服务器异常，请稍后重试~");
            activity.hideDialog();
        } else {
            int status = response.optInt("status");
            if (1 == status) {
                // A fresh list is installed before filling, so a repeated query replaces the
                // earlier cards instead of appending to them. When the array is missing or empty,
                // the popup still opens with no cards.
                UnionPayCashierActivity.setBankCardList(activity, new ArrayList<PayInfo2>());
                JSONArray bankCardArr = response.optJSONArray("bankCardList");
                if (null != bankCardArr && bankCardArr.length() > 0) {
                    for (int i = 0; i < bankCardArr.length(); i++) {
                        JSONObject obj = bankCardArr.optJSONObject(i);
                        PayInfo2 info = new PayInfo2();
                        info.extra = obj.optString("cardNumber");
                        info.description = obj.optString("cardType");
                        info.key = obj.optString("contractNo");
                        info.title = obj.optString("homeBank");
                        info.value = obj.optString("homeBankName");
                        info.count = obj.optInt("isDefault");

                        // An entry is selected when its isDefault value is 0. For example,
                        // isDefault 0 gives selected true, and 1 gives false.
                        info.selected = info.count == 0;
                        UnionPayCashierActivity.getBankCardList(activity).add(info);
                    }
                }
                activity.showBankCardPopup();
            }
        }
    }
}
