/*
 * Lets the user pick a no-password payment amount from a list shown in a full-screen popup.
 * initViews binds the summary text and the tappable selector row. A tap on that row goes through
 * onClick to onSelectAmount and then to showPopup, which builds the popup once and reuses it
 * afterwards. AmountAdapter draws each list row from the shared amounts list and checks the row at
 * selectedIndex. Check changes on a row are handed to PayChannelCheckListener. Subclasses fill
 * amounts and set anchorView before the popup is shown, and can override onSelectAmount or
 * onSelectionChanged.
 */
package com.cmcc.migupaysdk.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.FreePayDismissClickListener;
import app.pay.internal.FreePayDismissListener;
import app.pay.internal.PayChannelCheckListener;
import app.pay.internal.PayEntry;

@NBSInstrumented
public class BaseFreePayActivity extends BaseActivity implements View.OnClickListener {
    public String amount;
    /**
     * 已设置免密额度的view
     */
    public TextView noPwdAmountText;
    public View noPwdAmountView;
    /**
     * 免密额度选择列表
     */
    private PopupWindow amountPopupWindow;

    /**
     * The popup's adapter reads this list directly on every getCount and getView call and keeps no
     * copy of it.
     */
    public List<PayEntry> amounts = new ArrayList<>();
    /**
     * Position of the checked row. getView checks only the row whose position equals this value,
     * so the default 0 starts the first entry selected.
     */
    public int selectedIndex = 0;
    public int pendingIndex = 0;

    /**
     * Exposes the private popup to code outside the class.
     */
    public static PopupWindow getPopupWindow(BaseFreePayActivity baseFreePayActivity) {
        return baseFreePayActivity.amountPopupWindow;
    }

    /**
     * Must be set, and its view attached to a window, before showPopup runs, because
     * showAtLocation takes its window from this view.
     */
    protected View anchorView;

    protected void initViews() {
        noPwdAmountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_no_pwd_amount"));
        noPwdAmountView = findViewById(ResourceUtil.getId(this, "view_select_no_pwd_amount"));
        noPwdAmountView.setOnClickListener(this);
    }

    protected void onSelectAmount() {
        showPopup();
    }

    protected final void showPopup() {
        // With nothing to choose from, the method returns without building or showing the popup.
        if (amounts == null || amounts.size() == 0) {
            return;
        }
        // The popup is built on first use only. Later calls reuse the same popup, list and
        // adapter.
        if (amountPopupWindow == null) {
            View popView = View.inflate(this, ResourceUtil.getLayoutId(this, "union_pay_pop_window_set_no_password_amount"), null);
            // Taps on the popup background and on the close button both go to dismiss listeners
            // bound to this activity.
            popView.setOnClickListener(new FreePayDismissListener(this));
            popView.findViewById(ResourceUtil.getId(this, "btn_close")).setOnClickListener(new FreePayDismissClickListener(this));
            ListView amountListView = (ListView) popView.findViewById(ResourceUtil.getId(this, "lv_no_pwd_amount"));
            amountListView.setAdapter(new AmountAdapter());
            amountPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            amountPopupWindow.setOutsideTouchable(true);
            // A non-null background lets the platform dismiss the popup when the user touches
            // outside it. The focusable flag passed to the constructor lets the popup take key
            // events.
            amountPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Shows the popup at the bottom centre of the anchor's window, with zero offsets.
        amountPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void onSelectionChanged() {
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == ResourceUtil.getId(this, "view_select_no_pwd_amount")) {
            onSelectAmount();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity. Nulling the field
        // drops the reference to it.
        if (amountPopupWindow != null) {
            amountPopupWindow.dismiss();
            amountPopupWindow = null;
        }
    }

    public final class AmountAdapter extends BaseAdapter {
        /** The screen whose amounts this adapter shows. */
        public final BaseFreePayActivity getActivity() {
            return BaseFreePayActivity.this;
        }

        private PayEntry getAmountAt(int position) {
            return amounts.get(position);
        }

        public final int getCount() {
            return amounts.size();
        }

        public final Object getItem(int position) {
            return getAmountAt(position);
        }

        public final long getItemId(int position) {
            // Rows have no stable ids, so every position reports 0.
            return 0L;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            AmountViewHolder holder;
            // A row is inflated and its child views cached in a holder tag only when the list
            // offers no recycled row.
            if (convertView == null) {
                holder = new AmountViewHolder();
                convertView = View.inflate(parent.getContext(), ResourceUtil.getLayoutId(parent.getContext(), "union_pay_no_password_amount_item"), (ViewGroup) null);
                holder.radioButton = (RadioButton) convertView.findViewById(ResourceUtil.getId(parent.getContext(), "btn_amount"));
                holder.checkedIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(parent.getContext(), "iv_checked"));
                convertView.setTag(holder);
            } else {
                holder = (AmountViewHolder) convertView.getTag();
            }
            PayEntry entry = this.getAmountAt(position);
            // The old listener is detached first. A recycled row still carries the listener for
            // its previous position, and the setChecked call below would otherwise fire it.
            holder.radioButton.setOnCheckedChangeListener(null);
            // For example, with selectedIndex 2 only row 2 is checked and shows its tick icon. All
            // other rows are unchecked and their icon is gone.
            if (BaseFreePayActivity.this.selectedIndex == position) {
                holder.radioButton.setChecked(true);
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.radioButton.setChecked(false);
                holder.checkedIcon.setVisibility(View.GONE);
            }

            ImageView checkedIcon = holder.checkedIcon;
            // A fresh listener binds this row's position, entry and tick icon, so a check change
            // reports the amount shown in this row.
            holder.radioButton.setOnCheckedChangeListener(new PayChannelCheckListener(this, position, entry, checkedIcon));

            holder.radioButton.setText(entry.label);
            return convertView;
        }

        final class AmountViewHolder {
            RadioButton radioButton;
            ImageView checkedIcon;
        }
    }
}
