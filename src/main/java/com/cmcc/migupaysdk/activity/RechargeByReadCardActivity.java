package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

import app.pay.internal.BalanceQuery2;
import app.pay.internal.BalanceQueryListener;
import app.pay.internal.FinishClickListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.ReadCardAmountWatcher;
import app.pay.internal.ReadCardDoneCallback;
import app.pay.internal.ReadCardOrderCallback;
import app.pay.internal.ReadCardPayCallback;
import app.pay.internal.ReadCardSubmitListener;

/**
 * Recharges Migu money from the user's reading card (opened from the recharge screen with
 * "idValue", "entrance", "payItemType" 19, "rechargeFee", "transactionCode", "privateKey"). The
 * card's balance (in cents) is queried on open (BalanceQueryListener, retried for 12 seconds); the
 * amount typed may not pass it (ReadCardAmountWatcher). Recharging places the order
 * (ReadCardOrderCallback, unless the caller's order is given) and sends the recharge with bank
 * code "SC" (ReadCardPayCallback).
 */
public class RechargeByReadCardActivity extends BaseActivity {
    private static final String TAG = RechargeByReadCardActivity.class.getSimpleName();

    private Context context;
    private Handler handler = new Handler();
    private String idValue;
    private String payItemType;
    private String transactionCode;
    private String privateKey;
    private String cardInfo;
    /** The card's balance in cents; negative while it is not known. */
    private int balance = -1;
    private double amount;
    private long queryStartTime;
    private String hintFormat;
    private String hintValue = "0";

    private TextView balanceView;
    private View loadingView;
    private EditText amountEdit;
    private View amountPanel;
    private TextView hintView;
    private TextView rechargeButton;

    public static Context getContext(RechargeByReadCardActivity activity) {
        return activity.context;
    }

    public static Handler getHandler(RechargeByReadCardActivity activity) {
        return activity.handler;
    }

    public static long getQueryStartTime(RechargeByReadCardActivity activity) {
        return activity.queryStartTime;
    }

    public static void setCardInfo(RechargeByReadCardActivity activity, String cardInfo) {
        activity.cardInfo = cardInfo;
    }

    public static int getBalance(RechargeByReadCardActivity activity) {
        return activity.balance;
    }

    public static void setBalance(RechargeByReadCardActivity activity, int balance) {
        activity.balance = balance;
    }

    public static double getAmount(RechargeByReadCardActivity activity) {
        return activity.amount;
    }

    public static void setAmount(RechargeByReadCardActivity activity, double amount) {
        activity.amount = amount;
    }

    public static void setTransactionCode(RechargeByReadCardActivity activity, String transactionCode) {
        activity.transactionCode = transactionCode;
    }

    public static void setPrivateKey(RechargeByReadCardActivity activity, String privateKey) {
        activity.privateKey = privateKey;
    }

    public static String getHintFormat(RechargeByReadCardActivity activity) {
        return activity.hintFormat;
    }

    public static String getHintValue(RechargeByReadCardActivity activity) {
        return activity.hintValue;
    }

    public static TextView getBalanceView(RechargeByReadCardActivity activity) {
        return activity.balanceView;
    }

    public static View getLoadingView(RechargeByReadCardActivity activity) {
        return activity.loadingView;
    }

    public static EditText getAmountEdit(RechargeByReadCardActivity activity) {
        return activity.amountEdit;
    }

    public static View getAmountPanel(RechargeByReadCardActivity activity) {
        return activity.amountPanel;
    }

    public static TextView getHintView(RechargeByReadCardActivity activity) {
        return activity.hintView;
    }

    public static TextView getRechargeButton(RechargeByReadCardActivity activity) {
        return activity.rechargeButton;
    }

    /** Asks for the card's balance; the loading view turns until the answer comes. */
    public static void queryBalance(RechargeByReadCardActivity activity) {
        activity.loadingView.setVisibility(View.VISIBLE);
        RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000L);
        turn.setRepeatCount(Animation.INFINITE);
        activity.loadingView.startAnimation(turn);
        new BalanceQuery2(activity.context, activity.idValue).queryBalance(new BalanceQueryListener(activity));
    }

    /** The recharge button: places the order, or goes on with the caller's order. */
    public static void submitRecharge(RechargeByReadCardActivity activity) {
        if (!CommonUtils.hasNetwork(activity.context)) {
            showToast(activity.context, activity.getString(ResourceUtil.getStringId(activity.context, "error_network")));
            return;
        }
        activity.showProgress(true);
        if (!TextUtils.isEmpty(activity.transactionCode) && !TextUtils.isEmpty(activity.privateKey)) {
            requestPay(activity);
            return;
        }
        PayRequestBuilder2 request = new PayRequestBuilder2(activity.context, TAG, "20027");
        String requestParams = request.buildPaymentRequest(activity.idValue, activity.payItemType);
        LogUtil.debug(TAG, "preOrderRequestParams = " + requestParams);
        request.postToServer("/query/preOrderPay.do", requestParams, new ReadCardOrderCallback(activity));
    }

    /** Sends the recharge of the amount typed from the card (bank code "SC"). */
    public static void requestPay(RechargeByReadCardActivity activity) {
        String requestParams = PayRequestBuilder2.buildRechargeRequest(activity.transactionCode, activity.amount,
                activity.idValue, activity.cardInfo, activity.privateKey);
        new PayRequestBuilder2(activity.context, TAG, "20016").postToServer("/user/rechargeRequest.do",
                requestParams, new ReadCardPayCallback(activity));
    }

    /** The recharge's answer: status "0" is done (its dialog closes the screen); else its message. */
    public static void handlePayResult(RechargeByReadCardActivity activity, JSONObject result) {
        if ("0".equals(result.optString("status"))) {
            new MessageDialog2(activity.context, activity.getString(ResourceUtil.getStringId(activity.context,
                    "union_pay_recharge_success_reminder_card")), new ReadCardDoneCallback(activity)).show();
        } else {
            new MessageDialog2(activity.context, result.optString("statusInfo")).show();
        }
    }

    public static void handleCallback(RechargeByReadCardActivity activity) {
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_recharge_by_readcard"));
        setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_recharge_by_readcard")));
        idValue = getIntent().getStringExtra("idValue");
        payItemType = getIntent().getStringExtra("payItemType");
        transactionCode = getIntent().getStringExtra("transactionCode");
        privateKey = getIntent().getStringExtra("privateKey");
        hintFormat = getString(ResourceUtil.getStringId(context, "union_pay_recharge_hint"));

        balanceView = (TextView) findViewById(ResourceUtil.getId(context, "unipn_pay_card_balance"));
        loadingView = findViewById(ResourceUtil.getId(context, "balance_refresh"));
        amountPanel = findViewById(ResourceUtil.getId(context, "union_pay_rl_readcard_amount"));
        amountEdit = (EditText) findViewById(ResourceUtil.getId(context, "union_pay_et_recharge_card_value"));
        hintView = (TextView) findViewById(ResourceUtil.getId(context, "tv_recharge_hint_text"));
        rechargeButton = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_recharge"));

        findViewById(ResourceUtil.getId(context, "union_pay_title_back_iv")).setOnClickListener(
                new FinishClickListener(this));
        amountEdit.addTextChangedListener(new ReadCardAmountWatcher(this));
        rechargeButton.setOnClickListener(new ReadCardSubmitListener(this));
        // no amount yet: the watcher's state for an empty field
        amountEdit.setText("");

        queryStartTime = System.currentTimeMillis();
        queryBalance(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
