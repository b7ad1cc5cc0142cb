/*
 * Renders the cashier's list of PayItem payment options as rows of an Android list. getView
 * inflates a row once and caches its views in a ViewHolder kept as the row's tag. On every bind it
 * first puts each changeable view back to its default, then branches on the item's key to fill in
 * name, icon, discount, balance and disabled state. The balance key can switch to a second layout
 * with an on/off switch. Touches on that switch and clicks on its recharge text reach the caller's
 * CashierListener through CombinationSwitchListener and PayRechargeClickListener. After the key
 * branch, every keyed row gets the same reduce-amount and special-tag handling.
 */
package app.pay.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.obletec.bplusc.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public final class PaymentMethodAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to resolve every layout, view, string, color and drawable by name
     * through ResourceUtil.
     */
    private Context context;

    /**
     * Formats reduce amounts with up to two decimals and no trailing zeros: 3.456 gives "3.46" and
     * 5.0 gives "5".
     */
    private DecimalFormat amountFormat = new DecimalFormat("#0.##");
    /**
     * Formats ten times the discount with at most one decimal: 0.85 gives "8.5" and 0.8 gives "8".
     */
    private DecimalFormat discountFormat = new DecimalFormat("0.#");
    /**
     * Kept by reference, not copied. It may hold null entries, which bind as rows with both
     * layouts hidden.
     */
    private List<PayItem> items;
    /**
     * Overwritten by each bind that has a positive reduce, and read only within that same bind.
     */
    private String reduceAmount;
    /**
     * Package-private so the switch and recharge listeners can reach it. They read it when their
     * event fires.
     */
    CashierListener listener;

    /**
     * Caches a row's view lookups. One instance lives in each inflated row's tag for as long as
     * the row exists.
     */
    static final class ViewHolder {
        RelativeLayout ordinaryPayLayout;
        ImageView typeIcon;
        LinearLayout moneyLayout;
        TextView moneyText;
        TextView nameText;
        TextView disablePromptText;
        TextView discountText;
        TextView preferentialText;
        TextView specialTagText;
        TextView deductionText;
        ImageView arrowRightIcon;
        LinearLayout combinationLayout;
        TextView combinationMoneyText;
        TextView combinationNameText;
        TextView combinationDiscountText;
        TextView combinationPreferentialText;
        TextView combinationRechargeText;
        SlideSwitch combinationSwitch;
        TextView combinationDeductionText;
        TextView combinationLastPayText;

        ViewHolder() {
        }
    }

    /**
     * Receives recharge taps and switch touches from combination rows. onCombinationSwitch gets
     * the opposite of the state the row was bound with.
     */
    public interface CashierListener {
        void onRechargeClick();

        void onCombinationSwitch(boolean isChecked);
    }

    public PaymentMethodAdapter(Context context, List<PayItem> list, CashierListener listener) {
        this.context = context;
        this.items = list;
        // HALF_UP replaces DecimalFormat's default half-even rounding, so 0.125 formats as "0.13"
        // rather than "0.12".
        this.amountFormat.setRoundingMode(RoundingMode.HALF_UP);
        this.discountFormat.setRoundingMode(RoundingMode.HALF_UP);
        this.listener = listener;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Positions double as ids, so an id names a different item once the list changes.
     */
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Called for each visible position, often with a row that last showed a different item.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "union_pay_popup_cashier_item"), null);
            holder.ordinaryPayLayout = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_ordinary_pay_rlyt"));
            // Saves the row layout's inflated height as an Integer tag. Every bind restores it,
            // because the deduction branch enlarges it.
            holder.ordinaryPayLayout.setTag(Integer.valueOf(holder.ordinaryPayLayout.getLayoutParams().height));
            holder.typeIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_type_iv"));
            // Saves the icon's inflated background, so rows whose key sets no icon fall back to
            // it.
            holder.typeIcon.setTag(holder.typeIcon.getBackground());
            holder.moneyLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_money_llyt"));
            holder.moneyText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_money_tv"));
            holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_name_tv"));
            holder.disablePromptText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_disable_prompt_tv"));
            holder.discountText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_discount_tv"));
            holder.preferentialText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_preferential_tv"));
            holder.specialTagText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_special_tag_tv"));
            holder.deductionText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_deduction_tv"));
            holder.arrowRightIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(this.context, "iv_union_arrow_right"));
            holder.combinationLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_pay_llyt"));
            holder.combinationMoneyText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_money_tv"));
            holder.combinationNameText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_name_tv"));
            holder.combinationDiscountText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_discount_tv"));
            holder.combinationPreferentialText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_preferential_tv"));
            holder.combinationRechargeText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_recharge_tv"));
            holder.combinationSwitch = (SlideSwitch) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_set_combination_pay"));
            holder.combinationDeductionText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_deduction_tv"));
            holder.combinationLastPayText = (TextView) convertView.findViewById(ResourceUtil.getId(this.context, "union_pay_cashier_combination_last_pay_tv"));
            // Storing the holder as the row's tag is what lets a recycled row skip all these
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows whatever the previous item set. So each view a branch may
        // change is put back here before the branch runs: both layouts hidden, name color normal,
        // extras hidden, arrow visible. A branch that changes a view not reset here carries that
        // change into later rows.
        holder.ordinaryPayLayout.setVisibility(View.GONE);
        holder.combinationLayout.setVisibility(View.GONE);
        // The name color is reset because disabled rows grey it.
        holder.nameText.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "union_pay_tv_color_31363E")));
        holder.disablePromptText.setVisibility(View.GONE);
        holder.discountText.setVisibility(View.GONE);
        holder.preferentialText.setVisibility(View.GONE);
        holder.moneyLayout.setVisibility(View.GONE);
        holder.combinationDiscountText.setVisibility(View.GONE);
        holder.combinationPreferentialText.setVisibility(View.GONE);
        holder.arrowRightIcon.setVisibility(View.VISIBLE);
        holder.deductionText.setVisibility(View.GONE);
        // Restores the saved icon and height from the tags set at inflation.
        holder.typeIcon.setBackgroundDrawable((Drawable) holder.typeIcon.getTag());
        ViewGroup.LayoutParams defaultParams = holder.ordinaryPayLayout.getLayoutParams();
        defaultParams.height = ((Integer) holder.ordinaryPayLayout.getTag()).intValue();
        holder.ordinaryPayLayout.setLayoutParams(defaultParams);
        holder.discountText.setTag(null);
        holder.moneyText.setTag(null);
        // Tag 1 marks a view that was filled for an earlier row. The discount and balance tags are
        // cleared above, so only a tagged offer view starts visible again here, and the branches
        // below may still hide it. Any tag set on these views must be an Integer, or the cast fails.
        if (holder.discountText.getTag() != null && 1 == ((Integer) holder.discountText.getTag()).intValue()) {
            holder.discountText.setVisibility(View.VISIBLE);
        }
        if (holder.preferentialText.getTag() != null && 1 == ((Integer) holder.preferentialText.getTag()).intValue()) {
            holder.preferentialText.setVisibility(View.VISIBLE);
        }
        if (holder.moneyText.getTag() != null && 1 == ((Integer) holder.moneyText.getTag()).intValue()) {
            holder.moneyLayout.setVisibility(View.VISIBLE);
        }

        // A null item or an empty key leaves both layouts hidden, so the row shows nothing.
        PayItem cmInfo = (PayItem) this.items.get(position);
        LogUtil.debug("PAOST IS"+(position));
        if (cmInfo != null) {
            String type = cmInfo.key;
            // reduce is a money amount handled after the key branch. discount is a rate, and any
            // value whose int cast is 1 counts as no discount.
            double reduce = cmInfo.reduce;
            float discount = cmInfo.discount;
            if (!StringUtils.isEmpty(type)) {
                holder.ordinaryPayLayout.setVisibility(View.VISIBLE);
                // Keys are matched exactly and case-sensitively. "unionPay" and "unpay" are
                // separate branches with different names and icons.
                if ("phonepay".equals(type)) {
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_phone_bill")));
                    // The int cast truncates: 0.85 becomes 0 and shows a discount, while anything
                    // from 1 up to just under 2 counts as none.
                    if (1 != ((int) discount)) {
                        // The label is ten times the discount, formatted by discountFormat, passed
                        // through CommonUtils.clearPaySum, then followed by the unit string. For
                        // 0.85 it starts as "8.5".
                        String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                        holder.discountText.setText(discountStr);
                        // Only the phone bill and credit branches mark their discount view with
                        // tag 1.
                        holder.discountText.setTag(Integer.valueOf(1));
                        holder.discountText.setVisibility(View.VISIBLE);
                    }
                    // A selected phone bill row is drawn disabled: greyed name, prompt shown,
                    // arrow invisible but still taking space, discount and offer hidden.
                    if (cmInfo.selected) {
                        holder.nameText.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "union_pay_tv_color_DBDDDF")));
                        holder.disablePromptText.setVisibility(View.VISIBLE);
                        holder.arrowRightIcon.setVisibility(View.INVISIBLE);
                        // The offer is hidden here, but the reduce step after the branch runs
                        // later and may show it again.
                        holder.discountText.setVisibility(View.GONE);
                        holder.preferentialText.setVisibility(View.GONE);
                    }
                } else if ("alipay".equals(type)) {
                    // The alipay, wechatpay, cmpay and unpay branches set their own icon. Every
                    // other key keeps the icon restored above.
                    holder.typeIcon.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "union_pay_alipay_icon"));
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_ali")));
                    if (1 != ((int) discount)) {
                        String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                        holder.discountText.setText(discountStr);
                        holder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("wechatpay".equals(type)) {
                    holder.typeIcon.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "union_pay_wechat_icon"));
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_wechat")));
                    if (1 != ((int) discount)) {
                        String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                        holder.discountText.setText(discountStr);
                        holder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("cmpay".equals(type)) {
                    holder.typeIcon.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "icon_hebao"));
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_cmcc")));
                    if (1 != ((int) discount)) {
                        String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                        holder.discountText.setText(discountStr);
                        holder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("bankpay".equals(type)) {
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_yiwangtong")));
                    if (1 != ((int) discount)) {
                        String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                        holder.discountText.setText(discountStr);
                        holder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("unionPay".equals(type)) {
                    // This key shows no discount, even when one is set.
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_upcash")));
                } else if ("migumoney".equals(type)) {
                    // For this key, selected means the balance is applied: it turns the switch on
                    // and shows the deduction line.
                    boolean useBalance = cmInfo.selected;
                    boolean combination = cmInfo.combination;
                    String deductionValue = cmInfo.deductionValue;
                    // The cast drops any fraction, so 12.9 shows as 12. A balance of -1 skips the
                    // balance text in both layouts.
                    int balance = (int) cmInfo.balance;
                    String lastPayValue = cmInfo.lastPayValue;
                    String lastPayText = this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_last_pay_text"));
                    // The combination layout is used only when combination is set and
                    // showDeduction is not. Otherwise the ordinary layout shows the balance and an
                    // optional deduction.
                    if (combination && !cmInfo.showDeduction) {
                        holder.ordinaryPayLayout.setVisibility(View.GONE);
                        holder.combinationLayout.setVisibility(View.VISIBLE);
                        holder.combinationNameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "uion_pay_migu_money")));
                        if (1 != ((int) discount)) {
                            String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                            holder.combinationDiscountText.setText(discountStr);
                            holder.combinationDiscountText.setVisibility(View.VISIBLE);
                        }
                        if (-1 != balance) {
                            holder.combinationMoneyText.setVisibility(View.VISIBLE);
                            holder.combinationMoneyText.setText(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_balance_text")), new Object[]{String.valueOf(balance), this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_money_unit"))}));
                        }
                        if (useBalance) {
                            holder.combinationSwitch.setState(true);
                            // Money value of the balance is balance ÷ discount × 0.01, passed
                            // through CommonUtils.getTwoDouble. discount goes through
                            // String.valueOf so that 0.8f becomes exactly 0.8 instead of its
                            // widened float value. Example: a balance of 500 at 0.8 gives 500 ÷
                            // 0.8 × 0.01 = 6.25 before getTwoDouble.
                            double moneyDiscount = CommonUtils.getTwoDouble((((double) balance) / Double.parseDouble(String.valueOf(discount))) * 0.01d, false);
                            // The format arguments, in order, are the balance count, the currency
                            // sign string and the money value.
                            holder.combinationDeductionText.setText(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_deduction_text")), new Object[]{Integer.valueOf(balance), "\u00a5", Double.valueOf(moneyDiscount)}));
                            holder.combinationDeductionText.setVisibility(View.VISIBLE);
                        } else {
                            holder.combinationSwitch.setState(false);
                            holder.combinationDeductionText.setVisibility(View.GONE);
                            holder.combinationLastPayText.setText(String.format(lastPayText, new Object[]{"\u00a5" + deductionValue}));
                        }
                        // After either switch branch, the last-pay line shows lastPayValue.
                        holder.combinationLastPayText.setText(String.format(lastPayText, new Object[]{"\u00a5" + lastPayValue}));
                        // Fresh listeners on each bind replace the previous ones. A recycled row's
                        // switch and recharge text therefore act on this item's balance and state,
                        // not an earlier item's.
                        holder.combinationRechargeText.setOnClickListener(new PayRechargeClickListener(this));
                        holder.combinationSwitch.setOnTouchListener(new CombinationSwitchListener(this, balance, useBalance, position));
                    } else {
                        holder.ordinaryPayLayout.setVisibility(View.VISIBLE);
                        holder.combinationLayout.setVisibility(View.GONE);
                        holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "uion_pay_migu_money")));
                        if (1 != ((int) discount)) {
                            String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                            holder.discountText.setText(discountStr);
                            holder.discountText.setVisibility(View.VISIBLE);
                        }
                        // In the ordinary layout the balance reuses moneyText inside moneyLayout,
                        // which the reset hid.
                        if (-1 != balance) {
                            holder.moneyText.setText(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_balance_text")), new Object[]{String.valueOf(balance), this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_money_unit"))}));
                            holder.moneyLayout.setVisibility(View.VISIBLE);
                        }
                        // Enlarges the row to ViewSizeUtil.getItemHeight. The next bind puts the
                        // saved height back.
                        if (cmInfo.showDeduction) {
                            ViewGroup.LayoutParams layoutParams = holder.ordinaryPayLayout.getLayoutParams();
                            layoutParams.height = ViewSizeUtil.getItemHeight(this.context);
                            holder.ordinaryPayLayout.setLayoutParams(layoutParams);
                            // deductionValue must parse as a number whenever showDeduction is set.
                            // Otherwise parseDouble throws. The value is rounded to hundredths
                            // and then scaled: "1.23" → 123 → 123 × 0.9 = 110.7 → 111.
                            int round = Math.round((int) Math.round(Double.parseDouble(deductionValue) * 100.0d) * discount);
                            // at least one unit is deducted
                            int deductionCount = round <= 0 ? 1 : round;
                            // The arguments are the unit count, the currency sign string and
                            // deductionValue parsed again as a double.
                            holder.deductionText.setText(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_deduction_text")), new Object[]{Integer.valueOf(deductionCount), "\u00a5", Double.valueOf(Double.parseDouble(deductionValue))}));
                            holder.deductionText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("creditpay".equals(type)) {
                    // Credit rows handle discount and disabled state like phone bill rows, and
                    // also show a balance.
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_credit")));
                    if (1 != ((int) discount)) {
                        String discountStr = new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString();
                        holder.discountText.setText(discountStr);
                        holder.discountText.setTag(Integer.valueOf(1));
                        holder.discountText.setVisibility(View.VISIBLE);
                    }
                    // Unlike the balance row, the full amount goes through
                    // CommonUtils.getTwoDouble and is shown with the yuan unit. The -1 check uses
                    // the truncated value, so any balance above -2 and at most -1 skips it.
                    if (-1 != ((int) cmInfo.balance)) {
                        holder.moneyText.setText(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_migu_balance_text")), new Object[]{String.valueOf(CommonUtils.getTwoDouble(cmInfo.balance)), this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_unit_yuan"))}));
                        holder.moneyText.setTag(Integer.valueOf(1));
                        holder.moneyLayout.setVisibility(View.VISIBLE);
                    }
                    // Disabled credit rows also hide the balance.
                    if (cmInfo.selected) {
                        holder.nameText.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "union_pay_tv_color_DBDDDF")));
                        holder.disablePromptText.setVisibility(View.VISIBLE);
                        holder.arrowRightIcon.setVisibility(View.INVISIBLE);
                        holder.moneyLayout.setVisibility(View.GONE);
                        holder.discountText.setVisibility(View.GONE);
                        holder.preferentialText.setVisibility(View.GONE);
                    }
                } else if ("unpay".equals(type)) {
                    holder.nameText.setText(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay")));
                    holder.typeIcon.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "union_pay_upcash"));
                    if (1 != ((int) discount)) {
                        holder.discountText.setText(new StringBuilder(String.valueOf(CommonUtils.clearPaySum(this.discountFormat.format((double) (10.0f * discount))))).append(this.context.getString(ResourceUtil.getStringId(this.context, "union_pay_discount_unit"))).toString());
                        holder.discountText.setVisibility(View.VISIBLE);
                    } else {
                        holder.discountText.setVisibility(View.GONE);
                    }
                }
                // Runs for every keyed row, whichever layout it uses. A positive reduce is
                // formatted with amountFormat and passed through clearPaySum. A result made only
                // of zeros and dots hides the offer, so 0.004, which formats to "0", shows
                // nothing.
                if (reduce > 0.0d) {
                    this.reduceAmount = CommonUtils.clearPaySum(this.amountFormat.format(reduce));
                    // The pattern matches strings built only from "0" and "." characters, such as
                    // "0" or "0.00".
                    if (this.reduceAmount.matches("[0\\.]+")) {
                        holder.preferentialText.setVisibility(View.GONE);
                    } else {
                        // Fills the fixed template with the amount and tags the view with 1.
                        holder.preferentialText.setText(String.format("\u7acb\u51cf%s\u5143", new Object[]{this.reduceAmount}));
                        holder.preferentialText.setTag(Integer.valueOf(1));
                        holder.preferentialText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A zero or negative reduce hides the offer.
                    holder.preferentialText.setVisibility(View.GONE);
                }
                // The special tag shows only when discount and offer are not both visible and the
                // item's tag text is non-empty. With both shown it is hidden. With one or neither
                // shown, it appears whenever text is present.
                if (holder.discountText.getVisibility() == View.VISIBLE && holder.preferentialText.getVisibility() == View.VISIBLE) {
                    holder.specialTagText.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(cmInfo.specialTag)) {
                    holder.specialTagText.setVisibility(View.GONE);
                } else {
                    holder.specialTagText.setText(cmInfo.specialTag);
                    holder.specialTagText.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }
}
