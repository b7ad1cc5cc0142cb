/*
 * Runs the payment cashier screen. onCreate reads the intent extras, the business JSON in
 * requestJson and the per-channel preferential prices, then parseBusiData turns each propertyList
 * entry into a PayItem and splits the items between the always-shown list and the expandable
 * "more" list. When the activity is reached through a scheme URI after contract signing, it only
 * reads is_success and either pays or reports. Every outcome leaves through sendPayResult, which
 * hands a JSON result to the host PayCallback or to PayResultLauncher. The callback classes in
 * app.pay.internal continue the flow after network or SDK replies through the public static
 * accessors at the end of the class. The processing flag is set when a pay request is sent and is
 * cleared on resume, on a new intent and on several failure paths.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.interfaces.SignDialogCallback;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.obletec.bplusc.util.StringUtils;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.MiguSdk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.PayResultLauncher;
import app.pay.internal.ScrollTouchListener;
import app.pay.internal.RepaymentCallback;
import app.pay.internal.MiguSdkInitCallback;
import app.pay.internal.PolicyQueryCallback;
import app.pay.internal.MiguPayCallback;
import app.pay.internal.CashierUserInfoCallback;
import app.pay.internal.AllLayoutGlobalLayoutListener;
import app.pay.internal.DataLayoutPreDrawListener;
import app.pay.internal.BalanceQueryCallback;
import app.pay.internal.CashierHandler;
import app.pay.internal.DataLayoutGlobalLayoutListener;
import app.pay.internal.CashierOrderCallback;
import app.pay.internal.CancelPayCallback;
import app.pay.internal.ResumePayCallback;
import app.pay.internal.EmptyPayCallback;
import app.pay.internal.MiguMoneyPayCallback;
import app.pay.internal.MiguMoneyRetryCallback;
import app.pay.internal.RechargeNumSelectCallback;
import app.pay.internal.PayMethodItemClickListener;
import app.pay.internal.SignDialogHandler;
import app.pay.internal.PayMethodAdapter;
import app.pay.internal.PayItem;
import app.pay.internal.FreePayItem;
import app.pay.internal.PayResultToastDialog;
import app.pay.internal.AliPayHelper;
import app.pay.internal.ContractSignHelper;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.SdkState;
import app.pay.internal.PayRequestSender;
import app.pay.internal.PayInfoQuery;
import app.pay.internal.WeChatPayLauncher;
import app.pay.internal.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台主界面
 */

public class UnionPayCashierActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag and passed as the tag to the request helpers; callbacks read it through
     * getTag.
     */
    private static final String TAG = UnionPayCashierActivity.class.getSimpleName();
    private LinearLayout topLayout;
    private LinearLayout dataLayout;
    private LinearLayout allLayout;
    private TextView goodsNameText;
    private TextView priceText;
    private ListView showListView;
    private ListView moreListView;

    private RelativeLayout moreLayout;
    private ScrollView scrollView;
    private TextView moreText;

    private RelativeLayout advertLayout;
    private RelativeLayout advertLayoutTwo;
    private ImageView advertImage;
    private ImageView advertCloseImage;
    private ImageView backImage;
    private ImageView advertImageTwo;
    private ImageView advertCloseImageTwo;

    private PayMethodAdapter showAdapter;
    private PayMethodAdapter moreAdapter;
    /**
     * Set when the user closes an advert or when the type extra is "recharge"; listeners read it
     * through isAdvertClosed.
     */
    private boolean advertClosed;

    /**
     * topHeight and advertHeight are measured once in onCreate. extraHeight and containerHeight
     * are set later through their setters. updateAdvertVisibility compares all four.
     */
    private int topHeight;
    private int advertHeight;
    private int extraHeight;
    private int containerHeight;
    /**
     * Tracks whether the "more" list is expanded; onClick flips it each time the toggle row is
     * tapped.
     */
    private boolean morePayMethodsOpen;

    /**
     * Holds the "#0.00" pattern with HALF_UP rounding. It is built only in the non-scheme branch
     * of onCreate, before formatAmount and roundPrice are first used.
     */
    private DecimalFormat decimalFormat;
    /**
     * 用于接受接口返回的结果值
     */
    private String requestJson;

    /**
     * Holds the payment channel entries from the business JSON; parseBusiData reads propertyName
     * and discount from each entry.
     */
    private JSONArray propertyList = null;
    private String msisdn;
    private String idValue;
    /**
     * Sets how many leading channels go to the shown list; the rest go to the "more" list only
     * when the value is between 1 and the item count minus 1.
     */
    private int defaultPaymentNum;
    /**
     * Refreshed by refreshBalances, and by request code 3 in onActivityResult, where it defaults
     * to 1 when the extra is absent.
     */
    private int passwdIsExist;

    /**
     * Taken from the JSON "type" field. A value of 1 together with the "MGB" channel makes
     * sendPayResult show a toast dialog instead of returning the result.
     */
    private int payType;
    /**
     * alipayFree and weChatFree stay -1 until parseBusiData reads them. In refreshBalances, a
     * weChatFree of 1 leads to signing and 0 leads to paying.
     */
    private int alipayFree = -1;
    private int weChatFree = -1;
    private boolean sdkInitialized;
    private String email;

    /**
     * unionPay and oneKeyPay default to true and are overwritten from the "phonepay" entry.
     * startPayFlow uses them to choose how phone pay is launched.
     */
    private boolean unionPay = true;

    private boolean oneKeyPay = true;
    private String message;

    /**
     * Becomes false when the sunEnum or phonePayBean extra is missing; the "phonepay" entry is
     * then left out of the list.
     */
    private boolean validBusiData = true;
    private SunEnum sunEnum;
    private PhonePayBean payBean;

    private boolean isMgb = false;
    private PayCallback payCallback = null;

    private Context context=null;

    private String type;

    /**
     * Set true by requestPay. It is cleared in onResume, in onNewIntent and wherever a signature
     * or URL comes back empty.
     */
    private boolean processing = false;

    /**
     * Both default to 1.0f, which means no discount, until the matching channel entry supplies its
     * "discount" value.
     */
    private float migumoneyDiscount = 1.0f;
    private float creditDiscount =1.0f;

    /**
     * firstItems and restItems become subList views of allItems. showItems and moreItems are the
     * lists the two adapters are bound to, so they are cleared and refilled in place and never
     * replaced.
     */
    private List<PayItem> firstItems = new ArrayList<>();
    private List<PayItem> showItems = new ArrayList<>();
    private List<PayItem> allItems = null;
    private List<PayItem> restItems = new ArrayList<>();
    private List<PayItem> moreItems = new ArrayList<>();

    /**
     * Reused for every entry of the parse loop; after parsing it refers to the last item built.
     */
    private PayItem currentItem = null;

    private boolean signChecked = false;

    /**
     * A value of -1 means the channel has no preferential price. Positive values are rounded to
     * two decimals and become the channel's final price, and the item's reduce is totalPrice minus
     * that price.
     */
    private double alipayDiscount = -1;
    private double wechatDiscount = -1;
    private double miguDiscount = -1;
    private double hfDiscount = -1;
    private double cmpayDiscount = -1;
    private double unionPayDiscount = -1;
    private double bankDiscount = -1;

    /**
     * Filled from the "miguFreePayJson" array; each entry keeps a value and an isDefault flag.
     */
    public List<FreePayItem> miguFreeItems = new ArrayList<>();

    /**
     * Holds the handler given to a host-supplied sign dialog, so that the dialog's answer can
     * resume the flow for the saved activity type.
     */
    private SignDialogHandler pendingSignDialog;
    private double miguBalance;
    private double creditBalance;
    private int miguFreeCount;
    private double payAmount;
    private boolean migumoneyFull;
    private String saveMoney;
    private boolean redFlagOpen;
    private SignDialogCallback signDialogCallback;
    /**
     * Passed to doMiguPay by startPayFlow when the one-key path is taken.
     */
    public CallBack.IPayCallback payListener = new MiguPayCallback(this);

    private String privateKey;
    private String showSignTip;
    private String holdpay;
    private String totalPriceText;
    private double totalPrice;
    private JSONObject preferentialJson;

    /**
     * Exposed to the callback classes through getHandler.
     */
    private Handler handler = new CashierHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which the normal branch below calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = UnionPayCashierActivity.this;
        // The scheme branch never inflates a layout, so view fields stay null there and only the
        // result or pay request is dispatched.
        String scheme = getIntent().getScheme();
        // The test asks whether the scheme is a substring of the literal, so a scheme such as
        // "unionpay" matches.
        if (!TextUtils.isEmpty(scheme) && "unionpay://".contains(scheme)) {
            /*通过scheme回到收银台*/
            Uri data = getIntent().getData();
            if (data != null) {
                String success = data.getQueryParameter("is_success");
                if ("T".equals(success)) {
                    /*签约成功，此处应该进行支付*/
                    if ("2".equals(AppConfig.getInstance().holdPay)) {
                        sendPayResult("S007", "签约成功", "AP", null);
                    }else {
                        requestPay(18, "AP", "holdpay", "", "");
                    }
                }else if ("F".equals(success)) {
                    /*签约失败*/
                    sendPayResult("S008", "绑定失败", "AP", null);
                }
            }
        }else {
            // Normal entry: build the cashier UI from resource names looked up at runtime through
            // ResourceUtil.
            setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_cashier"));
            setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_cashier_title")));
            allLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_all_lyt"));
            backImage = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_title_back_iv"));
            backImage.setOnClickListener(this);

            findViewById(ResourceUtil.getId(context, "union_pay_goods_lyt"));
            topLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_top_lyt"));
            dataLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_data_lyt"));
            // Kept hidden until setupListView has sized the lists and shows it.
            dataLayout.setVisibility(View.GONE);

            goodsNameText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_goods_name_tv"));
            priceText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_price_tv"));

            moreLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_more_rtl"));
            moreLayout.setOnClickListener(this);
            moreText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_more_tv"));

            scrollView = (ScrollView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_slv"));

            showListView = (ListView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_show_lv"));
            moreListView = (ListView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_more_lv"));

            showAdapter = new PayMethodAdapter(context, showItems);
            showListView.setAdapter(showAdapter);

            moreAdapter = new PayMethodAdapter(context, moreItems);
            moreListView.setAdapter(moreAdapter);

            advertLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_advert_rlt"));
            advertImage = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_advert_iv"));
            advertCloseImage = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_del_iv"));
            advertImage.setOnClickListener(this);
            advertCloseImage.setOnClickListener(this);

            advertLayoutTwo = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_advert_rlt_two"));
            advertImageTwo = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_advert_iv_two"));
            advertCloseImageTwo = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_del_iv_two"));
            advertImageTwo.setOnClickListener(this);
            advertCloseImageTwo.setOnClickListener(this);

            // The work done on each layout pass of the whole screen is in
            // AllLayoutGlobalLayoutListener, which receives this activity.
            ViewTreeObserver vto = allLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new AllLayoutGlobalLayoutListener(this));

            // An UNSPECIFIED spec lets the view report its natural height before any layout pass.
            // That height is needed now for the advert placement in updateAdvertVisibility.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            topLayout.measure(w, h);
            topHeight = topLayout.getMeasuredHeight();

            // The first advert is made visible and then measured, which gives advertHeight for the
            // same comparison.
            advertLayout.setVisibility(View.VISIBLE);
            int advertW = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int advertH = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            advertLayout.measure(advertW, advertH);
            advertHeight = advertLayout.getMeasuredHeight();

            requestJson = getIntent().getStringExtra("requestJson");
            String bankCode = getIntent().getStringExtra("bankCode");

            // With bankCode "MGB", parseBusiData keeps only the "migumoney" entry.
            if ("MGB".equals(bankCode)) {
                isMgb = true;
            }
            type = getIntent().getStringExtra("type");
            // Recharge screens hide both adverts and mark them closed, so the layout listeners
            // have nothing to show.
            if ("recharge".equals(type)) {
                advertClosed = true;
                advertLayout.setVisibility(View.GONE);
                advertLayoutTwo.setVisibility(View.GONE);
            }

            LogUtil.debug(" mPostSdkJson is" + requestJson);

            holdpay = getIntent().getStringExtra("holdpay");
            // Must be created before formatAmount on the next lines and before the roundPrice
            // calls on the discounts.
            decimalFormat = new DecimalFormat("#0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

            // formatAmount also stores the parsed double in totalPrice, which parseBusiData later
            // uses for every reduce. For example, "3.456" is shown as "3.46" and "0.001" becomes
            // 0.01, shown as "0.01".
            totalPriceText = AppConfig.getInstance().totalPrice;
            totalPriceText = formatAmount(totalPriceText);
            goodsNameText.setText(AppConfig.getInstance().productInfo);
            priceText.setText(totalPriceText);
            showSignTip = getIntent().getStringExtra("showSignTip");
            sunEnum = (SunEnum) getIntent().getExtras().get("sunEnum");
            payBean = (PhonePayBean) getIntent().getExtras().get("phonePayBean");
            // Both beans are needed to launch phone pay, so without them the phone pay channel is
            // dropped from the list.
            if (sunEnum == null || payBean == null) {
                validBusiData = false;
            }

            // message and redFlagOpen are only taken when the SDK is already initialized.
            // Otherwise message stays null and startPayFlow asks for a policy instead.
            if (SdkState.getInstance().initialized) {
                message = getIntent().getStringExtra("message");
                redFlagOpen = getIntent().getBooleanExtra("redFlagOpen", false);
            }
            payCallback = AppConfig.getInstance().payCallback;

            // 解析传递过来的优惠价格
            String preferential = getIntent().getStringExtra("preferential");
            LogUtil.debug(TAG, "preferential price = " + preferential);
            // Each channel key maps to one discount field. A missing key keeps -1, and positive
            // values are rounded. For example {"AP":9.999} gives alipayDiscount 10.0.
            if (!TextUtils.isEmpty(preferential)) {
                try {
                    preferentialJson = new JSONObject(preferential);
                    alipayDiscount = preferentialJson.optDouble("AP", -1);
                    wechatDiscount = preferentialJson.optDouble("WX", -1);
                    miguDiscount = preferentialJson.optDouble("MGB", -1);
                    cmpayDiscount = preferentialJson.optDouble("MO", -1);
                    hfDiscount = preferentialJson.optDouble("HF", -1);
                    unionPayDiscount = preferentialJson.optDouble("YLXY", -1);
                    bankDiscount = preferentialJson.optDouble("0A", -1);

                    alipayDiscount = roundPrice(alipayDiscount);
                    wechatDiscount = roundPrice(wechatDiscount);
                    miguDiscount = roundPrice(miguDiscount);
                    cmpayDiscount = roundPrice(cmpayDiscount);
                    hfDiscount = roundPrice(hfDiscount);
                    unionPayDiscount = roundPrice(unionPayDiscount);
                    bankDiscount = roundPrice(bankDiscount);
                }catch (Exception e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                }

            }

            // Runs after the discounts are known because parseBusiData uses them to set each
            // item's reduce.
            try {
                JSONObject json = new JSONObject(requestJson);
                parseBusiData(json);
            }catch (JSONException e) {
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        // A new intent means the previous external step has returned, so another pay request may
        // start.
        processing = false;
        if (null != intent) {
            String scheme = intent.getScheme();
            LogUtil.debug("onNewIntent scheme = " + scheme);

            // Same check as in onCreate, but it uses the holdpay field read at creation, and only
            // an is_success of "T" leads to an action here.
            if (!TextUtils.isEmpty(scheme) && "unionpay://".contains(scheme)) {
                Uri data = intent.getData();
                if (data != null) {
                    String isSuccess = intent.getData().getQueryParameter("is_success");
                    if ("T".equals(isSuccess)) {
                        /*签约成功，此处应该进行支付*/
                        if ("2".equals(holdpay)) {
                            sendPayResult("S007", "签约成功", "AP", null);
                        }else {
                            requestPay(18, "AP", "holdpay", "", "");
                        }
                    }
                }


            }else {
                // Otherwise, an "MGB" return with returnCode "0118", or an entrance_type of 5 when
                // bankCode is not "MGB", re-queries the user info for "MGB".
                String bankCode = intent.getStringExtra("bankCode");
                int unionEntranceType = intent.getIntExtra("entrance_type", 0);
                if ("MGB".equals(bankCode)) {
                    String returnCode = intent.getStringExtra("returnCode");
                    if ("0118".equals(returnCode)) {
                        queryUserInfo("MGB");
                    }
                }else if (5 == unionEntranceType) {
                    queryUserInfo("MGB");
                }
            }

        }

    }

    /**
     * Parses the amount, raises anything below 0.01 to 0.01, and formats it to two decimals. For
     * example, "12.3" becomes "12.30". If parsing fails, the input string is returned unchanged
     * and totalPrice keeps its previous value.
     */
    private String formatAmount(String amount) {
        try {
            totalPrice = Double.parseDouble(amount);
            if (totalPrice < 0.01) {
                totalPrice = 0.01;
            }
            amount = decimalFormat.format(totalPrice);

        }catch (Exception e) {
        }
        return amount;
    }

    /**
     * A positive preferential price is shown with two decimals; otherwise the formatted total is
     * used. For example, hfDiscount -1 yields totalPriceText.
     */
    private String formatPrice(double price) {
        return price > 0.0 ? String.format("%.2f", Double.valueOf(price)) : totalPriceText;
    }

    /**
     * Uses request code 2, whose result is turned into a "HF" pay result in onActivityResult.
     * payBean must be non-null here.
     */
    public final void launchPhonePay(String message) {
        Intent phoneIntent = new Intent(this, PhonePayActivity.class);
        phoneIntent.putExtra("totalPrice", formatPrice(hfDiscount));
        phoneIntent.putExtra("phoneNo", payBean.getTel());
        phoneIntent.putExtra("phonePayBean", payBean);
        phoneIntent.putExtra("policy",message);
        phoneIntent.putExtra("isRedFlagOpen",redFlagOpen);

        startActivityForResult(phoneIntent, 2);
    }

    /**
     * Starts the host app's own phone pay activity, named by payBean, inside this package. If that
     * class cannot be resolved, startActivityForResult throws, and startPayFlow falls back to
     * launchPhonePay.
     */
    public final void launchPhonePayActivity(String message) {
        Intent payIntent = new Intent();
        payIntent.setClassName(context.getPackageName(),payBean.getPhonePayActivityName());
        payIntent.putExtra("totalPrice", formatPrice(hfDiscount));
        payIntent.putExtra("phoneNo", payBean.getTel());
        payIntent.putExtra("phonePayBean", payBean);
        payIntent.putExtra("policy",message);
        payIntent.putExtra("isRedFlagOpen",redFlagOpen);

        startActivityForResult(payIntent, 2);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    showExitDialog();
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {

        super.onResume();
        hideLoading();
        processing = false;
        if (null != priceText) {
            priceText.setText(totalPriceText);
        }
    }

    /**
     * The positive button's action is handled by CancelPayCallback.
     */
    private void showExitDialog() {
        DialogHelper.showTwoButtonDialog(context,
                ResourceUtil.getLayoutId(context, "union_pay_common_dialog"),
                getString(ResourceUtil.getStringId(context, "union_pay_exit_dialog_up")),
                getString(ResourceUtil.getStringId(context, "union_pay_exit_dialog_down")), "",
                true, true, false, false, true,
                getString(ResourceUtil.getStringId(context, "union_pay_comfirm_btn")), new CancelPayCallback(this));
    }

    /**
     * 显示支付确认对话框
     * @param message
     */
    public static void showConfirmDialog(final UnionPayCashierActivity activity, String message) {
        // Shows the given message in the body with a single confirm label; EmptyPayCallback
        // receives the button result.
        DialogHelper.showTwoButtonDialog(activity.context,
                    ResourceUtil.getLayoutId(activity.context, "union_pay_common_dialog"), "", "", message,
                    false, false, true, false, false,
                    activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_comfirm_btn")),
                    new EmptyPayCallback(activity));
    }

    /**
     * A host-provided SignDialogCallback replaces the built-in dialog, and pendingSignDialog keeps
     * the handler that carries activityType. Without one, ResumePayCallback continues the flow
     * from the built-in dialog.
     */
    private void showNewSignDialog(String activityType) {
        signDialogCallback = AppConfig.getInstance().signDialogCallback;
        if (null != signDialogCallback) {
            pendingSignDialog = new SignDialogHandler(this, activityType);
            signDialogCallback.callDialog(this, pendingSignDialog);
        }else {
            DialogHelper.showTwoButtonDialog(context,
                    ResourceUtil.getLayoutId(context, "union_pay_common_dialog"), "", "",
                    getString(ResourceUtil.getStringId(context, "union_pay_need_new_sign")),
                    false, false, true, false, true,
                    getString(ResourceUtil.getStringId(context, "union_pay_comfirm_btn")),
                    new ResumePayCallback(this, activityType));
        }
    }

    /**
     * 判断咪咕account是否发生变化（如在sdk外部重置密码）
     *
     * @param activityType
     */
    private void queryUserInfo(String activityType) {
        // Without a network only a toast is shown. Otherwise the user info for idValue is fetched,
        // and CashierUserInfoCallback gets activityType to decide the next step.
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(context, "error_network")));
        } else {
            showLoading(false);
            PayInfoQuery userInfoRequest = new PayInfoQuery(TAG);
            String request = userInfoRequest.buildPayInfoParams(idValue);
            LogUtil.debug(TAG, "得到用户信息 发送信息为" + request);
            userInfoRequest.queryNewPayInfo(request, new CashierUserInfoCallback(this, activityType));
        }
    }

    /**
     * miguRenew is passed through to RechargeNumSelectCallback, which acts when the recharge
     * button is chosen.
     */
    private void showRechargeDialog(final boolean miguRenew) {
        DialogHelper.showTwoButtonDialog(context,
                    ResourceUtil.getLayoutId(context, "union_pay_common_dialog"), "", "",
                    getString(ResourceUtil.getStringId(context, "union_pay_migu_money_no_enough")),
                    false, false, true, false, true,
                    getString(ResourceUtil.getStringId(context, "union_pay_recharge")),
                    new RechargeNumSelectCallback(this, miguRenew));
    }


    /**
     * The positive button leads to RepaymentCallback.
     */
    public static void showCreditNoEnoughDialog(final UnionPayCashierActivity activity) {
        DialogHelper.showTwoButtonDialog(activity.context,
                    ResourceUtil.getLayoutId(activity.context, "union_pay_common_dialog"), "", "",
                    activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_credit_no_enough")),
                    false, false, true, false, true,
                    activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_credit_repayment")),
                    new RepaymentCallback(activity));
    }

    /**
     * Without a network only a toast is shown and processing stays unchanged. Otherwise processing
     * is set before sending, and CashierOrderCallback receives payMode and bankCode to decide how
     * the server reply is launched, for example payMode "holdpay" with payWay 18.
     */
    private void requestPay(int payWay, String bankCode, String payMode, String extraInfo, String extraCode) {
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(context, "error_network")));
        } else {
            processing = true;
            showLoading(true);
            PayRequestSender payOrderRequest = new PayRequestSender(context, TAG);
            String request = payOrderRequest.sendPayRequest(payWay, bankCode, extraInfo, extraCode);
            LogUtil.debug("发送信息为" + request);
            payOrderRequest.submitPaymentRequest(request, new CashierOrderCallback(this, payMode, bankCode));
        }
    }

    /**
     * Any exception, including the one thrown when payBean is null, is only logged, and this
     * method reports nothing further.
     */
    private void doMiguPay(Context context, String policy, CallBack.IPayCallback callback) {
        try {
            String cpparam = payBean.getCpparam();
            String reservedParam = payBean.getReservedParam();
            MiguSdk.pay(context, false, payBean.getTel(), policy, null, cpparam, reservedParam, callback);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Builds the result JSON and routes it. An "MGB" result with payType 1 is shown in a toast
     * dialog and the screen stays open. A host PayCallback receives it and then every BaseActivity
     * is finished. Otherwise PayResultLauncher delivers it.
     */
    private void sendPayResult(String returnCode, String returnMsg, String payChannel, String statusCode) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("bankCode", payChannel);
            returnJson.put("originId",AppConfig.getInstance().companyId);
            returnJson.put("totalPrice",AppConfig.getInstance().totalPrice);
            // A null statusCode leaves the key out, because JSONObject.put with a null value
            // removes the mapping.
            returnJson.put("statusCode", statusCode);
            returnJson.put("returnCode", returnCode);
            returnJson.put("returnMsg", returnMsg);
            returnJson.put("transactionCode", AppConfig.getInstance().transactionCode);
        }catch (JSONException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }

        if ("MGB".equals(payChannel) && 1 == payType) {
            new PayResultToastDialog(context, returnJson).show();
        }else {
            if (null != payCallback) {
                payCallback.payCallback(returnJson);
                if (context instanceof BaseActivity) {
                    BaseActivity.finishAll();
                }
            }else {
                PayResultLauncher.getInstance();
                PayResultLauncher.sendPayResult(context, returnJson);
            }
        }
    }

    /**
     * Compares the height needed with the advert (top + extra + advert) against the container.
     * When the needed height is at least the container, the first advert is shown. When it is
     * smaller, the second advert is shown instead. For example, with top 300, extra 500 and advert
     * 200, a container of 900 shows the first advert and a container of 1200 shows the second.
     */
    public static void updateAdvertVisibility(final UnionPayCashierActivity activity) {
        if (activity.topHeight + activity.extraHeight + activity.advertHeight != activity.containerHeight) {
            if (activity.topHeight + activity.extraHeight + activity.advertHeight > activity.containerHeight) {
                activity.advertLayout.setVisibility(View.VISIBLE);
                activity.advertLayoutTwo.setVisibility(View.GONE);
            }else {
                int diff = activity.containerHeight - activity.topHeight - activity.extraHeight;
                if (diff == 0) {
                    activity.advertLayout.setVisibility(View.VISIBLE);
                    activity.advertLayoutTwo.setVisibility(View.GONE);
                }else {
                    if (activity.topHeight + activity.extraHeight + activity.advertHeight < activity.containerHeight) {
                        activity.advertLayout.setVisibility(View.GONE);
                        activity.advertLayoutTwo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else {
            activity.advertLayout.setVisibility(View.VISIBLE);
            activity.advertLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a pre-draw listener so the layout is re-measured after the "more" list is expanded
     * or collapsed; DataLayoutPreDrawListener receives the observer it was added to.
     */
    private void observeLayoutPreDraw() {
        ViewTreeObserver vto = dataLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new DataLayoutPreDrawListener(this, vto));
    }

    /**
     * Prepares one payment list for use inside the ScrollView. Clicks resolve against the given
     * items list, and touches go to ScrollTouchListener. The showItems or moreItems contents must
     * be filled before the call so the height matches.
     */
    private void setupListView(ListView listView, List<PayItem> items, PayMethodAdapter firstAdapter,
                               PayMethodAdapter secondAdapter) {
        listView.setOnItemClickListener(new PayMethodItemClickListener(this, items));
        listView.setFocusable(false);
        listView.setOnTouchListener(new ScrollTouchListener(this));
        // 按所有条目的高度撑开列表，使其能放在ScrollView中完整显示
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            int totalHeight = 0;
            // measure(0, 0) measures each row with an UNSPECIFIED spec. The final height adds the
            // dividers between rows. For example, 3 rows of 120 px with 2 px dividers give 364.
            for (int i = 0; i < count; i++) {
                View itemView = adapter.getView(i, null, listView);
                itemView.measure(0, 0);
                totalHeight += itemView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            int dividerHeight = listView.getDividerHeight();
            layoutParams.height = totalHeight + (adapter.getCount() - 1) * dividerHeight;
            listView.setLayoutParams(layoutParams);
        }
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetInvalidated();
        }
        if (secondAdapter != null) {
            secondAdapter.notifyDataSetInvalidated();
        }
        // Shows the lists and hides the first advert. The global layout listener then re-evaluates
        // the placement once the lists have real sizes.
        dataLayout.setVisibility(View.VISIBLE);
        advertLayout.setVisibility(View.GONE);
        dataLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DataLayoutGlobalLayoutListener(this));
    }

    /**
     * Starts the SDK when it is not yet initialized, and otherwise marks it ready. With a message
     * already known, it picks a phone pay path. Without one, it queries a policy, but only when
     * sdkInitialized is already true. That flag is set here or through markSdkInitialized.
     */
    public static void startPayFlow(UnionPayCashierActivity activity) {
        if (!SdkState.getInstance().initialized) {
            LogUtil.debug(TAG, "start init miguSDK");
            MiguSdk.initializeApp(activity, new MiguSdkInitCallback(activity));
        }else {
            activity.sdkInitialized = true;
        }
        if (!TextUtils.isEmpty(activity.message)) {
            activity.hideLoading();
            // A host-named activity is tried first when unionPay is false. A message of "1" with
            // oneKeyPay false pays directly through the SDK. Every other case opens
            // PhonePayActivity.
            if (!activity.unionPay
                    && !TextUtils.isEmpty(activity.payBean.getPhonePayActivityName())) {
                try {
                    activity.launchPhonePayActivity(activity.message);
                }catch (Exception e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                    activity.launchPhonePay(activity.message);
                }
            }else if ("1".equals(activity.message) && !activity.oneKeyPay) {
                activity.doMiguPay(activity.context, activity.message, activity.payListener);
            }else {
                activity.launchPhonePay(activity.message);
            }
        }else {
            if (activity.sdkInitialized) {
                LogUtil.debug(TAG, "miguSDK, start get policy");
                PolicyQueryCallback payQueryCallback = new PolicyQueryCallback(activity);

                try {
                    if (null != activity.payBean) {
                        MiguSdk.queryPolicy(activity, activity.payBean.getCommonInfo(), activity.payBean.getPayInfo(),
                                payQueryCallback);
                    }
                }catch (Exception e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * Rounds a positive price to two decimals by formatting and parsing it back; -1 and other
     * non-positive values pass through unchanged. For example, 5.678 becomes 5.68.
     */
    private double roundPrice(double price) {
        if (price > 0.0) {
            return new BigDecimal(decimalFormat.format(price)).doubleValue();
        }
        return price;
    }

    /**
     * Any exception in here is logged, and whatever was built before it remains. A missing numeric
     * field reads as 0 through optInt. A missing balance reads as NaN through optDouble.
     */
    private void parseBusiData(JSONObject json) {
        try {
            LogUtil.debug("mBusiDataJson is " + json.toString());
            propertyList = json.optJSONArray("propertyList");
            privateKey = json.optString("privateKey");
            msisdn = json.optString("msisdn");
            int isFreePay = json.optInt("isFreePay");
            String supportFreeTerrace = json.optString("supportFreeTerrace");
            defaultPaymentNum = json.optInt("defaultPaymentNum");
            idValue = json.optString("idValue");
            int isExsit = json.optInt("isExsit");
            passwdIsExist = json.optInt("passwdIsExist");
            int encryptedIsExist = json.optInt("encryptedIsExist");
            payType = json.optInt("type");
            alipayFree = json.optInt("isAlipayFree");
            weChatFree = json.optInt("isWeChatFree");
            int isBankFree = json.optInt("isBankFree");
            miguBalance = json.optDouble("miguBalance");
            creditBalance = json.optDouble("creditBalance");
            double unionPayCreditThreshold = json.optDouble("unionPayCreditThreshold");
            email = json.optString("email");

            // Shared through AppConfig so that other parts of the flow can read the phone number
            // and email.
            AppConfig.getInstance().msisdn = msisdn;
            AppConfig.getInstance().email = email;

            if (propertyList != null && propertyList.length() > 0) {
                allItems = new ArrayList<>();

                for (int i = 0; i < propertyList.length(); i++) {
                    JSONObject propertyObj = propertyList.optJSONObject(i);
                    if (propertyObj == null) {
                        continue;
                    }
                    String propertyName = propertyObj.optString("propertyName");
                    // In "MGB" mode every channel except "migumoney" is skipped.
                    if (isMgb && !"migumoney".equals(propertyName)) {
                        continue;
                    }

                    currentItem = new PayItem();
                    currentItem.key = propertyName;
                    // The phone pay entry is dropped when the beans are missing. Absent UnionPay
                    // or oneKeyPay flags read as false through optBoolean.
                    if ("phonepay".equals(propertyName)) {
                        if (!validBusiData) {
                            continue;
                        }

                        unionPay = propertyObj.optBoolean("UnionPay");
                        oneKeyPay = propertyObj.optBoolean("oneKeyPay");
                        if (hfDiscount > 0) {
                            // For example, a total of 10.00 with an "HF" price of 8.50 gives a
                            // reduce of 1.5.
                            currentItem.reduce = totalPrice - hfDiscount;
                        }
                    }
                    // A missing discount counts as 1. Only the "pay" type shows channel discounts;
                    // other types force 1 on the item.
                    float discount = (float) propertyObj.optDouble("discount", 1);

                    if ("pay".equals(type)) {
                        currentItem.discount = discount;
                    }else {
                        currentItem.discount = 1;
                    }
                    if ("creditpay".equals(propertyName)) {
                        creditDiscount = discount;
                        currentItem.balance = (float) creditBalance;
                        if (unionPayDiscount > 0) {
                            currentItem.reduce = totalPrice - unionPayDiscount;
                        }
                    }else if ("migumoney".equals(propertyName)) {
                        migumoneyDiscount = discount;
                        // Truncation to int marks the channel as full price for 1.0, and also for
                        // any value from 1 up to just under 2. A discount of 0.95 truncates to 0
                        // and leaves migumoneyFull false.
                        if (1 == (int) discount) {
                            migumoneyFull = true;
                        }
                        currentItem.balance = (float) miguBalance;
                        if (miguDiscount > 0) {
                            currentItem.reduce = totalPrice - miguDiscount;
                        }
                    }else {
                        // Channels without a stored balance get -1.
                        currentItem.balance = -1;
                    }


                    if ("alipay".equals(propertyName) && alipayDiscount > 0) {
                        currentItem.reduce = totalPrice - alipayDiscount;
                    }
                    if ("wechatpay".equals(propertyName) && wechatDiscount > 0) {
                        currentItem.reduce = totalPrice - wechatDiscount;
                    }

                    if ("cmpay".equals(propertyName) && cmpayDiscount > 0) {
                        currentItem.reduce = totalPrice - cmpayDiscount;
                    }

                    if ("bankpay".equals(propertyName) && bankDiscount > 0) {
                        currentItem.reduce = totalPrice - bankDiscount;
                    }

                    allItems.add(currentItem);
                }

                // A count strictly between 0 and the item count splits the list and shows the
                // "more" toggle. For example, 5 items with defaultPaymentNum 2 put 2 in the shown
                // list and 3 in the more list. Any other count shows every item and hides the
                // toggle.
                if (defaultPaymentNum < allItems.size() && defaultPaymentNum > 0) {
                    moreLayout.setVisibility(View.VISIBLE);

                    firstItems = allItems.subList(0, defaultPaymentNum);
                    restItems = allItems.subList(defaultPaymentNum, allItems.size());

                    if (showItems.size() != 0) {
                        showItems.clear();
                    }
                    showItems.addAll(firstItems);

                    if (moreItems.size() != 0) {
                        moreItems.clear();
                    }
                    moreItems.addAll(restItems);

                    setupListView(showListView, showItems, showAdapter, null);
                    // The adapter is passed as the second argument here only so that setupListView
                    // invalidates it.
                    setupListView(moreListView, moreItems, null, moreAdapter);
                }else if (defaultPaymentNum > allItems.size()
                        || defaultPaymentNum == allItems.size() || defaultPaymentNum <= 0) {
                    moreLayout.setVisibility(View.GONE);
                    moreListView.setVisibility(View.GONE);

                    firstItems = allItems;

                    if (showItems.size() != 0) {
                        showItems.clear();
                    }
                    showItems.addAll(firstItems);

                    setupListView(showListView, showItems, showAdapter, null);
                }

            }
            // getJSONArray throws when the key is absent, which jumps to the catch after the
            // payment lists are already built, so only the free-pay items are skipped.
            JSONArray jsonArray = json.getJSONArray("miguFreePayJson");
            if (null != jsonArray && jsonArray.length() > 0) {
                miguFreeItems.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    FreePayItem item = new FreePayItem();
                    // Each element is read under its 1-based position as the key, so element 0
                    // uses "1" and element 1 uses "2".
                    item.value = jsonArray.getJSONObject(i).getString(String.valueOf(i + 1));
                    item.isDefault = jsonArray.getJSONObject(i).getInt("isDefault");
                    miguFreeItems.add(item);
                }
            }

        }catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Applies a fresh balance or sign-status reply. Missing balances become -1 here, while
     * parseBusiData gives NaN for them. For "WX", a weChatFree of 1 starts signing, and a value of
     * 0 either reports or pays depending on holdpay. Any other activityType only updates balances
     * in place.
     */
    public static void refreshBalances(final UnionPayCashierActivity activity, JSONObject json, String activityType) {
        LogUtil.debug("mBusiDataJson is " + json.toString());
        activity.miguBalance = json.optDouble("miguBalance",-1);
        activity.creditBalance = json.optDouble("creditBalance",-1);
        activity.passwdIsExist = json.optInt("passwdIsExist");
        activity.payType = json.optInt("type");
        activity.weChatFree = json.optInt("isWeChatFree");
        if ("WX".equals(activityType)) {
            if (1 == activity.weChatFree) {
                LogUtil.debug(TAG, "需要开通微信代扣");

                // A showSignTip of "0" asks through the sign dialog first; any other value starts
                // ContractSignHelper straight away with the ids and the private key.
                if ("0".equals(activity.showSignTip)) {
                    activity.showNewSignDialog("WX");
                }else {
                    new ContractSignHelper(activity.context, AppConfig.getInstance().idValue,
                            AppConfig.getInstance().transactionCode, activity.privateKey, 11, "WX").start();

                }
            }else if (activity.weChatFree == 0) {
                LogUtil.debug(TAG, "微信代扣已开通");

                if ("2".equals(activity.holdpay)) {
                    activity.sendPayResult("S007", "签约成功", "WX", null);
                }else {
                    activity.requestPay(18, "WX", "holdpay", "", "");
                }
            }
        }else {

            // The items in both lists are the same objects the adapters render, so setting balance
            // and invalidating the adapter redraws the new values.
            PayItem changeItem = new PayItem();
            if (null != activity.showItems && activity.showItems.size() > 0) {

                for (int i = 0; i < activity.showItems.size(); i++) {
                    changeItem=activity.showItems.get(i);
                    if ("migumoney".equals(activity.showItems.get(i).key)) {
                        changeItem.balance = (float) activity.miguBalance;
                    }
                    if ("creditpay".equals(activity.showItems.get(i).key)) {
                        changeItem.balance = (float) activity.creditBalance;
                    }

                }
                activity.showAdapter.notifyDataSetInvalidated();
            }

            if (null != activity.moreItems && activity.moreItems.size() > 0) {
                for (int j = 0; j < activity.moreItems.size(); j++) {
                    changeItem=activity.moreItems.get(j);
                    if ("migumoney".equals(activity.moreItems.get(j).key)) {
                        changeItem.balance = (float) activity.miguBalance;
                    }
                    if ("creditpay".equals(activity.moreItems.get(j).key)) {
                        changeItem.balance = (float) activity.creditBalance;
                    }

                }
                activity.moreAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Without a network only a toast is shown. Otherwise the agreement query runs for idValue, and
     * BalanceQueryCallback receives activityType.
     */
    public static void queryBalance(final UnionPayCashierActivity activity, final String activityType) {
        if (!CommonUtils.hasNetwork(activity.context)) {
            showToast(activity.context,
                    activity.context.getString(ResourceUtil.getStringId(activity.context, "error_network")));
        }else {
            activity.showLoading(false);
            new PayRequestBuilder2(activity.context, TAG, "20010").queryAgreement(activity.idValue, 11, activityType,
                    new BalanceQueryCallback(activity, activityType));
        }
    }

    /**
     * When migumoney is discounted and a savings message is given, the dialog title shows the
     * price and the savings in yuan, and MiguMoneyRetryCallback handles the reply. Otherwise the
     * price alone is shown in the body and MiguMoneyPayCallback handles the reply.
     */
    public static void showSaveMoneyDialog(final UnionPayCashierActivity activity, String message, String price) {
        if (!activity.migumoneyFull && !TextUtils.isEmpty(message)) {
            DialogHelper.showTwoButtonDialog(activity.context, ResourceUtil.getLayoutId(activity.context, "union_pay_common_dialog"),
            		activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_money_save_this")) + price +
            		activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_all_money_util")),
            		"(" + activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_save_money")) +
            		message + activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_unit_yuan")) + ")",
                "", true ,true, false, true, true,
                activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_comfirm_btn")),
                new MiguMoneyRetryCallback(activity));
        }else {
            DialogHelper.showTwoButtonDialog(activity.context, ResourceUtil.getLayoutId(activity.context, "union_pay_common_dialog"),
                    "", "",
                    activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_money_save_this")) +
                        price + activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_all_money_util")),
                    false, false, true, true, true,
                    activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_comfirm_btn")),
                    new MiguMoneyPayCallback(activity));
        }
    }


    /**
     * A non-empty appSignature sets payFrom to 1 and hands the signature to WeChatPayLauncher. An
     * empty one only clears processing so the user can try again.
     */
    public static void startSignSdk(final UnionPayCashierActivity activity, JSONObject json) {
        String appSignature = json.optString("appSignature");
        WeChatPayLauncher signInstance;
        if (!TextUtils.isEmpty(appSignature)) {
            AppConfig.getInstance().payFrom = 1;

            signInstance = WeChatPayLauncher.getInstance();
            signInstance.launchWeChatPay(activity.context, appSignature);
        }else {
            activity.processing = false;
        }
    }

    /**
     * The reply's appSignature is handed as it is to AliPayHelper, built with the flag set to
     * true.
     */
    public static void launchSignature(UnionPayCashierActivity activity, JSONObject json) {
        String appSignature = json.optString("appSignature");
        new AliPayHelper(activity.context, true).pay(appSignature);
    }

    /**
     * The reply's appSignature field carries the page URL, opened in UnionPayWebActivity together
     * with bankCode and the configured return URL. An empty URL only clears processing.
     */
    public static void openUnionPayWeb(final UnionPayCashierActivity activity, JSONObject json, String bankCode) {
        try {
            String url = json.optString("appSignature");
            if (!StringUtils.isEmpty(url)) {
                Intent unionIntent = new Intent(activity.context, UnionPayWebActivity.class);
                unionIntent.putExtra("bankCode", bankCode);
                unionIntent.putExtra("url", url);
                unionIntent.putExtra("returnUrl", AppConfig.getInstance().returnUrl);
                activity.startActivity(unionIntent);
            }else {
                activity.processing = false;
            }
        }catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    /** CMPay's wallet is not installed or too old (MocamPayResultListener, -3 or -2): unpaid. */
    public static void handleMocamError(UnionPayCashierActivity activity, String data) {
        // Clears processing first so another channel can be tried after the "S017" result is
        // reported for "MO".
        activity.processing = false;
        activity.sendPayResult("S017", "检测到您还未安装和包支付或者版本过低，请先下载安装", "MO", null);
    }

    // 供外部回调类访问本页面状态和操作的方法

    public static float getCreditDiscount(UnionPayCashierActivity activity) {
        // Each setter below returns the value it stored, and resetProcessing and the mark methods
        // return a constant, so callback code can use them inside expressions.
        return activity.creditDiscount;
    }

    public static DecimalFormat getDecimalFormat(UnionPayCashierActivity activity) {
        return activity.decimalFormat;
    }

    public static ScrollView getScrollView(UnionPayCashierActivity activity) {
        return activity.scrollView;
    }

    public static LinearLayout getDataLayout(UnionPayCashierActivity activity) {
        return activity.dataLayout;
    }

    public static boolean isAdvertClosed(UnionPayCashierActivity activity) {
        return activity.advertClosed;
    }

    public static RelativeLayout getAdvertLayout(UnionPayCashierActivity activity) {
        return activity.advertLayout;
    }

    public static RelativeLayout getAdvertLayoutTwo(UnionPayCashierActivity activity) {
        return activity.advertLayoutTwo;
    }

    public static void hideLoadingDialog(UnionPayCashierActivity activity) {
        activity.hideLoading();
    }

    /**
     * Always returns false, matching the new value of processing.
     */
    public static boolean resetProcessing(UnionPayCashierActivity activity) {
        activity.processing = false;
        return false;
    }

    public static int setNonFreePayType(UnionPayCashierActivity activity) {
        // payType 2 makes later "MGB" results go through the normal callback path instead of the
        // toast dialog.
        activity.payType = 2;
        return 2;
    }

    public static void sendUserCancelResult(UnionPayCashierActivity activity) {
        // Reports "S001" with an empty channel. The statusCode is an empty string, so the key
        // stays in the JSON, unlike a null statusCode.
        activity.sendPayResult("S001", "用户中途取消", "", "");
    }

    public static boolean markSdkInitialized(UnionPayCashierActivity activity) {
        activity.sdkInitialized = true;
        return true;
    }

    public static boolean isUnionPay(UnionPayCashierActivity activity) {
        return activity.unionPay;
    }

    public static PhonePayBean getPayBean(UnionPayCashierActivity activity) {
        return activity.payBean;
    }

    public static boolean isOneKeyPay(UnionPayCashierActivity activity) {
        return activity.oneKeyPay;
    }

    public static LinearLayout getAllLayout(UnionPayCashierActivity activity) {
        return activity.allLayout;
    }

    public static int getExtraHeight(UnionPayCashierActivity activity) {
        return activity.extraHeight;
    }

    public static int getAdvertHeight(UnionPayCashierActivity activity) {
        return activity.advertHeight;
    }

    public static double setPayAmount(UnionPayCashierActivity activity, double payAmount) {
        activity.payAmount = payAmount;
        return payAmount;
    }

    public static int setMiguFreeCount(UnionPayCashierActivity activity, int miguFreeCount) {
        activity.miguFreeCount = miguFreeCount;
        return miguFreeCount;
    }

    public static String getTag() {
        return TAG;
    }

    public static void requestPayFor(UnionPayCashierActivity activity, int payWay, String bankCode, String payMode,
                                     String extraInfo, String extraCode) {
        activity.requestPay(payWay, bankCode, payMode, extraInfo, extraCode);
    }

    public static void doMiguPayFor(UnionPayCashierActivity activity, Context context, String policy,
                                    CallBack.IPayCallback callback) {
        activity.doMiguPay(context, policy, callback);
    }

    public static void sendPayResultFor(UnionPayCashierActivity activity, String returnCode, String returnMsg,
                                        String payChannel, String statusCode) {
        activity.sendPayResult(returnCode, returnMsg, payChannel, statusCode);
    }

    public static void showRechargeDialogFor(UnionPayCashierActivity activity, boolean miguRenew) {
        activity.showRechargeDialog(miguRenew);
    }

    public static boolean isProcessing(UnionPayCashierActivity activity) {
        return activity.processing;
    }

    public static int setExtraHeight(UnionPayCashierActivity activity, int extraHeight) {
        activity.extraHeight = extraHeight;
        return extraHeight;
    }

    public static String getType(UnionPayCashierActivity activity) {
        return activity.type;
    }

    public static void showNewSignDialogFor(UnionPayCashierActivity activity, String activityType) {
        activity.showNewSignDialog(activityType);
    }

    public static boolean setRedFlagOpen(UnionPayCashierActivity activity, boolean redFlagOpen) {
        activity.redFlagOpen = redFlagOpen;
        return redFlagOpen;
    }

    public static int setContainerHeight(UnionPayCashierActivity activity, int containerHeight) {
        activity.containerHeight = containerHeight;
        return containerHeight;
    }

    public static Context getCashierContext(UnionPayCashierActivity activity) {
        return activity.context;
    }

    public static int setAlipayFree(UnionPayCashierActivity activity, int alipayFree) {
        activity.alipayFree = alipayFree;
        return alipayFree;
    }

    public static SunEnum getSunEnum(UnionPayCashierActivity activity) {
        return activity.sunEnum;
    }

    public static String setSaveMoney(UnionPayCashierActivity activity, String saveMoney) {
        activity.saveMoney = saveMoney;
        return saveMoney;
    }

    public static int setWeChatFree(UnionPayCashierActivity activity, int weChatFree) {
        activity.weChatFree = weChatFree;
        return weChatFree;
    }

    public static Handler getHandler(UnionPayCashierActivity activity) {
        return activity.handler;
    }

    public static void queryUserInfoFor(UnionPayCashierActivity activity, String activityType) {
        activity.queryUserInfo(activityType);
    }

    public static void sendNotOwnVersionResult(UnionPayCashierActivity activity) {
        activity.sendPayResult("S014", "阳光计划不是自有版", "HF", null);
    }

    public static String getHoldpay(UnionPayCashierActivity activity) {
        return activity.holdpay;
    }

    public static int getAlipayFree(UnionPayCashierActivity activity) {
        return activity.alipayFree;
    }

    public static String getShowSignTip(UnionPayCashierActivity activity) {
        return activity.showSignTip;
    }

    public static String getPrivateKey(UnionPayCashierActivity activity) {
        return activity.privateKey;
    }

    public static boolean isSignChecked(UnionPayCashierActivity activity) {
        return activity.signChecked;
    }

    public static int getWeChatFree(UnionPayCashierActivity activity) {
        return activity.weChatFree;
    }

    public static boolean markSignChecked(UnionPayCashierActivity activity) {
        activity.signChecked = true;
        return true;
    }

    public static String getIdValue(UnionPayCashierActivity activity) {
        return activity.idValue;
    }

    public static double getMiguDiscount(UnionPayCashierActivity activity) {
        return activity.miguDiscount;
    }

    public static float getMigumoneyDiscount(UnionPayCashierActivity activity) {
        return activity.migumoneyDiscount;
    }

    public static String getTotalPriceText(UnionPayCashierActivity activity) {
        return activity.totalPriceText;
    }

    public static String getSaveMoney(UnionPayCashierActivity activity) {
        return activity.saveMoney;
    }

    public static int getMiguFreeCount(UnionPayCashierActivity activity) {
        return activity.miguFreeCount;
    }

    public static double getMiguBalance(UnionPayCashierActivity activity) {
        return activity.miguBalance;
    }

    public static int getPasswdIsExist(UnionPayCashierActivity activity) {
        return activity.passwdIsExist;
    }

    public static int getPayType(UnionPayCashierActivity activity) {
        return activity.payType;
    }

    public static double getCreditBalance(UnionPayCashierActivity activity) {
        return activity.creditBalance;
    }

    public static double getUnionPayDiscount(UnionPayCashierActivity activity) {
        return activity.unionPayDiscount;
    }

    public static double getTotalPrice(UnionPayCashierActivity activity) {
        return activity.totalPrice;
    }

    public static double getPayAmount(UnionPayCashierActivity activity) {
        return activity.payAmount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (null != data) {
                    String returnCode = data.getStringExtra("returnCode");
                    String returnMsg = data.getStringExtra("returnMsg");
                    String isFreePay = data.getStringExtra("isFreePay");
                    // isFreePay "1" selects payType 1 and any other value selects 2. This choice
                    // decides whether the result is reported directly or shown on
                    // MiguPayResultActivity.
                    passwdIsExist = data.getIntExtra("passwdIsExist", 1);

                    if ("1".equals(isFreePay)) {
                        payType = 1;
                    }else {
                        payType = 2;
                    }
                    if (1 == payType) {
                        // "0118" opens the recharge dialog instead of reporting.
                        if ("0118".equals(returnCode)) {
                            showRechargeDialog(false);
                        }else {
                            sendPayResult(returnCode, returnMsg, "MGB", null);
                        }
                    }else {
                        Intent intent = new Intent(this, MiguPayResultActivity.class);
                        intent.putExtra("returnCode", returnCode);
                        intent.putExtra("returnMsg", returnMsg);
                        intent.putExtra("miguCount", String.valueOf(miguFreeCount));
                        // Truncation sends 0 for a discount such as 0.95 and 1 for full price.
                        intent.putExtra("noDisCount", (int) migumoneyDiscount);
                        intent.putExtra("saveMoney", saveMoney);
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                // 话费支付结果
                if (null != data && !"cancel".equals(data.getStringExtra("result"))) {
                    int resultCode2 = data.getIntExtra("resultCode", 0);
                    String message2 = data.getStringExtra("message");
                    String statusCode = data.getStringExtra("statusCode");
                    // Only resultCode 1 counts as success; any other code is reported as "S009"
                    // with the returned message.
                    if (1 == resultCode2) {
                        sendPayResult("0000", "支付成功", "HF", statusCode);
                    }else {
                        sendPayResult("S009", message2, "HF", statusCode);

                    }
                }
                break;
            case 6:
                if (null != data) {
                    String status = data.getStringExtra("status");
                    String message = data.getStringExtra("resultMsg");
                    String signBankCode = data.getStringExtra("bankCode");

                    LogUtil.debug(TAG, "signResult=" + status + "," + "signResultMsg=" + message + "," + "signBankCode=" + signBankCode);
                    // Only status "0" counts as success; the result carries the bank code returned
                    // by the sign screen.
                    if ("0".equals(status)) {
                        sendPayResult("0000", "支付成功", signBankCode, null);
                    }else {
                        sendPayResult("S009", message, signBankCode, null);

                    }
                }
                break;

            case 11:
                LogUtil.debug(TAG, "微信支付取消");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The checks below are independent ifs, each comparing against an id resolved at runtime.
        // Both advert images open the same page in a viewer. When no app can open it, a toast is
        // shown instead.
        if (view.getId() == ResourceUtil.getId(context, "union_pay_cashier_advert_iv")
                || view.getId() == ResourceUtil.getId(context, "union_pay_cashier_advert_iv_two")) {
            LogUtil.debug(TAG, "addPartner");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse("https://advert.example/creditcard/indexActivity.htm?data=002465");
            intent.setData(url);
            try {
                startActivity(intent);
            }catch (Exception e) {
                showToast(context, getString(ResourceUtil.getStringId(context, "open_pic_fail_and_check_ie")));
            }

        }
        if (view.getId() == ResourceUtil.getId(context, "union_pay_cashier_del_iv")
                || view.getId() == ResourceUtil.getId(context, "union_pay_cashier_del_iv_two")) {
            // Closing either advert hides both and sets advertClosed, which the layout listeners
            // read.
            advertLayout.setVisibility(View.GONE);
            advertLayoutTwo.setVisibility(View.GONE);
            advertClosed = true;
        }
        if (view.getId() == ResourceUtil.getId(context, "union_pay_more_rtl")) {
            // Expanding or collapsing the more list changes the content height, so the pre-draw
            // listener is registered again to re-run the placement.
            if (!morePayMethodsOpen) {
                moreListView.setVisibility(View.VISIBLE);
                morePayMethodsOpen = true;
                moreText.setText(getString(ResourceUtil.getStringId(context, "union_pay_close_pay_method")));
                observeLayoutPreDraw();
            } else {
                moreListView.setVisibility(View.GONE);
                morePayMethodsOpen = false;
                moreText.setText(getString(ResourceUtil.getStringId(context, "union_pay_open_pay_method")));
                observeLayoutPreDraw();
            }

        }
        if (view.getId() == ResourceUtil.getId(context, "union_pay_title_back_iv")) {
            showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
