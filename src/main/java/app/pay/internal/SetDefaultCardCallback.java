/*
 * Confirms a bound bank card as the default payment card and applies the result. On dialog confirm
 * it shows progress and encrypts the user's id value with a freshly generated key. It then builds
 * a request for service code "20053" with the contract number and posts it to
 * "/sign/setDefaultPayCard.do". The same object also serves as the request callback. On success it
 * moves the default mark in the card adapter from the previously selected row to the stored
 * position and shows a success toast. On failure it hides progress and shows the server message.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayActivity;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetDefaultCardCallback implements DialogHelper.DialogCallback,
        PayRequestBuilder2.PayCallback2 {
    private UnionPayActivity activity;
    private String contractNo;
    /**
     * Adapter index of the card to mark as default; it is checked against the adapter's current
     * size before use.
     */
    private int position;

    public SetDefaultCardCallback(UnionPayActivity activity, String contractNo,
                           int position) {
        this.activity = activity;
        this.contractNo = contractNo;
        this.position = position;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress(false);
        PayRequestBuilder2 request = new PayRequestBuilder2(this.activity, UnionPayActivity.getTag(),
                "20053");
        String idValue = UnionPayActivity.getIdValue(this.activity);
        String contractNo = this.contractNo;
        request.callback = this;
        JSONObject busiData = new JSONObject();
        String requestParams = "";
        // The same fresh key must go to both encrypt and PayMessage.buildRequest for one
        // request.
        String key = PayHelper.generateTransactionCode();
        try {
            AppConfig.getInstance();
            busiData.put("idValue", PayRequestBuilder2.encryptIdValue(idValue, key, "20053"));
            busiData.put("contractNo", contractNo);
            LogUtil.debug("setDefaultPayCard", "busiDataRequest = " + busiData);
            requestParams = PayMessage.buildRequest(key, "20053", busiData);
            request.postToServer("/sign/setDefaultPayCard.do", requestParams, (PayRequestBuilder2.PayCallback2) null);
        } catch (JSONException e) {
            // On a JSON error nothing is posted, so neither onSuccess nor onFailure follows; the
            // logged request params are still empty if buildRequest was not reached.
            LogUtil.error("setDefaultPayCard", "requestParams = " + requestParams, e);
            LogUtil.error("setDefaultPayCard", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onSuccess(JSONObject result) {
        this.activity.dismissProgress();
        BankCardManageAdapter adapter = UnionPayActivity.getCardAdapter(this.activity);
        int position = this.position;
        // clear the previous default card, then mark the chosen one
        if (adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.getCount()) {
            adapter.cards.get(adapter.selectedPosition).count = 0;
        }
        // count serves as the default flag, 1 for the default card and 0 for the others, and both
        // indices are range-checked so that an out-of-range value is skipped instead of throwing.
        // For example, with 3 cards, selectedPosition 1 and position 2, card 1 gets 0 and card 2
        // gets 1.
        if (position >= 0 && position < adapter.getCount()) {
            adapter.cards.get(position).count = 1;
        }
        // The flag changes above only appear on screen after this redraw.
        adapter.notifyDataSetChanged();
        UnionPayActivity.showToast(this.activity, this.activity
                .getString(ResourceUtil.getStringId(this.activity,
                        "union_pay_set_default_pay_card_success")));
    }

    @Override
    public final void onFailure(String code, String msg) {
        this.activity.dismissProgress();
        UnionPayActivity.showToast(this.activity, msg);
    }
}
