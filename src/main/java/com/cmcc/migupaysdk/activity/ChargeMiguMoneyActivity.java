/*
 * Lets the signed-in user choose a recharge amount, either one of three preset packages or a typed
 * amount, then places a signed recharge order. onCreate binds views by resource name through
 * PayUtils, preselects the first package and starts a balance query. Each click goes through
 * onClick, which keeps chargeAmount and totalAmount in step and refreshes the labels through
 * updateAmountViews. The order request posts its reply to a ChargeHandler, and
 * handleChargeResponse turns a reply string into a launch of MiGuChargePayActivity carrying the
 * new order id. Static accessors expose private fields and methods to code outside the class that
 * holds this activity.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Map;

import core.AmountEditorActionListener;
import app.pay.internal.AmountTextWatcher;
import app.pay.internal.BalanceQuery;
import core.ChargeHandler;
import core.ChargeRequestData;
import core.ChargeTouchListener;
import core.HttpRequester;
import core.KeyProvider;
import app.pay.internal.LoadingDialog;
import com.cmcc.util.LogUtil;
import core.PayUtils;
import core.RequestException;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class ChargeMiguMoneyActivity extends BaseActivity implements View.OnClickListener {

	// The activity itself; used for every resource-name lookup, toast and system service call in
	// this class.
	private Context context = ChargeMiguMoneyActivity.this;
	private ImageView backButton;
	private TextView titleView;
	private TextView accountView;
	private TextView availableChargeView;
	private TextView availableSendView;
	// Every selection made in this class sets this to 100 times chargeAmount; zero means nothing
	// is chosen, and updateAmountViews then disables the pay button.
	private int totalAmount;// 总额
	private TextView chargeAmountOtherView;
	private TextView sendAmountView;
	private String account;
	private LinearLayout charge1000Layout, charge5000Layout, charge10000Layout;
	private EditText amountEdit;
	private Button payButton;
	private LinearLayout allLayout;
	private Handler handler;
	private String orderId;
	// 10, 50 or 100 for the presets, or the typed whole number; sent on to the payment screen as a
	// string.
	private int chargeAmount;
	private LoadingDialog progressDialog;
	// Read from the "entrance_type" extra with default 0 and forwarded unchanged to the payment
	// screen.
	private int entranceType;
	// Groups thousands and shows at most two decimals, so 1100 is formatted as "1,100".
	private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
	private String passId;
	private TextView availableView;
	private String logTag = ChargeMiguMoneyActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(PayUtils.getLayoutId(context, "pay_activity_migu_money_charge"));
		progressDialog = new LoadingDialog(context);

		// 获取用户来自哪个界面
		entranceType = getIntent().getIntExtra("entrance_type", 0);
		// Only entrance type 1 sets the stored entrance flag; onNewIntent clears it again.
		if (entranceType == 1) {
			PayUtils.setEntranceFlag(context, true);
		}
		passId = getIntent().getStringExtra("passId");
		account = PayUtils.getAccount(context);// 获取当前登录帐号
		backButton = (ImageView) findViewById(PayUtils.getViewId(context, "iv_title_back"));
		titleView = (TextView) findViewById(PayUtils.getViewId(context, "tv_title_name"));
		accountView = (TextView) findViewById(PayUtils.getViewId(context, "tv_charge_account"));
		chargeAmountOtherView = (TextView) findViewById(PayUtils.getViewId(context, "tv_charge_amount_other"));
		sendAmountView = (TextView) findViewById(PayUtils.getViewId(context, "tv_migu_money_send"));
		accountView.setText(account);

		availableView = (TextView) findViewById(PayUtils.getViewId(context, "tv_account_available"));
		availableChargeView = (TextView) findViewById(PayUtils.getViewId(context, "tv_account_available_charge"));
		availableSendView = (TextView) findViewById(PayUtils.getViewId(context, "tv_account_available_send"));

		amountEdit = (EditText) findViewById(PayUtils.getViewId(context, "et_charge_amount_other"));
		amountEdit.setOnEditorActionListener(editorActionListener);
		payButton = (Button) findViewById(PayUtils.getViewId(context, "btn_go_charge_pay"));
		charge1000Layout = (LinearLayout) findViewById(PayUtils.getViewId(context, "ll_charge_1000"));
		charge5000Layout = (LinearLayout) findViewById(PayUtils.getViewId(context, "ll_charge_5000"));
		charge10000Layout = (LinearLayout) findViewById(PayUtils.getViewId(context, "ll_charge_10000"));
		allLayout = (LinearLayout) findViewById(PayUtils.getViewId(context, "ll_all"));
		// Touches anywhere on the root layout go to ChargeTouchListener.
		allLayout.setOnTouchListener(new ChargeTouchListener(this));

		titleView.setText(getString(PayUtils.getStringId(context, "migu_money_charge_title")));
		// Same starting state as selectDefaultAmount: 10 and 1000, so the label shows 1000 + 10 *
		// 10 = 1100, formatted here by PayUtils.formatAmount rather than amountFormat.
		charge1000Layout.setSelected(true);// 默认选中状态
		chargeAmount = 10;
		totalAmount = 1000;
		chargeAmountOtherView.setText(PayUtils.formatAmount(totalAmount + chargeAmount * 10));
		sendAmountView.setText(getString(PayUtils.getStringId(context, "migu_money_send_start")));
		// The cursor stays hidden until the edit box itself is tapped, which turns it on in
		// onClick.
		amountEdit.setCursorVisible(false);
		// Created before any request is sent, because the pay click passes it as the reply target.
		handler = new ChargeHandler(context);
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));
		backButton.setOnClickListener(this);
		charge1000Layout.setOnClickListener(this);
		charge5000Layout.setOnClickListener(this);
		charge10000Layout.setOnClickListener(this);
		amountEdit.setOnClickListener(this);
		payButton.setOnClickListener(this);
		loadPayConfig();
	}

	// A field initializer, so it already exists when onCreate attaches it to the edit box.
	private TextView.OnEditorActionListener editorActionListener = new AmountEditorActionListener(this);

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(View v) {
		// Callers pass allLayout, whose window token identifies this screen's window.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 重置金额选择状态
	 */
	private void resetAmountSelection(boolean isEdit) {
		// Clears the selected state of all three packages and the edit box. With isEdit false it
		// also empties the typed text, so picking a package discards a custom amount; with true
		// the text is kept for further editing.
		charge1000Layout.setSelected(false);
		charge5000Layout.setSelected(false);
		charge10000Layout.setSelected(false);
		amountEdit.setSelected(false);
		amountEdit.setCursorVisible(false);
		if (!isEdit) {
			amountEdit.setText("");
		}
	}

	/**
	 * 选择默认套餐
	 */
	private void selectDefaultAmount() {
		resetAmountSelection(false);
		// Restores the themed hint colour; tapping the edit box turns it white.
		amountEdit.setHintTextColor(getResources().getColor(PayUtils.getColorId(context, "main_theme_color")));
		// Runs after the text was just cleared, so its guard finds the box empty and leaves it as
		// it is.
		formatAmountInput();
		charge1000Layout.setSelected(true);// 默认选中状态
		chargeAmount = 10;
		totalAmount = 1000;

		updateAmountViews();
		hideSoftInput(allLayout);
	}

	/**
	 * 刷新套餐显示状态
	 */
	private void updateAmountViews() {
		// A zero total shows "0" and disables paying. Otherwise the label shows totalAmount plus
		// chargeAmount * 10; for the 50 package that is 5000 + 500, shown as "5,500".
		if (totalAmount == 0) {
			payButton.setEnabled(false);
			chargeAmountOtherView.setText("0");
			sendAmountView.setText(getString(PayUtils.getStringId(context, "migu_money_send_start")));

		} else {
			payButton.setEnabled(true);
			chargeAmountOtherView.setText(amountFormat.format(totalAmount + chargeAmount * 10));
			sendAmountView.setText(getString(PayUtils.getStringId(context, "migu_money_send_start")));
		}
	}

	/**
	 * 其他金额输入框格式化显示
	 */
	private void formatAmountInput() {
		// Only non-empty text without a comma is reformatted: "2500" is parsed and replaced with
		// its grouped form. The input type switches to plain text so the grouping comma can be
		// shown, and text already holding a comma is skipped so it is not parsed a second time.
		if (amountEdit.getText().toString() != null && !"".equals(amountEdit.getText().toString())
				&& !amountEdit.getText().toString().contains(",")) {
			int orgValue = Integer.parseInt(amountEdit.getText().toString());
			amountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			amountEdit.setMaxWidth(10);
			amountEdit.setText(PayUtils.formatAmount(orgValue));
		}
	}

	private void loadPayConfig() {
		// Queries the balance for passId; the result is handled through the PayUtils instance
		// built around this activity.
		new BalanceQuery(context, passId).execute(new PayUtils(this));
	}

	/**
	 * 处理充值下单结果
	 */
	public static void handleChargeResponse(ChargeMiguMoneyActivity activity, String response) {
		// A "200" code whose signature verifies against the pay sign key opens the payment screen.
		// A failed signature shows response_message_fail, any other code shows request_fail, and
		// any exception, including a parse failure, shows system_error.
		try {
			Map<String, String> result = PayUtils.parseResponse(response);
			LogUtil.log(activity.logTag, response);
			if ("200".equals(result.get("code"))) {
				if (!PayUtils.verifySign(result, KeyProvider.getPaySignKey())) {
					Toast.makeText(activity.context,
							activity.getString(PayUtils.getStringId(activity.context, "response_message_fail")),
							Toast.LENGTH_SHORT).show();
				} else {
					// The order id is kept on the activity and forwarded with passId, entranceType
					// and chargeAmount as a string, which MiGuChargePayActivity parses as a
					// double.
					activity.orderId = result.get("orderId");
					Intent intent = new Intent(activity.context, MiGuChargePayActivity.class);
					intent.putExtra("orderId", activity.orderId);
					intent.putExtra("passId", activity.passId);
					intent.putExtra("chargeAmount", String.valueOf(activity.chargeAmount));
					intent.putExtra("entrance_type", activity.entranceType);
					activity.startActivity(intent);
				}
			} else {
				Toast.makeText(activity.context,
						activity.getString(PayUtils.getStringId(activity.context, "request_fail")),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(activity.context,
					activity.getString(PayUtils.getStringId(activity.context, "system_error")),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by comparing ids resolved by resource name on each click.
		if (v.getId() == PayUtils.getViewId(context, "iv_title_back")) {
			finish();
		} else if (v.getId() == PayUtils.getViewId(context, "btn_go_charge_pay")) {// 充值
			// The dialog stays up after a successful send; both catch branches hide it again.
			progressDialog.showLoading(PayUtils.getStringId(context, "requesting"));// 显示等待框
			try {
				ChargeRequestData phoneChargeData = new ChargeRequestData();

				phoneChargeData.setType("1");
				// Every account type except 3 sends the account as a phone number; only type 3
				// sends it as an email.
				if (PayUtils.getAccountType(context) == 1
						|| PayUtils.getAccountType(context) != 3) {// 移动账号非邮箱类型
					phoneChargeData.setPhoneNo(account);
				} else if (PayUtils.getAccountType(context) == 3) {// 邮箱类型
					phoneChargeData.setEmail(account);
				}
				// passId is encrypted from its UTF-8 bytes with the pass id key before it is
				// placed in the request.
				phoneChargeData.setPassid(PayUtils.encrypt(passId.getBytes("UTF-8"), KeyProvider.getPassIdKey()));
				phoneChargeData.setDigestAlg("MD5");
				phoneChargeData.setCompanyID("06");// 设置公司代码
				// Each click gets a fresh 16-character random transaction id.
				phoneChargeData.setTransactionId(PayUtils.randomString(16));
				// All fields must be set before the sign content is built, because a field added
				// later would not be covered by the signature.
				String sign = PayUtils.sign(PayUtils.buildSignContent(phoneChargeData), KeyProvider.getPaySignKey());
				String params = PayUtils.buildSignedXml(phoneChargeData, sign);
				// The signed XML is posted as the form body "xml=...&nav=sdk" to
				// /pay/ask-for.html, and the reply is delivered to handler.
				HttpRequester.sendTrackedRequest(context, 1, "xml=" + params + "&nav=sdk",
						PayUtils.getServerUrl(context) + "/pay/ask-for.html", 1, handler);
			} catch (RequestException e) {
				progressDialog.hideLoading();
				Toast.makeText(context, getString(PayUtils.getStringId(context, "inside_error")), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				progressDialog.hideLoading();
				Toast.makeText(context, getString(PayUtils.getStringId(context, "inside_error")), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (v.getId() == PayUtils.getViewId(context, "ll_charge_1000")) {
				selectDefaultAmount();
			} else if (v.getId() == PayUtils.getViewId(context, "ll_charge_5000")) {
				// Package 50: the total becomes 5000 and the label shows 5000 + 500 = "5,500".
				resetAmountSelection(false);
				amountEdit.setHintTextColor(getResources().getColor(PayUtils.getColorId(context, "main_theme_color")));
				formatAmountInput();
				charge5000Layout.setSelected(true);
				chargeAmount = 50;
				totalAmount = 5000;
				updateAmountViews();
				hideSoftInput(allLayout);
			} else if (v.getId() == PayUtils.getViewId(context, "ll_charge_10000")) {
				resetAmountSelection(false);
				amountEdit.setHintTextColor(getResources().getColor(PayUtils.getColorId(context, "main_theme_color")));
				formatAmountInput();
				charge10000Layout.setSelected(true);
				// Package 100: the total becomes 10000 and the label shows 10000 + 1000 =
				// "11,000".
				chargeAmount = 100;
				totalAmount = 10000;
				updateAmountViews();
				hideSoftInput(allLayout);
			} else if (v.getId() == PayUtils.getViewId(context, "et_charge_amount_other")) {// 其他充值金额额
				// Passes true so the typed amount survives while the other selections are cleared.
				resetAmountSelection(true);
				amountEdit.setHintTextColor(Color.WHITE);
				String temp = amountEdit.getText().toString();
				// Removes grouping commas and returns to numeric input, so "2,500" becomes an
				// editable "2500".
				if (temp != null && !"".equals(temp)) {
					amountEdit.setMaxWidth(6);
					String inputStr = temp.replaceAll(",", "");
					amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					amountEdit.setText(inputStr);
				}
				amountEdit.setCursorVisible(true);
				amountEdit.setSelected(true);
				// Typing "25" gives chargeAmount 25 and totalAmount 2500, so the label shows
				// "2,750". Empty text zeroes both values, which disables the pay button.
				if (amountEdit.getText().toString() != null && !"".equals(amountEdit.getText().toString().trim())) {
					chargeAmount = Integer.parseInt(amountEdit.getText().toString().trim());
					totalAmount = chargeAmount * 100;
				} else {
					totalAmount = 0;
					chargeAmount = 0;
				}
				// Puts the cursor after the last character.
				amountEdit.setSelection(amountEdit.getText().toString().trim().length());
				updateAmountViews();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.hideLoading();
		// Queued messages are removed so no reply is handled after the screen is gone.
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// On re-entry the entrance flag is cleared, the balance reloaded and the first package
		// selected again.
		PayUtils.setEntranceFlag(context, false);
		loadPayConfig();
		selectDefaultAmount();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Like the other setters below, it returns the value it assigned.
	public static int setTotalAmount(ChargeMiguMoneyActivity activity, int totalAmount) {
		activity.totalAmount = totalAmount;
		return totalAmount;
	}

	public static LoadingDialog getProgressDialog(ChargeMiguMoneyActivity activity) {
		return activity.progressDialog;
	}

	public static void hideSoftInputFor(ChargeMiguMoneyActivity activity, View view) {
		activity.hideSoftInput(view);
	}

	public static int setChargeAmount(ChargeMiguMoneyActivity activity, int chargeAmount) {
		activity.chargeAmount = chargeAmount;
		return chargeAmount;
	}

	public static String getLogTag(ChargeMiguMoneyActivity activity) {
		return activity.logTag;
	}

	public static int getChargeAmount(ChargeMiguMoneyActivity activity) {
		return activity.chargeAmount;
	}

	public static void refreshAmountViews(ChargeMiguMoneyActivity activity) {
		activity.updateAmountViews();
	}

	public static Button getPayButton(ChargeMiguMoneyActivity activity) {
		return activity.payButton;
	}

	public static Context getActivityContext(ChargeMiguMoneyActivity activity) {
		return activity.context;
	}

	public static TextView getAvailableView(ChargeMiguMoneyActivity activity) {
		return activity.availableView;
	}

	public static TextView getAvailableChargeView(ChargeMiguMoneyActivity activity) {
		return activity.availableChargeView;
	}

	public static TextView getAvailableSendView(ChargeMiguMoneyActivity activity) {
		return activity.availableSendView;
	}

}
