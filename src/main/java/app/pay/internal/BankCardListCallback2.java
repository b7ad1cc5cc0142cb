/*
 * Handles the reply to a bank-card list request for the cashier activity. A failure shows the
 * error, hides progress and finishes the activity. A success with status 1 rebuilds the activity's
 * card list from the JSON array and opens the card popup. Any other status only hides progress.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡列表回调
 */
public final class BankCardListCallback2 implements PayRequestBuilder2.PayCallback2 {
    private UnionPayPopupCashierActivity activity;

    public BankCardListCallback2(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String errorMsg) {
        UnionPayPopupCashierActivity.showToast(UnionPayPopupCashierActivity.getContext(activity), errorMsg);
        activity.dismissProgress();
        activity.finish();
    }

    @Override
    public final void onSuccess(JSONObject data) {
        activity.dismissProgress();

        if (data == null) {
            UnionPayPopupCashierActivity.showToast(UnionPayPopupCashierActivity.getContext(activity),
                    "服务器异常，请稍后重试~");
            activity.dismissProgress();
        } else if (1 == data.optInt("status")) {
            // The list is replaced with an empty one before filling, so cards from an earlier
            // reply never remain. An absent or empty array still opens the popup, with no cards.
            UnionPayPopupCashierActivity.setBankCardList(activity, new ArrayList<PayInfo2>());
            JSONArray bankCardList = data.optJSONArray("bankCardList");
            if (bankCardList != null && bankCardList.length() > 0) {
                for (int i = 0; i < bankCardList.length(); i++) {
                    JSONObject cardItem = bankCardList.optJSONObject(i);
                    PayInfo2 cardInfo = new PayInfo2();
                    cardInfo.extra = cardItem.optString("cardNumber");
                    cardInfo.description = cardItem.optString("cardType");
                    cardInfo.key = cardItem.optString("contractNo");
                    cardInfo.title = cardItem.optString("homeBank");
                    cardInfo.value = cardItem.optString("homeBankName");
                    cardInfo.count = cardItem.optInt("isDefault");
                    // A card is marked selected when isDefault is 0: isDefault 1 gives false, and
                    // a missing isDefault reads as 0 through optInt and gives true.
                    cardInfo.selected = cardInfo.count == 0;
                    UnionPayPopupCashierActivity.getBankCardList(activity).add(cardInfo);
                }
            }
            activity.showBankCardPopup();
        }
    }
}
