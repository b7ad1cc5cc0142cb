package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.FreePayItem;
import app.pay.internal.InitPwdCallback;
import app.pay.internal.InitPwdHandler;
import app.pay.internal.InitPwdInputListener;
import app.pay.internal.InitPwdTextListener;
import app.pay.internal.InitPwdTransactionCallback;
import app.pay.internal.PasswordSetter;
import app.pay.internal.PasswordVisibilityTouchListener;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.PayRequestSender;
import app.pay.internal.UnionPayCallback;

/**
 * Sets the Migu money payment password: typed twice (InitPwdInputListener, InitPwdTextListener),
 * with the password-free switch (PasswordVisibilityTouchListener) and its limit. The caller says
 * why ("intentFrom": 2 the cashier, which then pays with the new password through UnionPayCallback;
 * 3 the password-free limit, 5 the account screen) and gives "idValue", "transactionCode",
 * "privateKey", "freePayList", "isCombinationPay", "bankCode", "payType". Without a transaction
 * code the order is placed first (InitPwdTransactionCallback); the password goes to the server
 * through PasswordSetter (InitPwdCallback).
 */
public class MiguMoneyInitPwdActivity extends BaseActivity {
    private static final String TAG = MiguMoneyInitPwdActivity.class.getSimpleName();

    public int selectedIndex;
    public List<FreePayItem> freePayList;
    public View freePayPanel;
    public TextView valueText;

    private Context context;
    private InitPwdHandler handler;
    private int intentFrom;
    private String idValue;
    private String transactionCode;
    private String privateKey;
    private String bankCode;
    private String payType;
    private boolean combinationPay;
    private String firstPassword = "";
    private String secondPassword = "";
    private String payFlag = "0";
    private boolean switchChecked;
    /** A request of this screen is running: what is typed meanwhile is dropped. */
    private boolean requesting;

    private GridPasswordView passwordView;
    private GridPasswordView confirmView;
    private SlideSwitch switchView;
    private Button confirmButton;

    public static Context getContext(MiguMoneyInitPwdActivity activity) {
        return activity.context;
    }

    public static int getIntentFrom(MiguMoneyInitPwdActivity activity) {
        return activity.intentFrom;
    }

    public static String getBankCode(MiguMoneyInitPwdActivity activity) {
        return activity.bankCode;
    }

    public static String getPayType(MiguMoneyInitPwdActivity activity) {
        return activity.payType;
    }

    public static boolean isCombinationPay(MiguMoneyInitPwdActivity activity) {
        return activity.combinationPay;
    }

    public static String getFirstPassword(MiguMoneyInitPwdActivity activity) {
        return activity.firstPassword;
    }

    public static void setFirstPassword(MiguMoneyInitPwdActivity activity, String password) {
        activity.firstPassword = password;
    }

    public static String getSecondPassword(MiguMoneyInitPwdActivity activity) {
        return activity.secondPassword;
    }

    public static void setSecondPassword(MiguMoneyInitPwdActivity activity, String password) {
        activity.secondPassword = password;
    }

    public static void setTransactionCode(MiguMoneyInitPwdActivity activity, String transactionCode) {
        activity.transactionCode = transactionCode;
    }

    public static void setPrivateKey(MiguMoneyInitPwdActivity activity, String privateKey) {
        activity.privateKey = privateKey;
    }

    /** "1" when paying without the password is switched on, else "0". */
    public static String getFreePayFlag(MiguMoneyInitPwdActivity activity) {
        return activity.payFlag;
    }

    public static void setPayFlag(MiguMoneyInitPwdActivity activity, String payFlag) {
        activity.payFlag = payFlag;
    }

    public static boolean isSwitchChecked(MiguMoneyInitPwdActivity activity) {
        return activity.switchChecked;
    }

    public static void setSwitchChecked(MiguMoneyInitPwdActivity activity, boolean checked) {
        activity.switchChecked = checked;
    }

    public static SlideSwitch getSwitchView(MiguMoneyInitPwdActivity activity) {
        return activity.switchView;
    }

    /** The second entry, which takes the focus once the first one is complete. */
    public static GridPasswordView getPassView(MiguMoneyInitPwdActivity activity) {
        return activity.confirmView;
    }

    public static Button getConfirmButton(MiguMoneyInitPwdActivity activity) {
        return activity.confirmButton;
    }

    public static boolean isInputBlocked(MiguMoneyInitPwdActivity activity, String password) {
        return activity.requesting;
    }

    public static void hideLoading(MiguMoneyInitPwdActivity activity) {
        activity.requesting = false;
        activity.hideLoading();
    }

    /** Both entries are typed again. */
    public static void resetInput(MiguMoneyInitPwdActivity activity) {
        activity.requesting = false;
        activity.firstPassword = "";
        activity.secondPassword = "";
        activity.passwordView.clearPassword();
        activity.confirmView.clearPassword();
        activity.confirmButton.setEnabled(false);
    }

    /** Sends the new password (with the password-free choice) for the order of this screen. */
    public static void goNextStep(MiguMoneyInitPwdActivity activity) {
        PasswordSetter setter = new PasswordSetter(activity.context, TAG);
        String params = setter.buildTransactionRequest(activity.transactionCode, activity.payFlag,
                activity.firstPassword, AppConfig.getInstance().productId, activity.selectedIndex);
        setter.setPassword(params, new InitPwdCallback(activity));
    }

    /** Pays the cashier's order with Migu money and the password just set. */
    public static void submitPayment(MiguMoneyInitPwdActivity activity, String bankCode, String passState,
            String password) {
        PayRequestSender sender = new PayRequestSender(activity.context, TAG);
        String params = sender.sendPayRequest(20, bankCode, passState, password);
        sender.submitPaymentRequest(params, new UnionPayCallback(activity, password));
    }

    private void confirm() {
        if (!firstPassword.equals(secondPassword)) {
            showMessage(context, "两次输入的密码不一致，请重新输入");
            handler.sendEmptyMessage(11);
            return;
        }
        requesting = true;
        showLoading(false);
        if (TextUtils.isEmpty(transactionCode)) {
            PayRequestBuilder2 request = new PayRequestBuilder2(context, TAG, "20027");
            request.postToServer("/query/preOrderPay.do", request.buildPaymentRequest(idValue, "22"),
                    new InitPwdTransactionCallback(this));
        } else {
            goNextStep(this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_set_pay_password"));
        setTitleText(getString(ResourceUtil.getStringId(context, "setpassword_title")));
        intentFrom = getIntent().getIntExtra("intentFrom", 0);
        idValue = getIntent().getStringExtra("idValue");
        transactionCode = getIntent().getStringExtra("transactionCode");
        privateKey = getIntent().getStringExtra("privateKey");
        bankCode = getIntent().getStringExtra("bankCode");
        payType = getIntent().getStringExtra("payType");
        combinationPay = getIntent().getBooleanExtra("isCombinationPay", false);
        freePayList = (List<FreePayItem>) getIntent().getSerializableExtra("freePayList");
        if (freePayList == null) {
            freePayList = new ArrayList<FreePayItem>();
        }
        handler = new InitPwdHandler(this);

        passwordView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_new_password_view"));
        confirmView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_confirm_password_view"));
        switchView = (SlideSwitch) findViewById(ResourceUtil.getId(context, "union_pay_set_pwd_switch"));
        freePayPanel = findViewById(ResourceUtil.getId(context, "view_select_no_pwd_amount"));
        valueText = (TextView) findViewById(ResourceUtil.getId(context, "tv_no_pwd_amount"));
        confirmButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        if (!freePayList.isEmpty()) {
            valueText.setText(freePayList.get(0).value);
        }

        findViewById(ResourceUtil.getId(context, "union_pay_title_back_iv")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        passwordView.setOnPasswordChangedListener(new InitPwdInputListener(this));
        confirmView.setOnPasswordChangedListener(new InitPwdTextListener(this));
        findViewById(ResourceUtil.getId(context, "union_pay_set_pwd_switch_lyt")).setOnTouchListener(
                new PasswordVisibilityTouchListener(this));
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
