/*
 * Click listener that expands or collapses the cashier's extra pay-method section. It reacts only
 * to the view whose resource id is named "union_pay_more_lyt", and only while the activity holds a
 * more-pay-method view; all other clicks are ignored. The section's current visibility decides the
 * direction. The arrow image, divider visibility and label text are switched together so that they
 * stay in step with the section.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.ResourceUtil;

public final class PayMethodToggleListener implements View.OnClickListener {
    private UnionPayCashierActivity activity;

    public PayMethodToggleListener(UnionPayCashierActivity unionPayCashierActivity) {
        this.activity = unionPayCashierActivity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(UnionPayCashierActivity.getContext(this.activity),
                "union_pay_more_lyt") && null != UnionPayCashierActivity.getMorePayMethodView(activity)) {
            // Only GONE counts as collapsed, so a section that is INVISIBLE is treated as open and
            // gets collapsed by the click.
            if(UnionPayCashierActivity.getMorePayMethodView(activity).getVisibility() == View.GONE){
                UnionPayCashierActivity.getMorePayMethodText(activity).setText(activity.getString(ResourceUtil.getStringId(UnionPayCashierActivity.getContext(activity),"union_pay_close_pay_method")));
                UnionPayCashierActivity.getMoreArrowImage(activity).setImageResource(ResourceUtil.getDrawableId(UnionPayCashierActivity.getContext(activity),"union_pay_arrow_up"));
                UnionPayCashierActivity.getMorePayMethodView(activity).setVisibility(View.VISIBLE);
                UnionPayCashierActivity.getMorePayMethodDivider(activity).setVisibility(View.VISIBLE);
            } else {
                UnionPayCashierActivity.getMoreArrowImage(activity).setImageResource(ResourceUtil.getDrawableId(UnionPayCashierActivity.getContext(activity),"union_pay_arrow_down"));
                UnionPayCashierActivity.getMorePayMethodView(activity).setVisibility(View.GONE);
                UnionPayCashierActivity.getMorePayMethodDivider(activity).setVisibility(View.GONE);
                UnionPayCashierActivity.getMorePayMethodText(activity).setText(activity.getString(ResourceUtil.getStringId(UnionPayCashierActivity.getContext(activity),"union_pay_open_pay_method")));
            }
        }
    }
}
