/*
 * Collects a payment password in a bottom window and sends it in one of two modes chosen by the
 * entrance extra. With entrance 0 the user sets a no-password limit, and the checkbox flag and
 * password go to /usercenter/userOperationAuth4MGBarCode. Any other entrance, such as 7 from the
 * bar-code screen, hides the checkbox and pays with the given transactionCode through
 * /sign/doPayment4MGBBarCode. PassView invokes call() through its input callback, and reply
 * callbacks read state back through the static accessors. The forget-password link opens a reset
 * screen or a dialog, depending on the contact details AppConfig holds.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.cmcc.migupaysdk.widget.PassView;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.pay.internal.AppConfig;
import app.pay.internal.DialogHelper;
import app.pay.internal.PayRequestBuilder;
import app.pay.internal.ValidatePwdExchangeCallback;
import internal.ValidatePwdLinkDialogListener;
import app.pay.internal.ValidatePwdNoopListener;
import app.pay.internal.ValidatePwdPayCallback;
import app.pay.internal.VoidCallback;

@NBSInstrumented
public class MiguMoneyValidatePwdActivity extends BaseActivity implements View.OnClickListener, VoidCallback {
    private static final String TAG = MiguMoneyValidatePwdActivity.class.getSimpleName();
    private PassView passView;
    private Context context;
    private int entrance;
    private int type;
    private String transactionCode;
    /**
     * Sent as the no-password flag: 1 when the checkbox is ticked, 0 otherwise. call() re-reads it
     * from the checkbox before each request.
     */
    private String noPwdFlag = "0";

    public static String getNoPwdFlag(MiguMoneyValidatePwdActivity miguMoneyValidatePwdActivity) {
        return miguMoneyValidatePwdActivity.noPwdFlag;
    }

    private void showLinkDialog(String link, String message) {
        DialogHelper.showEmailDialog(this.context, ResourceUtil.getLayoutId(this.context, "union_pay_common_link_dialog"), link, message, new ValidatePwdLinkDialogListener(MiguMoneyValidatePwdActivity.this));
    }
    /**
     * Static helper for code outside the class. It shows content in a one-button dialog whose
     * listener is ValidatePwdNoopListener.
     */
    public static void showErrorDialog(MiguMoneyValidatePwdActivity miguMoneyValidatePwdActivity,String content){
        DialogHelper.showTwoButtonDialog(miguMoneyValidatePwdActivity.context, ResourceUtil.getLayoutId(miguMoneyValidatePwdActivity.context, "union_pay_common_dialog"), "", "", content, false, false, true, false, false, miguMoneyValidatePwdActivity.getString(ResourceUtil.getStringId(miguMoneyValidatePwdActivity.context, "union_pay_comfirm_btn")), new ValidatePwdNoopListener(miguMoneyValidatePwdActivity));
    }

    public static PassView getPassView(MiguMoneyValidatePwdActivity miguMoneyValidatePwdActivity) {
        return miguMoneyValidatePwdActivity.passView;
    }
    public static Context getContext(MiguMoneyValidatePwdActivity miguMoneyValidatePwdActivity) {
        return miguMoneyValidatePwdActivity.context;
    }
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        this.passView = new PassView(this);
        this.setContentView(this.passView);
        this.passView.setInputCallback(this);
        this.passView.closeView.setOnClickListener(this);
        this.passView.forgetPwdView.setOnClickListener(this);
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Starts at 70% of the display height and grows in 5% steps until the window is at least
        // 640px high or the ratio reaches 1.0. For an 800px display the heights are 560, 600 and
        // then 640, so it stops at 0.8. For a 1000px display, 700 is already enough.
        double hRadio = 0.7D;
        int height = (int) ((double) defaultDisplay.getHeight() * hRadio);

        // Grow the window until it is at least 640px high or fills the screen
        while (height < 640 && hRadio < 1.0D) {
            hRadio += 0.05D;
            height = (int) ((double) defaultDisplay.getHeight() * hRadio);
        }

        attributes.height = height;
        // -1 is MATCH_PARENT and gravity 80 is Gravity.BOTTOM, so the window spans the full width
        // and sits at the bottom.
        attributes.width = -1;
        attributes.gravity = 80;
        this.getWindow().setAttributes(attributes);
        // The forget-password link is hidden when AppConfig has neither a phone number nor an
        // email.
        if (TextUtils.isEmpty(AppConfig.getInstance().msisdn) && TextUtils.isEmpty(AppConfig.getInstance().email)) {
            this.passView.forgetPwdView.setVisibility(View.GONE);
        }

        this.entrance = getIntent().getIntExtra("entrance", 0);
        // Entrance 0 is the limit-setting mode, where type 1 pre-ticks the no-password box.
        if (this.entrance == 0) {
            this.type = getIntent().getIntExtra("type", 0);
            if (1 == this.type) {
                this.noPwdFlag = "1";
                this.passView.noPwdCheckBox.setChecked(true);
            } else {
                this.noPwdFlag = "0";
                this.passView.noPwdCheckBox.setChecked(false);
            }
        } else {
            // Any other entrance is a payment. The box is hidden and the transactionCode extra is
            // kept for the request.
            this.passView.noPwdCheckBox.setVisibility(View.GONE);
            this.transactionCode = getIntent().getStringExtra("transactionCode");
        }

    }

    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (view.getId() == ResourceUtil.getId(context, "migu_money_forget_pwd_tv")) {
            // Without a phone number, a link dialog opens whose message depends on whether an
            // email is on record. With a phone number, the reset screen opens with the account
            // details taken from AppConfig.
            if (TextUtils.isEmpty(AppConfig.getInstance().msisdn)) {
                if (!TextUtils.isEmpty(AppConfig.getInstance().email)) {
                    this.showLinkDialog("https://passport.example", this.getString(ResourceUtil.getStringId(this.context, "union_pay_no_email_three")));
                } else {
                    this.showLinkDialog("https://passport.example", this.getString(ResourceUtil.getStringId(this.context, "union_pay_no_phone_three")));
                }
            } else {
                Intent intent = new Intent(this.context, MiguMoneyForgetPwdActivity.class);
                intent.putExtra("idValue", AppConfig.getInstance().idValue);
                intent.putExtra("msisdn", AppConfig.getInstance().msisdn);
                intent.putExtra("transactionCode",AppConfig.getInstance().transactionCode );
                intent.putExtra("privateKey", AppConfig.getInstance().privateKey);
                this.startActivity(intent);
            }
        }

        // This is a separate if, not else-if, so both checks run for every click. The close icon
        // finishes the screen.
        if (view.getId() == ResourceUtil.getId(this.context, "union_pay_right_iv")) {
            this.finish();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public final void call() {
        // The flag is re-read at submit time, so a box toggled after onCreate is honoured.
        if (this.passView.noPwdCheckBox.isChecked()) {
            this.noPwdFlag = "1";
        } else {
            this.noPwdFlag = "0";
        }

        if (this.entrance == 0) {
            if (!CommonUtils.hasNetwork(this.context)) {
                this.showMessage(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "error_network")));
                // Clears the shared in-progress flag in AppConfig after the network check fails.
                AppConfig.getInstance().inProgress = false;
            } else {
                // Shows loading before posting. ValidatePwdPayCallback handles the reply.
                showLoading(false);
                PayRequestBuilder builder = new PayRequestBuilder(context, TAG);
                builder.post("/usercenter/userOperationAuth4MGBarCode", builder.buildSetLimitRequest(noPwdFlag, passView.password), new ValidatePwdPayCallback(this));
            }
        } else if (!CommonUtils.hasNetwork(this)) {
            showMessage((Context) this, getString(ResourceUtil.getStringId(this, "error_network")));
        } else {
            showLoading(false);
            PayRequestBuilder builder = new PayRequestBuilder(MiguMoneyValidatePwdActivity.this, TAG);
            // Sends the password together with the transactionCode taken from the intent.
            // ValidatePwdExchangeCallback handles the reply.
            builder.post("/sign/doPayment4MGBBarCode", builder.buildPasswordRequest(passView.password, transactionCode), new ValidatePwdExchangeCallback(MiguMoneyValidatePwdActivity.this));
        }
    }
}
