/*
 * Turns a list of PayItem objects into payment-channel rows for an Android list. getView inflates
 * a row once, caches its child views with their inflated height and icon background in a
 * ViewHolder kept as the view tag, resets them on each bind, then branches on item.key to set
 * name, discount, balance and deduction text. A migumoney item in combination mode uses a second
 * layout with a switch and recharge text, whose RechargeClickListener and SwitchTouchListener
 * report back through the adapter's listener field. The reduction badge and special tag rules run
 * after the branch for every keyed item.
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

/**
 * Binds one payment-channel row per PayItem. Row views are recycled, so getView first resets
 * shared state. The branch for item.key then turns on only what that channel shows.
 */
public final class PayMethodAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve every layout, id, string, color and drawable by name
     * through ResourceUtil.
     */
    private Context context;
    /**
     * Backing rows: getCount is its size, and getItem and getView index it by position, throwing
     * IndexOutOfBoundsException outside 0 to size-1.
     */
    private List<PayItem> items;
    /**
     * Overwritten on each getView call whose item has a positive reduce, so it holds the formatted
     * reduction of the last such row bound.
     */
    private String reductionText;
    /**
     * Formats reduction amounts with at most two decimals and no trailing zeros: 3.0 gives "3" and
     * 2.5 gives "2.5". With the HALF_UP mode the constructors set, 1.125 gives "1.13" where the
     * default HALF_EVEN would give "1.12".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.##");
    /**
     * Formats discount * 10 with one optional decimal, so a discount of 0.8 gives "8", and a
     * scaled value of 8.25 gives "8.3" under HALF_UP.
     */
    private DecimalFormat discountFormat = new DecimalFormat("0.#");

    /**
     * Package-private so RechargeClickListener and SwitchTouchListener can call it. Only the
     * three-argument constructor sets it; the two-argument one leaves it null.
     */
    PayActionListener listener;

    /**
     * Both constructors switch the two formats to HALF_UP, so halves round away from zero in shown
     * prices and discounts.
     */
    public PayMethodAdapter(Context context, List<PayItem> items) {
        this.context = context;
        this.items = items;
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        discountFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Same setup as the two-argument constructor, plus the callback used by the combination row's
     * recharge text and switch.
     */
    public PayMethodAdapter(Context context, List<PayItem> items, PayActionListener listener) {
        this.context = context;
        this.items = items;
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        discountFormat.setRoundingMode(RoundingMode.HALF_UP);
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id names a slot in the list, not a particular PayItem.
        return position;
    }

    /**
     * Binds one row in three stages: inflate and cache views on first use, undo whatever a
     * previous row changed, then fill in what the item's key calls for.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled convertView already carries its ViewHolder as tag, so inflation and the
        // findViewById lookups happen once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "union_pay_cashier_item"), null);
            viewHolder.ordinaryPayLayout = (RelativeLayout) convertView
                    .findViewById(ResourceUtil.getId(context, "union_pay_cashier_ordinary_pay_rlyt"));//普通支付
            // The layout's height as inflated. The showDeduction branch shrinks the layout to the
            // icon size, and every bind puts this value back.
            viewHolder.ordinaryPayHeight = viewHolder.ordinaryPayLayout.getLayoutParams().height;
            viewHolder.typeIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_type_iv"));
            // Kept so each bind can undo the unpay branch, which replaces the icon background with
            // a drawable resource.
            viewHolder.typeIconBackground = viewHolder.typeIcon.getBackground();
            viewHolder.moneyLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_money_llyt"));
            viewHolder.moneyText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_money_tv"));
            viewHolder.nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_name_tv"));
            viewHolder.disablePromptText = (TextView) convertView.findViewById(ResourceUtil.getId(
                    context, "union_pay_cashier_disable_prompt_tv"));
            viewHolder.discountText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_discount_tv"));
            viewHolder.preferentialText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_preferential_tv"));
            viewHolder.specialTagText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_special_tag_tv"));
            viewHolder.deductionText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "union_pay_cashier_deduction_tv"));
            viewHolder.arrowRight = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "iv_union_arrow_right"));

            viewHolder.combinationLayout = (LinearLayout) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_pay_llyt"));//组合支付
            viewHolder.combinationMoneyText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_money_tv"));
            viewHolder.combinationNameText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_name_tv"));
            viewHolder.combinationDiscountText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_discount_tv"));
            viewHolder.combinationPreferentialText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_preferential_tv"));
            viewHolder.combinationRechargeText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_recharge_tv"));
            viewHolder.combinationSwitch = (SlideSwitch) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_set_combination_pay"));
            viewHolder.combinationDeductionText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_deduction_tv"));
            viewHolder.combinationLastPayText = (TextView) convertView.
                    findViewById(ResourceUtil.getId(context, "union_pay_cashier_combination_last_pay_tv"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both layouts start gone, the name takes the normal color, badges, balance and deduction
        // are hidden and the arrow is shown again. This undoes what the selected and channel
        // branches set for whatever row this view showed before.
        viewHolder.ordinaryPayLayout.setVisibility(View.GONE);//普通支付
        viewHolder.combinationLayout.setVisibility(View.GONE);//组合支付
        viewHolder.nameText.setTextColor(context.getResources()
                .getColor(ResourceUtil.getColorId(context, "union_pay_tv_color_31363E")));
        viewHolder.disablePromptText.setVisibility(View.GONE);
        viewHolder.arrowRight.setVisibility(View.VISIBLE);
        viewHolder.discountText.setVisibility(View.GONE);
        viewHolder.preferentialText.setVisibility(View.GONE);
        viewHolder.moneyLayout.setVisibility(View.GONE);
        viewHolder.deductionText.setVisibility(View.GONE);
        // Restores the inflated height and the original icon background, in case the last bind ran
        // the showDeduction or unpay branch.
        ViewGroup.LayoutParams ordinaryParams = viewHolder.ordinaryPayLayout.getLayoutParams();
        ordinaryParams.height = viewHolder.ordinaryPayHeight;
        viewHolder.ordinaryPayLayout.setLayoutParams(ordinaryParams);
        viewHolder.typeIcon.setBackground(viewHolder.typeIconBackground);

        viewHolder.combinationDiscountText.setVisibility(View.GONE);
        viewHolder.combinationPreferentialText.setVisibility(View.GONE);

        // Tag 1 is set when a discount or reduction badge was shown; it is cleared here so a
        // recycled view does not bring back a badge from its last row.
        viewHolder.discountText.setTag(null);
        viewHolder.preferentialText.setTag(null);
        if (viewHolder.discountText.getTag() != null && 1 == (int) viewHolder.discountText.getTag()) {
            viewHolder.discountText.setVisibility(View.VISIBLE);
        }
        if (viewHolder.preferentialText.getTag() != null && 1 == (int) viewHolder.preferentialText.getTag()) {
            viewHolder.preferentialText.setVisibility(View.VISIBLE);
        }
        viewHolder.moneyLayout.setVisibility(View.GONE);
        PayItem item = items.get(position);
        LogUtil.debug("PAOST IS" + position);
        // With a null item or an empty key the row stays blank, since both layouts were just set
        // gone.
        if (null != item) {
            String type = item.key;
            double reduction = item.reduce;
            float discount = item.discount;
            if (!StringUtils.isEmpty(type)) {
                // Every keyed item starts on the ordinary layout; only the migumoney combination
                // path swaps to the other one.
                viewHolder.ordinaryPayLayout.setVisibility(View.VISIBLE);//普通支付
                // item.selected means different things per key: for phonepay and creditpay it
                // marks the channel as unavailable, while for migumoney it is the switch's on
                // state.
                if ("phonepay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_phone_bill")));
                    // The int cast truncates, so a discount of 0.8 gives 0 and shows an "8" badge
                    // followed by the unit string, while 1.0 gives 1 and hides it; any value from
                    // 1.0 up to below 2.0 also hides it.
                    if (1 != (int) discount) {
                        String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                        viewHolder.discountText.setText(discountString);
                        viewHolder.discountText.setTag(1);
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    }
                    // An unavailable phone-bill row is greyed, shows the disable prompt and hides
                    // both badges. INVISIBLE keeps the arrow's space in the layout, unlike GONE.
                    if (item.selected) {
                        viewHolder.nameText.setTextColor(context.getResources()
                                .getColor(ResourceUtil.getColorId(context, "union_pay_tv_color_DBDDDF")));
                        viewHolder.disablePromptText.setVisibility(View.VISIBLE);
                        viewHolder.arrowRight.setVisibility(View.INVISIBLE);
                        viewHolder.discountText.setVisibility(View.GONE);
                        viewHolder.preferentialText.setVisibility(View.GONE);
                    }
                } else if ("alipay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_ali")));
                    if (1 != (int) discount) {
                        String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                        viewHolder.discountText.setText(discountString);
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("wechatpay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_wechat")));
                    if (1 != (int) discount) {
                        String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                        viewHolder.discountText.setText(discountString);
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    }
                    // For wechatpay a non-empty hintText fills the money area in place of a
                    // balance.
                    if (!TextUtils.isEmpty(item.hintText)) {
                        viewHolder.moneyText.setText(item.hintText);
                        viewHolder.moneyText.setTag(1);
                        viewHolder.moneyLayout.setVisibility(View.VISIBLE);
                    }
                } else if ("cmpay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_cmcc")));
                    if (1 != (int) discount) {
                        String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                        viewHolder.discountText.setText(discountString);
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("bankpay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_yiwangtong")));
                    if (1 != (int) discount) {
                        String discountString = CommonUtils.clearPaySum(discountFormat
                                .format(discount * 10)) + context.getString(ResourceUtil.getStringId(
                                context, "union_pay_discount_unit"));
                        viewHolder.discountText.setText(discountString);
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    }
                } else if ("unionPay".equals(type)) {
                    // unionPay gets only a name; no discount badge is set for it.
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_upcash")));
                } else if ("migumoney".equals(type)) {
                    boolean openState = item.selected;
                    boolean combination = item.combination;
                    String hint = item.amountText;
                    // The cast truncates the balance, so 12.9 becomes 12. A result of -1 marks a
                    // balance that is not shown.
                    int miguMoney = (int) item.balance;
                    String lastPay = context.getString(ResourceUtil
                            .getStringId(context, "union_pay_migu_last_pay_text"));
                    // The combination layout is used only when combination is set and
                    // showDeduction is not. Otherwise migumoney falls back to an ordinary row in
                    // the else branch.
                    if (combination && !item.showDeduction) {
                        viewHolder.ordinaryPayLayout.setVisibility(View.GONE);//普通支付
                        viewHolder.combinationLayout.setVisibility(View.VISIBLE);//组合支付
                        viewHolder.combinationNameText.setText(context.getString(
                                ResourceUtil.getStringId(context, "uion_pay_migu_money")));
                        if (1 != (int) discount) {
                            String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                    + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                            viewHolder.combinationDiscountText.setText(discountString);
                            viewHolder.combinationDiscountText.setVisibility(View.VISIBLE);
                        }
                        // -1 keeps the balance line hidden; any other value fills the balance
                        // format with the truncated amount and the migu unit.
                        if (-1 != miguMoney) {
                            viewHolder.combinationMoneyText.setVisibility(View.VISIBLE);
                            String balanceFormat = context.getString(ResourceUtil.getStringId(context, "union_pay_migu_balance_text"));
                            String unit = context.getString(ResourceUtil.getStringId(context, "union_pay_migu_money_unit"));
                            viewHolder.combinationMoneyText.setText(String.format(
                                    balanceFormat, String.valueOf(miguMoney), unit));
                        }
                        // With the switch on, sub is miguMoney / discount * 0.01 passed to
                        // CommonUtils.getTwoDouble; for 500 and a discount of 1.0 the raw value is
                        // 5.0. Parsing String.valueOf(discount) turns float 0.8 into the double
                        // 0.8 rather than its widened value 0.800000011920929. amountText must
                        // parse as a double, or Double.parseDouble throws.
                        if (openState) {
                            viewHolder.combinationSwitch.setState(true);
                            double sub = CommonUtils.getTwoDouble(miguMoney /
                                    (Double.parseDouble(String.valueOf(discount)))
                                    * 0.01, false);
                            String deductionFormat = context.getString(ResourceUtil.
                                    getStringId(context, "union_pay_migu_deduction_text"));
                            viewHolder.combinationDeductionText.setText(String.format(deductionFormat, miguMoney, "¥", sub));
                            viewHolder.combinationDeductionText.setVisibility(View.VISIBLE);
                            String pay = "¥" + String.valueOf(CommonUtils
                                    .getDoublesub(Double.valueOf(Double.parseDouble(hint)), Double.valueOf(sub)));
                            viewHolder.combinationLastPayText.setText(String.format(lastPay, pay));
                        } else {
                            // Switch off: no deduction line, and the last-pay text shows
                            // amountText as given.
                            viewHolder.combinationSwitch.setState(false);
                            viewHolder.combinationDeductionText.setVisibility(View.GONE);
                            viewHolder.combinationLastPayText.setText(String.format(lastPay, "¥" + hint));
                        }
                        // New listeners are attached on each bind so they carry this row's
                        // miguMoney, openState and position, replacing any left from the view's
                        // previous row.
                        viewHolder.combinationRechargeText.setOnClickListener(new RechargeClickListener(this));
                        viewHolder.combinationSwitch.setOnTouchListener(new SwitchTouchListener(this, miguMoney, openState, position));
                    } else {
                        viewHolder.ordinaryPayLayout.setVisibility(View.VISIBLE);//支付
                        viewHolder.combinationLayout.setVisibility(View.GONE);//组合支付
                        viewHolder.nameText.setText(context.getString(
                                ResourceUtil.getStringId(context, "uion_pay_migu_money")));
                        if (1 != (int) discount) {
                            String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                    + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                            viewHolder.discountText.setText(discountString);
                            viewHolder.discountText.setVisibility(View.VISIBLE);
                        }
                        if (-1 != miguMoney) {
                            String balanceFormat = context.getString(ResourceUtil.getStringId(context, "union_pay_migu_balance_text"));
                            String unit = context.getString(ResourceUtil.getStringId(context, "union_pay_migu_money_unit"));
                            viewHolder.moneyText.setText(String.format(balanceFormat, String.valueOf(miguMoney), unit));
                            viewHolder.moneyLayout.setVisibility(View.VISIBLE);
                        }
                        // Deduction view: the row shrinks to the icon size and states how many
                        // units cover the amount to pay.
                        if (item.showDeduction) {
                            ViewGroup.LayoutParams layoutParams = viewHolder.ordinaryPayLayout.getLayoutParams();
                            layoutParams.height = PayHelper.getIconSizePx(context);
                            viewHolder.ordinaryPayLayout.setLayoutParams(layoutParams);

                            // A positive reduce is passed with the parsed amountText to
                            // CommonUtils.getDoublesub, and the string of that result replaces
                            // hint before it is parsed below.
                            if (reduction > 0) {
                                String tempAmount = String.valueOf(CommonUtils.getDoublesub
                                        (Double.valueOf(Double.parseDouble(hint)), Double.valueOf(reduction)));
                                hint = tempAmount;
                            }
                            double payMoney = Double.parseDouble(hint);
                            // Amount in hundredths, rounded: 8.0 gives 800 and 0.29 gives 29,
                            // even though 0.29 * 100 is 28.999... in double.
                            int miguBalance = (int) Math.round(payMoney * 100);
                            // discount * miguBalance is a float rounded to int, so 800 hundredths
                            // at a discount of 0.8 give 640. A result of zero or less, as for an
                            // amount of 0, is raised to 1.
                            int miguNumber = Math.round(discount * miguBalance);
                            miguNumber = miguNumber <= 0 ? 1 : miguNumber;
                            String shortPrice = "¥";
                            // hint is reused for the deduction format string, which is filled with
                            // the unit count, the currency sign and payMoney.
                            hint = context.getString(ResourceUtil
                                    .getStringId(context, "union_pay_migu_deduction_text"));
                            viewHolder.deductionText.setText(String.format(hint, miguNumber, shortPrice, payMoney));
                            viewHolder.deductionText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("creditpay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay_migu_credit")));
                    if (1 != (int) discount) {
                        String discountString = CommonUtils.clearPaySum(discountFormat.format(discount * 10))
                                + context.getString(ResourceUtil.getStringId(context, "union_pay_discount_unit"));
                        viewHolder.discountText.setText(discountString);
                        viewHolder.discountText.setTag(1);
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    }
                    // Credit balance is shown in yuan through CommonUtils.getTwoDouble; a balance
                    // that truncates to -1 hides it.
                    if (-1 != (int) item.balance) {
                        String balanceFormat = context.getString(ResourceUtil.getStringId(context, "union_pay_migu_balance_text"));
                        String unit = context.getString(ResourceUtil.getStringId(context, "union_pay_unit_yuan"));
                        viewHolder.moneyText.setText(String.format(balanceFormat, String.valueOf
                                        (CommonUtils.getTwoDouble(item.balance)),
                                unit));
                        viewHolder.moneyText.setTag(1);
                        viewHolder.moneyLayout.setVisibility(View.VISIBLE);
                    }
                    // Unavailable credit is greyed like phonepay and also hides the balance area.
                    if (item.selected) {
                        viewHolder.nameText.setTextColor(context.getResources()
                                .getColor(ResourceUtil.getColorId(context, "union_pay_tv_color_DBDDDF")));
                        viewHolder.disablePromptText.setVisibility(View.VISIBLE);
                        viewHolder.arrowRight.setVisibility(View.INVISIBLE);
                        viewHolder.moneyLayout.setVisibility(View.GONE);
                        viewHolder.discountText.setVisibility(View.GONE);
                        viewHolder.preferentialText.setVisibility(View.GONE);
                    }
                } else if ("unpay".equals(type)) {
                    viewHolder.nameText.setText(context.getString(ResourceUtil
                            .getStringId(context, "union_pay")));
                    viewHolder.typeIcon.setBackgroundResource(ResourceUtil.getDrawableId(context, "union_pay_upcash"));
                    if (1 != (int) discount) {
                        viewHolder.discountText.setText(CommonUtils.clearPaySum(discountFormat
                                .format(discount * 10)) + context.getString(ResourceUtil.getStringId(
                                context, "union_pay_discount_unit")));
                        viewHolder.discountText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.discountText.setVisibility(View.GONE);
                    }
                }
                // Reduction badges apply to every keyed item after the key branch. The same text
                // goes to both the ordinary and the combination badge, since only one of the two
                // layouts is visible. A selected item never shows it.
                if (reduction > 0) {
                    // priceFormat turns 0.004 into "0". The check below matches any text made only
                    // of zeros and dots, such as "0" or "0.00".
                    reductionText = CommonUtils.clearPaySum(priceFormat.format((reduction)));
                    if (!item.selected) {
                        // A reduction that formats to zero is not shown
                        if (!reductionText.matches("[0\\.]+")) {
                            String reductionPrice = String.format("立减%s元", reductionText);
                            viewHolder.preferentialText.setText(reductionPrice);
                            viewHolder.preferentialText.setTag(1);
                            viewHolder.preferentialText.setVisibility(View.VISIBLE);
                            viewHolder.combinationPreferentialText.setText(reductionPrice);
                            viewHolder.combinationPreferentialText.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.preferentialText.setVisibility(View.GONE);
                            viewHolder.combinationPreferentialText.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.preferentialText.setVisibility(View.GONE);
                        viewHolder.combinationPreferentialText.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.preferentialText.setVisibility(View.GONE);
                    viewHolder.combinationPreferentialText.setVisibility(View.GONE);
                }
                // The special tag shows only when the discount and reduction badges are not both
                // visible, and only if specialTag is non-empty.
                if (viewHolder.discountText.getVisibility() == View.VISIBLE &&
                        viewHolder.preferentialText.getVisibility() == View.VISIBLE) {
                    viewHolder.specialTagText.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.specialTag)) {
                    viewHolder.specialTagText.setText(item.specialTag);
                    viewHolder.specialTagText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.specialTagText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, plus the height and icon background they had at inflation. It is
     * stored as the row's tag so getView can find and reset them without new lookups.
     */
    static final class ViewHolder {
        private RelativeLayout ordinaryPayLayout;
        private int ordinaryPayHeight;
        private ImageView typeIcon;
        private Drawable typeIconBackground;
        private LinearLayout moneyLayout;
        private TextView moneyText;
        private TextView nameText;
        private TextView disablePromptText;
        private TextView discountText;
        private TextView preferentialText;
        private TextView specialTagText;
        private TextView deductionText;
        private ImageView arrowRight;

        private LinearLayout combinationLayout;
        private TextView combinationMoneyText;
        private TextView combinationNameText;
        private TextView combinationDiscountText;
        private TextView combinationPreferentialText;
        private TextView combinationRechargeText;
        private SlideSwitch combinationSwitch;
        private TextView combinationDeductionText;
        private TextView combinationLastPayText;
    }

    /**
     * Callbacks from the combination row: onSwitchChanged receives the requested switch state, and
     * onRechargeClick fires when the recharge text is clicked.
     */
    public interface PayActionListener {
        void onSwitchChanged(boolean open);

        void onRechargeClick();
    }

}
