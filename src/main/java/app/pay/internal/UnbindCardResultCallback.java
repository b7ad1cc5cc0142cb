/*
 * Applies the server's reply to a bank card unbind on UnionPayActivity. On success it removes the
 * card at the position stored before the request. If the removed card was the selected row, it
 * marks the first remaining card as default. Once no cards remain, it switches to the empty view
 * with a bind-card label. A failure hides progress and shows the message.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayActivity;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

public final class UnbindCardResultCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayActivity activity;

    public UnbindCardResultCallback(UnionPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JSONObject result) {
        activity.dismissProgress();
        BankCardManageAdapter adapter = UnionPayActivity.getCardAdapter(this.activity);
        int positionOfCancelCard = UnionPayActivity.getUnbindPosition(this.activity);
        // A position outside the current list is skipped rather than throwing, which leaves the
        // list unchanged.
        if (positionOfCancelCard >= 0 && positionOfCancelCard < adapter.getCount()) {
            adapter.cards.remove(positionOfCancelCard);
        }
        // selectedPosition is compared with the removed card's old index. For example, with cards
        // A, B and C, selectedPosition 1 and unbind position 1, B is removed and A gets count 1.
        if (!adapter.cards.isEmpty() && positionOfCancelCard == adapter.selectedPosition) {
            //重新设置选中的默认卡
            adapter.cards.get(0).count = 1;
        }
        adapter.notifyDataSetChanged();
        if (UnionPayActivity.getCardAdapter(this.activity).getCount() == 0) {
            UnionPayActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
            UnionPayActivity.getCardListView(this.activity).setVisibility(View.GONE);
            UnionPayActivity.getBindCardButton(activity).setText(ResourceUtil.getStringId(activity,"union_pay_bind_bank_card"));
        }
        UnionPayActivity.showToast(this.activity,
                this.activity
                        .getString(ResourceUtil.getStringId(this.activity,
                                "union_pay_unbind_card_success")));
    }

    @Override
    public final void onFailure(String code, String msg) {
        this.activity.dismissProgress();
        UnionPayActivity.showToast(this.activity, msg);
    }
}
