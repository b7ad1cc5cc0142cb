/*
 * Shows a bottom-anchored cashier screen for one order and runs every payment channel it offers
 * from there. onCreate builds the visible channel list from the launching intent.
 * CashierItemClickListener turns a tap into a channel-specific flow. requestPay sends the order
 * through PayRequestSender, and replies come back through handlePayResult or handlePayError.
 * External clients and child screens report back through onNewIntent for scheme callbacks and
 * through onActivityResult for screen results. The isPaying flag blocks repeat submissions until a
 * resume, a new intent or a failed launch clears it, and static accessors let helper classes read
 * and change this activity's private state.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.interfaces.DialogListener;
import com.cmcc.migupaysdk.interfaces.SignDialogCallback;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.migupaysdk.widget.MyListView;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.obletec.bplusc.util.StringUtils;
import com.cmcc.wallet.openpay.MocamOpenPayManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.PopupMoreClickListener;
import app.pay.internal.PopupCancelCallback;
import app.pay.internal.MigumoneyRechargeAction;
import app.pay.internal.MigumoneyTopUpAction;
import app.pay.internal.ChooseRechargeNumAction;
import app.pay.internal.RepaymentAction;
import app.pay.internal.UserInfoCallback;
import app.pay.internal.OrderStatusCallback2;
import app.pay.internal.SignContractCallback;
import app.pay.internal.PaymentRequestCallback2;
import app.pay.internal.ProductPaymentRequestCallback;
import app.pay.internal.UnionPaySignCallback;
import app.pay.internal.BankCardListCallback2;
import app.pay.internal.DialogDismissClickListener;
import app.pay.internal.PopupDismissClickListener;
import app.pay.internal.HoldPaySignCallback;
import app.pay.internal.CombinationPayCallback;
import app.pay.internal.ScrollInterceptTouchListener;
import app.pay.internal.PayResultCallback2;
import app.pay.internal.MocamPayListener;
import app.pay.internal.UserCancelAction;
import app.pay.internal.WechatPayRetryAction;
import app.pay.internal.ShowPayViewAction;
import app.pay.internal.CashierLinkCallback;
import app.pay.internal.BankCardSelectAdapter;
import app.pay.internal.PaymentMethodAdapter;
import app.pay.internal.PayInfo2;
import app.pay.internal.PayItem;
import app.pay.internal.PayEntry;
import app.pay.internal.DialogHelper;
import app.pay.internal.AliPayHelper;
import app.pay.internal.ContractSignHelper;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.SdkState;
import app.pay.internal.PayRequestSender;
import app.pay.internal.PayInfoQuery;
import app.pay.internal.WeChatPayLauncher;
import app.pay.internal.PayHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出式购买
 *
 */
@NBSInstrumented
public class UnionPayPopupCashierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, and also the last argument to every PayHelper.handlePayCallback call in this class.
     * getTag exposes it to the inner listener and to the helper classes, which cannot reach this
     * private field directly.
     */
    private static final String TAG = UnionPayPopupCashierActivity.class
            .getSimpleName();
    /**
     * Set to this activity at the start of onCreate, before any view lookup. Dialogs, helpers and
     * the static methods all take it as their Context, so it must not be read before onCreate
     * runs.
     */
    private Context context = null;

    /**
     * Inflated cashier layout. It is hidden when the WX client is missing, and it is the anchor
     * for the bank card popup. It stays null when onCreate takes the unionpay scheme branch,
     * because that branch never inflates anything.
     */
    private View rootView;
    /**
     * Two-decimal formatter set to RoundingMode.DOWN, so it truncates rather than rounds: 12.349
     * becomes "12.34" and 0.019 becomes "0.01". onCreate creates it before formatPrice and
     * roundPrice run, and both of them depend on it.
     */
    private DecimalFormat priceFormat;
    private TextView goodsNameView;
    private TextView priceView;
    /**
     * Starts GONE and becomes visible only after requestJson has been parsed and the channel list
     * built. A missing or unparseable payload therefore leaves the cashier body hidden.
     */
    private LinearLayout dataLayout;
    private boolean isAdvertClosed;
    private RelativeLayout advertLayout;
    /**
     * Built lazily on the first showBankCardPopup call that gets past its checks, and reused on
     * every later call.
     */
    private PopupWindow bankCardPopup;
    private BankCardSelectAdapter bankCardAdapter;
    /**
     * Bank cards offered for UnionPay hold pay, filled through setBankCardList. While it is null
     * or empty, handlePayError queries the server for cards instead of showing the popup.
     */
    private List<PayInfo2> bankCardList;

    /**
     * Key of the card currently in use. showBankCardPopup deselects the list entry that matches
     * it, so the user is pushed to pick a different card.
     */
    private String selectedBankCode;

    private int requestCode = -1;

    /**
     * Order price as a two-decimal string produced by formatPrice. The migu coin and credit
     * calculations turn it back into a number with Double.parseDouble.
     */
    private String price;
    private String holdPay; // 代扣开通
    private String showSignTip;// 之前签约拦截标示
    /**
     * Copied from AppConfig in onCreate. In the unpay tap, "2" selects the sign-only path and "3"
     * the sign-then-pay path; any other value, including null, pays once.
     */
    private String holdPayStatus;
    private ScrollView scrollView;
    /**
     * Both values come from the intent extras and are passed to PhonePayUtil when the phonepay
     * channel is tapped. If either one is missing, hasPhonePay is cleared.
     */
    private SunEnum sunEnum;
    private PhonePayBean phonePayBean;
    private ListView showListView;
    private MyListView moreListView;
    private int isAlipayFree = -1;// 支付宝是否代扣开通 1 表示需要 0 表示已开通
    private int isWeChatFree = -1;// 微信是否代扣开通 1 表示需要 0 表示已开通
    /**
     * Both flags are passed unchanged to PhonePayUtil.init. Nothing in this class assigns them a
     * value other than true.
     */
    private boolean showPayment = true;
    private boolean showPaymentTwo = true;
    private boolean hasPhonePay = true;// 是否有话费支付参数
    private PaymentMethodAdapter paymentAdapter;
    private PaymentMethodAdapter morePaymentAdapter;
    private boolean isMguBank = false;// 是否为咪咕币渠道跳入
    private String message;
    private boolean redFlagOpen;
    private boolean isPaying = false;// 支付请求进行中时为 true，避免重复提交

    /**
     * Multipliers that are never reassigned in this class. creditDiscount scales the credit
     * amount. miguDiscount is sent as the int extra noDisCount, where the cast turns 1.0f into 1.
     */
    private float miguDiscount = 1.0f;
    private float creditDiscount = 1.0f;

    /**
     * showPaymentList is the backing list of paymentAdapter and morePaymentList that of
     * morePaymentAdapter. onCreate refills showPaymentList in place with clear and addAll rather
     * than assigning a new list to it.
     */
    private List<PayItem> allPaymentList = new ArrayList<>();
    private List<PayItem> showPaymentList = new ArrayList<>(); // 一行显示的支付方式
    /**
     * Created in onCreate with the three default channels and then assigned to allPaymentList too,
     * so after that both fields refer to the same list object.
     */
    private List<PayItem> defaultPaymentList = null;
    private List<PayItem> freePaymentList = new ArrayList<>();
    private List<PayItem> morePaymentList = new ArrayList<>(); // 更多支付方式列表
    private PayItem selectedPayment = null; // 当前选择支付方式

    private String idValue; // 用户标识

    private double miguBalance; //咪咕币账户余额
    private double creditBalance; //信用余额

    private int passwdIsExist;// 咪咕币账户是否已设置密码 0：已经设置密码
    private int payType;// 1:免密支付 2:免密付额度已用尽，下次付款需密码
    private String privateKey; // 私钥，用于签名

    private boolean weChatFreeOpened = false;

    /**
     * Discounted price per channel, each parsed from the preferential JSON under the key shown
     * next to its field group. A value of -1 means no server discount, and roundPrice leaves
     * non-positive values untouched so this sentinel survives rounding.
     */
    private double aliDiscount = -1;// 支付宝折后价格
    private double weChatDiscount = -1;// 微信折后价格
    private double miguDiscountRate = -1;// 咪咕币打折后价格

    private double holdDiscount = -1;// HF 折后价格
    private double cmDiscount = -1;// 和包折后价格
    private double creditDiscountAmount = -1;// 信用付折后价格
    private double bankDiscount = -1;// 储蓄卡打折后价格
    private double unionPayDiscount = -1;// 银联手机支付折后价格
    /** 组合支付还需支付的金额 */
    private String discountPrice;
    /**
     * True while migu coins pay part of the order and another channel pays the rest. While it is
     * set, requestPay routes actions 20, 18 and 17 to the migu password or pay screen instead of
     * sending a request, and taps on phonepay and creditpay are ignored.
     */
    private boolean isCombinationPay = false;
    /**
     * Order price as a double, set by formatPrice and raised to at least 0.01. The creditpay tap
     * falls back to it when the server gave no credit discount.
     */
    private double creditPayPrice;
    private double creditPayAmount;// 信用付确定最后金额

    private String saveMoney;// 节约金额

    /**
     * Migu coins to charge for the order. Both calculations floor it at 1. The tap handler
     * compares it with the truncated miguBalance to decide whether a recharge is needed first.
     */
    private int miguCoinAmount; // 咪咕币抵扣数量
    /**
     * Set when a password-free migu payment is rejected with code 0137, 0128 or 0152. It is then
     * passed to MiguMoneyPayActivity as the freePayLimit extra.
     */
    private boolean freePayLimit = false;

    private boolean isMigu = false;// 是否需要咪咕币组合支付
    private boolean isMiguEnough = false;// 这里是判断咪咕币是足够支付整个订单

    private int isUnPayFree;// 1 表示需要 0 表示已开通
    private String type; // recharge 表示充值
    private LinearLayout moreAreaLayout;
    private LinearLayout moreLayout;
    private LinearLayout moreListLayout;
    private TextView moreTextView;
    private ImageView moreImageView;
    private ImageView closeImageView;
    private View moreDividerView; // 更多支付方式展开时的分隔线

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, which runs further down only
        // in the cashier branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        String pid = getIntent().getScheme();
        if (TextUtils.isEmpty(pid) || !"unionpay://".contains(pid)) {

            rootView = View.inflate(context, ResourceUtil.getLayoutId(context,
                            "union_pay_activity_pop_up_cashier"),
                    null);
            setContentView(rootView);
            setTitleText(context.getString(ResourceUtil.
                    getStringId(context, "union_pay_order_payment")));
            ImageView backImageView = (ImageView) findViewById(ResourceUtil
                    .getId(context, "union_pay_title_back_iv"));
            backImageView.setOnClickListener(this);
            dataLayout = (LinearLayout) findViewById(ResourceUtil
                    .getId(context, "union_pay_cashier_data_lyt"));
            dataLayout.setVisibility(View.GONE);
            goodsNameView = (TextView) findViewById(ResourceUtil.getId(context,
                    "union_pay_cashier_goods_name_tv"));
            priceView = (TextView) findViewById(ResourceUtil.getId(context,
                    "union_pay_cashier_price_tv"));
            // Loads the price font from the assets folder on every onCreate, using the file name
            // exactly as written. createFromAsset throws if that asset is not packaged.
            priceView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN Medium.ttf"));
            scrollView = (ScrollView) findViewById(ResourceUtil.getId(context,
                    "union_pay_cashier_slv"));

            showListView = (ListView) findViewById(ResourceUtil.getId(
                    context, "union_pay_cashier_show_lv"));
            moreListView = (MyListView) findViewById(ResourceUtil.getId(
                    context, "union_pay_cashier_more_lv"));

            // Both adapters share paymentItemListener. It already exists at this point because
            // field initializers run during construction, before onCreate, even though the field
            // is declared further down.
            paymentAdapter = new PaymentMethodAdapter(context,
                    showPaymentList, paymentItemListener);
            showListView.setAdapter(paymentAdapter);
            morePaymentAdapter = new PaymentMethodAdapter(context,
                    morePaymentList, paymentItemListener);
            moreListView.setAdapter(morePaymentAdapter);

            advertLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context,
                    "union_pay_cashier_advert_rlt"));
            ImageView advertImageView = (ImageView) findViewById(ResourceUtil
                    .getId(context, "union_pay_cashier_advert_iv"));
            ImageView closeAdvertImageView = (ImageView) findViewById(ResourceUtil
                    .getId(context, "union_pay_cashier_del_iv"));
            advertImageView.setOnClickListener(this);
            closeAdvertImageView.setOnClickListener(this);

            moreAreaLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_more_area_lyt"));
            moreLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_more_lyt"));
            moreListLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_more_list_lyt"));
            moreTextView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_more_tv"));
            moreImageView = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_more_iv"));
            closeImageView = (ImageView) findViewById(ResourceUtil.getId(context, "btn_close"));
            moreDividerView = findViewById(ResourceUtil.getId(context, "union_pay_more_divider"));

            // The same listener instance handles the more-channels toggle and the close button.
            moreLayout.setOnClickListener(moreClickListener);
            closeImageView.setOnClickListener(moreClickListener);

            String requestJson = getIntent().getStringExtra("requestJson");

            if ("MGB".equals(getIntent().getStringExtra("bankCode"))) {
                isMguBank = true;
            }
            type = getIntent().getStringExtra("type");
            // A recharge order opens with the advert hidden. In the tap handler it only responds
            // to the three default channels, and each of them pays with action 19.
            if ("recharge".equals(type)) {
                isAdvertClosed = true;
                advertLayout.setVisibility(View.GONE);
            }

            // Only the payload length is logged. The payload itself carries privateKey and msisdn,
            // which stay out of the log this way.
            LogUtil.debug(" mPostSdkJson length is " + (requestJson == null ? 0 : requestJson.length()));
            holdPay = getIntent().getStringExtra("holdpay");
            // holdPayStatus and price come from the shared AppConfig singleton, not from the
            // intent, so they must be set there before this activity starts.
            holdPayStatus = AppConfig.getInstance().holdPayStatus;
            priceFormat = new DecimalFormat("#0.00");
            priceFormat.setRoundingMode(RoundingMode.DOWN);
            price = AppConfig.getInstance().price;
            // formatPrice also sets creditPayPrice as a side effect. For example, "0.005" is
            // raised to 0.01 and shown as "0.01", and creditPayPrice becomes 0.01.
            price = formatPrice(price);
            goodsNameView.setText(AppConfig.getInstance().productInfo);
            priceView.setText(price);
            showSignTip = getIntent().getStringExtra("showSignTip");

            //点击立即购买后传入业务参数
            Bundle bundle = getIntent().getExtras();

            // If sunEnum or phonePayBean is missing, hasPhonePay is cleared. The other channels
            // work either way.
            sunEnum = (SunEnum) bundle.get("sunEnum");
            phonePayBean = (PhonePayBean) bundle.get("phonePayBean");
            if (sunEnum == null || phonePayBean == null) {
                hasPhonePay = false;
            }

            // message and redFlagOpen are read only once SdkState reports the SDK as initialized.
            // Otherwise they keep null and false.
            if (SdkState.getInstance().initialized) {
                message = getIntent().getStringExtra("message");
                redFlagOpen = getIntent().getBooleanExtra("redFlagOpen", false);
            }

            String preferential = getIntent().getStringExtra("preferential");
            LogUtil.debug(TAG, "preferential price = " + preferential);

            // preferential is a JSON object of discounted prices keyed AP, WX, MGB, MO, HF, YLXY,
            // 0A and UP. A missing key yields -1, and a parse error leaves the fields that were
            // already set. Each positive value is then truncated to two decimals, for example
            // 9.999 to 9.99.
            if (!TextUtils.isEmpty(preferential)) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(preferential);
                    aliDiscount = jsonObject.optDouble("AP", -1);
                    weChatDiscount = jsonObject.optDouble("WX", -1);
                    miguDiscountRate = jsonObject.optDouble("MGB", -1);

                    cmDiscount = jsonObject.optDouble("MO", -1);
                    holdDiscount = jsonObject.optDouble("HF", -1);
                    creditDiscountAmount = jsonObject.optDouble("YLXY", -1);
                    bankDiscount = jsonObject.optDouble("0A", -1);
                    unionPayDiscount = jsonObject.optDouble("UP", -1);

                    aliDiscount = roundPrice(aliDiscount);
                    weChatDiscount = roundPrice(weChatDiscount);
                    miguDiscountRate = roundPrice(miguDiscountRate);
                    cmDiscount = roundPrice(cmDiscount);
                    holdDiscount = roundPrice(holdDiscount);
                    creditDiscountAmount = roundPrice(creditDiscountAmount);
                    bankDiscount = roundPrice(bankDiscount);
                    unionPayDiscount = roundPrice(unionPayDiscount);
                } catch (Exception e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                }
            }

            // Any failure while parsing requestJson is logged and leaves dataLayout hidden. The
            // inner and outer catch blocks both end the same way.
            if (!TextUtils.isEmpty(requestJson)) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(requestJson);
                    try {
                        JSONObject mBusiDataJson = object;
                        LogUtil.debug("mBusiDataJson keys are " + mBusiDataJson.names());

                        privateKey = mBusiDataJson.optString("privateKey");
                        String msisdn = mBusiDataJson.optString("msisdn");
                        idValue = mBusiDataJson.optString("idValue");
                        // optInt returns 0 for an absent key. A payload without isAlipayFree,
                        // isWeChatFree or isUnPayFree therefore reads as already opened (0), not
                        // as the -1 field default.
                        passwdIsExist = mBusiDataJson.optInt("passwdIsExist");
                        payType = mBusiDataJson.optInt("type");
                        isAlipayFree = mBusiDataJson.optInt("isAlipayFree");

                        isWeChatFree = mBusiDataJson.optInt("isWeChatFree");// 微信代扣
                        // miguBalance falls back to -1 when absent. After the int cast in the tap
                        // handler, any coin amount (at least 1) is above it, so the recharge
                        // dialog opens.
                        miguBalance = mBusiDataJson.optDouble("miguBalance", -1);// 咪咕币余额
                        isUnPayFree = mBusiDataJson.optInt("isUnPayFree");
                        // isScRecharge is stored on AppConfig with 1 as its fallback when the key
                        // is absent.
                        AppConfig.getInstance().isScRecharge = mBusiDataJson.optInt("isScRecharge", 1);
                        // These resets throw away every discount parsed from preferential above.
                        // Once requestJson parses, all channels count as undiscounted (-1) until
                        // something else sets these fields.
                        aliDiscount = -1;// 支付宝折后价格
                        weChatDiscount = -1;// 微信折后价格
                        miguDiscountRate = -1;// 咪咕币打折后价格
                        cmDiscount = -1;// 和包折后价格
                        holdDiscount = -1;// HF 折后价格
                        creditDiscountAmount = -1;// 信用付折后价格
                        bankDiscount = -1;// 储蓄卡打折后价格
                        unionPayDiscount = -1;// 银联手机支付折后价格

                        String email = mBusiDataJson.optString("email");
                        AppConfig.getInstance().msisdn = msisdn;
                        AppConfig.getInstance().email = email;

                        // The channel list is fixed here to three entries, each with discount 1.0.
                        // The more-channels area and list are hidden because nothing fills
                        // morePaymentList at this point.
                        defaultPaymentList = new ArrayList<>();

                        //支付宝
                        PayItem alipayItem = new PayItem();
                        alipayItem.key = "alipay";
                        alipayItem.discount = 1.0f;
                        defaultPaymentList.add(alipayItem);

                        //微信
                        PayItem wechatItem = new PayItem();
                        wechatItem.key = "wechatpay";
                        wechatItem.discount = 1.0f;
                        defaultPaymentList.add(wechatItem);

                        //和包
                        PayItem cmpayItem = new PayItem();
                        cmpayItem.key = "cmpay";
                        cmpayItem.discount = 1.0f;
                        defaultPaymentList.add(cmpayItem);

                        moreAreaLayout.setVisibility(View.GONE);
                        moreListView.setVisibility(View.GONE);
                        allPaymentList = defaultPaymentList;

                        // showPaymentList is refilled in place instead of being replaced, so it
                        // stays the same list object that paymentAdapter was constructed with.
                        if (showPaymentList.size() != 0) {
                            showPaymentList.clear();
                        }
                        showPaymentList.addAll(allPaymentList);
                        // 一行展示的支付方式
                        ListView lvPayShow = showListView;
                        List<PayItem> payShow = showPaymentList;
                        PaymentMethodAdapter payAdapter1 = paymentAdapter;

                        // 方式列表展示
                        lvPayShow.setOnItemClickListener(new CashierItemClickListener(payShow));
                        // The click listener built just above holds showPaymentList itself, so
                        // taps resolve against whatever that list contains when they happen. Focus
                        // is disabled on the list.
                        lvPayShow.setFocusable(false);
                        lvPayShow.setOnTouchListener(new ScrollInterceptTouchListener(UnionPayPopupCashierActivity.this));
                        // Sizes the list to the full height of its rows, because it sits inside
                        // scrollView and is not left to scroll on its own.
                        setListViewHeight(lvPayShow);

                        if (payAdapter1 != null) {
                            // Tells the adapter its data is invalid so it redraws every row from
                            // the refilled list.
                            payAdapter1.notifyDataSetInvalidated();
                        }
                        dataLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtil.error(TAG, e.getLocalizedMessage(), e);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                }
            }
        } else {
            // Reached when the app is started by the unionpay scheme callback. is_success "T"
            // finishes the AP sign flow, "F" reports S008, and any other value does nothing. This
            // branch never sets the holdPay field, so it reads AppConfig's holdPay: "2" means sign
            // only, anything else requests the hold payment with action 18.
            if (getIntent().getData() != null) {
                String isSuccess = getIntent().getData().getQueryParameter(
                        "is_success");
                if ("T".equals(isSuccess)) {
                    if ("2".equals(AppConfig.getInstance().holdPay)) {
                        PayHelper.handlePayCallback(context, null,
                                "S007", "签约成功", "AP", null, TAG);
                    } else {
                        requestPayFor(18, "AP", "holdpay", "", "");
                    }
                } else if ("F".equals(isSuccess)) {
                    PayHelper.handlePayCallback(context, null,
                            "S008", "绑定失败", "AP", null, TAG);
                }
            }
        }

        Window window = this.getWindow();
        if (window != null && window.getAttributes() != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        }
    }

    /**
     * Resolves a tap to a channel key from the list it was built with and runs that channel's
     * flow. Recharge orders use action 19. The others use 20 for a single payment, 18 for hold
     * pay, 17 for bankpay and 15 for creditpay, while contract signing uses 11, or 9 for credit
     * pay.
     */
    final class CashierItemClickListener implements AdapterView.OnItemClickListener {

        private List<PayItem> mPayMethodList = null;

        public CashierItemClickListener(List<PayItem> payMethodList) {
            mPayMethodList = payMethodList;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores out-of-range positions and fast repeated taps as well as taps while a
            // payment is in flight. isPaying is set in requestPay and cleared in onResume, in
            // onNewIntent and when a client cannot be launched.
            if (mPayMethodList == null || position >= mPayMethodList.size()
                    || CommonUtils.isFastClick()
                    || isPaying) {// 快速点击不处理，isPaying为true不处理
                return;
            }
            String key = mPayMethodList.get(position).key;
            if (StringUtils.isEmpty(key)) {
                return;
            }

            if ("recharge".equals(type)) {
                if ("alipay".equals(key)) {
                    LogUtil.debug(getTag(), "使用支付宝充值");
                    requestPayFor(19, "AP", "alipay", "", "");
                } else if ("wechatpay".equals(key)) {
                    // Without the WX client a dialog explains why and no request is sent.
                    if (!CommonUtils.isWechatInstalled(context)) {
                        showPayUnavailableDialog(UnionPayPopupCashierActivity.this, "暂时无法使用微信支付，请安装" +
                                "新版微信或选择其他支付方式");
                        return;
                    }

                    LogUtil.debug(getTag(), "使用微信充值");
                    requestPayFor(19, "WX", "wechatpay", "", "");
                } else if ("cmpay".equals(key)) {
                    LogUtil.debug(getTag(), "使用和包充值");
                    requestPayFor(19, "MO", "cmpay", "", "");
                }
            } else {
                // The phonepay flow is delegated to PhonePayUtil with the bean and enum from the
                // intent. During a combination payment the tap is ignored.
                if ("phonepay".equals(key)) {
                    if (!isCombinationPay) {//判断是否为组合支付，如果组合支付，取消点击
                        PhonePayUtil phonePayUtil = new PhonePayUtil(context);
                        phonePayUtil.init(phonePayBean, sunEnum, showPaymentTwo, showPayment);
                    }

                } else if ("alipay".equals(key)) {
                    // holdPay "0" or "2" selects the hold-pay (sign) path, and any other value,
                    // null included, pays once with action 20. With isAlipayFree 1 the user must
                    // sign first. With 0 the contract already exists: "2" then reports S007
                    // without charging, while "0" charges with action 18. Any other isAlipayFree
                    // value does nothing.
                    if (!"0".equals(holdPay) && !"2".equals(holdPay)) {// 单笔
                        requestPayFor(20, "AP", "alipay", "", "");
                    } else {
                        if (1 == isAlipayFree) {// 签约：1需要，0不需要

                            if (!CommonUtils.isAliInstalled(context)) {
                                showPayUnavailableDialog(UnionPayPopupCashierActivity.this, "暂时无法使用支付宝支付，请安装"
                                        + "支付宝或选择其他支付方式");
                                return;
                            }
                            // showSignTip "0" asks the user in a dialog first. Any other value
                            // starts signing at once with action 11.
                            if ("0".equals(showSignTip)) {
                                requestSignDialog(UnionPayPopupCashierActivity.this, "AP");
                            } else {
                                new ContractSignHelper(context,
                                        AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                                        privateKey, 11,
                                        "AP")
                                        .start();
                            }
                        } else if (0 == isAlipayFree) {

                            if ("2".equals(holdPay)) {// 代扣支付 holdPay 2
                                PayHelper.handlePayCallback(context, null,
                                        "S007", "签约成功", "AP", null, getTag());
                            } else {// 代扣支付
                                requestPayFor(18, "AP", "holdpay",
                                        "", "");
                            }
                        }
                    }

                } else if ("wechatpay".equals(key)) {
                    // Unlike the recharge branch, this branch hides rootView before showing the
                    // dialog, and ShowPayViewAction is the dialog's action.
                    if (!CommonUtils.isWechatInstalled(context)) {
                        rootView.setVisibility(View.GONE);
                        showPayUnavailableDialog(UnionPayPopupCashierActivity.this, "暂时无法使用微信支付，" +
                                "请安装新版微信或选择其他支付方式");
                        return;
                    }
                    if (!"0".equals(holdPay) && !"2".equals(holdPay)) {// 单笔

                        LogUtil.debug(getTag(), "使用微信支付方式");
                        requestPayFor(20, "WX", "wechatpay", "", "");
                    } else {

                        LogUtil.debug(getTag(), "使用微信代扣方式");
                        // Once a WX sign has been started on this activity instance, the next tap
                        // queries the agreement through requestContractSign instead of starting
                        // another sign.
                        if (weChatFreeOpened) {
                            requestContractSign(UnionPayPopupCashierActivity.this, "WX");
                            return;
                        }

                        if (1 == isWeChatFree) {// 1需要，0不需要

                            LogUtil.debug(getTag(), "需要开通微信代扣");
                            if ("0".equals(showSignTip)) {
                                requestSignDialog(UnionPayPopupCashierActivity.this, "WX");
                            } else {
                                new ContractSignHelper(context,
                                        AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                                        privateKey, 11,
                                        "WX").start();
                                // Only the direct path sets the flag here. The dialog path sets it
                                // in PayDialogListener.confirm.
                                markWeChatFreeOpened(UnionPayPopupCashierActivity.this);
                            }
                        } else if (0 == isWeChatFree) {

                            LogUtil.debug(getTag(), "微信代扣已开通");
                            if ("2".equals(holdPay)) {// 代扣支付 holdPay 2
                                PayHelper.handlePayCallback(context, null,
                                        "S007", "签约成功", "WX", null, getTag());
                            } else {// 代扣支付
                                requestPayFor(18, "WX", "holdpay",
                                        "", "");
                            }
                        }
                    }
                } else if ("migumoney".equals(key)) {
                    // Ignored while migu coins are already part of a combination payment, or when
                    // no user id was received in requestJson.
                    if (!isMigu && !StringUtils.isEmpty(idValue)) {
                        // 点击咪咕币
                        double discountValue;
                        int discountAmount;//折扣的咪咕币
                        // With a server discount, miguDiscountRate 5.00 gives discountAmount 500.
                        // Without one, the order price is used the same way, so "12.50" gives
                        // 1250. discountAmount is always 100 times the yuan amount, truncated by
                        // the int cast. discountValue is then floored at 0.01.
                        if (miguDiscountRate > 0) {
                            //若服务器给出的优惠信息是正值，则以服务器给出的优惠信息算
                            discountValue = CommonUtils.mul(miguDiscountRate, getMiguExchangeRate());
                            discountAmount = (int) (100 * miguDiscountRate);
                        } else {
                            //若服务器给出的优惠信息是负值，则用订单价格计算
                            discountValue = CommonUtils.mul(Double.parseDouble(price), getMiguExchangeRate());
                            discountAmount = (int) (100 * Double.parseDouble(price));
                        }
                        if (discountValue < 0.01) {
                            discountValue = 0.01;
                        }
                        // saveMoney is price minus discountValue. A result that prints only as
                        // zeros and dots, such as "0.00", or a negative result becomes null, and
                        // later code then picks the dialog without a savings line.
                        double miguCouponPrice = CommonUtils.getDoublesub(
                                Double.parseDouble(price), discountValue);
                        //节约的价格
                        saveMoney = CommonUtils.getTwoDoubleToString(
                                miguCouponPrice, false);
                        if (saveMoney.matches("[0\\.]+") || miguCouponPrice < 0) {
                            saveMoney = null;
                        }

                        miguCoinAmount = CommonUtils
                                .getDoubleToInt(discountAmount * getMiguExchangeRate());
                        miguCoinAmount = miguCoinAmount > 0 ? miguCoinAmount : 1;
                        LogUtil.debug(getTag(), "  打折后的价格 "
                                + String.valueOf(discountValue));
                        LogUtil.debug(getTag(), " 节约的价格 " + saveMoney);
                        LogUtil.debug(getTag(), " 打折后的咪咕币 "
                                + String.valueOf(miguCoinAmount));
                        LogUtil.debug(getTag(), " 咪咕币 "
                                + String.valueOf(miguBalance));
                        // The checks run in this order. With no password set,
                        // MiguMoneyInitPwdActivity opens for result 3. Next, too few coins
                        // (miguCoinAmount above the truncated balance) opens the recharge dialog.
                        // Next, an account that is not password-free opens MiguMoneyPayActivity.
                        // Only a password-free account with enough coins gets the confirm dialog.
                        if (0 != passwdIsExist) {// 0：已经设置密码
                            Intent queryPayOrSetPwdIntent = new Intent(
                                    context,
                                    MiguMoneyInitPwdActivity.class);
                            queryPayOrSetPwdIntent.putExtra("intentFrom", 2);
                            queryPayOrSetPwdIntent.putExtra("idValue", AppConfig
                                    .getInstance().idValue);
                            queryPayOrSetPwdIntent.putExtra("privateKey",
                                    AppConfig.getInstance().privateKey);
                            queryPayOrSetPwdIntent.putExtra("transactionCode",
                                    AppConfig.getInstance().transactionCode);
                            queryPayOrSetPwdIntent.putExtra("freePayList",
                                    (Serializable) freePayList);
                            startActivityForResult(queryPayOrSetPwdIntent, 3);
                        } else if (miguCoinAmount > (int) miguBalance) {
                            // 咪咕币账户余额不足时，弹出充值窗口
                            showMiguRechargeDialog(UnionPayPopupCashierActivity.this);
                        } else if (1 != payType) {// 是否免密支付 1:免密支付 2:免密付额度已用尽，下次付款需密码

                            Intent cashierIntent = new Intent(
                                    context,
                                    MiguMoneyPayActivity.class);
                            cashierIntent.putExtra("miguCount",
                                    String.valueOf(miguCoinAmount));
                            cashierIntent
                                    .putExtra("noDisCount", (int) miguDiscount);
                            cashierIntent.putExtra("saveMoney", saveMoney);
                            cashierIntent.putExtra("freePayLimit",
                                    freePayLimit);
                            startActivity(cashierIntent);

                        } else {
                            showMiguConfirmDialog(UnionPayPopupCashierActivity.this, saveMoney,
                                    String.valueOf(miguCoinAmount));
                        }
                    }
                } else if ("cmpay".equals(key)) {
                    requestPayFor(20, "MO", "cmpay", "", "");
                } else if ("bankpay".equals(key)) {
                    // 储蓄卡快捷，传入“0A”
                    requestPayFor(17, "0A", "bankpay", "", "");
                } else if ("creditpay".equals(key)) {
                    if (!isCombinationPay) {//判断是否为组合支付，如果组合支付，取消点击
                        // A creditBalance below zero starts credit signing with action 9. The
                        // field starts at 0.0, and only applyBusiData can make it negative, with
                        // -1 when the key is absent.
                        if (creditBalance < 0) { // 开通信用付
                            new ContractSignHelper(context, AppConfig.getInstance()
                                    .idValue, AppConfig.getInstance().transactionCode, privateKey, 9,
                                    "YLXY").start();
                        } else {// 信用付
                            // With no server discount and price "10.00", creditPayAmount is 10.0
                            // times creditDiscount 1.0, which gives 10.0. It is floored at 0.01
                            // and truncated to "10.00" for the comparison with creditBalance. A
                            // compare result of 2 shows the not-enough dialog, and any other
                            // result pays with action 15.
                            if (creditDiscountAmount > 0) {
                                //若服务器有给出打折价，则以服务器给出的设置价格为优先
                                creditPayAmount = creditDiscountAmount;
                            } else {
                                creditPayAmount = creditPayPrice;
                            }

                            creditPayAmount = creditPayAmount * creditDiscount;
                            if (creditPayAmount < 0.01) {

                                creditPayAmount = 0.01;
                            }
                            if (2 == CommonUtils.compare(Double.valueOf(creditBalance),
                                    Double.valueOf(Double.parseDouble(priceFormat
                                            .format(creditPayAmount))))) {
                                showCreditNotEnoughDialog(UnionPayPopupCashierActivity.this);
                            } else {
                                requestPayFor(15, "YLXY", "creditpay", "", "");
                            }
                        }
                    }
                } else if ("unpay".equals(key)) {
                    // In sign-only mode ("2"), an existing UP contract reports S007 right away;
                    // without one, UnionPayActivity opens for result 20. In sign-then-pay mode
                    // ("3"), an existing contract charges with action 18; without one,
                    // queryUnionPayStatus starts signing.
                    if ("2".equals(holdPayStatus)) {
                        if (isUnPayFree == 0) {// 不需要开通银联代扣
                            PayHelper.handlePayCallback(context, null,
                                    "S007", "签约成功", "UP", null, getTag());
                        } else {
                            Intent unIntent = new Intent(context,
                                    UnionPayActivity.class);
                            unIntent.putExtra("idValue", idValue);
                            unIntent.putExtra("intentFrom", 2);
                            // onActivityResult handles result 20: on RESULT_OK it reports S007 and
                            // finishes this activity.
                            startActivityForResult(unIntent, 20);
                        }
                    } else if ("3".equals(holdPayStatus)) {
                        if (isUnPayFree == 0) {// 不需要开通银联代扣
                            requestPayFor(18, "UP",
                                    "holdpay", "", "");
                        } else {
                            queryUnionPayStatus();
                        }

                    } else {// 单笔支付
                        requestPayFor(20, "UP", "UP", "", "");
                    }
                }
            }
        }
    }

    /**
     * Parses price, floors it at 0.01 and truncates it to two decimals, keeping the number in
     * creditPayPrice; for example, "10.999" gives "10.99". Unparseable or null input is returned
     * unchanged, and creditPayPrice keeps its previous value.
     */
    private String formatPrice(String price) {
        try {
            creditPayPrice = Double.parseDouble(price);
            if (creditPayPrice < 0.01) {
                creditPayPrice = 0.01;
            }
            price = priceFormat.format(creditPayPrice);
        } catch (Exception e) {

        }
        return price;
    }

    /**
     * Truncates a positive price to two decimals through priceFormat, for example 3.456 to 3.45.
     * Zero and the -1 sentinel pass through unchanged, so "no discount" stays recognisable.
     */
    private double roundPrice(double price) {
        if (price > 0) {
            return new BigDecimal(priceFormat.format(price)).doubleValue();
        } else {
            return price;
        }
    }

    /**
     * Shorthand for requestPay with an empty sixth argument, which is passed on to
     * PayRequestSender as price2.
     */
    private void requestPayFor(int action, String requestType,
                               String payChannel, String intelligentCount, String temptPrice) {
        requestPay(action, requestType, payChannel, intelligentCount, temptPrice, "");
    }

    private void requestPay(int action, String requestType, String payChannel,
                            String intelligentCount, String temptPrice, String price2) {
        // Without a network it only toasts and returns, before isPaying is touched, so later taps
        // are still accepted.
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil
                    .getStringId(context, "error_network")));
            return;
        }

        PayRequestSender payRequestSender = new PayRequestSender(context, TAG);

        // 20 - 单笔支付，18 - 代扣支付，17 -绑定快捷支付
        if (isCombinationPay
                && (20 == action
                || 18 == action
                || 17 == action)) {

            // In a combination payment, no request is sent here for actions 20, 18 and 17. The
            // migu screens receive requestType as bankCode and payChannel as payType instead.
            // Without a password, the init-password screen opens for result 3. Otherwise, accounts
            // that are not password-free open MiguMoneyPayActivity, and password-free accounts
            // confirm in showSaveMoneyDialog.
            if (0 != passwdIsExist) {// 是否已设置过咪咕币服务密码
                Intent initPwdIntent = new Intent(context,
                        MiguMoneyInitPwdActivity.class);
                initPwdIntent.putExtra("intentFrom", 2);
                initPwdIntent.putExtra("idValue", AppConfig.getInstance().idValue);
                initPwdIntent.putExtra("privateKey", AppConfig.getInstance().privateKey);
                initPwdIntent.putExtra("transactionCode",
                        AppConfig.getInstance().transactionCode);
                // 免密支付
                initPwdIntent.putExtra("freePayList",
                        (Serializable) freePayList);
                initPwdIntent.putExtra("isCombinationPay", isCombinationPay);
                initPwdIntent.putExtra("miguBalance", (int) miguBalance);
                initPwdIntent.putExtra("bankCode", requestType);
                initPwdIntent.putExtra("payType", payChannel);
                startActivityForResult(initPwdIntent, 3);
            } else {
                if (1 != payType) {// 是否免密支付 1:免密支付 2:免密付额度已用尽，下次付款需密码
                    Intent payIntent = new Intent(context,
                            MiguMoneyPayActivity.class);
                    payIntent.putExtra("miguCount",
                            String.valueOf((int) miguBalance));
                    payIntent.putExtra("noDisCount", (int) miguDiscount);
                    payIntent.putExtra("saveMoney", saveMoney);
                    payIntent.putExtra("isCombinationPay", isCombinationPay);
                    payIntent.putExtra("miguBalance", (int) miguBalance);
                    payIntent.putExtra("bankCode", requestType);
                    payIntent.putExtra("payType", payChannel);
                    payIntent.putExtra("freePayLimit", freePayLimit);
                    startActivity(payIntent);
                } else {
                    showSaveMoneyDialog(action, requestType, payChannel,
                            intelligentCount, temptPrice, saveMoney,
                            (int) miguBalance);
                }
            }

        } else {// other channel pay.
            // isPaying is set before the asynchronous request, so taps are dropped until it is
            // cleared again. PayResultCallback2 receives requestType and payChannel to route the
            // reply.
            isPaying = true;
            showProgress(true);
            String reqJson = payRequestSender.sendContractPayRequest(action,
                    requestType, intelligentCount, temptPrice, price2);
            LogUtil.debug(TAG, "支付请求发送信息为" + reqJson);
            payRequestSender.submitPaymentRequest(reqJson,
                    new PayResultCallback2(this, requestType,
                            payChannel));
        }
    }

    // 咪咕币免密支付确认
    private void showSaveMoneyDialog(final int action,
                                     final String requestType, final String payType,
                                     final String intelligentCount, final String temptPrice,
                                     final String saveMoney, final int intelligentCountInt) {
        // Without a saving, the dialog shows only the coin count and uses PaymentRequestCallback2.
        // With a saving, it adds a bracketed line with saveMoney and the yuan unit and uses
        // ProductPaymentRequestCallback, which does not receive intelligentCount.
        if (TextUtils.isEmpty(saveMoney)) {
            DialogHelper
                    .showTwoButtonDialog(
                            context,
                            ResourceUtil
                                    .getLayoutId(context,
                                            "union_pay_common_dialog"),
                            "",
                            "",
                            getString(ResourceUtil
                                    .getStringId(context,
                                            "union_pay_migu_money_save_this"))
                                    + intelligentCountInt
                                    + getString(ResourceUtil.getStringId(
                                    context,
                                    "union_pay_migu_all_money_util")),
                            false,
                            false,
                            true,
                            true,
                            true,
                            getString(ResourceUtil.getStringId(context,
                                    "union_pay_comfirm_btn")),
                            new PaymentRequestCallback2(
                                    UnionPayPopupCashierActivity.this,
                                    action, requestType,
                                    intelligentCount, temptPrice,
                                    intelligentCountInt, payType));
        } else {
            DialogHelper
                    .showTwoButtonDialog(
                            context,
                            ResourceUtil
                                    .getLayoutId(context,
                                            "union_pay_common_dialog"),

                            getString(ResourceUtil
                                    .getStringId(context,
                                            "union_pay_migu_money_save_this"))
                                    + intelligentCountInt
                                    + getString(ResourceUtil.getStringId(
                                    context,
                                    "union_pay_migu_all_money_util")),

                            "("
                                    + getString(ResourceUtil.getStringId(
                                    context,
                                    "union_pay_migu_save_money"))
                                    + saveMoney
                                    + getString(ResourceUtil.getStringId(
                                    context, "union_pay_unit_yuan"))
                                    + ")",
                            "",
                            true,
                            true,
                            false,
                            true,
                            true,
                            getString(ResourceUtil.getStringId(context,
                                    "union_pay_comfirm_btn")),
                            new ProductPaymentRequestCallback(
                                    UnionPayPopupCashierActivity.this,
                                    action, requestType,
                                    temptPrice, intelligentCountInt,
                                    payType));
        }
    }

    /**
     * 设置 listview 高度 .
     *
     * @param listView listView
     */
    private static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Returns without changing anything when the list has no adapter.
        if (listAdapter == null) {
            return;
        }
        // Measures every row unconstrained and adds the dividers between rows. Three rows of 120
        // px with a 2 px divider give 120 × 3 + 2 × 2 = 364 px.
        int totalHeight = 0;
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight
                + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent. The combination branch below relies on
        // that when it reads payResultJson and payType.
        setIntent(intent);
        // Every return into the activity makes taps possible again.
        isPaying = false;
        if (intent != null) {
            String pid = intent.getScheme();
            LogUtil.debug("onNewIntent scheme = " + pid);
            if (!TextUtils.isEmpty(pid) && "unionpay://".contains(pid)) {
                if (intent.getData() != null) {
                    String isSuccess = intent.getData().getQueryParameter(
                            "is_success");
                    // Same handling as the scheme branch of onCreate, except that holdPay here is
                    // the field read in onCreate's cashier branch.
                    if ("T".equals(isSuccess)) {
                        if ("2".equals(holdPay)) {
                            PayHelper.handlePayCallback(context, null,
                                    "S007", "签约成功", "AP", null, TAG);
                        } else {
                            requestPayFor(18, "AP", "holdpay",
                                    "", "");
                        }
                    } else {
                        if (("unionpay://" + getPackageName())
                                .equals(intent.getData().toString())) {
                            if (!CommonUtils.hasNetwork(context)) {
                                showToast(context, getString(ResourceUtil
                                        .getStringId(context, "error_network")));
                                return;
                            }
                            // 银行渠道支付。
                            PayRequestSender payRequestSender = new PayRequestSender(
                                    context, TAG);
                            final String reqJson = PayRequestSender
                                    .buildQueryPayInfoParams();
                            showProgress(false);
                            payRequestSender.queryPayInfo(reqJson,
                                    new OrderStatusCallback2(this));
                        }
                    }
                }
            } else {
                // Non-scheme intents carry results from the migu screens. The local
                // isCombinationPay shadows the field and is read from the intent.
                String bankCode = intent
                        .getStringExtra("bankCode");
                int entranceType = intent.getIntExtra(
                        "entrance_type", 0);
                boolean isCombinationPay = intent.getBooleanExtra(
                        "isCombinationPay", false);
                if (isCombinationPay) {// 组合支付
                    String returnCode = intent.getStringExtra("returnCode");
                    // Only returnCode "0000" continues, replaying the payment reply stored in
                    // payResultJson through handlePayResult. A string that is not valid JSON is
                    // caught and logged.
                    if ("0000".equals(returnCode)) {
                        try {
                            String resultjson = getIntent().getStringExtra(
                                    "payResultJson");
                            String payType = getIntent().getStringExtra(
                                    "payType");
                            JSONObject resultJson = NBSJSONObjectInstrumentation.init(resultjson);
                            handlePayResult(resultJson, bankCode, payType);
                        } catch (JSONException e) {
                            LogUtil.error(TAG, e.getLocalizedMessage(), e);
                        }
                    }
                } else if ("MGB".equals(bankCode)) {

                    String returnCode = intent.getStringExtra("returnCode");
                    // 0118 is the code that handlePayError treats as insufficient balance. The
                    // user info is queried again through payByMigu with channel MGB.
                    if ("0118".equals(returnCode)) {// 如果余额不足
                        payByMigu("MGB");
                    }
                } else {
                    // entrance_type 5 also queries the user info again. Any other value does
                    // nothing.
                    if (5 == entranceType) {
                        payByMigu("MGB");
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears isPaying so the cashier accepts taps again after an external client returns. The
        // price is redrawn only when priceView exists, because it is null when onCreate took the
        // scheme branch.
        isPaying = false;
        if (priceView != null) {
            priceView.setText(price);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press opens the exit dialog, and repeats from a
        // held key are ignored. The event is passed to super in every case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {// 点击的是返回键
            if (event.getRepeatCount() == 0) {
                showExitDialog();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showExitDialog() {
        // Confirming the exit dialog runs UserCancelAction for this activity.
        DialogHelper.showTwoButtonDialog(
                context,
                ResourceUtil.getLayoutId(context, "union_pay_common_dialog"),
                getString(ResourceUtil.getStringId(context,
                        "union_pay_exit_dialog_up")),
                getString(ResourceUtil.getStringId(context,
                        "union_pay_exit_dialog_down")),
                "",
                true,
                true,
                false,
                false,
                true,
                getString(ResourceUtil.getStringId(context,
                        "union_pay_comfirm_btn")),
                new UserCancelAction(UnionPayPopupCashierActivity.this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes handled here: 2 is the HF result, 3 the migu password screen, 6 a sign
        // result, 11 a WX cancel and 20 the UnionPay sign screen. After the switch, every result
        // is also checked for a pay_result extra.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    // A "cancel" result reports nothing. resultCode 1 is success; anything else is
                    // reported as S009 with the returned message. The order number arrives in the
                    // statusCode extra.
                    if (!"cancel".equals(data.getStringExtra("result"))) {
                        int resultCode2 = data.getIntExtra("resultCode", 0);
                        String message = data.getStringExtra("message");
                        String orderNo = data.getStringExtra("statusCode");
                        if (1 == resultCode2) {
                            PayHelper.handlePayCallback(context, null,
                                    "0000", "支付成功", "HF", orderNo, TAG);
                        } else {
                            PayHelper.handlePayCallback(context, null,
                                    "S009", message, "HF", orderNo, TAG);
                        }
                    }
                }
                break;
            case 3:// 咪咕币密码页面返回
                if (data != null) {
                    final String returnCode = data.getStringExtra("returnCode");
                    String returnMsg = data.getStringExtra("returnMsg");

                    String isFreePay = data.getStringExtra("isFreePay");
                    // passwdIsExist falls back to 1 (no password set) when the extra is missing.
                    // Only isFreePay "1" switches to password-free mode. Both updated values steer
                    // the next migu tap.
                    passwdIsExist = data.getIntExtra("passwdIsExist", 1);
                    if ("1".equals(isFreePay)) {
                        payType = 1;
                    } else {
                        payType = 2;
                    }

                    if (1 == payType) {// 免密支付直接回调结果
                        // For a password-free payment, 0118 shows the recharge dialog without
                        // refreshing the balance, and nothing else is reported.
                        if ("0118".equals(returnCode)) {
                            showRechargeDialog(false);
                            break;
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("type", 1);
                        } catch (JSONException e) {
                            LogUtil.error(TAG, e.getLocalizedMessage(), e);
                        }
                        PayHelper.handlePayCallback(context, object, returnCode,
                                returnMsg, "MGB", null, TAG);

                    } else {

                        // Payments made with a password show their outcome on
                        // MiguPayResultActivity, with the coin count and saving computed for this
                        // order.
                        Intent intent = new Intent(this, MiguPayResultActivity.class);
                        intent.putExtra("returnCode", returnCode);
                        intent.putExtra("returnMsg", returnMsg);
                        intent.putExtra("miguCount", String.valueOf(miguCoinAmount));
                        intent.putExtra("noDisCount", (int) miguDiscount);
                        intent.putExtra("saveMoney", saveMoney);
                        startActivity(intent);
                    }
                }
                break;
            case 6:
                if (data != null) {
                    final String signResult = data.getStringExtra("status");
                    String signResultMsg = data.getStringExtra("resultMsg");
                    final String signBankcode = data.getStringExtra("bankCode");
                    LogUtil.debug(TAG, "signResult=" + signResult
                            + ",signResultMsg=" + signResultMsg
                            + ",signBankCode=" + signBankcode);

                    // Sign status "0" is reported as a successful payment for the returned bank
                    // code; any other status is S009 with the returned message.
                    if ("0".equals(signResult)) {
                        PayHelper.handlePayCallback(context, null,
                                "0000", "支付成功", signBankcode, null, TAG);
                    } else {
                        PayHelper.handlePayCallback(context, null,
                                "S009", signResultMsg, signBankcode, null, TAG);
                    }
                }
                break;

            case 11:// 微信支付取消
                LogUtil.debug(TAG, "微信支付取消");
                break;
            case 20:// 银联签约界面返回
                // -1 is Activity.RESULT_OK. Any other result leaves the cashier open and reports
                // nothing.
                if (-1 == resultCode) {
                    PayHelper.handlePayCallback(context, null,
                            "S007", "签约成功", "UP", null, TAG);
                    finish();
                }
                break;
            default:
                break;
        }
        // This check runs after every case, so any result carrying pay_result is also reported as
        // a UP outcome. "success" becomes 0000 and "fail" becomes S009, compared without regard to
        // case; any other value is ignored.
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String pay_result = bundle.getString("pay_result");
        if (pay_result == null) {
            LogUtil.error(TAG, "pay_result is null");
        } else if (pay_result.equalsIgnoreCase("success")) {
            PayHelper.handlePayCallback(context, null, "0000",
                    "支付成功", "UP", null, TAG);
        } else if (pay_result.equalsIgnoreCase("fail")) {
            PayHelper.handlePayCallback(context, null, "S009",
                    "订单处理失败", "UP", null, TAG);
        }
    }

    /**
     * Starts UnionPay signing for the current user when the unpay tap finds no UP contract in
     * sign-then-pay mode. UnionPaySignCallback handles the reply. Without a network it only
     * toasts.
     */
    public final void queryUnionPayStatus() {
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(
                    context, "error_network")));
            return;
        }
        showProgress(false);
        new PayRequestBuilder2(
                context, TAG, "20052")
                .signUnionPay(idValue, AppConfig.getInstance().transactionCode, "UP",
                        AppConfig.getInstance().returnUrl, new UnionPaySignCallback(this));
    }

    @Override
    public void onClick(View view) {
        // The trace engine's enter and exit calls wrap the handler. Views are matched by ids
        // looked up through ResourceUtil, so a view that matches none of them does nothing else.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (view.getId() == ResourceUtil.getId(context,
                "union_pay_cashier_advert_iv")
                || view.getId() == ResourceUtil.getId(context,
                "union_pay_cashier_advert_iv_two")) {
            LogUtil.debug(TAG, "addPufa");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Opens the advert page with ACTION_VIEW. If no app can handle it, a toast replaces
            // the crash.
            intent.setData(Uri.parse("https://creditcard.example"
                    + "/creditcard/indexActivity.htm?data=002465"));
            try {
                startActivity(intent);
            } catch (Exception e) {
                showToast(context, getString(ResourceUtil.getStringId(
                        context, "open_pic_fail_and_check_ie")));
            }
        }
        if (view.getId() == ResourceUtil.getId(context,
                "union_pay_cashier_del_iv")) {
            advertLayout.setVisibility(View.GONE);
            isAdvertClosed = true;
        }
        if (view.getId() == ResourceUtil.getId(context,
                "union_pay_title_back_iv")) {
            showExitDialog();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Listener handed to a host-supplied SignDialogCallback. confirm starts contract signing with
     * action 11 for its channel and, for WX, also sets weChatFreeOpened. cancel does nothing.
     */
    public final class PayDialogListener implements DialogListener {

        private UnionPayPopupCashierActivity activity = UnionPayPopupCashierActivity.this;
        private String payMethod;

        public PayDialogListener(String payMethod) {
            this.payMethod = payMethod;
        }

        @Override
        public final void cancel() {

        }

        @Override
        public final void confirm() {
            new ContractSignHelper(getContext(activity), AppConfig
                    .getInstance().idValue, AppConfig.getInstance().transactionCode, getPrivateKey(activity), 11,
                    payMethod).start();
            if ("WX".equals(payMethod)) {
                markWeChatFreeOpened(activity);
            }
        }
    }

    /**
     * Passed to the migu password screens as the Serializable freePayList extra.
     */
    protected List<PayEntry> freePayList = new ArrayList<>();

    /**
     * Queries the user's pay info for idValue. UserInfoCallback receives the reply together with
     * payWay. Without a network it only toasts.
     */
    private void payByMigu(final String payWay) {
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(
                    context, "error_network")));
            return;
        }
        showProgress(false);
        PayInfoQuery payInfoQuery = new PayInfoQuery(TAG);
        final String reqJson = payInfoQuery.buildPayInfoParams(idValue);
        LogUtil.debug(TAG, "得到用户信息 发送信息为" + reqJson);
        payInfoQuery.queryNewPayInfo(reqJson,
                new UserInfoCallback(this, payWay));
    }

    public static void showDownloadClientDialog(UnionPayPopupCashierActivity activity) {
        // The prompt's action is PopupCancelCallback for this activity.
        DialogHelper.showTwoButtonDialog(
                activity.context,
                ResourceUtil.getLayoutId(activity.context,
                        "union_pay_common_dialog"),
                "",
                "",
                "请至和包官网下载客户端",
                false,
                false,
                true,
                false,
                false,
                activity.getString(ResourceUtil.getStringId(activity.context,
                        "button_text_confirm")),
                new PopupCancelCallback(activity));
    }

    private void showSignDialog(String payWay) {
        // A SignDialogCallback set on AppConfig replaces the built-in dialog and receives a
        // PayDialogListener for payWay. Otherwise the SDK's own dialog uses WechatPayRetryAction
        // with the same payWay.
        SignDialogCallback signDialogCallback = AppConfig.getInstance().signDialogCallback;
        if (signDialogCallback != null) {
            signDialogCallback.callDialog(this, new PayDialogListener(payWay));
        } else {
            DialogHelper.showTwoButtonDialog(
                    context,
                    ResourceUtil.getLayoutId(context,
                            "union_pay_common_dialog"),
                    "",
                    "",
                    getString(ResourceUtil.getStringId(context,
                            "union_pay_need_new_sign")),
                    false,
                    false,
                    true,
                    false,
                    true,
                    getString(ResourceUtil.getStringId(context,
                            "union_pay_comfirm_btn")),
                    new WechatPayRetryAction(this, payWay));
        }
    }

    private void showRechargeDialog(boolean refreshMiguBalance) {
        // refreshMiguBalance is passed to ChooseRechargeNumAction. The error path of a migu
        // payment passes true, while the tap and password-screen paths pass false.
        DialogHelper.showTwoButtonDialog(
                context,
                ResourceUtil.getLayoutId(context,
                        "union_pay_common_dialog"),
                "",
                "",
                getString(ResourceUtil.getStringId(context,
                        "union_pay_migu_money_no_enough")),
                false,
                false,
                true,
                false,
                true,
                getString(ResourceUtil.getStringId(context,
                        "union_pay_recharge")),
                new ChooseRechargeNumAction(this,
                        refreshMiguBalance));
    }

    /**
     * 点击更多支付方式后
     */
    private View.OnClickListener moreClickListener = new PopupMoreClickListener(this);

    /**
     * Listener given to both payment adapters. It is created during construction with this
     * activity, before onCreate builds the adapters.
     */
    private PaymentMethodAdapter.CashierListener paymentItemListener = new CombinationPayCallback(
            this);

    /**
     * Pushes the user off the current card. The entry matching selectedBankCode is deselected
     * first; it is found with indexOf, so the match depends on PayInfo2's equality. If no card is
     * still selected afterwards, only a change-pay-method toast appears and no popup opens.
     * Otherwise a change-card toast comes before the popup.
     */
    public final void showBankCardPopup() {
        if (bankCardList == null || bankCardList.isEmpty()) {
            return;
        }

        PayInfo2 newSelect = new PayInfo2();
        newSelect.key = selectedBankCode;
        int index = bankCardList.indexOf(newSelect);
        if (index != -1) {
            bankCardList.get(index).selected = false;
        }

        boolean hasSelected = false;
        for (PayInfo2 bankCard : bankCardList) {
            if (bankCard.selected) {
                hasSelected = true;
                break;
            }
        }

        if (!hasSelected) {
            showToast(context, context.getString(ResourceUtil.
                    getStringId(context, "union_pay_change_pay_method")));
            return;
        } else {
            showToast(context, context.getString(ResourceUtil
                    .getStringId(context, "union_pay_change_bank_card")));
        }

        // The popup and its adapter are built on first use. Later calls only call
        // notifyDataSetChanged on the existing adapter.
        if (bankCardPopup == null) {
            View view = View.inflate(this, ResourceUtil.
                    getLayoutId(this, "union_pay_pop_window_select_bank_card"),
                    null);
            view.setOnClickListener(new DialogDismissClickListener(this));
            //关闭按钮
            view.findViewById(ResourceUtil.getId(this, "btn_close"))
                    .setOnClickListener(new PopupDismissClickListener(this));

            ListView bankCardLv = (ListView) view.findViewById(ResourceUtil.getId(this, "lv_bank_card"));

            bankCardAdapter = new BankCardSelectAdapter(context, bankCardList, new HoldPaySignCallback(this));
            bankCardLv.setAdapter(bankCardAdapter);

            bankCardPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            bankCardPopup.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable so that touches outside
            // can dismiss the popup, which older PopupWindow versions need.
            bankCardPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            bankCardAdapter.notifyDataSetChanged();
        }
        bankCardPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Refreshes balances and flags from a user-info reply; balances missing from it become -1. It
     * then either continues the WX hold-pay flow or recomputes the combination-payment state of
     * the migu and credit rows in both lists and redraws them.
     */
    public static void applyBusiData(UnionPayPopupCashierActivity activity, JSONObject mBusiDataJson, String requestType) {

        LogUtil.debug(TAG,
                "mBusiDataJson is " + NBSJSONObjectInstrumentation.toString(mBusiDataJson));
        activity.miguBalance = mBusiDataJson.optDouble("miguBalance", -1);// 咪咕币余额
        activity.creditBalance = mBusiDataJson.optDouble("creditBalance", -1);// 信用额度余额
        activity.passwdIsExist = mBusiDataJson.optInt("passwdIsExist");
        activity.payType = mBusiDataJson.optInt("type");
        activity.isWeChatFree = mBusiDataJson.optInt("isWeChatFree");// 微信代扣

        // Mirrors the WX hold-pay branch of the tap handler, using the isWeChatFree value just
        // read.
        if ("WX".equals(requestType)) {
            if (1 == activity.isWeChatFree) {// 1需要，0不需要
                LogUtil.debug(TAG, "需要开通微信代扣");
                if ("0".equals(activity.showSignTip)) {
                    activity.showSignDialog("WX");
                } else {
                    new ContractSignHelper(activity.context,
                            AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                            activity.privateKey, 11, "WX").start();
                }
            } else if (0 == activity.isWeChatFree) {
                LogUtil.debug(TAG, "微信代扣已开通");
                if ("2".equals(activity.holdPay)) {// 代扣支付 holdPay 2
                    PayHelper.handlePayCallback(activity.context, null, "S007",
                            "签约成功", "WX", null, TAG);
                } else {// 代扣支付
                    activity.requestPayFor(18, "WX", "holdpay",
                            "", "");
                }
            }
        } else {
            PayItem paymentItem = new PayItem();
            // 判断是否组合支付
            if (activity.showPaymentList.size() > 0) {
                for (int i = 0; i < activity.showPaymentList.size(); i++) {
                    paymentItem = activity.showPaymentList
                            .get(i);
                    if ("migumoney".equals(activity.showPaymentList
                            .get(i).key)) {
                        // Coins join the payment once migu is chosen and the balance is positive.
                        // discountPrice is the price minus the coin value of the balance: a price
                        // of 10.00 with coins worth 3.00 leaves "7.00". A zero or negative
                        // remainder means the coins cover everything, so discountPrice becomes
                        // null, isMiguEnough becomes true and combination payment turns off.
                        if (activity.isMigu && activity.miguBalance > 0) {
                            activity.isCombinationPay = true;
                        }
                        if (activity.isCombinationPay) {
                            double discountvalue = CommonUtils.getTwoDouble(
                                    activity.miguBalance / getMiguExchangeRate() * 0.01, false);
                            // 打折前价格
                            int priceInt;
                            // priceInt is the price in hundredths, truncated, so "12.50" gives
                            // 1250. miguCoinAmount is derived from it and floored at 1.
                            priceInt = (int) (Double.parseDouble(activity.price) * 100);
                            double miguCouponPrice = CommonUtils.getDoublesub(
                                    Double.parseDouble(activity.price), discountvalue);
                            activity.discountPrice = CommonUtils.getTwoDouble(miguCouponPrice);
                            if (activity.discountPrice.matches("[0\\.]+")
                                    || miguCouponPrice < 0) {
                                activity.discountPrice = null;
                            }
                            activity.miguCoinAmount = CommonUtils
                                    .getDoubleToInt(priceInt
                                            * getMiguExchangeRate());
                            activity.miguCoinAmount = activity.miguCoinAmount > 0 ? activity.miguCoinAmount : 1;// 打折后应付的咪咕币
                            if (activity.discountPrice != null) {
                                activity.isMigu = true;
                                activity.isMiguEnough = false;
                                if (activity.miguBalance <= 0) {
                                    activity.isCombinationPay = false;
                                }
                            } else {
                                activity.isMigu = false;
                                activity.isCombinationPay = false;
                                activity.isMiguEnough = true;
                            }
                            // 节约价格
                            activity.saveMoney = CommonUtils.getTwoDoubleToString(
                                    (activity.miguBalance / getMiguExchangeRate() - activity.miguBalance) * 0.01,
                                    false);
                            // saveMoney is cleared when it prints only as zeros and dots, or when
                            // the remainder was negative. The confirm dialogs then show no savings
                            // line.
                            if (activity.saveMoney.matches("[0\\.]+")
                                    || miguCouponPrice < 0) {
                                activity.saveMoney = null;
                            }

                            LogUtil.debug(TAG,
                                    " 还需支付金额 " + activity.discountPrice);
                            LogUtil.debug(TAG,
                                    " 打折前需支付的咪咕币 " + String.valueOf(priceInt));
                            LogUtil.debug(TAG,
                                    " 咪咕币折扣 " + String.valueOf(activity.miguDiscount));
                            LogUtil.debug(TAG,
                                    " 打折后需支付的咪咕币 " + String.valueOf(activity.miguCoinAmount));
                            LogUtil.debug(TAG,
                                    " 节约的价格 " + activity.saveMoney);
                            LogUtil.debug(TAG,
                                    " 账户拥有咪咕币数量 "
                                            + String.valueOf(activity.miguBalance));
                            LogUtil.debug(TAG,
                                    " 账户咪咕币是否充足 "
                                            + String.valueOf(activity.isMiguEnough));
                            // These row fields are what the adapter draws: the deduction shown as
                            // the full price, the selection, whether the coins cover everything,
                            // and the amount left to pay. lastPayValue is null when coins cover
                            // the whole order.
                            paymentItem.deductionValue = activity.price;
                            paymentItem.selected = activity.isMigu;
                            paymentItem.showDeduction = activity.isMiguEnough;
                            paymentItem.lastPayValue = activity.discountPrice;
                        }
                        paymentItem
                                .balance = (float) activity.miguBalance;
                    }
                    if ("creditpay".equals(activity.showPaymentList
                            .get(i).key)) {
                        paymentItem
                                .balance = (float) activity.creditBalance;
                    }
                    paymentItem.combination = activity.isCombinationPay;// 是否组合支付
                }
                activity.paymentAdapter.notifyDataSetInvalidated();
            }

            // Same computation for the more-channels list. It starts from the state the first loop
            // has already changed.
            if (activity.morePaymentList.size() > 0) {
                for (int i = 0; i < activity.morePaymentList
                        .size(); i++) {
                    paymentItem = activity.morePaymentList
                            .get(i);
                    if ("migumoney".equals(activity.morePaymentList
                            .get(i).key)) {
                        if (activity.isMigu && activity.miguBalance > 0) {
                            activity.isCombinationPay = true;
                        }
                        if (activity.isCombinationPay) {
                            double discountvalue = CommonUtils.getTwoDouble(
                                    activity.miguBalance / getMiguExchangeRate() * 0.01, false);
                            // 打折前价格
                            int priceInt;
                            priceInt = (int) (Double.parseDouble(activity.price) * 100);
                            double miguCouponPrice = CommonUtils.getDoublesub(
                                    Double.parseDouble(activity.price), discountvalue);

                            activity.discountPrice = CommonUtils.getTwoDouble(miguCouponPrice);
                            if (activity.discountPrice.matches("[0\\.]+")
                                    || miguCouponPrice < 0) {
                                activity.discountPrice = null;
                            }
                            activity.miguCoinAmount = CommonUtils
                                    .getDoubleToInt(priceInt
                                            * getMiguExchangeRate());
                            activity.miguCoinAmount = activity.miguCoinAmount > 0 ? activity.miguCoinAmount : 1;// 打折后应付的咪咕币
                            if (activity.discountPrice != null) {
                                activity.isMigu = true;
                                activity.isMiguEnough = false;
                                if (activity.miguBalance <= 0) {
                                    activity.isCombinationPay = false;
                                }
                            } else {
                                activity.isMigu = false;
                                activity.isCombinationPay = false;
                                activity.isMiguEnough = true;
                            }
                            // 节约价格
                            activity.saveMoney = CommonUtils.getTwoDoubleToString(
                                    (activity.miguBalance / getMiguExchangeRate() - activity.miguBalance) * 0.01,
                                    false);
                            if (activity.saveMoney.matches("[0\\.]+")
                                    || miguCouponPrice < 0) {
                                activity.saveMoney = null;
                            }

                            LogUtil.debug(TAG,
                                    " 还需支付金额 " + activity.discountPrice);
                            LogUtil.debug(TAG,
                                    " 打折前需支付的咪咕币 " + String.valueOf(priceInt));
                            LogUtil.debug(TAG,
                                    " 咪咕币折扣 " + String.valueOf(activity.miguDiscount));
                            LogUtil.debug(TAG,
                                    " 打折后需支付的咪咕币 " + String.valueOf(activity.miguCoinAmount));
                            LogUtil.debug(TAG,
                                    " 节约的价格 " + activity.saveMoney);
                            LogUtil.debug(TAG,
                                    " 账户拥有咪咕币数量 "
                                            + String.valueOf(activity.miguBalance));
                            LogUtil.debug(TAG,
                                    " 账户咪咕币是否充足 "
                                            + String.valueOf(activity.isMiguEnough));
                            paymentItem.deductionValue = activity.price;
                            paymentItem.selected = activity.isMigu;
                            paymentItem.showDeduction = activity.isMiguEnough;
                            paymentItem.lastPayValue = activity.discountPrice;
                        }
                        paymentItem
                                .balance = (float) activity.miguBalance;
                    }
                    if ("creditpay".equals(activity.morePaymentList
                            .get(i).key)) {
                        paymentItem
                                .balance = (float) activity.creditBalance;
                    }
                    paymentItem.combination = activity.isCombinationPay;// 是否组合支付
                }
                activity.morePaymentAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Checks run in a fixed order: S002 first, then migu action 14, then payType holdpay, then
     * payType migumoney, then 0150. Anything else is passed to PayHelper unchanged with the given
     * bank code.
     */
    public static void handlePayError(UnionPayPopupCashierActivity activity, String bankCode, int action, String payType,
                                      String errorCode, String errorMsg) {
        LogUtil.debug(TAG, "服务器返回收银台信息,errorCode = " + errorCode + "，msg ="
                + errorMsg);

        // 1.如果请求过程中发生异常。
        if ("S002".equals(errorCode)) {
            showToast(activity.context, "网络异常，请稍后重试~");
            return;
        }

        // 2.如果为咪咕币支付请求
        if (action == 14) {

            // These three codes switch the account to password mode (payType 2, freePayLimit true)
            // and retry on MiguMoneyPayActivity. The truncated balance is sent as miguCount.
            if ("0137".equals(errorCode)
                    || "0128".equals(errorCode)
                    || "0152".equals(errorCode)) {

                activity.payType = 2;
                activity.freePayLimit = true;
                Intent payIntent = new Intent(activity.context,
                        MiguMoneyPayActivity.class);
                payIntent.putExtra("miguCount",
                        String.valueOf((int) activity.miguBalance));
                payIntent.putExtra("noDisCount", (int) activity.miguDiscount);
                payIntent.putExtra("saveMoney", activity.saveMoney);
                payIntent.putExtra("isCombinationPay", activity.isCombinationPay);
                payIntent.putExtra("miguBalance", (int) activity.miguBalance);
                payIntent.putExtra("bankCode", bankCode);
                payIntent.putExtra("payType", payType);
                payIntent.putExtra("freePayLimit", activity.freePayLimit);
                activity.startActivity(payIntent);
                return;
            }

            // 余额不足的情况
            if ("0118".equals(errorCode)) {
                // The balance refresh flag is true here, unlike on the tap and password-screen
                // paths.
                activity.showRechargeDialog(true);
                return;
            }

            // These codes only toast the server message and leave the cashier as it is.
            if ("0126".equals(errorCode)
                    || "0119".equals(errorCode)
                    || "0127".equals(errorCode)
                    || "0054".equals(errorCode)) {

                showToast(activity.context, errorMsg);
                return;
            }

            // 免密
            if (1 == activity.payType) {

                JSONObject object = new JSONObject();
                try {
                    object.put("type", 1);
                } catch (JSONException e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                }
                PayHelper.handlePayCallback(activity.context, object, errorCode,
                        errorMsg, "MGB", null, TAG);
            } else {// 密
                Intent intent = new Intent(activity.context,
                        MiguPayResultActivity.class);
                intent.putExtra("returnCode", errorCode);
                intent.putExtra("returnMsg", errorMsg);
                activity.startActivity(intent);
            }
        } else if ("holdpay".equals(payType)) {

            // UP with 0052 asks for a bank card choice. With no cards cached, the card list is
            // queried first and BankCardListCallback2 receives it; otherwise the popup opens
            // directly.
            if ("UP".equals(bankCode)
                    && "0052".equals(errorCode)) {
                if (activity.bankCardList == null
                        || activity.bankCardList.isEmpty()) {

                    // 请求后台接口查询绑卡信息
                    if (!CommonUtils.hasNetwork(activity)) {
                        showToast(activity, activity
                                .getString(ResourceUtil.getStringId(activity,
                                        "error_network")));
                        return;
                    }

                    activity.showProgress(false);
                    new PayRequestBuilder2(activity, TAG,
                            "20051")
                            .queryUnionSignInfo(activity.idValue,
                                    new BankCardListCallback2(activity));
                } else {
                    activity.showBankCardPopup();
                }
                return;
            }
            PayHelper.handlePayCallback(activity.context, null, errorCode, errorMsg,
                    bankCode, "", TAG);

        } else if ("migumoney".equals(payType)) {// 咪咕币支付
            // Same as the action 14 branch, except that miguCount is miguCoinAmount instead of the
            // balance.
            if ("0137".equals(errorCode)
                    || "0128".equals(errorCode)
                    || "0152".equals(errorCode)) {

                activity.payType = 2;
                activity.freePayLimit = true;
                Intent payIntent = new Intent(activity.context,
                        MiguMoneyPayActivity.class);
                payIntent.putExtra("miguCount",
                        String.valueOf(activity.miguCoinAmount));
                payIntent.putExtra("noDisCount", (int) activity.miguDiscount);
                payIntent.putExtra("saveMoney", activity.saveMoney);
                payIntent.putExtra("isCombinationPay", activity.isCombinationPay);
                payIntent.putExtra("miguBalance", (int) activity.miguBalance);
                payIntent.putExtra("bankCode", bankCode);
                payIntent.putExtra("payType", payType);
                payIntent.putExtra("freePayLimit", activity.freePayLimit);
                activity.startActivity(payIntent);
                return;
            }
            // 余额不足的情况
            if ("0118".equals(errorCode)) {
                activity.showRechargeDialog(true);
                return;
            }

            if ("0126".equals(errorCode)
                    || "0119".equals(errorCode)
                    || "0127".equals(errorCode)
                    || "0054".equals(errorCode)) {

                showToast(activity.context, errorMsg);
                return;
            }

            // 免密
            if (1 == activity.payType) {

                JSONObject object = new JSONObject();
                try {
                    object.put("type", 1);
                } catch (JSONException e) {
                    LogUtil.error(TAG, e.getLocalizedMessage(), e);
                }
                PayHelper.handlePayCallback(activity.context, object, errorCode,
                        errorMsg, "MGB", null, TAG);
            } else {// 密
                Intent intent = new Intent(activity.context,
                        MiguPayResultActivity.class);
                intent.putExtra("returnCode", errorCode);
                intent.putExtra("returnMsg", errorMsg);
                activity.startActivity(intent);
            }

        } else if ("0150".equals(errorCode)) { // 3.信用额度不足的情况
            // The toast is the only reaction to 0150; nothing is reported to PayHelper.
            showToast(activity.context, "信用余额不足");
        } else {
            PayHelper.handlePayCallback(activity.context, null, errorCode, errorMsg,
                    bankCode, "", TAG);
        }
    }

    /**
     * Entry point for helpers to send a hold payment (action 18) with an explicit sixth argument,
     * which requestPay forwards as price2. It goes through the same network check and combination
     * routing as every other request.
     */
    public static void requestHoldPay(UnionPayPopupCashierActivity activity,
                                      String bankCode, String payChannel, String payCount,
                                      String price, String couponList) {
        activity.requestPay(18, bankCode,
                payChannel, payCount, price, couponList);
    }

    public static void onPayResult(UnionPayPopupCashierActivity activity, JSONObject resultJson, String bankCode, String payType) {
        activity.handlePayResult(resultJson, bankCode, payType);
    }

    /**
     * Routes a server reply by channel. An empty status is only logged. For holdpay, 0 is success,
     * 1 is failure, and 2 means a client must be launched for AP, WX or UP; a WX reply without
     * appSignature counts as paid.
     */
    private void handlePayResult(JSONObject resultJson, String bankCode, String payChannel) {
        LogUtil.debug(TAG, "支付请求服务器返回收银台信息" + resultJson);

        String status = resultJson.optString("status");
        String msg = resultJson.optString("statusInfo");
        if (StringUtils.isEmpty(status)) {
            LogUtil.error(TAG, "return status is empty");
            return;
        }
        if ("holdpay".equals(payChannel)) {
            if ("0".equals(status)) {
                PayHelper.handlePayCallback(context, null,
                        "0000", "支付成功", bankCode, "", TAG);
            } else if ("1".equals(status)) {

                PayHelper.handlePayCallback(context, null,
                        "S009", msg, bankCode, "", TAG);
            } else if ("2".equals(status)) {
                if ("AP".equals(bankCode)) {
                    startAlipay(resultJson);
                } else if ("WX".equals(bankCode)) {
                    if (!TextUtils.isEmpty(resultJson
                            .optString("appSignature"))) {
                        startWeChatPay(resultJson);
                    } else {
                        PayHelper.handlePayCallback(context, null,
                                "0000", "支付成功", bankCode, "", TAG);
                    }
                } else if ("UP".equals(bankCode)) {// 跳银联
                    startUnionPay(resultJson);
                }
            }
        } else if ("migumoney".equals(payChannel)) {// 咪咕币支付
            // For migu, statuses 0 and 2 are both success. The outcome is reported directly for
            // password-free accounts and shown on MiguPayResultActivity otherwise.
            if ("0".equals(status) || "2".equals(status)) {
                // 1:免密支付 2:免密付额度已用尽，下次付款需密码
                if (1 == payType) {// 免密支付
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 1);
                    } catch (JSONException e) {
                        LogUtil.error(TAG, e.getLocalizedMessage(), e);
                    }
                    PayHelper.handlePayCallback(context, object,
                            "0000", "支付成功", "MGB", null, TAG);
                } else {
                    Intent intent = new Intent(context,
                            MiguPayResultActivity.class);
                    intent.putExtra("returnCode", "0000");
                    intent.putExtra("returnMsg", "");
                    intent.putExtra("intentFrom", 2);
                    intent.putExtra("password", "");
                    startActivity(intent);
                }

            } else {// 失败
                if (1 == payType) {// 免密支付
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 1);
                    } catch (JSONException e) {
                        LogUtil.error(TAG, e.getLocalizedMessage(), e);
                    }
                    PayHelper.handlePayCallback(context, object,
                            "S009", msg, "MGB", null, TAG);
                } else {// 密
                    Intent intent = new Intent(context,
                            MiguPayResultActivity.class);
                    intent.putExtra("returnCode", status);
                    intent.putExtra("returnMsg", msg);
                    startActivity(intent);
                }
            }
        } else if (!"0".equals(status) && !"2".equals(status)) {// 失败
            PayHelper.handlePayCallback(context, null,
                    "S009", msg, bankCode, "", TAG);
        } else if ("bankpay".equals(payChannel)) {
            // When CommonUtils.isCMBAppInstalled reports true, the signed URI opens in that app;
            // otherwise the H5 page opens in UnionPayWebActivity.
            if (CommonUtils.isCMBAppInstalled(context)) {
                startAppSignaturePay(resultJson);
            } else {
                // 未安装则展示H5界面
                startBankPay(resultJson, bankCode);
            }
        } else if ("creditpay".equals(payChannel)) {// 信用支付
            PayHelper.handlePayCallback(context, null, "0000",
                    "支付成功", bankCode, "", TAG);
        } else if ("wechatpay".equals(payChannel)) {
            startWeChatPay(resultJson);
        } else if ("alipay".equals(payChannel)) {
            startAlipay(resultJson);
        } else if ("UP".equals(payChannel)) {
            startUnionPay(resultJson);
        } else if ("cmpay".equals(payChannel)) {
            startCmPay(resultJson);
        }
    }

    /**
     * Hands the appSignature from the reply to UPPayAssistEx. The SDK's result comes back to
     * onActivityResult as the pay_result extra. An empty signature clears isPaying instead.
     */
    private void startUnionPay(JSONObject resultJson) {
        String UnSignUrl = resultJson.optString("appSignature");
        if (!TextUtils.isEmpty(UnSignUrl)) {
            UPPayAssistEx.startPay(this, null, null, UnSignUrl, "00");
        } else {
            isPaying = false;
        }
    }

    /**
     * Opens the H5 payment page in UnionPayWebActivity with the appSignature URL, returnUrl and
     * the combination flag. An empty URL clears isPaying.
     */
    private void startBankPay(JSONObject resultJson, String bankCode) {
        try {
            String signerInfo = resultJson.optString("appSignature");
            if (!StringUtils.isEmpty(signerInfo)) {// 走网页支付

                Intent bankIntent = new Intent(context,
                        UnionPayWebActivity.class);
                bankIntent.putExtra("bankCode", bankCode);
                bankIntent.putExtra("url", signerInfo);
                bankIntent.putExtra("returnUrl", AppConfig.getInstance().returnUrl);
                bankIntent.putExtra("isCombinationPay", isCombinationPay);
                startActivity(bankIntent);
            } else {
                isPaying = false;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }

    }

    /**
     * Records weChatPayFrom 1 in AppConfig before launching WeChatPayLauncher with the signed
     * parameters. An empty parameter string clears isPaying.
     */
    private void startWeChatPay(JSONObject resultJson) {
        String WxAppPayParams = resultJson.optString("appSignature");
        if (!TextUtils.isEmpty(WxAppPayParams)) {
            AppConfig.getInstance().weChatPayFrom = 1;
            WeChatPayLauncher.getInstance().launchWeChatPay(context,
                    WxAppPayParams);
        } else {
            isPaying = false;
        }
    }

    /**
     * Hands appSignature to AliPayHelper in popup mode, together with the current combination
     * flag.
     */
    private void startAlipay(JSONObject resultJson) {
        String aliSign = resultJson.optString("appSignature");
        AliPayHelper aliPayHelper = new AliPayHelper(context,
                isCombinationPay);// 是否组合支付
        aliPayHelper.usePopup = true;
        aliPayHelper.pay(aliSign);
    }

    /**
     * Opens appSignature as a URI with ACTION_VIEW. If starting the activity fails, the error is
     * logged and isPaying is cleared.
     */
    private void startAppSignaturePay(JSONObject resultJson) {
        String appSignature = resultJson
                .optString("appSignature");
        try {
            Intent nIntent = new Intent();
            nIntent.setData(Uri.parse(appSignature));
            nIntent.setAction("android.intent.action.VIEW");
            startActivity(nIntent);

        } catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
            isPaying = false;
        }
    }

    /**
     * MocamPayListener is registered before pay is called, so its callbacks reach this activity.
     * appSignature is passed as the app id.
     */
    private void startCmPay(JSONObject resultJson) {
        MocamOpenPayManager.getInstance()
                .setMocamOpenPayListener(new MocamPayListener(this));
        String appid = resultJson
                .optString("appSignature");
        MocamOpenPayManager.getInstance().pay(this, appid, "MIGU_ACCOUNT");
    }

    public static void showCmPayNotInstalled(UnionPayPopupCashierActivity activity,
                                             String bankCode) {
        // The download button runs CashierLinkCallback with the given bankCode.
        DialogHelper.showTwoButtonDialog(
                activity.context,
                ResourceUtil.getLayoutId(activity.context,
                        "union_pay_common_dialog"),
                "",
                "",
                "检测到您还未安装和包支付或者版本过低，请先下载安装",
                false,
                false,
                true,
                false,
                true,
                activity.getString(ResourceUtil.getStringId(activity.context,
                        "union_pay_download_cmcc_pay")),
                new CashierLinkCallback(activity, bankCode));
    }

    // 咪咕币余额不足，弹出充值窗口
    static void showMiguRechargeDialog(UnionPayPopupCashierActivity activity) {
        // Passes false for the balance refresh, as the password-screen path does.
        activity.showRechargeDialog(false);
    }

    // 信用余额不足，提示还款
    static void showCreditNotEnoughDialog(UnionPayPopupCashierActivity activity) {
        // The repayment button runs RepaymentAction for this activity.
        DialogHelper.showTwoButtonDialog(
                activity.context,
                ResourceUtil.getLayoutId(activity.context,
                        "union_pay_common_dialog"),
                "",
                "",
                activity.getString(ResourceUtil.getStringId(
                        activity.context,
                        "union_pay_credit_no_enough")),
                false,
                false,
                true,
                false,
                true,
                activity.getString(ResourceUtil.getStringId(
                        activity.context,
                        "union_pay_credit_repayment")),
                new RepaymentAction(activity));
    }

    // 当前支付方式不可用的提示
    static void showPayUnavailableDialog(UnionPayPopupCashierActivity activity, String text) {
        // Shows the caller's text; the button runs ShowPayViewAction.
        DialogHelper.showTwoButtonDialog(
                activity.context,
                ResourceUtil.getLayoutId(activity.context,
                        "union_pay_common_dialog"),
                "",
                "",
                text,
                false,
                false,
                true,
                false,
                false,
                activity.getString(ResourceUtil.getStringId(activity.context,
                        "union_pay_comfirm_btn")),
                new ShowPayViewAction(activity));
    }

    // 咪咕币免密支付确认
    static void showMiguConfirmDialog(UnionPayPopupCashierActivity activity, String saveMoney,
                                      String allMiguMm) {
        // Uses the same two layouts as showSaveMoneyDialog. The action is MigumoneyRechargeAction
        // when there is no saving and MigumoneyTopUpAction when there is one, and allMiguMm is the
        // coin count shown.
        if (TextUtils.isEmpty(saveMoney)) {
            DialogHelper
                    .showTwoButtonDialog(
                            activity.context,
                            ResourceUtil
                                    .getLayoutId(
                                            activity.context,
                                            "union_pay_common_dialog"),
                            "",
                            "",
                            activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_migu_money_save_this"))
                                    + allMiguMm
                                    + activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_migu_all_money_util")),
                            false,
                            false,
                            true,
                            true,
                            true,
                            activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_comfirm_btn")),
                            new MigumoneyRechargeAction(activity));
        } else {
            DialogHelper
                    .showTwoButtonDialog(
                            activity.context,
                            ResourceUtil
                                    .getLayoutId(
                                            activity.context,
                                            "union_pay_common_dialog"),

                            activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_migu_money_save_this"))
                                    + allMiguMm
                                    + activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_migu_all_money_util")),

                            "("
                                    + activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_migu_save_money"))
                                    + saveMoney
                                    + activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_unit_yuan"))
                                    + ")",
                            "",
                            true,
                            true,
                            false,
                            true,
                            true,
                            activity.getString(ResourceUtil
                                    .getStringId(
                                            activity.context,
                                            "union_pay_comfirm_btn")),
                            new MigumoneyTopUpAction(activity));
        }
    }

    // 已开通代扣后再次发起签约支付
    static void requestContractSign(UnionPayPopupCashierActivity activity, String bankCode) {
        // Queries the existing agreement with action 11 for bankCode, and SignContractCallback
        // handles the reply. Without a network it only toasts.
        if (!CommonUtils.hasNetwork(activity.context)) {
            showToast(activity.context, activity.context.getString(ResourceUtil.getStringId(
                    activity.context, "error_network")));
            return;
        }
        activity.showProgress(false);
        new PayRequestBuilder2(activity.context, TAG, "20010")
                .queryAgreement(activity.idValue, 11, bankCode, new SignContractCallback(activity, bankCode));
    }

    /**
     * Every coin and price conversion in this class multiplies or divides by this value.
     */
    static double getMiguExchangeRate() {
        return 0.0;
    }

    /**
     * The static accessors from here on give the app.pay.internal helpers access to private state.
     * Each setter returns the value it stored.
     */
    public static double getCreditBalance(UnionPayPopupCashierActivity activity) {
        return activity.creditBalance;
    }

    public static double getCreditPayAmount(UnionPayPopupCashierActivity activity) {
        return activity.creditPayAmount;
    }

    public static DecimalFormat getPriceFormat(UnionPayPopupCashierActivity activity) {
        return activity.priceFormat;
    }

    public static ScrollView getScrollView(UnionPayPopupCashierActivity activity) {
        return activity.scrollView;
    }

    public static void hideProgress(UnionPayPopupCashierActivity activity) {
        activity.dismissProgress();
    }

    public static List getBankCardList(UnionPayPopupCashierActivity activity) {
        return activity.bankCardList;
    }

    public static PopupWindow getBankCardPopup(UnionPayPopupCashierActivity activity) {
        return activity.bankCardPopup;
    }

    public static String getSelectedBankCode(UnionPayPopupCashierActivity activity) {
        return activity.selectedBankCode;
    }

    public static List<PayItem> getShowPaymentList(UnionPayPopupCashierActivity activity) {
        return activity.showPaymentList;
    }

    public static String getDiscountPrice(UnionPayPopupCashierActivity activity) {
        return activity.discountPrice;
    }

    public static PaymentMethodAdapter getPaymentAdapter(UnionPayPopupCashierActivity activity) {
        return activity.paymentAdapter;
    }

    public static List<PayItem> getMorePaymentList(UnionPayPopupCashierActivity activity) {
        return activity.morePaymentList;
    }

    public static Context getContext(UnionPayPopupCashierActivity activity) {
        return activity.context;
    }

    /**
     * Once this list is non-empty, the next UP 0052 error opens the popup without querying the
     * server.
     */
    public static List setBankCardList(UnionPayPopupCashierActivity activity, List bankCardList) {
        activity.bankCardList = bankCardList;
        return bankCardList;
    }

    public static void startPayRequest(UnionPayPopupCashierActivity activity, int action, String requestType,
                                       String payChannel, String intelligentCount, String temptPrice) {
        activity.requestPayFor(action, requestType, payChannel, intelligentCount, temptPrice);
    }

    /**
     * Sets the in-flight guard that the tap handler checks before acting.
     */
    public static boolean setPaying(UnionPayPopupCashierActivity activity, boolean paying) {
        activity.isPaying = paying;
        return paying;
    }

    public static PaymentMethodAdapter getMorePaymentAdapter(UnionPayPopupCashierActivity activity) {
        return activity.morePaymentAdapter;
    }

    public static int setAlipayFree(UnionPayPopupCashierActivity activity, int isAlipayFree) {
        activity.isAlipayFree = isAlipayFree;
        return isAlipayFree;
    }

    public static LinearLayout getMoreListLayout(UnionPayPopupCashierActivity activity) {
        return activity.moreListLayout;
    }

    /**
     * The tap handler uses this too, so the host SignDialogCallback check in showSignDialog
     * applies to every caller.
     */
    public static void requestSignDialog(UnionPayPopupCashierActivity activity, String payWay) {
        activity.showSignDialog(payWay);
    }

    public static boolean setCombinationPay(UnionPayPopupCashierActivity activity, boolean isCombinationPay) {
        activity.isCombinationPay = isCombinationPay;
        return isCombinationPay;
    }

    public static int setWeChatFree(UnionPayPopupCashierActivity activity, int isWeChatFree) {
        activity.isWeChatFree = isWeChatFree;
        return isWeChatFree;
    }

    public static TextView getMoreTextView(UnionPayPopupCashierActivity activity) {
        return activity.moreTextView;
    }

    public static String getTag() {
        return TAG;
    }

    public static ImageView getMoreImageView(UnionPayPopupCashierActivity activity) {
        return activity.moreImageView;
    }

    public static View getMoreDividerView(UnionPayPopupCashierActivity activity) {
        return activity.moreDividerView;
    }

    public static MyListView getMoreListView(UnionPayPopupCashierActivity activity) {
        return activity.moreListView;
    }

    public static void requestExit(UnionPayPopupCashierActivity activity) {
        activity.showExitDialog();
    }

    /**
     * Runs the user-info query through the same path as the MGB return in onNewIntent.
     */
    public static void queryUserInfoAndPay(UnionPayPopupCashierActivity activity, String payWay) {
        activity.payByMigu(payWay);
    }

    public static String setSelectedBankCode(UnionPayPopupCashierActivity activity, String selectedBankCode) {
        activity.selectedBankCode = selectedBankCode;
        return selectedBankCode;
    }

    public static boolean isCombinationPay(UnionPayPopupCashierActivity activity) {
        return activity.isCombinationPay;
    }

    public static String getHoldPay(UnionPayPopupCashierActivity activity) {
        return activity.holdPay;
    }

    public static String getShowSignTip(UnionPayPopupCashierActivity activity) {
        return activity.showSignTip;
    }

    public static String getPrivateKey(UnionPayPopupCashierActivity activity) {
        return activity.privateKey;
    }

    public static View getRootView(UnionPayPopupCashierActivity activity) {
        return activity.rootView;
    }

    /**
     * Once set, the flag stays true for this activity instance, and the next WX hold-pay tap goes
     * to requestContractSign.
     */
    public static boolean markWeChatFreeOpened(UnionPayPopupCashierActivity activity) {
        activity.weChatFreeOpened = true;
        return true;
    }

    public static String getIdValue(UnionPayPopupCashierActivity activity) {
        return activity.idValue;
    }

    /**
     * Returns the formatted two-decimal string, not a number.
     */
    public static String getPrice(UnionPayPopupCashierActivity activity) {
        return activity.price;
    }
}
