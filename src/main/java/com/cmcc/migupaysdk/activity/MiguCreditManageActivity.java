package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONObject;

import app.pay.internal.AppConfig;
import app.pay.internal.CreditCloseCallback;
import app.pay.internal.CreditCloseClickListener;
import app.pay.internal.CreditInfoQueryCallback;
import app.pay.internal.CreditRefreshCallback;
import app.pay.internal.PayHelper;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.RepayAmountClickListener;

/**
 * The Migu credit page of the asset screen ("idValue"; the credit contract's bank code "YLXY",
 * agreement type 9): the amount used and still available, the bound bank card, the repayment
 * date, the amount to repay (changed through RepayAmountClickListener) and closing the credit
 * (CreditCloseClickListener). The contract is queried on open (CreditInfoQueryCallback) and again
 * when the repayment screen brings the user back here (CreditRefreshCallback).
 */
public class MiguCreditManageActivity extends BaseActivity {
    private static final String TAG = MiguCreditManageActivity.class.getSimpleName();

    private Context context;
    private String idValue;
    private String bankCode = "YLXY";
    private int entrance;
    private String contractNo;
    private double usedAmount;
    private double repayAmount;
    private double selectedAmount;
    private boolean creditOpened;
    private boolean creditSwitch;
    private DecimalFormat amountFormat;

    private View creditStatusView;
    private View warningView;
    private TextView amountView;
    private TextView confirmButton;
    private TextView usedAmountView;
    private TextView availableAmountView;
    private TextView bankNameView;
    private TextView cardNumberView;
    private TextView cardTypeView;
    private TextView repayDateView;

    public static Context getContext(MiguCreditManageActivity activity) {
        return activity.context;
    }

    public static String getIdValue(MiguCreditManageActivity activity) {
        return activity.idValue;
    }

    public static String getBankCode(MiguCreditManageActivity activity) {
        return activity.bankCode;
    }

    public static void setContractNo(MiguCreditManageActivity activity, String contractNo) {
        activity.contractNo = contractNo;
    }

    public static void setUsedAmount(MiguCreditManageActivity activity, double usedAmount) {
        activity.usedAmount = usedAmount;
    }

    /** The most that can be repaid: the credit used. */
    public static double getMaxAmount(MiguCreditManageActivity activity) {
        return activity.usedAmount;
    }

    public static double getRepayAmount(MiguCreditManageActivity activity) {
        return activity.repayAmount;
    }

    public static void setRepayAmount(MiguCreditManageActivity activity, double repayAmount) {
        activity.repayAmount = repayAmount;
    }

    public static double getSelectedAmount(MiguCreditManageActivity activity) {
        return activity.selectedAmount;
    }

    public static void setSelectedAmount(MiguCreditManageActivity activity, double selectedAmount) {
        activity.selectedAmount = selectedAmount;
    }

    public static void setCreditOpened(MiguCreditManageActivity activity, boolean opened) {
        activity.creditOpened = opened;
    }

    public static void setCreditSwitch(MiguCreditManageActivity activity, boolean on) {
        activity.creditSwitch = on;
    }

    public static DecimalFormat getAmountFormat(MiguCreditManageActivity activity) {
        return activity.amountFormat;
    }

    public static View getCreditStatusView(MiguCreditManageActivity activity) {
        return activity.creditStatusView;
    }

    public static View getWarningView(MiguCreditManageActivity activity) {
        return activity.warningView;
    }

    public static TextView getAmountView(MiguCreditManageActivity activity) {
        return activity.amountView;
    }

    public static TextView getConfirmButton(MiguCreditManageActivity activity) {
        return activity.confirmButton;
    }

    public static TextView getUsedAmountView(MiguCreditManageActivity activity) {
        return activity.usedAmountView;
    }

    public static TextView getAvailableAmountView(MiguCreditManageActivity activity) {
        return activity.availableAmountView;
    }

    public static TextView getBankNameView(MiguCreditManageActivity activity) {
        return activity.bankNameView;
    }

    public static TextView getCardNumberView(MiguCreditManageActivity activity) {
        return activity.cardNumberView;
    }

    public static TextView getCardTypeView(MiguCreditManageActivity activity) {
        return activity.cardTypeView;
    }

    public static TextView getRepayDateView(MiguCreditManageActivity activity) {
        return activity.repayDateView;
    }

    /** Closes the credit contract; the answer comes to CreditCloseCallback. */
    public static void closeCredit(MiguCreditManageActivity activity) {
        activity.showLoading(false);
        new PayRequestBuilder2(activity.context, TAG, "20012").shutContract(activity.idValue,
                PayHelper.generateTransactionCode(), activity.contractNo, "", new CreditCloseCallback(activity));
    }

    /** The contract query after a repayment: fills the page again and marks the credit opened. */
    public static void handleCreditQueryResult(MiguCreditManageActivity activity, String idValue, String bankCode,
            JSONObject result) {
        new CreditInfoQueryCallback(activity, true).onSuccess(result);
    }

    private void queryCredit(PayRequestBuilder2.PayCallback2 callback) {
        showLoading(false);
        new PayRequestBuilder2(context, TAG, "20010").queryAgreement(idValue, 9, bankCode, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_migu_credit_manage"));
        setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_migu_credit")));
        idValue = getIntent().getStringExtra("idValue");
        entrance = getIntent().getIntExtra("entrance", 0);
        amountFormat = new DecimalFormat("##0.00");
        amountFormat.setRoundingMode(RoundingMode.HALF_UP);

        creditStatusView = findViewById(ResourceUtil.getId(context, "union_pay_rl_repay_fee"));
        warningView = findViewById(ResourceUtil.getId(context, "union_pay_rl_high"));
        amountView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_fee"));
        confirmButton = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_repay_total"));
        usedAmountView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_used_credit"));
        availableAmountView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_remain_credit"));
        bankNameView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bank_name"));
        cardNumberView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bank_num"));
        cardTypeView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bank_type"));
        repayDateView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_repay_time"));

        findViewById(ResourceUtil.getId(context, "union_pay_title_back_iv")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(ResourceUtil.getId(context, "union_pay_iv_modify")).setOnClickListener(
                new RepayAmountClickListener(this));
        findViewById(ResourceUtil.getId(context, "union_pay_tv_close_credit")).setOnClickListener(
                new CreditCloseClickListener(this));
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repay();
            }
        });

        queryCredit(new CreditInfoQueryCallback(this, false));
    }

    /**
     * Back from the repayment screen (RechargeSwitchListener starts this page again with the
     * "idValue" and "entrance" it was given).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        queryCredit(new CreditRefreshCallback(this));
    }

    /** Repays the selected amount on the repayment screen (pay item type "16"). */
    private void repay() {
        Intent intent = new Intent(context, RechargeOrPayBackActivity.class);
        intent.putExtra("amount", amountFormat.format(selectedAmount));
        intent.putExtra("payType", "repayment");
        intent.putExtra("idValue", idValue);
        intent.putExtra("entrance", entrance);
        intent.putExtra("transactionCode", AppConfig.getInstance().transactionCode);
        intent.putExtra("privateKey", AppConfig.getInstance().privateKey);
        intent.putExtra("payItemType", "16");
        startActivity(intent);
    }
}
