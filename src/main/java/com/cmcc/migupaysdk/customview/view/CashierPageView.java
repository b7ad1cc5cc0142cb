/*
 * Builds a cashier screen for choosing a payment method. On construction it copies the user and
 * product values into the AppConfig singleton, then posts a cashier-strategy request through
 * PayRequestBuilder2 with a CashierPolicyCallback that holds this view. dealPolicyData turns a
 * strategy JSON into three things: parallel icon and name arrays, a discount map keyed by type
 * code, and a display-state map keyed by display name. It picks the first grid-shown type as the
 * default, and updateView binds the grid and reports that type and its rate to the init listener.
 * Selection and payment then run through gotopay, pay and phonePay, while setPhonePayEnable and
 * resetCheckState edit the state map that PayTypeAdapter reads.
 */
package com.cmcc.migupaysdk.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.interfaces.CashierPageItemClickListener;
import com.cmcc.migupaysdk.interfaces.InitCashierPageViewListener;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayApi;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayFactory;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pay.internal.AppConfig;
import app.pay.internal.CashierPolicyCallback;
import app.pay.internal.MiguMoneyClickListener;
import app.pay.internal.PayHelper;
import app.pay.internal.PayMessage;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.PayTypeItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MiguPay收银台页面
 */
public class CashierPageView extends LinearLayout {
	private static final String TAG = "CashierPageView";
	private static final String ICON_CMCC = "union_cashier_icon_hebao";
	private static final String ICON_ALI_PAY = "union_cashier_icon_alipay";
	private static final String ICON_WECHAT = "union_cashier_icon_wechat";
	private static final String ICON_PHONE = "union_cashier_icon_chinamobile";
	private static final String ICON_MIGU_MONEY_PAY = "union_cashier_icon_migucoin";		//咪咕币
	private static final String NAME_CMCC = "和包";
	private static final String NAME_ALI_PAY = "支付宝";
	private static final String NAME_WECHAT = "微信";
	private static final String NAME_PHONE = "话费";
	private static final String NAME_MIGU_MONEY_PAY = "咪咕币";
	/**
	 * Values stored in mMapCheckState and read by PayTypeAdapter.getView. Only the phone entry is
	 * ever set to DISABLE here.
	 */
	private static final String CHECKED = "1";
	private static final String UNCHECKED = "0";
	private static final String DISABLE = "3";
	/**
	 * Sentinel for an unknown Migu coin balance. dealPolicyData shows the balance row only when
	 * the response gives a different value.
	 */
	private static final int ERROR_MIGU_MONEY = -1;

	private Context mContext;
	private View mView;

	private GridView mGvPayType;
	private CashierPageItemClickListener mCashierPageItemClickListener;
	public InitCashierPageViewListener mInitCashierPageViewListener;

	public String[] mNamePayType;
	private String[] mIconPayType;
	private List<String> mArrIconPayType = new ArrayList<String>();		//收银台支付方式图片
	private List<String> mArrNamePayType = new ArrayList<String>();		//收银台支付方式文本
	private String mToken;		//用户token
	private String mPassid;		//用户id
	private String mCompanyId;
	private String mProductId;		//应用的产品id
	private String mPayType;		//当前选中的支付方式
	private LinearLayout mLlCashierPageViewItem;
	private TextView mTvMiguBalance;		//显示剩余咪咕币
	public String mNameItemChecked;
	private long mMiguBalance;
	public	 RelativeLayout mRlMiguMoneyPay;

	/**
	 * Static, so all instances share one pay API and one callback. Each construction replaces the
	 * API for every instance, and the full constructor also replaces the callback.
	 */
	private static MiguUnionPayApi mMiguUnionPayImpl;
	private static PayCallback mCallback;
	public PayTypeAdapter mMyAdapter;
	private PhonePayUtil mPhonePayUtil;
	private boolean isPhonePayEnable;
	private SunEnum mSunEnum;
	private boolean mOneKeyPay;		//是否支持一键支付
	private boolean mUnionPay;//是否支持银联支付

	//Map中存放所有的支付方式和其列表显示状态
	public Map<String, String> mMapCheckState;
	//存放所有支持的支付方式的折扣率
	Map<String,Double> mDisCountMap = new HashMap<String, Double>();

	public CashierPageView(Context context) {
		this(context,null);
	}

	public CashierPageView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public CashierPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initAttrs();
		initData();
		initView();
		initEvent();
	}

	private void initAttrs(){

	}

	/**
	 * The fields must be set before initData, because initData copies the token, ids and callback
	 * into AppConfig and at once posts the strategy request with them. initEvent must follow
	 * initView, since it attaches listeners to the inflated views.
	 */
	public CashierPageView(Context context, final String token, String passid,
						   String companyId, String productId, boolean enable, SunEnum sun,InitCashierPageViewListener initCashierPageViewListener,
						   CashierPageItemClickListener cashierPageItemClickListener, PayCallback callback){
		super(context);
		mContext = context;
		mToken = token;
		mPassid = passid;
		mCompanyId = companyId;
		mProductId = productId;
		isPhonePayEnable = enable;
		mSunEnum = sun;
		mInitCashierPageViewListener = initCashierPageViewListener;
		mCashierPageItemClickListener = cashierPageItemClickListener;
		setCallback(callback);

		initView();
		initData();
		initEvent();
	}

	private void setCallback(PayCallback payCallback) {
		mCallback = payCallback;
	}

	/*初始化View*/
	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,
				"union_pay_view_cashier_page"), null);
		mGvPayType = (GridView) mView.findViewById(ResourceUtil.getId(mContext, "union_pay_gridview_paytype"));
		mRlMiguMoneyPay = (RelativeLayout)mView.findViewById(ResourceUtil.getId(mContext, "union_pay_rl_migupay"));
		mTvMiguBalance = (TextView)mView.findViewById(ResourceUtil.getId(mContext, "union_pay_tv_migu_balance"));
	}

	private void initData() {

		mMiguUnionPayImpl = MiguUnionPayFactory.createUnionPayApi(mContext,"");
		mPhonePayUtil = new PhonePayUtil(mContext, 4);
		mMapCheckState = new HashMap<String, String>();
		mMiguBalance = ERROR_MIGU_MONEY;		//异常值
		// getPolicy and policyRequestPar read productId back from AppConfig, so these assignments
		// must come before getPolicy.
		AppConfig.getInstance().payCallback = mCallback;
		// 初始化 AppConfig 信息
		AppConfig.getInstance().token  = mToken;
		AppConfig.getInstance().companyId  = mCompanyId;
		AppConfig.getInstance().productId  = mProductId;
		AppConfig.getInstance().passid = mPassid;
		getPolicy();
	}

	private void initEvent() {
		mGvPayType.setOnItemClickListener(new PayTypeItemClickListener(this));
		mRlMiguMoneyPay.setOnClickListener(new MiguMoneyClickListener(this));
	}

	/**
	 * 获取收银台支付策略信息
	 */
	private void getPolicy() {
		// Without a network no request is sent, and the S002 error goes out through
		// PayHelper.handlePayCallback instead.
		if (!CommonUtils.hasNetwork(mContext)) {
			PayHelper.handlePayCallback(mContext, null, "S002", "网络异常，请稍后重试~", "", "", TAG);
			LogUtil.error(TAG,"获取收银台策略失败：网络异常");
		} else {
			String request = policyRequestPar();
			LogUtil.debug("发送信息为"+request.trim());
			// The same service code 20033 is passed here and into PayMessage.buildRequest in
			// policyRequestPar.
			new PayRequestBuilder2(mContext, TAG, "20033")
					.postToServer("/query/qryCashierStrategy.do",
							request,
							new CashierPolicyCallback(this));
		}
	}

	/**
	 * 获取收银台支付策略信息-组装报文
	 */
	public String policyRequestPar() {

		// Stays empty if building the JSON throws, and getPolicy still posts that empty string.
		String request = "";

		try {
			String transNo = PayHelper.generateTransactionCode();
			JSONObject json = new JSONObject();
			json.put("nav", "ANDROID");
			json.put("type", "pay");
			json.put("productId", AppConfig.getInstance().productId);
			json.put("token", mToken);
			request = PayMessage.buildRequest(transNo, "20033", json);
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getLocalizedMessage(), e);
		}
		return request;
	}

	/**
	 * 解析response中数据
     */
	public final void dealPolicyData(JSONObject json) {
		try {
			JSONArray arrayProperty = json.optJSONArray("propertyList");
			// A missing miguTotalCount yields ERROR_MIGU_MONEY, so the balance row is not made
			// visible.
			mMiguBalance = json.optInt("miguTotalCount", ERROR_MIGU_MONEY);
			// With a missing or empty propertyList this block is skipped, and the arrays stay
			// null, which gives the adapter a count of 0.
			if (arrayProperty != null && arrayProperty.length() > 0) {
				// i counts the grid-shown types seen so far, and only the entry met while i is 0
				// becomes CHECKED and sets mPayType. Unknown types always undo their increment,
				// and migumoney does so while i is 0, since neither adds a grid cell. Example: for
				// [migumoney, wechatpay, alipay], i is back to 0 after migumoney, so wechatpay is
				// checked with mPayType WX and alipay is unchecked.
				int i = 0;
				for (int j = 0; j < arrayProperty.length(); j++) {
					JSONObject paything = arrayProperty.optJSONObject(j);
					if (paything == null)
						continue;
					String payType = paything.optString("propertyName");
					// A missing discount counts as 1.0, the same default that updateView uses.
					Double dis_count = paything.optDouble("discount", 1.0);
					int payTypeChoice;
					// Unknown names get -1 and fall to the default branch below, which adds
					// nothing.
					switch (payType){
						case "alipay":
							payTypeChoice = 1;
							break;
						case "phonepay":
							payTypeChoice = 4;
							break;
						case "migumoney":
							payTypeChoice = 0;
							break;
						case "cmpay":
							payTypeChoice = 3;
							break;
						case "wechatpay":
							payTypeChoice = 2;
							break;
						default:
							payTypeChoice = -1;
					}
					switch (payTypeChoice) {
						case 1:		//支付宝
							mArrIconPayType.add(ICON_ALI_PAY);
							mArrNamePayType.add(NAME_ALI_PAY);
							mDisCountMap.put("AP", dis_count);
							if (i == 0) {
								mPayType = "AP";
								mMapCheckState.put(NAME_ALI_PAY, CHECKED);
							} else {
								mMapCheckState.put(NAME_ALI_PAY, UNCHECKED);
							}
							break;
						case 4:		//话费
							mArrIconPayType.add(ICON_PHONE);
							mArrNamePayType.add(NAME_PHONE);
							// These two flags come only from a phonepay entry and stay false
							// without one. phonePay passes them on to PhonePayUtil.
							mUnionPay = paything.optBoolean("unionPay");
							mOneKeyPay = paything.optBoolean("oneKeyPay");
							mDisCountMap.put("HF", dis_count);
							// When phone pay is disabled it is marked DISABLE even at i 0, and i
							// still advances. mPayType then stays unset and no later type is
							// checked, so updateView finds no rate and reports 1.0.
							if (isPhonePayEnable) {
								if (i == 0) {
									mPayType = "HF";
									mMapCheckState.put(NAME_PHONE, CHECKED);
								} else {
									mMapCheckState.put(NAME_PHONE, UNCHECKED);
								}
							}else{
								mMapCheckState.put(NAME_PHONE, DISABLE);
							}
							break;
						case 2:		//微信
							mArrIconPayType.add(ICON_WECHAT);
							mArrNamePayType.add(NAME_WECHAT);
							mDisCountMap.put("WX", dis_count);
							if (i == 0) {
								mPayType = "WX";
								mMapCheckState.put(NAME_WECHAT, CHECKED);
							} else {
								mMapCheckState.put(NAME_WECHAT, UNCHECKED);
							}
							break;
						case 3:		//和包
							mArrIconPayType.add(ICON_CMCC);
							mArrNamePayType.add(NAME_CMCC);
							mDisCountMap.put("MO", dis_count);
							if (i == 0) {
								mPayType = "MO";
								mMapCheckState.put(NAME_CMCC, CHECKED);
							} else {
								mMapCheckState.put(NAME_CMCC, UNCHECKED);
							}
							break;
						// Migu coin gets a discount and a state entry but no grid cell, because it
						// has its own balance row.
						case 0:		//咪咕币
							mDisCountMap.put("MGB", dis_count);
							mMapCheckState.put(NAME_MIGU_MONEY_PAY, UNCHECKED);
							if (i == 0) {
								i = i - 1;
							}
							break;
						default:
							//非支持的支付方式,暂不支持
							i = i - 1;
					}
					i++;
				}
				// Both arrays take the icon list's size, so index n of the name array matches
				// index n of the icon array.
				if (mArrIconPayType != null) {
					int size = mArrIconPayType.size();
					mIconPayType = mArrIconPayType.toArray(new String[size]);
					mNamePayType = mArrNamePayType.toArray(new String[size]);
				}
			}
			//显示咪咕币支付方式，展示剩余咪咕币
			if(ERROR_MIGU_MONEY != mMiguBalance){
				// Fills the resource format string with the balance and the unit text before
				// showing the row.
				String textBalance = mContext.getString(ResourceUtil.getStringId(mContext,
						"union_pay_migu_balance_text"));
				mTvMiguBalance.setText(String.format(textBalance,String.valueOf(mMiguBalance),
						mContext.getString(ResourceUtil.getStringId(mContext,"union_pay_migu_money_unit"))));
				mRlMiguMoneyPay.setVisibility(VISIBLE);
				updateView();
			}else {
				updateView();
			}
		} catch (Exception e) {
			// Any exception, including one from the listener call inside updateView, is reported
			// as S003 instead of being thrown.
			mInitCashierPageViewListener.initCashierPageViewFail("S003","response解析失败");
			LogUtil.error(TAG, "dealPolicyData error:" + e.getLocalizedMessage(), e);
		}
	}


	/**
	 * Binds a new adapter over the current arrays, adds the inflated layout to this view and
	 * reports the default type. The rate falls back to 1.0 when no type was chosen or the chosen
	 * type has no discount entry.
	 */
	private void updateView(){
		mMyAdapter = new PayTypeAdapter(mIconPayType, mNamePayType);
		mGvPayType.setAdapter(mMyAdapter);
		addView(mView);
		double rate = 1.0;
		if (mDisCountMap != null && mDisCountMap.get(mPayType) != null) {
			rate = mDisCountMap.get(mPayType);
		}
		mInitCashierPageViewListener.initCashierPageViewSuccess(mPayType,rate);
	}


	/**
	 * Records the chosen type and hands its discount to the item click listener. The discount is
	 * null for a type that is absent from mDisCountMap.
	 */
	public final void gotopay(String payType) {
		mPayType = payType;
		Double disCountRate = mDisCountMap.get(payType);
		mCashierPageItemClickListener.onClick(payType, disCountRate);
	}


	/**
	 * 调用第三方支付方式进行支付
     */
	public void pay(JSONObject jsonRequest) {
		// Uses the static API and callback, so it pays with whatever the last constructed instance
		// stored.
		mMiguUnionPayImpl.specialpay(jsonRequest,mCallback);
	}


	/**
	 * 发起话费支付
	 */
	public void phonePay(PhonePayBean phonepayParameter){
		// A null bean is reported as S004 for type HF, and PhonePayUtil is not started.
		if(null != phonepayParameter){
			mPhonePayUtil.init(phonepayParameter, mSunEnum, mOneKeyPay, mUnionPay);
		}else{
			PayHelper.handlePayCallback(mContext, null, "S004", "输入参数不合法", "HF", null, TAG);
		}
	}

	/**
	 * Rebuilds only the phone entry. Enabling restores CHECKED when HF is the current selection
	 * and UNCHECKED otherwise. The adapter is told to redraw once it exists.
	 */
	public void setPhonePayEnable(boolean enablePhonePay){
		if(enablePhonePay){
			if("HF".equals(mPayType)){
				mMapCheckState.put(NAME_PHONE,CHECKED);
			}else {
				mMapCheckState.put(NAME_PHONE,UNCHECKED);
			}
		}else{
			mMapCheckState.put(NAME_PHONE,DISABLE);
		}
		if(mMyAdapter != null)mMyAdapter.notifyDataSetChanged();
	}


	/**
	 * 重置选择状态
	 */
	public final void resetCheckState() {
		// Unchecks every entry except disabled ones, so a disabled phone pay stays disabled.
		// Unlike setPhonePayEnable, it does not notify the adapter.
		if (mMapCheckState != null) {
			//咪咕币支付方式取消选中
			mRlMiguMoneyPay.setSelected(false);
			for (Map.Entry<String, String> entry : mMapCheckState.entrySet()) {
				if (!DISABLE.equals(entry.getValue())) {
					entry.setValue(UNCHECKED);
				}
			}
		}
	}

	/**
	 * 收银台适配器
	 *
	 */
	public final class PayTypeAdapter extends BaseAdapter {
		/**
		 * Parallel arrays from dealPolicyData in which index n of iconNames and payNames describes
		 * the same grid cell. getCount follows iconNames.
		 */
		private String[] iconNames;
		private String[] payNames;
		private LayoutInflater inflater;
		private ImageView iconView;
		private TextView nameView;

		public PayTypeAdapter(String[] iconNames, String[] payNames) {
			super();
			this.iconNames = iconNames;
			this.payNames = payNames;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public final int getCount() {
			if (iconNames != null) {
				return iconNames.length;
			} else {
				return 0;
			}
		}

		@Override
		public final Object getItem(int position) {
			if (iconNames != null) {
				return iconNames[position];
			} else {
				return null;
			}
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View cashierView, ViewGroup parent) {
			// Inflates only when there is no recycled view to reuse.
			if (cashierView == null) {
				cashierView = inflater.inflate(ResourceUtil.getLayoutId(mContext,
						"union_pay_item_cashier_page"), null);
			}
			String namePayType = payNames[position];
			String icon = iconNames[position];
			String flag;
			iconView = (ImageView) cashierView.findViewById(ResourceUtil.getId(
					mContext, "union_pay_iv_icon_paytype"));
			nameView = (TextView) cashierView.findViewById(ResourceUtil.getId(
					mContext, "union_pay_tv_name_paytype"));
			// Stored in the outer class field, which is overwritten on every getView call.
			mLlCashierPageViewItem = (LinearLayout) cashierView.findViewById(ResourceUtil.getId(
					mContext, "union_pay_ll_cashier_page_item"));
			if (icon != null && namePayType != null) {
				// The state is looked up by display name such as 支付宝, not by a code such as AP.
				flag = mMapCheckState.get(namePayType);
				// Checked and disabled rows use drawables named by suffix. For example,
				// union_cashier_icon_alipay becomes union_cashier_icon_alipay_s when checked and
				// union_cashier_icon_alipay_d when disabled.
				switch (flag){
					case CHECKED:
						icon = icon+"_s";
						iconView.setBackgroundResource(ResourceUtil
								.getDrawableId(mContext, icon));
						nameView.setSelected(true);
						mLlCashierPageViewItem.setSelected(true);
						break;
					case UNCHECKED:
						iconView.setBackgroundResource(ResourceUtil
								.getDrawableId(mContext, icon));
						nameView.setEnabled(true);
						nameView.setSelected(false);
						mLlCashierPageViewItem.setSelected(false);
						break;
					case DISABLE:
						icon = icon+"_d";
						iconView.setBackgroundResource((ResourceUtil
								.getDrawableId(mContext, icon)));
						nameView.setEnabled(false);
						nameView.setSelected(false);
						mLlCashierPageViewItem.setSelected(false);
						break;
				}
				nameView.setText(namePayType);
			}
			return cashierView;
		}
	}



}
