/*
 * Shows a bar code for paying with Migu money, queries the order's payment state, and reacts to
 * failures. onCreate requests a code from /sign/createBarCode and starts a ScreenStateMonitor that
 * reports screen on, off and unlock broadcasts to a ScreenLockListener. Static accessors give code
 * outside the class access to the private state. setOrderId stores the order, createLoader starts
 * a QueryPayInfoThread for it, and handlePayFailedResult picks the next step, which may open the
 * password screen under request code 8. onDestroy unregisters the receiver, clears the handler and
 * stops the loader.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.BarCodeDialogActionListener;
import app.pay.internal.BarCodeDialogCallback;
import app.pay.internal.BarCodeDialogDismissListener;
import app.pay.internal.BarCodePayQueryCallback;
import app.pay.internal.BarCodeRefreshCallback;
import app.pay.internal.DialogHelper;
import app.pay.internal.PayRequestBuilder;
import app.pay.internal.QueryPayInfoThread;
import app.pay.internal.ScreenLockListener;
import app.pay.internal.ScreenStateMonitor;

import org.json.JSONObject;

public class MiguMoneyBarCodeExchangeActivity extends BaseActivity {
    private static final String TAG = MiguMoneyBarCodeExchangeActivity.class.getSimpleName();
    /**
     * Handler created on the activity's thread and passed to the loader. Its queue is cleared in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private Context activityContext;
    private String idValue;
    private ScreenStateMonitor screenStateMonitor;
    private String orderId;
    /**
     * Null until createLoader runs with a non-empty order id. handlePayFailedResult calls stop on
     * it without checking, so it must exist by then.
     */
    private QueryPayInfoThread loader;
    private ImageView barCodeView;
    private ImageView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(ResourceUtil.getLayoutId(this, "union_pay_activity_migu_money_exchange"));
        setTitleText(getString(ResourceUtil.getStringId(this, "union_pay_migu_money_exchange")));
        // Read once here and exposed to other classes through getIdValue.
        idValue = getIntent().getStringExtra("idValue");
        barCodeView = (ImageView) findViewById(ResourceUtil.getId(MiguMoneyBarCodeExchangeActivity.this, "iv_bar_code"));
        loadingView = (ImageView) findViewById(ResourceUtil.getId(MiguMoneyBarCodeExchangeActivity.this, "iv_loading"));
        // The first code is requested before the screen monitor starts.
        requestBarCode();
        screenStateMonitor = new ScreenStateMonitor(this);
        ScreenStateMonitor monitor = screenStateMonitor;
        monitor.listener = new ScreenLockListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        monitor.context.registerReceiver(monitor.receiver, filter);
        // Report a screen that is already off right away
        if (((PowerManager) monitor.context.getSystemService("power")).isScreenOn()) {
            if (monitor.listener != null) {}
        } else if (monitor.listener != null) {
            monitor.listener.onScreenOff();
        }
    }

    private void requestBarCode() {
        // Without a network no request is sent. A one-button dialog shows the network error text
        // instead, and its callback decides what follows.
        if (!CommonUtils.hasNetwork(this)) {
            DialogHelper.showTwoButtonDialog(activityContext, ResourceUtil.getLayoutId(activityContext, "union_pay_common_dialog"), "", "", getString(ResourceUtil.getStringId(activityContext, "error_network")), false, false, true, false, false, getString(ResourceUtil.getStringId(activityContext, "button_text_confirm")), new BarCodeDialogCallback(this));
            return;
        }
        PayRequestBuilder builder = new PayRequestBuilder(MiguMoneyBarCodeExchangeActivity.this, MiguMoneyBarCodeExchangeActivity.getTag());
        // The body comes from buildQueryRequest, and the reply goes to BarCodeRefreshCallback.
        builder.post("/sign/createBarCode", builder.buildQueryRequest(), new BarCodeRefreshCallback(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this existing instance sets the result to RESULT_OK (-1).
        setResult(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 8 is the password screen opened by handlePayFailedResult. RESULT_OK
            // finishes this screen with OK. Any other result, such as the user backing out,
            // fetches a fresh bar code.
            case 8:
                if (resultCode == -1) {
                    this.setResult(-1);
                    this.finish();
                } else {
                    requestBarCode();
                }
                break;
            default:
                break;
        }

    }
    public static String getTag(){
        return TAG;
    }
    public static ImageView getBarCodeView(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        return miguMoneyBarCodeExchangeActivity.barCodeView;
    }
    /**
     * Returns the stored value so a caller can use it inline.
     */
    public static String setOrderId(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity , String newOrderId) {
        miguMoneyBarCodeExchangeActivity.orderId = newOrderId;
        return newOrderId;
    }
    /**
     * Every branch stops the loader first. 0118 shows the union_pay_migu_money_no_enough_tips
     * message with a union_pay_go_recharge button. 0128 or 0137 open the password screen with the
     * returned transactionCode. 0054 shows the union_pay_order_amount_exceed message. Any other
     * code, including one absent from the response, requests a new bar code.
     */
    public static void handlePayFailedResult(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity , JSONObject result) {
        String code = result.optString("code");
        LogUtil.error(TAG, "handlePayFailedResult code = " + code);
        String message;
        if ("0118".equals(code)) {
            miguMoneyBarCodeExchangeActivity. loader.stop();
            message = miguMoneyBarCodeExchangeActivity.getString(ResourceUtil.getStringId(miguMoneyBarCodeExchangeActivity, "union_pay_migu_money_no_enough_tips"));
            String buttonText = miguMoneyBarCodeExchangeActivity.getString(ResourceUtil.getStringId(miguMoneyBarCodeExchangeActivity, "union_pay_go_recharge"));
            DialogHelper.showTwoButtonDialog(miguMoneyBarCodeExchangeActivity, ResourceUtil.getLayoutId(miguMoneyBarCodeExchangeActivity, "union_pay_common_dialog"), "", "", message, false, false, true, false, true, buttonText, new BarCodeDialogActionListener(miguMoneyBarCodeExchangeActivity));
        } else if (!"0128".equals(code) && !"0137".equals(code)) {
            if ("0054".equals(code)) {
                miguMoneyBarCodeExchangeActivity. loader.stop();
                message = miguMoneyBarCodeExchangeActivity.getString(ResourceUtil.getStringId(miguMoneyBarCodeExchangeActivity, "union_pay_order_amount_exceed"));
                DialogHelper.showTwoButtonDialog(miguMoneyBarCodeExchangeActivity, ResourceUtil.getLayoutId(miguMoneyBarCodeExchangeActivity, "union_pay_common_dialog"), "", "", message, false, false, true, false, false, miguMoneyBarCodeExchangeActivity.getString(ResourceUtil.getStringId(miguMoneyBarCodeExchangeActivity, "button_text_confirm")), new BarCodeDialogDismissListener(miguMoneyBarCodeExchangeActivity));
            } else {
                miguMoneyBarCodeExchangeActivity.loader.stop();
                miguMoneyBarCodeExchangeActivity.requestBarCode();
            }
        } else {
            miguMoneyBarCodeExchangeActivity. loader.stop();
            String transactionCode = result.optString("transactionCode");
            Intent intent = new Intent(miguMoneyBarCodeExchangeActivity.activityContext, MiguMoneyValidatePwdActivity.class);
            // Any entrance other than 0 makes the password screen hide its no-password box and pay
            // with this transactionCode instead of setting a limit.
            intent.putExtra("entrance", 7);
            intent.putExtra("transactionCode", transactionCode);
            // The result comes back to onActivityResult under request code 8.
            miguMoneyBarCodeExchangeActivity.startActivityForResult(intent, 8);
        }
    }

    public static ImageView getLoadingView(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        return miguMoneyBarCodeExchangeActivity.loadingView;
    }

    public static void createLoader(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        // An empty or null order id starts no query and leaves any existing loader in place.
        if (!TextUtils.isEmpty(miguMoneyBarCodeExchangeActivity.orderId)) {
            // The loader is bound to the activity's handler and reports to
            // BarCodePayQueryCallback.
            miguMoneyBarCodeExchangeActivity.loader = QueryPayInfoThread.obtain(miguMoneyBarCodeExchangeActivity, miguMoneyBarCodeExchangeActivity.orderId, miguMoneyBarCodeExchangeActivity.handler, new BarCodePayQueryCallback(miguMoneyBarCodeExchangeActivity));
        }
    }
    public static QueryPayInfoThread getLoader(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        return miguMoneyBarCodeExchangeActivity.loader;
    }

    public static Handler getHandler(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        return miguMoneyBarCodeExchangeActivity.handler;
    }
    public static Context getContext(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        return miguMoneyBarCodeExchangeActivity.activityContext;
    }

    public static String getIdValue(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        return miguMoneyBarCodeExchangeActivity.idValue;
    }
    /**
     * Exposes the private requestBarCode to code outside the class.
     */
    public static void callRequestBarCode(MiguMoneyBarCodeExchangeActivity miguMoneyBarCodeExchangeActivity) {
        miguMoneyBarCodeExchangeActivity.requestBarCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenStateMonitor monitor = screenStateMonitor;
        monitor.context.unregisterReceiver(monitor.receiver);
        // Removing pending messages and stopping the loader keep query results from arriving after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (loader != null) {
            loader.stop();
        }
    }
}
