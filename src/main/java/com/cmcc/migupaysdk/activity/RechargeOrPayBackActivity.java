/*
 * Runs the cashier screen for either a recharge (payItemType "19") or a credit-card repayment
 * (payItemType "16"), taking fee, amount, keys and ids from the launching Intent. onCreate fills
 * the header, registers a RechargeResultCallback as the shared AppConfig innerCallback, and sends
 * a strategy query whose answer goes to a PayBackCallback. showProperties turns the returned
 * propertyList into a clickable list, and startPay either posts a pre-order first (entrance 0 or
 * 4) or goes straight to sendPayRequest. A server answer passed to startThirdPartyPay is routed by
 * payChannel to the alipay, wechatpay, cmpay or unionPay handler. Results arrive through
 * onActivityResult (request code 5) or onNewIntent and are shown in a ChoiceDialog; the static
 * methods that take the activity as their first argument give code outside the class access to its
 * private fields and methods.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.RechargeResultCallback;
import app.pay.internal.RechargeOrderCallback;
import app.pay.internal.RechargePayCallback;
import app.pay.internal.PayBackCallback;
import app.pay.internal.ResultDialogListener;
import app.pay.internal.PayEmptyCallback2;
import app.pay.internal.PropertyItemClickListener;
import app.pay.internal.PayMethodAdapter;
import app.pay.internal.PayItem;
import app.pay.internal.PayRequest;
import app.pay.internal.AlipayTask;
import app.pay.internal.PluginPayment;
import app.pay.internal.WechatPayment;
import app.pay.internal.ChoiceDialog;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.StrategyQuery;
import app.pay.internal.WeChatPayLauncher;
import app.pay.internal.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值及还款界面
 */
public class RechargeOrPayBackActivity extends BaseActivity
{
    /**
     * Passed as the request tag to StrategyQuery and PayRequestBuilder2 and returned by getTag.
     */
    private static final String       tag                    = RechargeOrPayBackActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and null before that, so every static helper that reads it must run
     * after onCreate.
     */
    private Context                   context                = null;
    private LinearLayout              dataLayout;
    private TextView                  goodsNameTv;
    private TextView                  priceTv;
    private ListView                  propertyListView;
    /**
     * Raw array from the business data; properties holds one PayItem per entry, in the same order.
     */
    private JSONArray                 propertyList           = null;
    private PayMethodAdapter          adapter;
    /**
     * showProperties replaces this list with a new instance, so a list obtained earlier through
     * getProperties is not updated by a later call.
     */
    private List<PayItem>        properties             = new ArrayList<PayItem>();
    /**
     * After showProperties it still points at the last PayItem built, the one for the final array
     * entry.
     */
    private PayItem              currentProperty        = null;
    /**
     * The three handlers are rebuilt on every startThirdPartyPay call for their channel, so each
     * holds only the latest payment.
     */
    private PayRequest                alipayHandler          = null;
    private PluginPayment             cmPayHandler           = null;
    private WechatPayment             wechatHandler          = null;
    /**
     * transactionCode, privateKey and idValue start from Intent extras; payChannel and subType get
     * values only through the static setters, which can also overwrite the first two.
     */
    private String                    transactionCode, privateKey, idValue, payChannel, subType;
    private PayCallback               payCallback            = null;
    private String                    payType;
    /**
     * Computed only for recharge, as rechargeFee * 110; it stays 0 for repayment.
     */
    private int                       points;

    /**
     * Kept as the string from the Intent and used unchanged for the repayment display and request.
     */
    private String amount;

    private String                    payItemType;
    /**
     * Falls back to 0 when the Intent has no "rechargeFee" extra.
     */
    private int                        rechargeFee;
    private String                    infoText;
    /**
     * Defaults to 0; startPay takes the pre-order route when this is 0 or 4.
     */
    private int entrance;

    public static String getTag()
    {
        return tag;
    }

    public static String getPayItemType(RechargeOrPayBackActivity activity)
    {
        return activity.payItemType;
    }

    /**
     * Delegates to the private showResultDialog, so the dialog closes through a
     * ResultDialogListener bound to this activity.
     */
    public static void showResult(RechargeOrPayBackActivity activity, String contentStr)
    {
        activity.showResultDialog(contentStr);
    }

    /**
     * Acts only when the object's "status" is "2"; any other status returns without doing
     * anything. It first maps the payChannel string to an index, then branches on that index.
     */
    public static void startThirdPartyPay(RechargeOrPayBackActivity activity, JSONObject object)
    {
        // Starts at 0, so "alipay" keeps 0 and selects the alipay branch, while an unknown channel
        // is set to -1 and reaches the default branch, which does nothing.
        int channel = 0;
        try
        {
            if ("2".equals(object.optString("status")))
            {
                String appSignature = object.optString("appSignature");
                // A null payChannel makes this string switch throw a NullPointerException, which
                // the catch at the end logs.
                switch (activity.payChannel)
                {
                    case "alipay":
                        break;
                    case "unionPay":
                        channel = 3;
                        break;
                    case "cmpay":
                        channel = 2;
                        break;
                    case "wechatpay":
                        channel = 1;
                        break;
                    default:
                        channel = -1;
                        break;
                }
                switch (channel)
                {
                    case 0:
                    {
                        // A new PayRequest is built per payment from the current item type and
                        // entrance, and AlipayTask runs on its own thread so the payment call
                        // stays off the UI thread.
                        activity.alipayHandler = new PayRequest(activity.context, activity.payItemType,
                                activity.entrance);
                        PayRequest alipay = activity.alipayHandler;
                        LogUtil.debug("ChargeAlipayConfirm", appSignature);
                        AlipayTask payTask = new AlipayTask(alipay, appSignature);
                        new Thread(payTask).start();
                        break;
                    }
                    case 1:
                    {
                        // 未安装微信时提示
                        if (!CommonUtils.isWechatInstalled(activity.context))
                        {
                            // Shows a two-button dialog from the union_pay_common_dialog layout
                            // and returns without creating a wechat handler; PayEmptyCallback2
                            // handles the button press.
                            DialogHelper.showTwoButtonDialog(activity.context,
                                    ResourceUtil.getLayoutId(activity.context, "union_pay_common_dialog"),
                                    activity.getString(ResourceUtil.getStringId(activity.context,
                                            "union_pay_no_weixin_tag_one")),
                                    activity.getString(ResourceUtil.getStringId(activity.context,
                                            "union_pay_no_weixin_tag_two")), "", true, true, false, false, false,
                                    activity.getString(ResourceUtil.getStringId(activity.context,
                                            "union_pay_comfirm_btn")),
                                    new PayEmptyCallback2(activity));
                            break;
                        }
                        activity.wechatHandler = new WechatPayment(activity.context);
                        WechatPayment wechat = activity.wechatHandler;
                        LogUtil.debug("ChargeWechatConfirm", appSignature);
                        // An empty signature skips the launch, so nothing further happens on this
                        // path.
                        if (!TextUtils.isEmpty(appSignature))
                        {
                            // Writes 2 into the shared AppConfig.payFrom before launching, so the
                            // value is already set when any code reacting to the launch reads it.
                            AppConfig.getInstance().payFrom = 2;
                            WeChatPayLauncher.getInstance().launchWeChatPay(wechat.context, appSignature);
                        }
                        break;
                    }
                    // cmpay and unionPay run the same code: both go through a PluginPayment built
                    // with subType and pay with the signature.
                    case 2:
                        activity.cmPayHandler = new PluginPayment(activity.context, activity.payItemType,
                                activity.entrance, activity.subType);
                        activity.cmPayHandler.pay(appSignature);
                        break;
                    case 3:
                        activity.cmPayHandler = new PluginPayment(activity.context, activity.payItemType,
                                activity.entrance, activity.subType);
                        activity.cmPayHandler.pay(appSignature);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in this method is only logged; no dialog is shown and the loading state
            // is left as it was.
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    public static Context getContext(RechargeOrPayBackActivity activity)
    {
        return activity.context;
    }

    /**
     * Returns its argument so a caller can set and use the value in one expression.
     */
    public static String setPayChannel(RechargeOrPayBackActivity activity, String payChannel)
    {
        activity.payChannel = payChannel;
        return payChannel;
    }

    public static int getPoints(RechargeOrPayBackActivity activity)
    {
        return activity.points;
    }

    public static String setSubType(RechargeOrPayBackActivity activity, String subType)
    {
        activity.subType = subType;
        return subType;
    }

    public static int getRechargeFee(RechargeOrPayBackActivity activity)
    {
        return activity.rechargeFee;
    }

    public static String setTransactionCode(RechargeOrPayBackActivity activity, String transactionCode)
    {
        activity.transactionCode = transactionCode;
        return transactionCode;
    }

    public static String setPrivateKey(RechargeOrPayBackActivity activity, String privateKey)
    {
        activity.privateKey = privateKey;
        return privateKey;
    }

    /**
     * Returns the live field as a raw List, not a copy.
     */
    public static List getProperties(RechargeOrPayBackActivity activity)
    {
        return activity.properties;
    }

    public static String getPayChannel(RechargeOrPayBackActivity activity)
    {
        return activity.payChannel;
    }

    public static void requestPay(RechargeOrPayBackActivity activity)
    {
        activity.sendPayRequest();
    }

    public static void hideLoading(RechargeOrPayBackActivity activity)
    {
        activity.hideLoading();
    }

    public static int getEntrance(RechargeOrPayBackActivity activity)
    {
        return activity.entrance;
    }

    public static String getIdValue(RechargeOrPayBackActivity activity)
    {
        return activity.idValue;
    }

    public static String getTransactionCode(RechargeOrPayBackActivity activity)
    {
        return activity.transactionCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature is called before setContentView, which Android requires for window
        // features to take effect.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come first, because every ResourceUtil lookup below uses it.
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_recharge_or_payback"));
        this.setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_cashier_title")));
        this.dataLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_data_lyt"));
        // The list area stays hidden until showProperties has items to show.
        this.dataLayout.setVisibility(View.GONE);
        this.goodsNameTv = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_goods_name_tv"));
        this.priceTv = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_price_tv"));
        this.propertyListView = (ListView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_show_lv"));
        // Missing int extras default to 0; missing string extras stay null.
        this.rechargeFee = getIntent().getIntExtra("rechargeFee", 0);
        this.amount = getIntent().getStringExtra("amount");
        this.payItemType = getIntent().getStringExtra("payItemType");
        this.entrance = getIntent().getIntExtra("entrance", 0);
        this.transactionCode = getIntent().getStringExtra("transactionCode");
        this.privateKey = getIntent().getStringExtra("privateKey");
        this.idValue = getIntent().getStringExtra("idValue");
        this.payType = getIntent().getStringExtra("payType");
        // For recharge, payType is forced to "recharge" whatever the Intent said. Example:
        // rechargeFee 5 gives points 550, the price shows "5" and the info text is formatted with
        // "550".
        if ("19".equals(payItemType))
        {
            points = this.rechargeFee * 110;
            payType = "recharge";
            priceTv.setText(String.valueOf(this.rechargeFee));
            infoText = String.format(context.getString(ResourceUtil.getStringId(context, "union_pay_text_recharge_info")), String
                    .valueOf(points));
        }
        else if ("16".equals(payItemType))
        {
            // Repayment shows the amount string as given and a fixed info text, and forces payType
            // to "repayment".
            infoText = context.getString(ResourceUtil.getStringId(context, "union_pay_text_repay_info"));
            payType = "repayment";
            priceTv.setText(amount);
        }
        // For any other payItemType, infoText is still null here and payType keeps its value from
        // the Intent.
        goodsNameTv.setText(infoText);
        // 支付回调接口
        payCallback = new RechargeResultCallback(this);
        // The shared AppConfig holds one innerCallback, so whichever instance of this activity ran
        // onCreate last replaces the previous one.
        AppConfig.getInstance().innerCallback = payCallback;
        // Without a network the error dialog is the only output: no strategy query is sent, so the
        // property list never appears.
        if (!CommonUtils.hasNetwork(context))
        {
            showErrorDialog(context, getString(ResourceUtil.getStringId(context,
                    "error_network")));
        }
        else
        {
            // Loading is shown before the query because the answer arrives asynchronously through
            // PayBackCallback.
            showLoading(false);
            StrategyQuery strategyRequest = new StrategyQuery(tag);
            // The request body depends on payType and is trimmed before it is logged and sent.
            String mPostMsg = strategyRequest.buildStrategyRequest(payType);
            LogUtil.debug("发送信息为" + mPostMsg.trim());
            String postMsg = mPostMsg.trim();
            strategyRequest.queryStrategy(postMsg, new PayBackCallback(this));
        }
    }

    /**
     * The lifecycle overrides from here to onSaveInstanceState only call the superclass.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with a non-null Intent is handled; status "0" shows the recharge
        // success text filled with points and rechargeFee, status "1" shows the failure text
        // followed by resultMsg, and any other status shows nothing.
        if (requestCode == 5 && data != null)
        {
            String status = data.getStringExtra("status");
            if ("0".equals(status))
            {
                showResultDialog(String.format(context
                                .getString(ResourceUtil.getStringId(context,
                                        "union_pay_recharge_success_reminder")),
                        String.valueOf(points), String
                                .valueOf(rechargeFee)));
            }
            else if ("1".equals(status))
            {
                String resultMsg = data.getStringExtra("resultMsg");
                showErrorDialog(context, getString(ResourceUtil.getStringId(context,
                        "union_pay_text_recharge_fail"))
                        + resultMsg);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent makes later getIntent calls return the new Intent; the branch below still
        // follows the payItemType read in onCreate, not an extra of the new Intent.
        setIntent(intent);
        if (intent != null)
        {
            // Each type reads "status" from the new Intent: "0" shows that type's success dialog,
            // "1" shows its failure text with resultMsg appended, and anything else shows no
            // dialog.
            switch (payItemType)
            {
                // 充值
                case "19":
                {
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status))
                    {
                        showResultDialog(String.format(context
                                        .getString(ResourceUtil.getStringId(context,
                                                "union_pay_recharge_success_reminder")),
                                String.valueOf(points), String
                                        .valueOf(rechargeFee)));
                        break;
                    }
                    if ("1".equals(status))
                    {
                        String resultMsg = intent.getStringExtra("resultMsg");
                        showErrorDialog(context, getString(ResourceUtil.getStringId(context,
                                "union_pay_text_recharge_fail"))
                                + resultMsg);
                    }
                    break;
                }
                // 信用卡还款
                case "16":
                {
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status))
                    {
                        showResultDialog(context.getString(ResourceUtil.getStringId(context,
                                "union_pay_text_repay_success")));
                        break;
                    }
                    if ("1".equals(status))
                    {
                        String resultMsg = intent.getStringExtra("resultMsg");
                        showErrorDialog(context, getString(ResourceUtil.getStringId(context,
                                "union_pay_text_repay_fail"))
                                + resultMsg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds one PayItem per propertyList entry, with key set to its "propertyName" and discount
     * fixed at 1.0, then attaches the adapter and click listener. A missing "propertyList" key or
     * a bad entry throws JSONException, which is only logged.
     */
    public static void showProperties(RechargeOrPayBackActivity activity, JSONObject busiDataJson)
    {
        try
        {
            LogUtil.debug("mBusiDataJson is " + busiDataJson.toString());
            activity.propertyList = busiDataJson.getJSONArray("propertyList");
            // An empty array leaves the previous list and the hidden layout as they were.
            if (activity.propertyList != null && activity.propertyList.length() > 0)
            {
                activity.properties = new ArrayList<PayItem>();
                for (int i = 0; i < activity.propertyList.length(); i++)
                {
                    activity.currentProperty = new PayItem();
                    activity.currentProperty.key = activity.propertyList
                            .getJSONObject(i).getString("propertyName");
                    activity.currentProperty.discount = 1.0F;
                    activity.properties.add(activity.currentProperty);
                }
                activity.adapter = new PayMethodAdapter(
                        activity.context, activity.properties);
                activity.propertyListView.setAdapter(activity.adapter);
                activity.propertyListView.setOnItemClickListener(new PropertyItemClickListener(activity));
                // The layout becomes visible only after the adapter and listener are in place.
                activity.dataLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e)
        {
            LogUtil.debug("JSon 解析错误" + e.getMessage());
        }
    }

    /**
     * Both routes show loading first; entrances 0 and 4 post a pre-order whose answer goes to
     * RechargeOrderCallback, and every other entrance posts the payment request directly.
     */
    public static void startPay(RechargeOrPayBackActivity activity)
    {
        if (0 == activity.entrance || 4 == activity.entrance)
        {
            activity.showLoading(true);
            PayRequestBuilder2 request = new PayRequestBuilder2(activity.context, tag,
                    "20027");
            // The pre-order body is built from idValue and the current payItemType.
            String requestParams = request.buildPaymentRequest(activity.idValue, activity.payItemType);
            LogUtil.debug("preOrderRequestParams = " + requestParams);
            request.postToServer("/query/preOrderPay.do", requestParams,
                    new RechargeOrderCallback(activity));
        }
        else
        {
            activity.showLoading(true);
            activity.sendPayRequest();
        }
    }

    /**
     * Picks body, path and request code by payItemType and posts them with a RechargePayCallback
     * bound to this activity. For any other type all three stay empty strings and are posted as
     * they are.
     */
    private void sendPayRequest()
    {
        String requestParams = "";
        String requestPath = "";
        String requestCode = "";
        // 充值
        if ("19".equals(this.payItemType))
        {
            // Recharge sends the int rechargeFee and two empty strings along with the transaction
            // code, id, subType and private key.
            requestParams = PayRequestBuilder2.buildCardRechargeRequest(transactionCode,rechargeFee,idValue,subType,"","",privateKey);
            requestPath = "/user/rechargeRequest.do";
            requestCode = "20016";
        } // 信用卡还款
        else if ("16".equals(this.payItemType))
        {
            // Repayment sends the amount string instead of a fee.
            requestParams = PayRequestBuilder2.buildBankRechargeRequest(transactionCode, idValue, amount, subType, privateKey);
            requestPath = "/user/creditRepayment.do";
            requestCode = "20014";
        }
        PayRequestBuilder2 request = new PayRequestBuilder2(context, tag, requestCode);
        request.postToServer(requestPath, requestParams, new RechargePayCallback(this));
    }

    /** Shows an error message in a one-button dialog. */
    private void showErrorDialog(Context context, String message)
    {
        new ChoiceDialog(context, message, 1, "", null).show();
    }

    private void showResultDialog(String contentStr)
    {
        ChoiceDialog dialog = new ChoiceDialog(context, contentStr, 1, "",
                new ResultDialogListener(this));
        // The ResultDialogListener receives the dialog's button action for this activity.
        dialog.show();
    }
}
