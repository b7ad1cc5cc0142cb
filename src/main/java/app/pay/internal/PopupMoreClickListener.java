/*
 * Shared click listener for the popup cashier. It tells the two handled views apart by comparing
 * the clicked view's id with resource ids looked up by name. The more-methods row toggles the
 * extra payment list along with its divider, arrow and label, and the close button asks the
 * activity to exit.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.ResourceUtil;

/**
 * ‘更多支付方式’展开/收起及关闭按钮点击
 */
public final class PopupMoreClickListener implements View.OnClickListener {
    private UnionPayPopupCashierActivity activity;

    public PopupMoreClickListener(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(UnionPayPopupCashierActivity.getContext(activity), "union_pay_more_lyt")) {

            // When the more-list layout is absent, the click does nothing.
            if (UnionPayPopupCashierActivity.getMoreListLayout(activity) != null) {

                // A GONE list is expanded: the label switches to the close text, the arrow points
                // up, and the list and divider become visible. Any other visibility, including
                // INVISIBLE, collapses the list with the arrow down and the open text.
                if (UnionPayPopupCashierActivity.getMoreListLayout(activity).getVisibility() == View.GONE) {
                    UnionPayPopupCashierActivity.getMoreTextView(activity).setText(activity.getString(ResourceUtil.getStringId(UnionPayPopupCashierActivity.getContext(activity), "union_pay_close_pay_method")));
                    UnionPayPopupCashierActivity.getMoreImageView(activity).setImageResource(ResourceUtil.getDrawableId(UnionPayPopupCashierActivity.getContext(activity), "union_pay_arrow_up"));
                    UnionPayPopupCashierActivity.getMoreListLayout(activity).setVisibility(View.VISIBLE);
                    UnionPayPopupCashierActivity.getMoreDividerView(activity).setVisibility(View.VISIBLE);
                } else {
                    UnionPayPopupCashierActivity.getMoreImageView(activity).setImageResource(ResourceUtil.getDrawableId(UnionPayPopupCashierActivity.getContext(activity), "union_pay_arrow_down"));
                    UnionPayPopupCashierActivity.getMoreListLayout(activity).setVisibility(View.GONE);
                    UnionPayPopupCashierActivity.getMoreDividerView(activity).setVisibility(View.GONE);
                    UnionPayPopupCashierActivity.getMoreTextView(activity).setText(activity.getString(ResourceUtil.getStringId(UnionPayPopupCashierActivity.getContext(activity), "union_pay_open_pay_method")));
                }
            }
        } else if (view.getId() == ResourceUtil.getId(UnionPayPopupCashierActivity.getContext(activity), "btn_close")) {
            UnionPayPopupCashierActivity.requestExit(activity);
        }
    }
}
