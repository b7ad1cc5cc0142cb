/*
 * Loads the bound bank card list into UnionPayActivity and forwards row actions from the card
 * adapter. A reply with status 2 shows the empty view and a bind-card label. Any other status
 * shows the list, converts each "bankCardList" entry into a PayInfo2 and installs a new
 * BankCardManageAdapter that reports back to this object. Set-default and unbind actions open the
 * matching confirmation dialogs. A failure shows the message and closes the activity.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayActivity;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询银联卡列表的回调接口
 * 
 *
 */
public final class UnionPayCardListCallback implements BankCardManageAdapter.CardActionListener,
        PayRequestBuilder2.PayCallback2 {
    private UnionPayActivity activity;

    public UnionPayCardListCallback(UnionPayActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onSetDefault(String contractNo, int position) {
        UnionPayActivity.showSetDefaultDialog(this.activity, contractNo, position);
    }

    @Override
    public final void onFailure(String code, String msg) {
        UnionPayActivity.showToast(this.activity, msg);
        activity.dismissProgress();
        // Failure finishes the whole activity, not just the progress indicator.
        this.activity.finish();
    }

    @Override
    public final void onSuccess(JSONObject json) {
        activity.dismissProgress();
        // A null reply shows a fixed server-error toast and leaves every view as it was, and the
        // activity stays open.
        if (null == json) {
            UnionPayActivity.showToast(this.activity,
                    "服务器异常，请稍后重试~");
            this.activity.dismissProgress();
        } else {
            UnionPayActivity.getBindCardButton(this.activity).setVisibility(View.VISIBLE);
            // optInt yields 0 when "status" is missing or not numeric, so such replies take the
            // list branch.
            if(2 == json.optInt("status")){
                UnionPayActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
                UnionPayActivity.getCardListView(this.activity).setVisibility(View.GONE);
                UnionPayActivity.getBindCardButton(this.activity).setText(ResourceUtil.getStringId(this.activity, "union_pay_bind_bank_card"));
            } else {
                UnionPayActivity.getEmptyView(this.activity).setVisibility(View.GONE);
                UnionPayActivity.getCardListView(this.activity).setVisibility(View.VISIBLE);
                UnionPayActivity.getBindCardButton(this.activity).setText(ResourceUtil.getStringId(this.activity, "union_pay_add_bank_card"));
                List<PayInfo2> cards = new ArrayList<>();
                JSONArray arrayTmp = json.optJSONArray("bankCardList");
                // A missing or empty "bankCardList" still installs an adapter, just with no cards.
                if (null != arrayTmp && arrayTmp.length() > 0) {
                    for (int i = 0; i < arrayTmp.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object, so every
                        // entry must be a JSON object or the optString calls below throw
                        // NullPointerException.
                        JSONObject objTmp = arrayTmp.optJSONObject(i);
                        PayInfo2 cardTmp = new PayInfo2();
                        cardTmp.extra = objTmp.optString("cardNumber");
                        cardTmp.description = objTmp.optString("cardType");
                        cardTmp.key = objTmp.optString("contractNo");
                        cardTmp.title = objTmp.optString("homeBank");
                        cardTmp.value = objTmp.optString("homeBankName");
                        // isDefault becomes count, the flag that the set-default and unbind
                        // callbacks later switch between 0 and 1; optInt gives 0 when it is
                        // absent.
                        cardTmp.count = objTmp.optInt("isDefault");

                        cards.add(cardTmp);
                    }
                }

                // Passing this object as the listener routes each row's onSetDefault and onUnbind
                // back to the methods here.
                UnionPayActivity.setCardAdapter(this.activity, new BankCardManageAdapter(
                        this.activity, cards, this));
                UnionPayActivity.getCardListView(this.activity).setAdapter(
                        UnionPayActivity.getCardAdapter(this.activity));
            }
        }
    }

    @Override
    public final void onUnbind(String contractNo, int position) {
        UnionPayActivity.showUnbindDialog(this.activity, contractNo, position);
    }
}
