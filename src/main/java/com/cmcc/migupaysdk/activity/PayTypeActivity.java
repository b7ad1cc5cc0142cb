/*
 * Runs the payment cashier screen. It reads the order, the prepay query answer and the phone-pay
 * parameters from the launching intent, then fetches the enabled pay methods from the server, or
 * falls back to built-in JSON, builds their rows and shows the price. Coin payment is driven by
 * shared fields: toUseCount, canUseCount, isBalanceEnough, isPasswordExist and isPasswordRequired.
 * applyDiscount updates them and showMiguMoneyPay reads them to choose a sub-panel and the pay
 * button state. Public static accessors expose private state to the listener and callback classes
 * created here. Cancels, failures and results from launched pay screens become a PayResult passed
 * to ResultDispatcher, and the activity then finishes.
 */
package com.cmcc.migupaysdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.MiguSdk;

import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import core.AlipayItem;
import core.BackClickListener;
import core.BalanceQueryRequest;
import core.CancelDialogListener;
import core.CashierQueryCallback;
import core.ChargeBalanceCallback;
import core.ChargeClickListener;
import core.CipherKey;
import core.CmPayItem;
import core.CoinPayClickListener;
import core.CommonUtil;
import app.pay.internal.ConfirmDialog;
import core.EmailForgetPasswordClickListener;
import core.GoToPayClickListener;
import core.HttpUtil;
import com.cmcc.util.LogUtil;
import core.MessageRequest;
import core.MessageRequestCallback;
import core.PasswordChangedListener;
import core.PayAskResponseParams;
import core.PayCallbackManager;
import core.PayRequestParams;
import core.PayResult;
import app.pay.internal.PayResultCallback;
import core.PayState;
import core.PayTypeBean;
import core.PayTypeItem;
import core.PhoneForgetPasswordClickListener;
import core.PhonePayItem;
import core.PolicyQueryCallback;
import core.PufaClickListener;
import core.RequestException;
import core.RestartBalanceCallback;
import core.ResultDispatcher;
import core.SdkInitCallback;
import core.ShowDialogClickListener;
import core.TipsDialog;
import core.WechatPayItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付收银台界面
 */
public class PayTypeActivity extends BaseActivity {

	private static final String TAG = PayTypeActivity.class.getSimpleName();
	/**
	 * The activity itself, kept as a Context so the static helpers and listener classes can reach
	 * resources and preferences through it.
	 */
	private Context context = this;
	// 支付请求参数
	private PayRequestParams payRequestParams;
	// 支付请求接口询用接口返回参数
	private PayAskResponseParams payAskResponse;
	/** 设置支付密码界面返回（密码是否已设置） */
	private boolean isPasswordExist;
	/** 是否平台用户 */
	private boolean isPlatformUser;
	/** 密码是支付必须的 */
	private boolean isPasswordRequired;
	/** 余额是否足够 */
	private boolean isBalanceEnough;
	/** 支付按钮可用状态 */
	private boolean isPayEnabled;
	/** 虚拟用户ID */
	private String passId;
	/** 用户账号（昵称、邮箱或手机号） */
	private String userAccount;
	/** 选择的支付方式 */
	private String selectedPayType = "";
	/** 入口类型 */
	private int entranceType = -1;
	/** 折扣率 */
	private String discountRateText = "1";

	/** 折扣后需支付的金额（分） */
	private Long toUseCount = 0L;
	/**
	 * Coin balance the user can spend, parsed from the prepay answer or set by a callback through
	 * setCanUseCount. It is compared with toUseCount to set isBalanceEnough and stays null until
	 * one of those runs.
	 */
	private Long canUseCount;

	/** 和包支付入参 */
	private PhonePayBean phonePayBean;
	/**
	 * Read from the "sunEnum" intent extra. When it is non-null, every result reports the intent's
	 * orderId instead of the prepay answer's order id.
	 */
	private SunEnum sunEnum;
	/**
	 * Set in startPay when the shared PayState is already initialized, or through
	 * markSdkInitialized. startPay queries the pay policy only while this is true.
	 */
	private boolean isSdkInitialized;
	/** 和包支付策略 */
	private String mMsg;
	/** 是否是小额免密支付 */
	private boolean isHasRedFlag;

	/** 表格密码输入类GridPasswordView */
	private GridPasswordView gv_password_input;
	/**
	 * Created by showProgress and cancelled and cleared by dismissProgress.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Text sent together with passId by sendMessageRequest; assigned through setMessage.
	 */
	private String message;

	/** 标题 */
	private TextView tv_title_name;

	/** 商品名称 */
	private TextView tv_goods_name;

	/** 商品金额 */
	private TextView tv_pay_sum_pre;
	/**
	 * Currency symbol in front of the original price. It is struck through together with that
	 * price when a non-coin method has a discount.
	 */
	private TextView tv_pay_unit_yuan_symbol_pre;
	/**
	 * Amount due in yuan, written by refreshPriceView and again by applyDiscount.
	 */
	private TextView tv_pay_sum;
	/**
	 * Amount due in coins; applyDiscount writes the discounted coin count here for the coin
	 * method.
	 */
	private TextView tv_pay_migumoney_sum;
	/**
	 * Original coin amount, shown struck through only when the coin method has a discount.
	 */
	private TextView tv_pay_migumoney_sum_pre;

	/** 忘记密码 */
	private TextView tv_forget_password;
	/** 密码状态 */
	private TextView tv_password_status;

	/** 虚拟币说明文字 */
	private TextView tv_pay_migu_money_desc;

	/** 可用虚拟币 */
	private TextView tv_pay_migumoney_available;

	/** 虚拟币用户包含的布局 */
	private LinearLayout ll_migu_money_user;
	/** 普发图片点击 */
	private ImageView iv_pufa;
	/** 密码输入界面 */
	private LinearLayout ll_password;
	/** 虚拟币账户描述界面 */
	private LinearLayout ll_migu_money_account_desc;
	/** 支付方式列表 */
	private LinearLayout ll_paytype;
	/** 虚拟币中所有除标题外的布局的父控件 */
	private FrameLayout fl_migu_money_detail;

	/**
	 * Rows for the four non-coin methods. They stay null until initPayTypesFromJson runs, and
	 * resetPayTypeSelection and onPayTypeChecked call them without checks.
	 */
	private PayTypeItem phonePayItem;
	private PayTypeItem alipayItem;
	private PayTypeItem cmPayItem;
	private PayTypeItem wechatPayItem;

	/**
	 * Clickable coin row. Its selected state is set by showMiguMoneyPay and cleared by
	 * resetPayTypeSelection.
	 */
	private LinearLayout ll_migu_money_pay;

	private ImageView iv_migu_money;

	/** 查看支付二级界面和收起二级界面 */
	private ImageView iv_show_dialog;
	/** 虚拟币账户描述界面充值按钮 */
	private Button btn_migu_money_pay;

	/**
	 * Pay button. Its enabled state is decided by showMiguMoneyPay, resetPayTypeSelection and
	 * onNewIntent.
	 */
	private Button bt_goToPay;

	/** 虚拟币支付布局 */
	private View miguMoneyView;

	/** 是否移动号码 */
	private boolean isCmccPhone;

	/**
	 * idEXT为6时只显示虚拟币支付
	 */
	private boolean isFixedEntrance;

	/**
	 * Divider under the coin row; hidden when the coin row is the last item in the list.
	 */
	private View xian;

	private LinearLayout ll_discount;
	private LinearLayout ll_migu_frame;
	/**
	 * Holds the struck-through original yuan price that is shown for a discounted non-coin method.
	 */
	private LinearLayout ll_pay_sum_pre;
	/**
	 * Separator layout, shown only when at least one coin or phone-pay item and at least one
	 * third-party item are present.
	 */
	private LinearLayout ll_nomiguuser_hide;
	/**
	 * 折扣信息
	 */
	private TextView tv_pay_discount;
	/**
	 * 折扣Map
	 */
	private Map<String, String> discountMap;

	/** 是否有第三方支付项 */
	private boolean hasThirdPayItem = false;
	private boolean hasMiguMoneyItem = false;
	private boolean hasPhonePayItem = false;
	private boolean isCashierReady;

	/** 返回监听弹窗 */
	private ConfirmDialog confirmDialog = null;
	/**
	 * Assigned from outside through setConfirmDialog2 and dismissed in onDestroy if it is still
	 * showing.
	 */
	private ConfirmDialog confirmDialog2 = null;

	/** 是否显示折扣 */
	private boolean hasDiscount = false;

	/**
	 * isUnionPay and isOneKeyPay come from the cashier configuration. startPay uses them to pick
	 * between a host-named pay screen, the SDK pay call and the built-in PhonePayActivity.
	 */
	private boolean isUnionPay;
	private boolean isOneKeyPay;
	/** 可用的支付方式 */
	private List<PayTypeBean> payTypeList;
	/**
	 * 取全部支付方式的对象
	 */
	private PayTypeBean payTypeInfo;

	/**
	 * Order id from the intent, reported in results whenever sunEnum is non-null.
	 */
	private String orderId;

	/**
	 * Callback handed to startSdkPay when startPay takes the policy "1" path.
	 */
	public CallBack.IPayCallback mCallback = new PayResultCallback(this);

	// 供外部回调类访问的方法
	public static boolean isUnionPayEnabled(PayTypeActivity activity) {
		return activity.isUnionPay;
	}

	public static PhonePayBean getPhonePayBean(PayTypeActivity activity) {
		return activity.phonePayBean;
	}

	public static boolean isOneKeyPayEnabled(PayTypeActivity activity) {
		return activity.isOneKeyPay;
	}

	public static String getUserAccount(PayTypeActivity activity) {
		return activity.userAccount;
	}

	/**
	 * Static setters store the value and return that same value to the caller.
	 */
	public static SunEnum setSunEnum(PayTypeActivity activity, SunEnum sunEnum) {
		activity.sunEnum = sunEnum;
		return sunEnum;
	}

	public static Long setCanUseCount(PayTypeActivity activity, Long canUseCount) {
		activity.canUseCount = canUseCount;
		return canUseCount;
	}

	public static PayRequestParams getPayRequestParams(PayTypeActivity activity) {
		return activity.payRequestParams;
	}

	public static ConfirmDialog setConfirmDialog2(PayTypeActivity activity, ConfirmDialog dialog) {
		activity.confirmDialog2 = dialog;
		return dialog;
	}

	public static void requestSdkPay(PayTypeActivity activity, Context mContext, String policy,
			CallBack.IPayCallback payCallback) {
		activity.startSdkPay(mContext, policy, payCallback);
	}

	/** 在指定控件位置显示提示弹窗 */
	public static void showTipsDialog(PayTypeActivity activity, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Stays -1 when the platform exposes no status_bar_height dimension resource.
		int statusBarHeight = -1;
		int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (identifier > 0) {
			statusBarHeight = activity.getResources().getDimensionPixelSize(identifier);
		}
		LogUtil.debugTagged("状态栏", "状态栏高度:" + statusBarHeight);
		TipsDialog tipsDialog = new TipsDialog(activity.context);
		Window window = tipsDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.TOP | Gravity.END);
		// The window is anchored at top-end, so x is an offset from the right edge, equal to 16%
		// of the anchor's left position; an anchor at 500 px gives 80.
		attributes.x = (int) (location[0] * 0.16);
		// y is the anchor top minus twice the status bar height, since a left shift by one
		// doubles. A top of 600 with a 50 px bar gives 500; with no bar resource (-1) the result
		// is 602.
		attributes.y = location[1] - (statusBarHeight << 1);
		window.setAttributes(attributes);
		tipsDialog.show();
	}

	public static void initPayTypes(PayTypeActivity activity, String json) throws JSONException {
		activity.initPayTypesFromJson(json);
	}

	public static void sendPayResult(PayTypeActivity activity, String code, String statusCode, String msg) {
		activity.notifyPayResult(code, statusCode, msg);
	}

	public static boolean setBalanceEnough(PayTypeActivity activity, boolean balanceEnough) {
		activity.isBalanceEnough = balanceEnough;
		return balanceEnough;
	}

	public static Long getCanUseCount(PayTypeActivity activity) {
		return activity.canUseCount;
	}

	public static String getTag() {
		return TAG;
	}

	public static void applyPayTypeDiscount(PayTypeActivity activity, String payType) {
		activity.applyDiscount(payType);
	}

	public static boolean setPayEnabled(PayTypeActivity activity, boolean payEnabled) {
		activity.isPayEnabled = payEnabled;
		return payEnabled;
	}

	public static Long getToUseCount(PayTypeActivity activity) {
		return activity.toUseCount;
	}

	public static String setSelectedPayType(PayTypeActivity activity, String payType) {
		activity.selectedPayType = payType;
		return payType;
	}

	public static boolean setHasRedFlag(PayTypeActivity activity, boolean hasRedFlag) {
		activity.isHasRedFlag = hasRedFlag;
		return hasRedFlag;
	}

	public static String setMessage(PayTypeActivity activity, String message) {
		activity.message = message;
		return message;
	}

	public static void refreshPrice(PayTypeActivity activity) {
		activity.refreshPriceView();
	}

	public static void cancelPay(PayTypeActivity activity) {
		activity.notifyUserCancel();
	}

	public static void resetPayTypes(PayTypeActivity activity) {
		activity.resetPayTypeSelection();
	}

	public static void showCoinPay(PayTypeActivity activity) {
		activity.showMiguMoneyPay();
	}

	public static void showCancelDialog(PayTypeActivity activity) {
		activity.showConfirmDialog();
	}

	public static void sendMessageRequest(PayTypeActivity activity) {
		// Sends the stored message for the current passId; MessageRequestCallback receives the
		// answer.
		new MessageRequest(activity.context, activity.passId, activity.message)
				.start(new MessageRequestCallback(activity));
	}

	public static boolean getPayEnabled(PayTypeActivity activity) {
		return activity.isPayEnabled;
	}

	public static Button getPayButton(PayTypeActivity activity) {
		return activity.bt_goToPay;
	}

	public static TextView getPasswordStatusView(PayTypeActivity activity) {
		return activity.tv_password_status;
	}

	public static Context getActivityContext(PayTypeActivity activity) {
		return activity.context;
	}

	public static String getSelectedPayType(PayTypeActivity activity) {
		return activity.selectedPayType;
	}

	public static PayAskResponseParams getPayAskResponse(PayTypeActivity activity) {
		return activity.payAskResponse;
	}

	public static boolean getPasswordExist(PayTypeActivity activity) {
		return activity.isPasswordExist;
	}

	public static GridPasswordView getPasswordInput(PayTypeActivity activity) {
		return activity.gv_password_input;
	}

	public static String getPassId(PayTypeActivity activity) {
		return activity.passId;
	}

	public static ConfirmDialog getConfirmDialog2(PayTypeActivity activity) {
		return activity.confirmDialog2;
	}

	public static void showProgress(PayTypeActivity activity) {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setMessage(activity.getString(CommonUtil.getStringId(
				activity.context, "common_progress_content")));
		// Back can close the spinner, but touches outside it do not.
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.show();
	}

	public static SunEnum getSunEnum(PayTypeActivity activity) {
		return activity.sunEnum;
	}

	/** 初始化SDK并发起和包支付 */
	public static void startPay(PayTypeActivity activity) {
		// When the SDK is not yet initialized, initialization is requested with SdkInitCallback.
		// The policy query below then runs only if isSdkInitialized has already become true.
		if (!PayState.getInstance().initialized) {
			MiguSdk.initializeApp(activity, new SdkInitCallback(activity));
		} else {
			activity.isSdkInitialized = true;
		}
		// mMsg is read from the intent only when the SDK was already initialized in onCreate. A
		// policy from there skips the query and starts payment straight away.
		if (!TextUtils.isEmpty(activity.mMsg)) {
			activity.dismissProgress();
			// Outside union pay, a host-named pay activity is preferred. If starting it throws,
			// for example because the class is not found, the built-in PhonePayActivity is
			// launched with the same policy.
			if (!activity.isUnionPay && !TextUtils.isEmpty(activity.phonePayBean.getPhonePayActivityName())) {
				try {
					activity.startPhonePayActivityByName(activity.mMsg);
				} catch (Exception e) {
					LogUtil.logError(TAG, e.getLocalizedMessage(), e);
					activity.startPhonePayActivity(activity.mMsg);
				}
			} else if ("1".equals(activity.mMsg) && !activity.isOneKeyPay) {
				activity.startSdkPay(activity.context, "1", activity.mCallback);
			} else {
				activity.startPhonePayActivity(activity.mMsg);
			}
		} else if (activity.isSdkInitialized) {
			// With no policy given, it is asked from the SDK, and PolicyQueryCallback receives the
			// answer.
			PolicyQueryCallback policyCallback = new PolicyQueryCallback(activity);
			try {
				if (activity.phonePayBean != null) {
					MiguSdk.queryPolicy(activity, activity.phonePayBean.getCommonInfo(),
							activity.phonePayBean.getPayInfo(), policyCallback);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	public static void notifyUnsupportedVersion(PayTypeActivity activity) {
		PayResult payResult = new PayResult();
		// With sunEnum set, the intent orderId is reported; otherwise the prepay answer's orderId
		// is used, so payAskResponse must be non-null on that path.
		if (activity.sunEnum != null && !"".equals(activity.sunEnum)) {
			payResult.setOrderId(activity.orderId);
		} else {
			payResult.setOrderId(activity.payAskResponse.getOrderId());
		}
		payResult.setTransactionID(activity.payRequestParams.getTransactionId());
		// Reported as order result "0" with code "112"; both price fields carry realPrice.
		payResult.setOrderResult("0");
		payResult.setCode("112");
		payResult.setMessage("不支持该版本！");
		payResult.setBizEXT(activity.payRequestParams.getBizEXT());
		payResult.setTotalPrice(activity.payRequestParams.getRealPrice());
		payResult.setOtherPrice(activity.payRequestParams.getRealPrice());
		ResultDispatcher.getInstance();
		ResultDispatcher.dispatch(activity.context, payResult);
		activity.finish();
	}

	public static boolean markSdkInitialized(PayTypeActivity activity) {
		activity.isSdkInitialized = true;
		return true;
	}

	public static void hideProgress(PayTypeActivity activity) {
		activity.dismissProgress();
	}

	public static void notifyInitFailed(PayTypeActivity activity) {
		PayResult payResult = new PayResult();
		if (activity.sunEnum != null && !"".equals(activity.sunEnum)) {
			payResult.setOrderId(activity.orderId);
		} else {
			payResult.setOrderId(activity.payAskResponse.getOrderId());
		}
		payResult.setTransactionID(activity.payRequestParams.getTransactionId());
		// Reported as order result "2" with code "111", then the screen closes.
		payResult.setOrderResult("2");
		payResult.setCode("111");
		payResult.setMessage("初始化失败！");
		payResult.setBizEXT(activity.payRequestParams.getBizEXT());
		payResult.setTotalPrice(activity.payRequestParams.getRealPrice());
		payResult.setOtherPrice(activity.payRequestParams.getRealPrice());
		ResultDispatcher.getInstance();
		ResultDispatcher.dispatch(activity.context, payResult);
		activity.finish();
	}

	@Override
	public void onBackPressed() {
		showConfirmDialog();
	}

	/**
	 * 显示用户取消支付确认对话框
	 */
	private void showConfirmDialog() {
		// A new dialog is built on each call. The field keeps only the latest one, which onDestroy
		// dismisses.
		confirmDialog = new ConfirmDialog(context,
				new CancelDialogListener(this));
		confirmDialog.show();
		confirmDialog.setConfirmText(CommonUtil.getStringId(context, "migusdk_dialog_confirm"));
		confirmDialog.setCancelText(CommonUtil.getStringId(context, "migusdk_dialog_cancel"));
		confirmDialog.setUpperTitle(CommonUtil
				.getStringId(context, "migusdk_dialog_title_pay_up"));
		confirmDialog
				.setLowerTitle(CommonUtil.getStringId(context, "migusdk_dialog_title_pay_down"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the order parameters are saved, under the key "params".
		outState.putSerializable("params", payRequestParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; the framework rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and views are looked up by resource name at runtime through CommonUtil instead
		// of R constants.
		setContentView(CommonUtil.getLayoutId(context, "pay_activity_paytype"));

		// 控件查找
		ll_paytype = (LinearLayout) findViewById(CommonUtil.getViewId(context,
				"ll_paytype"));
		ll_nomiguuser_hide = (LinearLayout) findViewById(CommonUtil.getViewId(context,
				"ll_nomiguuser_hide"));
		ll_migu_frame = (LinearLayout) findViewById(CommonUtil.getViewId(context,
				"ll_migu_frame"));
		ll_pay_sum_pre = (LinearLayout) findViewById(CommonUtil.getViewId(context,
				"ll_pay_sum_pre"));
		tv_title_name = (TextView) findViewById(CommonUtil.getViewId(context,
				"tv_title_name"));

		tv_goods_name = (TextView) findViewById(CommonUtil.getViewId(context,
				"tv_goods_name"));
		tv_pay_sum = (TextView) findViewById(CommonUtil.getViewId(context, "tv_pay_sum"));
		tv_pay_sum_pre = (TextView) findViewById(CommonUtil.getViewId(context,
				"tv_pay_sum_pre"));
		tv_pay_unit_yuan_symbol_pre = (TextView) findViewById(CommonUtil
				.getViewId(context, "tv_pay_unit_yuan_symbol_pre"));

		tv_pay_migumoney_sum = (TextView) findViewById(CommonUtil
				.getViewId(context, "tv_pay_migumoney_sum"));
		tv_pay_migumoney_sum_pre = (TextView) findViewById(CommonUtil.getViewId(context,
				"tv_pay_migumoney_sum_pre"));

		// The coin panel is inflated without a parent, and its children are found on
		// miguMoneyView. It is attached to ll_paytype later, either at its configured index or
		// alone for the fixed entrance.
		miguMoneyView = View.inflate(context,
				CommonUtil.getLayoutId(context, "pay_migu_money_pay"), null);
		// miguMoneyView显示的内容
		tv_pay_migumoney_available = (TextView) miguMoneyView
				.findViewById(CommonUtil
						.getViewId(context, "tv_pay_migumoney_available"));
		tv_forget_password = (TextView) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "tv_forget_password"));
		tv_password_status = (TextView) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "tv_password_status"));
		tv_pay_migu_money_desc = (TextView) miguMoneyView
				.findViewById(CommonUtil
						.getViewId(context, "tv_pay_migu_money_desc"));

		gv_password_input = (GridPasswordView) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "gv_password_input"));

		ll_migu_money_pay = (LinearLayout) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "ll_migu_money_pay"));
		ll_password = (LinearLayout) miguMoneyView.findViewById(CommonUtil.getViewId(context,
				"ll_password"));
		ll_migu_money_account_desc = (LinearLayout) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "ll_migu_money_account_desc"));

		ll_migu_money_user = (LinearLayout) miguMoneyView.findViewById(CommonUtil.getViewId(context,
				"ll_migu_money_user"));
		fl_migu_money_detail= (FrameLayout) miguMoneyView.findViewById(CommonUtil.getViewId(context,
				"fl_migu_money_detail"));
		iv_migu_money = (ImageView) miguMoneyView.findViewById(CommonUtil.getViewId(context,
				"iv_migu_money"));
		iv_show_dialog = (ImageView) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "iv_show_dialog"));
		btn_migu_money_pay = (Button) miguMoneyView.findViewById(CommonUtil
				.getViewId(context, "btn_migu_money_pay"));

		// 折扣相关
		xian = miguMoneyView.findViewById(CommonUtil.getViewId(context, "xian"));
		ll_discount = (LinearLayout) miguMoneyView.findViewById(CommonUtil.getViewId(context,
				"ll_discount"));
		tv_pay_discount = (TextView) miguMoneyView.findViewById(CommonUtil.getViewId(context,
				"tv_pay_discount"));

		// 确定支付按钮
		bt_goToPay = (Button) findViewById(CommonUtil.getViewId(context, "bt_goToPay"));
		iv_pufa = (ImageView) findViewById(CommonUtil.getViewId(context, "iv_pufa"));

		// entrance_type 4 brings a new order, while 2 and 3 come back from the password pages; -1
		// means the extra is absent.
		entranceType = getIntent().getIntExtra("entrance_type", -1);
		
		// sunEnum, phonePayBean and orderId are read for every entrance, before the
		// entrance-specific branch.
		sunEnum = (SunEnum) getIntent().getExtras().get("sunEnum");
		phonePayBean = (PhonePayBean) getIntent().getExtras().get(
				"phonePayBean");
		orderId = getIntent().getExtras().getString("orderId");
		
		// The policy message and the small-amount flag are read only when the SDK is already
		// initialized; otherwise mMsg stays null and startPay queries the policy.
		if (PayState.getInstance().initialized){
			mMsg = getIntent().getExtras().getString("message");
			isHasRedFlag = getIntent().getBooleanExtra("redFlagOpen", false);
		}
		// 账户信息不完整时不加载支付方式
		initCashier: {
			if (entranceType == 4) {
				Bundle bundle = getIntent().getExtras();
				// 支付请求接口参数
				payRequestParams = (PayRequestParams) bundle
						.get("payRequestParams");
				// 虚拟用户信息设置接口返回信息
				payAskResponse = (PayAskResponseParams) bundle
						.get("payAskResponseParams");
				// A prepay answer with no passid leaves the user a non-platform user, so no coin
				// balance is loaded.
				if (payAskResponse != null && payAskResponse.getPassid() != null) {
					// If any of the three counts is missing, break initCashier jumps past the
					// order check and the cashier query straight to the listener setup, leaving
					// the price and item views unfilled.
					if (TextUtils.isEmpty(payAskResponse.getCanUseCount())
							|| TextUtils.isEmpty(payAskResponse.getToUseCount())
							|| TextUtils.isEmpty(payAskResponse.getTotalCount())) {
						LogUtil.warnTagged(TAG, "payAskResponseParams = "
								+ payAskResponse.toString());
						break initCashier;
					} else {
						// Undiscounted amount in fen; applyDiscount later replaces it with the
						// discounted amount.
						toUseCount = Long.parseLong(payAskResponse.getToUseCount());
						isPlatformUser = true;
						// Only the exact string "true" counts as yes. A missing isPasswdExsit
						// means no password is set, and a missing isPasswdRequired means a
						// password is required.
						if (payAskResponse.getIsPasswdExsit() != null) {
							isPasswordExist = "true".equals(payAskResponse
									.getIsPasswdExsit());
						} else {
							isPasswordExist = false;
						}
						if (payAskResponse.getIsPasswdRequired() != null) {
							isPasswordRequired = "true".equals(payAskResponse
									.getIsPasswdRequired());
						} else {
							isPasswordRequired = true;
						}
						canUseCount = Long.parseLong(payAskResponse.getCanUseCount());
						// For example, a balance of 500 against 300 due gives true, and 299
						// against 300 gives false.
						isBalanceEnough = canUseCount >= toUseCount;
						try {
							// If decryption fails, passId stays null and the user is treated as a
							// non-platform user.
							passId = CommonUtil.decrypt(payAskResponse.getPassid(), CipherKey.getKey());
						} catch (Exception e) {
							LogUtil.logError(TAG, e.getLocalizedMessage(), e);
							isPlatformUser = false;
						}
						// An idEXT of "6" selects the fixed entrance, which shows coin payment
						// only and skips the cashier query.
						if (payRequestParams.getIdEXT() != null
								&& "6".equals(payRequestParams.getIdEXT())) {
							isFixedEntrance = true;
						} else {
							isFixedEntrance = false;
						}
						// 昵称、邮箱、手机号由客户端依次选取
						if (payAskResponse.getNickname() != null) {
							CommonUtil.setAccountType(context, 4);
							userAccount = payAskResponse.getNickname();
						} else if (payAskResponse.getEmail() != null) {
							CommonUtil.setAccountType(context, 3);
							userAccount = payAskResponse.getEmail();
						} else if (payAskResponse.getPhoneNo() != null) {
							CommonUtil.setAccountType(context, 1);
							userAccount = payAskResponse.getPhoneNo();
							String phoneNum = userAccount;
							boolean matches = false;
							if (phoneNum != null) {
								// The pattern prefix is read from the asset cmccUser.properties.
								// matches() needs the whole number to fit the pattern. If the key
								// is absent, the pattern becomes "^null", a digit string never
								// matches it, and isCmccPhone stays false.
								String cmccMatcher = "^" + readCmccUserProperty(context, "cmccPhoneNum");
								LogUtil.logTagged("#############", cmccMatcher);
								Pattern compile = Pattern.compile(cmccMatcher);
								matches = compile.matcher(phoneNum).matches();
							}
							// isCmccPhone is one of the inputs that decide whether the phone-pay
							// item is offered in initPayTypesFromJson.
							isCmccPhone = matches;
						}
						CommonUtil.setUserAccount(context, userAccount);
					}
				} else {
					isPlatformUser = false;
				}
			} else if (entranceType == 3) {// (找回支付密码动画页返回)
				isPasswordExist = getIntent().getBooleanExtra("setresult", false);// 用isPasswordExist接收返回数据并刷新界面
				// The "paytype" extra becomes isPasswordRequired and defaults to true.
				isPasswordRequired = getIntent().getBooleanExtra("paytype", true);
				
			} else if (entranceType == 2) {// 设置支付密码界面(设置密码界面返回)
				isPasswordExist = getIntent().getBooleanExtra("setresult", false);// 同上
			} 
			// Only entrance 4 brings the order. The password pages (2, 3) return to a cashier that
			// is still open through onNewIntent; with none left there is no order to show.
			if (payRequestParams == null) {
				finish();
				return;
			}
			// The fixed entrance shows only the coin panel; the item rows and payTypeList are
			// never built on this path.
			if (isFixedEntrance) {
				hasMiguMoneyItem = true;
				isCashierReady = true;
				ll_paytype.addView(miguMoneyView);
				
				refreshPriceView();
			}else {
				try {
					// companyID and productID are joined with no separator in the query string.
					// CashierQueryCallback receives the answer, and initPayTypes is the static
					// entry point that feeds the JSON into initPayTypesFromJson.
					HttpUtil.request("companyID=" + payRequestParams.getCompanyID() + payRequestParams.getProductID() + "&nav=sdk&type=pay", CommonUtil.getServerUrl(this) + "/query/queryCashier.do", 8, new CashierQueryCallback(this));
				} catch (RequestException e) {
					// The built-in JSON is used only when request() itself throws
					// RequestException.
					LogUtil.warn("访问网络出错，使用默认配置重试");
					try {
						initPayTypesFromJson("{\"miguModule\":{\"migumoney\":{\"isaVa\":true,\"order\":\"1\",\"discount\":\"0.11\"},\"phonepay\":{\"isaVa\":true,\"order\":\"2\",\"discount\":\"0.1\",\"unionPay\":\"true\",\"oneKeyPay\":\"true\"}},\"thirdModule\":{\"alipay\":{\"isaVa\":true,\"order\":\"3\",\"discount\":\"0.7\"},\"wechatpay\":{\"isaVa\":true,\"order\":\"2\",\"discount\":\"\"},\"cmpay\":{\"isaVa\":true,\"order\":\"1\",\"discount\":\"0.3\"}}}");
					} catch (JSONException e1) {
						LogUtil.logError(TAG,e1.getLocalizedMessage(), e1);
						LogUtil.warn("默认配置仍然出错");
					}
				}
			}
		}

		// Listeners are attached for every entrance that did not finish above, including the case
		// where initCashier was cut short.
		ll_migu_money_pay.setOnClickListener(new CoinPayClickListener(this));

		iv_show_dialog.setOnClickListener(new ShowDialogClickListener(this));

		ImageView iv_title_back = (ImageView) findViewById(CommonUtil
				.getViewId(context, "iv_title_back"));
		iv_title_back.setOnClickListener(new BackClickListener(this));

		gv_password_input.setOnPasswordChangedListener(new PasswordChangedListener(this));

		iv_pufa.setOnClickListener(new PufaClickListener(this));

		bt_goToPay.setOnClickListener(new GoToPayClickListener(this));
	}

	/** 根据收银台配置初始化支付方式 */
	private void initPayTypesFromJson(String json) throws JSONException {
		// All four non-coin rows are created on every call, before parsing, so later steps can
		// reference each of them even when the configuration leaves one out.
		phonePayItem = new PhonePayItem(this, context, CommonUtil.getDrawableId(context, "icon_phonepay"), "话费支付");
		alipayItem = new AlipayItem(this, context, CommonUtil.getDrawableId(context, "icon_alipay"), "支付宝");
		wechatPayItem = new WechatPayItem(this, context, CommonUtil.getDrawableId(context, "icon_wechatpay"), "微信支付");
		cmPayItem = new CmPayItem(this, context, CommonUtil.getDrawableId(context, "icon_cmccpay"), "和包支付");
		LogUtil.log("是否Example用户：" + isPlatformUser);
		// The second argument is "phonepay" unless the phone matched and isPhonePayNeeded is
		// "true"; the third is "migumoney" for non-platform users. Each is an empty string
		// otherwise.
		payTypeList = PayTypeBean.parseJson(json,
				!isCmccPhone || !"true".equals(payRequestParams.getIsPhonePayNeeded()) ? "phonepay" : "",
				!isPlatformUser ? "migumoney" : "");

		payTypeInfo = PayTypeBean.parseJson(json);
		if (payTypeInfo != null && !"".equals(payTypeInfo)) {
			isUnionPay = payTypeInfo.isUnionPay();
			isOneKeyPay = payTypeInfo.isOneKeyPay();
			LogUtil.debug("unionPay value is " + isUnionPay);
			LogUtil.debug("oneKeyPay value is " + isOneKeyPay);
		}
		// The discount map is the static PayTypeBean.discountList, read after both parse calls;
		// applyDiscount looks up the rate per method key in it.
		discountMap = PayTypeBean.discountList;
		if (payTypeList != null && payTypeList.size() > 0) {
			PayTypeBean bean;
			for (int i = 0; i < payTypeList.size(); i++) {
				bean = payTypeList.get(i);
				if (bean == null) {
					continue;
				}
				/** 得到折扣值 */
				String discount = bean.getDiscount();
				// hasDiscount is recomputed for each item and used by that item's case below; a
				// missing rate or "1" counts as no discount.
				if (!TextUtils.isEmpty(discount) && !"1".equals(discount)) {
					hasDiscount = true;
				} else{
					hasDiscount = false;
					
					discount = "1";
				}
				/**折扣率 */
				discount = formatPrice(new DecimalFormat("##0.0").format(Double.parseDouble(discount) * 10));
				// The first configured item is selected before any row is added. For "migumoney"
				// this opens the coin panel, which calls resetPayTypeSelection on the rows already
				// created above.
				if (i == 0){
					onPayTypeChecked(bean.getName());
				}
				switch (bean.getName()) {
				// 虚拟币的折扣信息和隐藏布局单独设置
				case "migumoney":
					// Coin and phone-pay rows are inserted at their list index, while third-party
					// rows are appended at the end.
					ll_paytype.addView(miguMoneyView, i);
					hasMiguMoneyItem = true;
				
					// The last item in the list hides its bottom divider.
					if (i == payTypeList.size() -1){
						xian.setVisibility(View.GONE);
					}
					if (hasDiscount){
						ll_discount.setVisibility(View.VISIBLE);
						tv_pay_discount.setVisibility(View.VISIBLE);
						tv_pay_discount.setText(discount);
					}
					break;
				case "phonepay":
					ll_paytype.addView(phonePayItem.getView(), i);
					hasPhonePayItem = true;
					if (i == payTypeList.size() -1){
						phonePayItem.setLineVisible(false);
					}
					if (hasDiscount){
								phonePayItem.showDiscount(true,discount);
					}
					break;
				case "alipay":
					ll_paytype.addView(alipayItem.getView());
					hasThirdPayItem = true;
					if (i == payTypeList.size() -1){
						alipayItem.setLineVisible(false);
					}
					if (hasDiscount){
								alipayItem.showDiscount(true,discount);
					}
					break;
				case "wechatpay":
					ll_paytype.addView(wechatPayItem.getView());
					hasThirdPayItem = true;
					if (i == payTypeList.size() -1) {
						wechatPayItem.setLineVisible(false);
					}
					if (hasDiscount){
								wechatPayItem.showDiscount(true, discount);
					}
					break;
				case "cmpay":
					ll_paytype.addView(cmPayItem.getView());
					hasThirdPayItem = true;
					if (i == payTypeList.size() -1){
						cmPayItem.setLineVisible(false);
					}
					if (hasDiscount){
						cmPayItem.showDiscount(true,discount);
					}
					break;
				default:
					break;
				}
			}
			// 有虚拟币或话费支付且有第三方支付时显示分隔布局
			if (hasMiguMoneyItem || hasPhonePayItem) {
				if (hasThirdPayItem) {
					ll_nomiguuser_hide.setVisibility(View.VISIBLE);
				}
			}
			// isCashierReady must be true before refreshPriceView so that its coin branch can run.
			isCashierReady = true;
			refreshPriceView();
		} else {
			tv_title_name.setText(CommonUtil.getStringId(context,
					"payactivity_title_name"));
			tv_goods_name.setText(payRequestParams.getProducatInfo());
			double price = Double.parseDouble(payRequestParams.getTotalPrice()) / 100;
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
			String payYuan = decimalFormat.format(price);
			tv_pay_sum.setText(formatPrice(payYuan));
			decimalFormat = new DecimalFormat("#,###");
			tv_pay_migumoney_sum.setText(decimalFormat.format(price * 100));
		}
	}
	
			private void refreshPriceView() {
				
				tv_title_name.setText(CommonUtil.getStringId(context,
						"payactivity_title_name"));
				tv_goods_name.setText(payRequestParams.getProducatInfo());
				double price = Double.parseDouble(payRequestParams.getTotalPrice()) / 100;
				String payYuan = "";
				DecimalFormat decimalFormat;
				decimalFormat = new DecimalFormat("#,##0.00");
				// The yuan price is scaled by the current rate: 1990 fen at "0.7" is 19.9 × 0.7 =
				// 13.93, formatted as "13.93".
				String temp = decimalFormat.format(price * Double.parseDouble(discountRateText));
				// A result that trims to "0" (for example "0.00") is raised to 0.01 yuan. price is
				// set as well, so the coin field shows 1.
				if ("0".equals(formatPrice(temp))) {
					temp = "0.01";
					price = 0.01;
				}
				payYuan = formatPrice(temp);
				tv_pay_sum.setText(payYuan);
				decimalFormat = new DecimalFormat("#,###");
				// The coin field shows the undiscounted price × 100 here; applyDiscount rewrites
				// it when the coin panel opens.
				tv_pay_migumoney_sum.setText(decimalFormat.format(price * 100));
				
				// A platform user with a coin item gets the balance and the coin panel; anyone
				// else has the panel hidden and the first listed item selected.
				if (isPlatformUser && isCashierReady && hasMiguMoneyItem){
					tv_pay_migumoney_available.setText(decimalFormat.format(canUseCount));
					showMiguMoneyPay();
				} else {
					ll_migu_money_user.setVisibility(View.GONE);
				onPayTypeChecked(payTypeList.get(0).getName());
				}
				// When both coupon fields are set, the phone-pay row's line view is hidden.
				if (!TextUtils.isEmpty(payRequestParams.getCouponNum()) 
						&& !TextUtils.isEmpty(payRequestParams.getCouponActivityId())) {
					PayTypeItem item = this.phonePayItem;
					Boolean visible = false;
					if (item != null && item.lineView != null) {
						if (visible) {
							item.lineView.setVisibility(View.VISIBLE);
						} else {
							item.lineView.setVisibility(View.GONE);
						}
					}
				}
			}

	/** 去掉金额末尾多余的0和小数点 */
	private String formatPrice(String temp) {
		// Only strings containing a dot are trimmed: trailing zeros are removed recursively, then
		// a trailing dot. "12.50" becomes "12.5", "12.00" becomes "12", and "1,200" stays
		// unchanged.
		if (temp.indexOf(".") !=-1){
			String substring = temp.substring(temp.length()-1);
			if ("0".equals(substring)){
				temp = formatPrice(temp.substring(0,temp.length()-1));
			}
			if (".".equals(temp.substring(temp.length()-1))){
				temp = temp.substring(0,temp.length()-1);
			}
		}
		return temp;
	}

	/** 选择支付方式 */
	private void onPayTypeChecked(String name) {
		// Each key selects its row. "migumoney" opens the coin panel instead, and an unknown name
		// changes nothing.
		if ("alipay".equals(name)) {
			alipayItem.select();
		}
		if ("phonepay".equals(name)) {
				phonePayItem.select();
		}
		if ("migumoney".equals(name)) {
			ll_migu_frame.setVisibility(View.VISIBLE);
			ll_migu_money_user.setVisibility(View.VISIBLE);
			showMiguMoneyPay();
		}
		if ("wechatpay".equals(name)) {
			wechatPayItem.select();
		}
		if ("cmpay".equals(name)) {
			cmPayItem.select();
		}
	}

	private void notifyUserCancel() {
		PayResult payResult = new PayResult();
		// Same order-id rule as the other result senders; the cancel is reported as order result
		// "2" with code "6001".
		if (sunEnum != null && !"".equals(sunEnum)) {
			payResult.setOrderId(orderId);
		} else {
			payResult.setOrderId(payAskResponse.getOrderId());
		}
		payResult.setTransactionID(payRequestParams.getTransactionId());
			payResult.setOrderResult("2");
			payResult.setCode("6001");
			payResult.setMessage("用户中途取消");
		payResult.setBizEXT(payRequestParams.getBizEXT());
		// 单位分
		payResult.setTotalPrice(payRequestParams.getRealPrice());
		payResult.setOtherPrice(payRequestParams.getRealPrice());

		ResultDispatcher.getInstance();
		ResultDispatcher.dispatch(context, payResult);
		finish();
	}

	private void applyDiscount(String payType) {
		// With no discount map, nothing changes, so toUseCount and isBalanceEnough keep their
		// previous values.
		if (discountMap == null || discountMap.isEmpty()){
			return;
		}
		// A method missing from the map yields null, which the check below turns into rate "1" and
		// no discount.
		discountRateText = discountMap.get(payType);
		LogUtil.log(payType+ "支付，折扣为：" + discountRateText);
		// 根据折扣值判断是否有折扣
		if (!TextUtils.isEmpty(discountRateText) && !"1".equals(discountRateText)) {
			hasDiscount = true;
			
		} else{
			discountRateText = "1";
			hasDiscount = false;
			// 无折扣时隐藏布局
			ll_pay_sum_pre.setVisibility(View.GONE);
			tv_pay_migumoney_sum_pre.setVisibility(View.GONE);
		}
		double price = Double.parseDouble(payRequestParams.getTotalPrice()) / 100;
		// For example, totalPrice 1990 at rate "0.7" gives price 19.9 and priceDiscount 13.93
		// yuan.
		double priceDiscount = Double.parseDouble(payRequestParams.getTotalPrice())*Double.parseDouble(discountRateText) / 100;
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
		// HALF_UP makes a half cent round up: 0.11 × 1990 = 218.9 fen = 2.189 yuan, which is shown
		// as "2.19".
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		String payYuan = formatPrice(decimalFormat.format(price));
		String discountPayYuan = formatPrice(decimalFormat.format(priceDiscount));
		
		// A discounted price that trims to "0" is raised to 0.01 yuan.
		if ("0".equals(discountPayYuan)) {
			discountPayYuan = "0.01";
			priceDiscount = 0.01;
		}
		DecimalFormat roundFormat = new DecimalFormat("##0.00");
		roundFormat.setRoundingMode(RoundingMode.HALF_UP);
		// The yuan value is rounded to cents and scaled back to fen, so 13.93 becomes about 1393.
		priceDiscount = Double.parseDouble(roundFormat.format(priceDiscount))*100;
		/** 如果是选择使用虚拟币 分别显示二者金额*/
		if (payType.equals("migumoney")){
			ll_pay_sum_pre.setVisibility(View.GONE);
			tv_pay_sum.setText(payYuan);
			tv_pay_migumoney_sum.setText(formatPrice(decimalFormat.format(priceDiscount)));
			if (hasDiscount){
				tv_pay_migumoney_sum_pre.setVisibility(View.VISIBLE);
				tv_pay_migumoney_sum_pre.setText(formatPrice(decimalFormat.format(price * 100)));
				tv_pay_migumoney_sum_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
		} else {
			// Other methods show the discounted yuan price, with the original price and its
			// currency symbol struck through when there is a discount.
			tv_pay_sum.setText(discountPayYuan);
			if (hasDiscount){
				ll_pay_sum_pre.setVisibility(View.VISIBLE);
				tv_pay_sum_pre.setText(payYuan);
				tv_pay_sum_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tv_pay_unit_yuan_symbol_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
		DecimalFormat decimalFormat2 = new DecimalFormat("#");
		// The "#" format rounds to a whole number, which absorbs floating error from the ×100
		// step; 1393.0 becomes 1393 fen due. The balance check is redone only for platform users.
		toUseCount = Long.parseLong(decimalFormat2.format(priceDiscount));
		if (isPlatformUser) {
			isBalanceEnough = canUseCount >= toUseCount;
		}
	}

	/** 显示虚拟币支付二级页面 */
	private void showMiguMoneyPay() {
		// The fixed entrance builds no rows, so the reset that touches every row runs only in the
		// normal cashier.
		if (!isFixedEntrance) {
			resetPayTypeSelection();
		}
		ll_migu_money_user.setVisibility(View.VISIBLE);
		ll_migu_frame.setVisibility(View.VISIBLE);
		selectedPayType = "migumoney";
		iv_migu_money.setSelected(true);
		ll_migu_money_pay.setSelected(true);
		// The button starts from isPayEnabled (set through setPayEnabled), and the branches below
		// may enable it.
		bt_goToPay.setEnabled(isPayEnabled);
		// applyDiscount runs before the balance check so that isBalanceEnough compares against the
		// discounted amount due.
		applyDiscount("migumoney");
		fl_migu_money_detail.setVisibility(View.VISIBLE);
		// Enough balance with a password set shows the password box when one is required, or
		// enables the button when it is not. Enough balance with no password hides the detail
		// panel and enables the button. Too little balance shows the recharge prompt.
		if (isBalanceEnough) {
			if (isPasswordExist) {
				ll_migu_money_account_desc.setVisibility(View.GONE);
				if (isPasswordRequired) {
					ll_password.setVisibility(View.VISIBLE);
					tv_forget_password.setVisibility(View.VISIBLE);
					// Forget-password is offered for phone accounts (1) and email accounts (3);
					// for any other account type the link is made invisible.
					if (CommonUtil.getAccountType(context) == 1) {
						tv_forget_password.setOnClickListener(new PhoneForgetPasswordClickListener(this));
					} else if (CommonUtil.getAccountType(context) == 3) {
						tv_forget_password.setOnClickListener(new EmailForgetPasswordClickListener(this));
					} else {
						tv_forget_password.setVisibility(View.INVISIBLE);
					}
				} else {
					bt_goToPay.setEnabled(true);
					ll_password.setVisibility(View.GONE);
					ll_migu_money_account_desc.setVisibility(View.GONE);
				}
			} else {
				fl_migu_money_detail.setVisibility(View.GONE);
				bt_goToPay.setEnabled(true);
			}
		} else {
			// 余额不足
			ll_password.setVisibility(View.GONE);
			ll_migu_money_account_desc.setVisibility(View.VISIBLE);
			tv_pay_migu_money_desc.setText(CommonUtil.getStringId(
					context, "payactivity_migu_money_unenough"));
			btn_migu_money_pay.setText(CommonUtil.getStringId(context,
					"charge"));
			// When the balance is short, the button keeps its isPayEnabled state and the recharge
			// button gets ChargeClickListener.
			btn_migu_money_pay.setOnClickListener(new ChargeClickListener(this));
		}
	}

	/** 切换支付方式时将所有支付方式置为不选中状态 */
	private void resetPayTypeSelection() {
		// All four rows must exist, that is, initPayTypesFromJson must have run. Afterwards the
		// pay button is enabled, because a non-coin method needs no password.
		alipayItem.setChecked(false);
		cmPayItem.setChecked(false);
		wechatPayItem.setChecked(false);
		ll_migu_money_pay.setSelected(false);
		phonePayItem.setChecked(false);
		// 将虚拟币支付布局置为未选择状态
		iv_migu_money.setSelected(false);
		// 隐藏虚拟币支付二级页面
		fl_migu_money_detail.setVisibility(View.GONE);
		ll_migu_frame.setVisibility(View.GONE);
		bt_goToPay.setEnabled(true);
	}

	private void dismissProgress() {
		// Cancels the dialog and clears the reference, so a second call does nothing.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still showing are dismissed so that no dialog window outlives the activity.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (confirmDialog2 != null && confirmDialog2.isShowing()) {
			confirmDialog2.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Unless CommonUtil reports the refresh as skipped, the balance is re-queried on every
		// return to this screen, with the coin item and cashier flags forced on first.
		if (!CommonUtil.isRestartRefreshSkipped(context)) {
			hasMiguMoneyItem = true;
			isCashierReady = true;
			new BalanceQueryRequest(context, passId).start(new RestartBalanceCallback(this));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The button is re-enabled on every new intent, even a null one.
		bt_goToPay.setEnabled(true);
		if (null == intent) {
			return;
		}
		int type = intent.getIntExtra("entrance_type", -1);
		if (type == 3){
			isPasswordExist = intent.getBooleanExtra("setresult", false);
			// A limitamount below the total price in fen forces a password; for example, a limit
			// of 1000 against 1990 requires one. Otherwise the "paytype" extra decides.
			if (intent.getIntExtra("limitamount", -1) != -1 && intent.getIntExtra("limitamount", -1) < Integer.valueOf(payRequestParams.getTotalPrice())){
				isPasswordRequired = true;
			} else {
				isPasswordRequired = intent.getBooleanExtra("paytype", true);
			}
			refreshPriceView();
		} else if (type == 2) {
			isPasswordExist = intent.getBooleanExtra("setresult", false);
			// After returning from the password pages (2 and 6), the entered digits and the status
			// hint are reset before the views are refreshed.
			gv_password_input.setPassword("");
			tv_password_status.setTextColor(CommonUtil.getColor(context,"main_text_color"));
			tv_password_status.setText(CommonUtil.getStringId(context,"payactivity_password_hint"));
			refreshPriceView();
		} else if (type == 6) {// 设置或忘记密码
			gv_password_input.setPassword("");
			tv_password_status.setTextColor(CommonUtil.getColor(context,"main_text_color"));
			tv_password_status.setText(CommonUtil.getStringId(context,"payactivity_password_hint"));
			refreshPriceView();
		} else if (type == 5) {
			// Returning from recharge (5) passes the charged coin count, defaulting to 0, to the
			// balance callback.
			long chargeMiguNum = intent.getLongExtra("chargeMiguNum", 0);
			new BalanceQueryRequest(context,passId).start(new ChargeBalanceCallback(this,chargeMiguNum));
		}
	}

	private static String readCmccUserProperty(Context context,String key){
		// Returns null when the asset cannot be read or has no such key; the stream is closed in
		// finally either way.
		String sunmiScpiDataString = null;
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open("cmccUser.properties");
			properties.load(in);
			sunmiScpiDataString = properties.getProperty(key);
		}catch (Exception e){
			LogUtil.debugError(e.getLocalizedMessage(),e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.debugError(e.getLocalizedMessage(), e);
				}
			}
		}
		return sunmiScpiDataString;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, whatever the request code, and data must then be
		// non-null. Both launched pay screens use request code 1.
		if (resultCode == 1) {
			if ("cancel".equals(data.getStringExtra("result"))) {
				// A "cancel" result sets the shared cancelled flag before reporting the cancel.
				PayState.getInstance().cancelled = true;
				notifyUserCancel();
			} else {
				String code = data.getStringExtra("resultCode");
				String msg = data.getStringExtra("message");
				String statusCode = data.getStringExtra("statusCode");
				notifyPayResult(code, statusCode, msg);
			}
		}
	}

	/**
	 * 通知支付结果
	 */
	private void notifyPayResult(String code, String statusCode, String msg) {
		PayResult payResult = new PayResult();
		if (sunEnum != null && !"".equals(sunEnum)) {
			payResult.setOrderId(orderId);
		} else {
			payResult.setOrderId(payAskResponse.getOrderId());
		}
		payResult.setTransactionID(payRequestParams.getTransactionId());
		payResult.setCode(code);
		// Only code "1" maps to order result "1"; every other code, including null, maps to "0".
		if ("1".equals(code)) {
			payResult.setOrderResult("1");
		} else {
			payResult.setOrderResult("0");
		}
		payResult.setStatusCode(statusCode);
		payResult.setMessage(msg);
		payResult.setBizEXT(payRequestParams.getBizEXT());
		payResult.setTotalPrice(payRequestParams.getRealPrice());
		payResult.setOtherPrice(payRequestParams.getRealPrice());

		ResultDispatcher.getInstance();
		ResultDispatcher.dispatch(context, payResult);
		// Besides the dispatcher, a callback registered in PayCallbackManager receives message,
		// code and statusCode as JSON.
		if (PayCallbackManager.getInstance() != null && PayCallbackManager.getInstance().callback != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("message", msg);
				jsonObject.put("code", code);
				jsonObject.put("statusCode", statusCode);
				PayCallbackManager.getInstance().callback.miguPayCallBack(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	private void startSdkPay(Context mContext, String policy, CallBack.IPayCallback payCallback) {
		// Any exception is logged and swallowed, so this method dispatches no result of its own
		// when the SDK call fails.
		try {
			String commonInfo = phonePayBean.getCpparam();
			String payInfo = phonePayBean.getReservedParam();
			MiguSdk.pay(mContext, false, payAskResponse.getPhoneNo(), policy, null, commonInfo,payInfo, payCallback);
		}catch (Exception e) {
			LogUtil.logError(TAG,e.getLocalizedMessage(), e);
		}
	}

	/** 启动指定类名的和包支付 */
	public final void startPhonePayActivityByName(String policy) {
		Intent intent = new Intent();
		// The class name comes from phonePayBean and is resolved inside this app's package. Its
		// result returns to onActivityResult with request code 1.
		intent.setClassName(context.getPackageName(), phonePayBean.getPhonePayActivityName());
		intent.putExtra("totalPrice", payRequestParams.getRealPrice());// 支付总金额
		intent.putExtra("phoneNo", payAskResponse.getPhoneNo());// 支付手机号
		intent.putExtra("phonePayBean", phonePayBean);// 支付所需的参数
		intent.putExtra("policy", policy);// 支付策略
		intent.putExtra("isRedFlagOpen", isHasRedFlag);
		startActivityForResult(intent, 1);
	}

	/**
	 * 启动默认的和包支付
	 * @param policy 支付策略
	 */
	public final void startPhonePayActivity(String policy) {
		// Unlike the named launch, this passes the full order and prepay objects; the result again
		// comes back under request code 1.
		Intent intent = new Intent(context, PhonePayActivity.class);
		intent.putExtra("payRequestParams", payRequestParams);
		intent.putExtra("payAskResponseParams", payAskResponse);
		intent.putExtra("phonePayBean", phonePayBean);// 支付所需的参数
		intent.putExtra("policy", policy);// 支付策略
		intent.putExtra("isRedFlagOpen", isHasRedFlag);
		startActivityForResult(intent, 1);
	}


}
