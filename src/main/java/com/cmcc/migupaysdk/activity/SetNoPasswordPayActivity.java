/*
 * Screen for turning on no-password payment and choosing its limit. onCreate hides the success
 * layout, confirm button and switch, then sends a signed query for the current free limit to the
 * server's /query/queryFreeLimit.do. The reply goes to a QueryLimitHandler built with this
 * context. The switch and limit row have listeners built with this activity, and onNewIntent
 * updates the shown limit when a chooser returns a "limitamount" extra. Public static getters and
 * setters let other classes read and change the state, and each setter returns the value it
 * stored.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.widget.SlideSwitch;

import app.pay.internal.ConfirmDialog;
import core.FreeLimitRequest;
import core.HttpUtil;
import core.LimitLayoutClickListener;
import core.LoadingProgress;
import com.cmcc.util.LogUtil;
import core.QueryLimitBody;
import core.QueryLimitHandler;
import core.SdkException;
import core.SdkKeys;
import core.SdkUtils;
import core.SetFreeLimitCallback;
import core.SlideSwitchTouchListener;

/**
 * 设置免密支付
 *
 */
public class SetNoPasswordPayActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 返回
     */
    private ImageView backView;
    /**
     * 金额上限布局
     */
    private RelativeLayout limitLayout;
    /**
     * 金额上限显示
     */
    private TextView amountView;
    /**
     * 切换金额上限的提示
     */
    private TextView hintView;
    /**
     * 开启免密支付
     */
    public SlideSwitch slideSwitch;
    /**
     * 设置免密支付成功布局
     */
    private LinearLayout successLayout;
    /**
     * 确定
     */
    private Button confirmButton;
    /**
     * 是否开启免密支付
     */
    private Boolean switchOn = false;
    /**
     * 分割线
     */
    private View dividerLine;

    /**
     * Holds the QueryLimitHandler that gets the query reply; it is cleared of pending messages in
     * onDestroy.
     */
    private Handler handler;
    private String passId;
    /**
     * 免密支付额度
     */
    private int limitAmount = 500;
    /**
     * 是否查询免密额度
     */
    private Boolean queryInProgress = false;
    /**
     * 免密额度查询加载进度框
     */
    private LoadingProgress progressDialog;
    /**
     * 确认修改金额弹出框
     */
    private ConfirmDialog confirmDialog;

    /**
     * Random value put into the query body; kept so it can be read back through getNonce after
     * sending.
     */
    private String nonce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(SdkUtils.getLayoutId(context, "pay_activity_set_password_success"));
        successLayout = (LinearLayout) findViewById(SdkUtils.getId(context, "ll_set_password_success"));
        confirmButton = (Button) findViewById(SdkUtils.getId(context, "btn_confirm"));
        titleView = (TextView) findViewById(SdkUtils.getId(context, "tv_title_name"));
        backView = (ImageView) findViewById(SdkUtils.getId(context, "iv_title_back"));
        limitLayout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_no_password_pay_limit"));
        amountView = (TextView) findViewById(SdkUtils.getId(context, "tv_no_password_pay_amount"));
        slideSwitch = (SlideSwitch) findViewById(SdkUtils.getId(context, "switchbutton"));
        dividerLine = (View) findViewById(SdkUtils.getId(context, "v_divider_line"));
        hintView = (TextView) findViewById(SdkUtils.getId(context, "tv_no_password_pay_hint"));
        progressDialog = new LoadingProgress(context);
        progressDialog.setMessageId(SdkUtils.getStringId(context, "app_progress_msg"));

        passId = getIntent().getStringExtra("passId");
        handler = new QueryLimitHandler(context);
        successLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        try {
            QueryLimitBody body = new QueryLimitBody();
            body.setDigestAlg("MD5");
            // A new 20-character nonce is made for each screen creation, so each query is signed
            // over a different body.
            nonce = SdkUtils.randomString(20);
            body.setNonce(nonce);
            byte[] encode_key = SdkKeys.getEncodeKey();
            byte[] mac_key = SdkKeys.getMacKey();
            // passId is encrypted with the encode key before it goes into the body; a null passId
            // throws here, and the generic catch below only logs it, so no query is sent.
            body.setIDValue(SdkUtils.encrypt(passId.getBytes(), encode_key));
            // The signature source is built from the filled body, so the nonce, algorithm and
            // encrypted id must be set before this line, and the sign is added after.
            String sign = SdkUtils.buildSignSource(body);
            body.setSign(SdkUtils.sign(sign, mac_key));

            LogUtil.info("SetNoPasswordPay", "send to " + SdkUtils.getServerUrl(context) + "/query/queryFreeLimit.do");
            LogUtil.info("SetNoPasswordPay", SdkUtils.toXml(body));
            // The request's reply is handled asynchronously by the handler, so this method
            // continues before the limit is known.
            HttpUtil.request(context, 1, "xml=" + SdkUtils.toXml(body), SdkUtils.getServerUrl(context) + "/query/queryFreeLimit.do", 1, handler);
        } catch (SdkException e) {
            LogUtil.logException("SetNoPasswordPayActivity", e.getLocalizedMessage(), e);
        } catch (Exception e) {
            // Any failure, such as a missing passId, is only logged; the screen stays with the
            // switch hidden.
            LogUtil.logException("SetNoPasswordPayActivity", e.getLocalizedMessage(), e);
        }
        titleView.setText(SdkUtils.getStringId(context, "setnopasswordpay_title"));
        backView.setOnClickListener(this);
        // The switch stays invisible until other code makes it visible, while the query is still
        // pending.
        slideSwitch.setVisibility(View.INVISIBLE);
        slideSwitch.setOnTouchListener(new SlideSwitchTouchListener(this));
        limitLayout.setOnClickListener(new LimitLayoutClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getId(context, "iv_title_back")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (handler != null) {
            // Removing every pending callback and message stops a late query reply from being
            // handled after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The current limit is kept when the new intent has no limitamount extra.
        limitAmount = intent.getIntExtra("limitamount", limitAmount);
        LogUtil.info("SetNoPasswordPay", "limitamount = " + limitAmount);
        // Only the five listed values change the text; any other amount is stored but the old text
        // stays.
        switch (limitAmount) {
            case 500:
                amountView.setText(SdkUtils.getStringId(context, "no_password_pay_amount_500"));
                break;
            case 1000:
                amountView.setText(SdkUtils.getStringId(context, "no_password_pay_amount_1000"));
                break;
            case 5000:
                amountView.setText(SdkUtils.getStringId(context, "no_password_pay_amount_5000"));
                break;
            case 10000:
                amountView.setText(SdkUtils.getStringId(context, "no_password_pay_amount_10000"));
                break;
            case -1:
                amountView.setText(SdkUtils.getStringId(context, "no_password_pay_amount_unlimited"));
                break;
        }
    }

    /**
     * 向服务器提交免密额度
     */
    public static void setFreeLimit(SetNoPasswordPayActivity activity, String passId, int amount, String type) {
        // Unlike the chooser screen, the type string comes from the caller, and
        // SetFreeLimitCallback gets this activity.
        new FreeLimitRequest(activity.context, passId, amount, type, new SetFreeLimitCallback(activity)).send();
    }

    /**
     * The setters write the private field and return the same value, so a caller can set and use
     * it in one expression.
     */
    public static int setLimitAmount(SetNoPasswordPayActivity activity, int limitAmount) {
        activity.limitAmount = limitAmount;
        return limitAmount;
    }

    public static Boolean isQueryInProgress(SetNoPasswordPayActivity activity) {
        return activity.queryInProgress;
    }

    public static Boolean setSwitchOn(SetNoPasswordPayActivity activity, Boolean switchOn) {
        activity.switchOn = switchOn;
        return switchOn;
    }

    public static ConfirmDialog setConfirmDialog(SetNoPasswordPayActivity activity, ConfirmDialog confirmDialog) {
        activity.confirmDialog = confirmDialog;
        return confirmDialog;
    }

    public static Context getActivityContext(SetNoPasswordPayActivity activity) {
        return activity.context;
    }

    public static Boolean setQueryInProgress(SetNoPasswordPayActivity activity, Boolean queryInProgress) {
        activity.queryInProgress = queryInProgress;
        return queryInProgress;
    }

    public static String getPassId(SetNoPasswordPayActivity activity) {
        return activity.passId;
    }

    public static Boolean getSwitchOn(SetNoPasswordPayActivity activity) {
        return activity.switchOn;
    }

    public static int getLimitAmount(SetNoPasswordPayActivity activity) {
        return activity.limitAmount;
    }

    public static ConfirmDialog getConfirmDialog(SetNoPasswordPayActivity activity) {
        return activity.confirmDialog;
    }

    public static LoadingProgress getProgressDialog(SetNoPasswordPayActivity activity) {
        return activity.progressDialog;
    }

    public static String getNonce(SetNoPasswordPayActivity activity) {
        return activity.nonce;
    }

    public static RelativeLayout getLimitLayout(SetNoPasswordPayActivity activity) {
        return activity.limitLayout;
    }

    public static View getDividerLine(SetNoPasswordPayActivity activity) {
        return activity.dividerLine;
    }

    public static TextView getHintView(SetNoPasswordPayActivity activity) {
        return activity.hintView;
    }

    public static TextView getAmountView(SetNoPasswordPayActivity activity) {
        return activity.amountView;
    }

}
