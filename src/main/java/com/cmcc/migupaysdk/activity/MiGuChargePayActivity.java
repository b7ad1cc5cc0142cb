/*
 * Second screen of a recharge: it shows the account and the amount of an order created earlier,
 * lists the available payment methods and lets the user pick one. onCreate reads orderId, passId,
 * the entrance type and the amount string from the intent, then requests the cashier
 * configuration. The reply goes to a CashierHandler, and if sending throws straight away a
 * built-in configuration is used instead. buildPayTypes turns configuration JSON into rows for
 * alipay, wechatpay and cmpay and records which one is preselected. The task fields hold running
 * payment tasks so onDestroy can hide their loading dialogs.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import core.AlipayItem;
import app.pay.internal.AlipayTask;
import core.BackConfirmListener;
import core.CashierHandler;
import core.CmpayItem;
import core.CmpayTask;
import app.pay.internal.ConfirmDialog;
import core.HttpRequester;
import com.cmcc.util.LogUtil;
import core.PayClickListener;
import core.PayTypeInfo;
import core.PayTypeItem;
import core.PayUtils;
import core.RequestException;
import core.WechatPayItem;
import core.WechatPayTask;

import org.json.JSONException;

public class MiGuChargePayActivity extends BaseActivity  {
    private Context context = MiGuChargePayActivity.this;
    public final static String LOG_TAG = PayTypeActivity.class.getSimpleName();
    /**
     * Re-created on every buildPayTypes call.
     */
    private PayTypeItem alipayItem, wechatItem, cmpayItem;
    /**
     * Null until buildPayTypes preselects a row or setSelectedItem is called.
     */
    private PayTypeItem selectedItem;
    private String orderId;// 流水号
    /**
     * Parsed from the "chargeAmount" string extra; ChargeMiguMoneyActivity sends its int as text,
     * so "50" becomes 50.0.
     */
    private double chargeAmount;//支付总额
    private String passId;
    private TextView payAmountView;
    private TextView accountNameView;
    private TextView titleView;
    private ImageView backButton;
    private Button payButton;
    private LinearLayout payTypeLayout;
    /**
     * Stays the empty string until a method is chosen; buildPayTypes sets it to "alipay",
     * "wechatpay" or "cmpay".
     */
    private String selectedPayType = "";// 选中支付方式
    private ImageView pufaImage;
    /**
     * Null until back is first pressed; onDestroy checks it before dismissing.
     */
    private ConfirmDialog confirmDialog = null;
	private int entranceType;// 订单来源标识
    /**
     * Each task field stays null until its setter records a task.
     */
    private AlipayTask alipayTask = null;
    private CmpayTask cmpayTask = null;
    private WechatPayTask wechatPayTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(PayUtils.getLayoutId(context, "pay_activity_migu_charge_pay"));
        // The extra is required: Double.parseDouble throws on a missing or non-numeric value,
        // which ends onCreate.
        chargeAmount = Double.parseDouble(getIntent().getStringExtra("chargeAmount"));
        orderId = getIntent().getStringExtra("orderId");
        passId = getIntent().getStringExtra("passId");
        entranceType = getIntent().getIntExtra("entrance_type", 0);// 获取用户来自哪个界面
        // 控件绑定
        accountNameView = (TextView) findViewById(PayUtils.getViewId(context, "tv_account_name"));
        accountNameView.setText(PayUtils.getAccount(context));
        titleView = (TextView) findViewById(PayUtils.getViewId(context, "tv_title_name"));
        titleView.setText(PayUtils.getStringId(context, "migu_money_charge_title"));
        payAmountView = (TextView) findViewById(PayUtils.getViewId(context, "tv_pay_sum"));
        payAmountView.setText(PayUtils.formatPrice(Double.valueOf(chargeAmount)));
        backButton = (ImageView) findViewById(PayUtils.getViewId(context, "iv_title_back"));
        payButton = (Button) findViewById(PayUtils.getViewId(context, "bt_goToPay"));
        pufaImage = (ImageView) findViewById(PayUtils.getViewId(context, "iv_pufa"));
        payTypeLayout = (LinearLayout) findViewById(PayUtils.getViewId(context, "ll_paytype"));
        String params = null;
        try {
            // Builds "companyID=...&nav=sdk&type=recharge"; "&productID=..." goes in after the
            // company id only when productId is non-null and non-empty.
            StringBuilder paramsBuilder = new StringBuilder();
            paramsBuilder.append("companyID=").append(PayUtils.companyId);
            if(PayUtils.productId != null && !PayUtils.productId.equals("")){
            	paramsBuilder.append("&productID=").append(PayUtils.productId);
            }
            paramsBuilder.append("&nav=sdk");
            paramsBuilder.append("&type=recharge");
            params = paramsBuilder.toString();
            // Code 8 marks the cashier reply; buildPayTypesFor lets code outside this class build
            // the list from it.
            HttpRequester.sendRequest(params, PayUtils.getServerUrl(this) + "/query/queryCashier.do",
                    8, new CashierHandler(this));
        } catch (RequestException e1) {
            LogUtil.logError(LOG_TAG, e1.getLocalizedMessage(), e1);
            LogUtil.debug("访问网络出错，使用默认配置重试");
            // Only a RequestException thrown by sendRequest itself reaches this fallback, a
            // built-in configuration that marks every listed method available.
            try {
                buildPayTypes("{\"miguModule\":{\"migumoney\":{\"isaVa\":true,\"order\":\"1\"},"
                        + "\"phonepay\":{\"isaVa\":true,\"order\":\"2\"}},"
                        + "\"thirdModule\":{\"alipay\":{\"isaVa\":true,\"order\":\"3\"},"
                        + "\"wechatpay\":{\"isaVa\":true,\"order\":\"2\"},"
                        + "\"cmpay\":{\"isaVa\":true,\"order\":\"1\"}}}");
            } catch (JSONException e) {
                LogUtil.logError(LOG_TAG, e.getLocalizedMessage(), e);
                LogUtil.debug("默认配置仍然出错");
            }

        }
        // A single listener handles the back button, the pay button and the iv_pufa image.
        PayClickListener l = new PayClickListener(this);
        backButton.setOnClickListener(l);
        payButton.setOnClickListener(l);
        pufaImage.setOnClickListener(l);
    }

    /**
     * Each call creates three new rows and appends their views to payTypeLayout without clearing
     * it first.
     */
    private void buildPayTypes(String params) throws JSONException {
        alipayItem = new AlipayItem(MiGuChargePayActivity.this,
                context, PayUtils.getDrawableId(context, "icon_alipay"),
                getString(PayUtils.getStringId(context, "pay_type_ali")));
        wechatItem = new WechatPayItem(MiGuChargePayActivity.this,
                context, PayUtils.getDrawableId(context, "icon_wechatpay"),
                getString(PayUtils.getStringId(context, "pay_type_wechat")));
        cmpayItem = new CmpayItem(MiGuChargePayActivity.this,
                context, PayUtils.getDrawableId(context, "icon_cmccpay"),
                getString(PayUtils.getStringId(context, "cmcc_pay")));
        // A null or empty list adds no rows and leaves nothing selected.
        List<PayTypeInfo> payList = PayTypeInfo.parseJson(params, "", "", 1);//解析数据
        PayTypeInfo currPayType;
        if (payList != null && !payList.isEmpty()) {
            // List order decides display order: index 0 is checked and selected, and the last
            // index hides its divider line. For a list of wechatpay then alipay, wechatpay starts
            // checked and the alipay row has no line.
            for (int i = 0; i < payList.size(); i++) {
                try {
                    currPayType = payList.get(i);
                } catch (Exception e1) {
                    LogUtil.logError(LOG_TAG, e1.getLocalizedMessage(), e1);
                    currPayType = null;
                }
                // Names other than the three fall to the default branch and are skipped, so if the
                // first entry is such a name nothing is preselected, and if the last is, the last
                // shown row keeps its line.
                if (null != currPayType) {
                    switch (currPayType.getName()) {
                        case "alipay":
                            payTypeLayout.addView(alipayItem.getView());
                            if (i == 0) {
                                alipayItem.setChecked(true);
                                selectedPayType = "alipay";
                                selectedItem = alipayItem;
                            }
                            if (i == payList.size() - 1) {
                                alipayItem.setLineVisible(Boolean.valueOf(false));
                            }
                            break;
                        case "wechatpay":
                            payTypeLayout.addView(wechatItem.getView());
                            if (i == 0) {
                                wechatItem.setChecked(true);
                                selectedPayType = "wechatpay";
                                selectedItem = wechatItem;
                            }
                            if (i == payList.size() - 1) {
                                wechatItem.setLineVisible(Boolean.valueOf(false));
                            }
                            break;
                        case "cmpay":
                            payTypeLayout.addView(cmpayItem.getView());
                            if (i == 0) {
                                cmpayItem.setChecked(true);
                                selectedPayType = "cmpay";
                                selectedItem = cmpayItem;
                            }
                            if (i == payList.size() - 1) {
                                cmpayItem.setLineVisible(Boolean.valueOf(false));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
	@Override
	public void onBackPressed() {
		showPayConfirmDialog();
	}

	/**
	 * 充值中心支付弹框提示
	 */
	private void showPayConfirmDialog() {
		// Each call builds a new dialog and replaces the reference; its texts are set after
		// show().
		confirmDialog = new ConfirmDialog(context, new BackConfirmListener(this));
		confirmDialog.show();
		confirmDialog.setConfirmText(PayUtils.getStringId(context, "migusdk_dialog_confirm"));
		confirmDialog.setCancelText(PayUtils.getStringId(context, "migusdk_dialog_cancel"));
		confirmDialog.setTitleTop(PayUtils.getStringId(context, "migusdk_dialog_title_pay_up"));
		confirmDialog.setTitleBottom(PayUtils.getStringId(context, "migusdk_dialog_title_pay_down"));
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed while it is still showing so its window is not left attached to
        // the destroyed activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Hides the loading dialog of each payment task that was recorded.
        if (null != alipayTask) {
            alipayTask.loadingDialog.hideLoading();
        }
        if (null != cmpayTask) {
            cmpayTask.loadingDialog.hideLoading();
        }

        if (null != wechatPayTask) {
            wechatPayTask.loadingDialog.hideLoading();
        }
    }

    /**
     * Like the other setters here, it returns the value it assigned.
     */
    public static AlipayTask setAlipayTask(MiGuChargePayActivity activity, AlipayTask alipayTask) {
        activity.alipayTask = alipayTask;
        return alipayTask;
    }

    public static CmpayTask setCmpayTask(MiGuChargePayActivity activity, CmpayTask cmpayTask) {
        activity.cmpayTask = cmpayTask;
        return cmpayTask;
    }

    public static WechatPayTask setWechatPayTask(MiGuChargePayActivity activity, WechatPayTask wechatPayTask) {
        activity.wechatPayTask = wechatPayTask;
        return wechatPayTask;
    }

    public static PayTypeItem getSelectedItem(MiGuChargePayActivity activity) {
        return activity.selectedItem;
    }

    public static PayTypeItem setSelectedItem(MiGuChargePayActivity activity, PayTypeItem selectedItem) {
        activity.selectedItem = selectedItem;
        return selectedItem;
    }

    public static void buildPayTypesFor(MiGuChargePayActivity activity, String params) throws JSONException {
        activity.buildPayTypes(params);
    }

    public static String getSelectedPayType(MiGuChargePayActivity activity) {
        return activity.selectedPayType;
    }

    public static String setSelectedPayType(MiGuChargePayActivity activity, String selectedPayType) {
        activity.selectedPayType = selectedPayType;
        return selectedPayType;
    }

    public static PayTypeItem getAlipayItem(MiGuChargePayActivity activity) {
        return activity.alipayItem;
    }

    public static PayTypeItem getWechatItem(MiGuChargePayActivity activity) {
        return activity.wechatItem;
    }

    public static PayTypeItem getCmpayItem(MiGuChargePayActivity activity) {
        return activity.cmpayItem;
    }

    public static Context getActivityContext(MiGuChargePayActivity activity) {
        return activity.context;
    }

    public static void showPayConfirmDialogFor(MiGuChargePayActivity activity) {
        activity.showPayConfirmDialog();
    }

    public static String getPassId(MiGuChargePayActivity activity) {
        return activity.passId;
    }

    public static String getOrderId(MiGuChargePayActivity activity) {
        return activity.orderId;
    }

    public static double getChargeAmount(MiGuChargePayActivity activity) {
        return activity.chargeAmount;
    }

    public static int getEntranceType(MiGuChargePayActivity activity) {
        return activity.entranceType;
    }

    public static AlipayTask getAlipayTask(MiGuChargePayActivity activity) {
        return activity.alipayTask;
    }

    public static CmpayTask getCmpayTask(MiGuChargePayActivity activity) {
        return activity.cmpayTask;
    }

    public static WechatPayTask getWechatPayTask(MiGuChargePayActivity activity) {
        return activity.wechatPayTask;
    }
}
