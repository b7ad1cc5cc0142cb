/*
 * Lets the user pick a recharge amount from a grid of six presets or type one in, shows how many
 * migu coins it gives, and starts the payment. The listener classes wired up in onCreate read and
 * change this activity's fields through the static accessors, and call updateRechargeNum to
 * refresh the coin label and the submit button. Submitting opens RechargeOrPayBackActivity with
 * payItemType "19" plus the ids and keys from the start intent. Back goes through
 * finishWithCallback, which reports to the registered payCallback for entrance 4.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.AppConfig;
import app.pay.internal.RechargeNumClickListener2;
import app.pay.internal.ReadCardRedirectListener;
import app.pay.internal.FeeTextWatcher;
import app.pay.internal.AmountItemClickListener;
import app.pay.internal.AmountAdapter;
import app.pay.internal.RechargeNumEditorListener;
import app.pay.internal.RechargeNumTouchListener;
import app.pay.internal.FeeTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class ChooseRechargeNumActivity extends BaseActivity {

	private String TAG = ChooseRechargeNumActivity.class.getSimpleName();

	private Context context = this;

	private LinearLayout entityLayout;

	private EditText feeInput;

	private GridView amountGrid;

	private AmountAdapter amountAdapter;

	private Button submitButton;

	private LinearLayout numberLayout;

	private LinearLayout feeLayout;

	private TextView rechargeByCardLabel;

	private TextView rechargeNumLabel;
	
	// idValue, transactionCode and privateKey come from the start intent. They are passed on to
	// the payment screen and exposed through getters.
	private String idValue;

	// Read from the "entrance_type" extra, 0 when absent. A value of 4 makes finishWithCallback
	// report to the payCallback.
	private int entrance;

	private String transactionCode;

	private String privateKey;
	
	// Chosen amount: onCreate starts it at 10, and a value of 0 disables submitting in
	// updateRechargeNum.
	private int rechargeFee;
	
	private int rechargeNum;
	
	// Written through setFeeValid and read through isFeeValid; this class does not use it
	// otherwise.
	private Boolean feeValid = true;

	// Like the other setters here, it stores the value and returns it unchanged.
	public static int setRechargeNum(ChooseRechargeNumActivity activity, int rechargeNum) {
		activity.rechargeNum = rechargeNum;
		return rechargeNum;
	}

	public static EditText getFeeInput(ChooseRechargeNumActivity activity) {
		return activity.feeInput;
	}

	public static LinearLayout setFeeLayout(ChooseRechargeNumActivity activity, LinearLayout feeLayout) {
		activity.feeLayout = feeLayout;
		return feeLayout;
	}

	public static Boolean setFeeValid(ChooseRechargeNumActivity activity, Boolean feeValid) {
		activity.feeValid = feeValid;
		return feeValid;
	}

	// Hides the soft keyboard of the window the given view belongs to, passing no flags.
	public static void hideKeyboard(ChooseRechargeNumActivity activity, View view) {
		((InputMethodManager) activity.context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** A touch outside the amount field: its cursor hides, and so does the keyboard. */
	public static void handleTouch(ChooseRechargeNumActivity activity, View view) {
		activity.feeInput.setCursorVisible(false);
		hideKeyboard(activity, view);
	}

	public static int setRechargeFee(ChooseRechargeNumActivity activity, int rechargeFee) {
		activity.rechargeFee = rechargeFee;
		return rechargeFee;
	}

	public static LinearLayout getNumberLayout(ChooseRechargeNumActivity activity) {
		return activity.numberLayout;
	}

	public static LinearLayout setNumberLayout(ChooseRechargeNumActivity activity, LinearLayout numberLayout) {
		activity.numberLayout = numberLayout;
		return numberLayout;
	}

	public static LinearLayout getFeeLayout(ChooseRechargeNumActivity activity) {
		return activity.feeLayout;
	}

	public static int getRechargeFee(ChooseRechargeNumActivity activity) {
		return activity.rechargeFee;
	}

	public static Button getSubmitButton(ChooseRechargeNumActivity activity) {
		return activity.submitButton;
	}

	// CLEAR_TOP with SINGLE_TOP means an existing RechargeOrPayBackActivity in the task is brought
	// to the front and gets these extras in onNewIntent. The screens above it close, and no second
	// copy is created.
	public static void startRechargePayment(ChooseRechargeNumActivity activity) {
		Intent intent = new Intent(activity.context, RechargeOrPayBackActivity.class);
		intent.putExtra("idValue", activity.idValue);
		intent.putExtra("entrance", activity.entrance);
		intent.putExtra("payItemType", "19");
		intent.putExtra("rechargeFee", activity.rechargeFee);
		intent.putExtra("transactionCode", activity.transactionCode);
		intent.putExtra("privateKey", activity.privateKey);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static Context getActivityContext(ChooseRechargeNumActivity activity) {
		return activity.context;
	}

	public static String getIdValue(ChooseRechargeNumActivity activity) {
		return activity.idValue;
	}

	public static int getEntrance(ChooseRechargeNumActivity activity) {
		return activity.entrance;
	}

	public static String getTransactionCode(ChooseRechargeNumActivity activity) {
		return activity.transactionCode;
	}

	public static String getPrivateKey(ChooseRechargeNumActivity activity) {
		return activity.privateKey;
	}

	public static Boolean isFeeValid(ChooseRechargeNumActivity activity) {
		return activity.feeValid;
	}

	/**
	 * 根据充值金额刷新咪咕币数量和提交按钮状态
	 */
	public static void updateRechargeNum(ChooseRechargeNumActivity activity) {
		// A fee of 0 shows 0 coins and disables submitting, whatever rechargeNum holds. Any other
		// fee enables submitting and shows rechargeNum: with rechargeNum 100, the label reads 100
		// followed by the unit text.
		if (activity.rechargeFee == 0) {
			activity.submitButton.setEnabled(false);
			activity.rechargeNumLabel.setText("0" + activity.context.getString(
					ResourceUtil.getStringId(activity.context, "union_pay_migu_msg")));
		} else {
			activity.submitButton.setEnabled(true);
			activity.rechargeNumLabel.setText(String.valueOf(activity.rechargeNum)
					+ activity.context.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_msg")));
		}
	}

	public static TextView getRechargeNumLabel(ChooseRechargeNumActivity activity) {
		return activity.rechargeNumLabel;
	}

	public static LinearLayout getEntityLayout(ChooseRechargeNumActivity activity) {
		return activity.entityLayout;
	}

	public static String getTag(ChooseRechargeNumActivity activity) {
		return activity.TAG;
	}
	
	@Override
	protected final void finishWithCallback() {
		// Only entrance 4 gets a callback, with returnCode S015 and an empty message, before the
		// base handling runs.
		if (4 == entrance) {
			JSONObject data = new JSONObject();
			try {
				data.put("returnCode", "S015");
				data.put("returnMsg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Without a registered callback the result is dropped.
			PayCallback internalPayBack = AppConfig.getInstance().payCallback;
			if (null != internalPayBack) {
				internalPayBack.payCallback(data);
			}
		}
		super.finishWithCallback();
	}
	
	// Created with the field, before onCreate, and attached to the amount field there.
	private TextView.OnEditorActionListener editorActionListener = new RechargeNumEditorListener(
			this);

	@Override
	public void onBackPressed() {
		// Back goes through finishWithCallback so that an entrance-4 caller is told as well.
		finishWithCallback();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android rejects it once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window pans instead of resizing for the keyboard, and the keyboard stays hidden when
		// the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(ResourceUtil.getLayoutId(context,
				"union_pay_activity_choose_recharge_num"));
		entityLayout = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"union_pay_ll_entity"));
		rechargeNumLabel = (TextView) findViewById(ResourceUtil.getId(context,
				"union_pay_tv_recharge_num"));
		feeInput = (EditText) findViewById(ResourceUtil.getId(context,
				"union_pay_et_recharge_fee"));
		submitButton = (Button) findViewById(ResourceUtil.getId(context,
				"union_pay_btn_submit"));
		rechargeByCardLabel = (TextView) findViewById(ResourceUtil.getId(
				context, "union_pay_tv_recharge_by_card"));
		feeInput.setCursorVisible(false);
		
		submitButton.setText(context.getString(ResourceUtil.getStringId(context, "union_pay_text_confirm_recharge")));

		amountGrid = (GridView) findViewById(ResourceUtil.getId(context,
				"union_pay_my_gridview"));

		// Labels and descriptions are two six-entry arrays given to AmountAdapter in matching
		// order.
		String[] amount = { 
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_one_yuan")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_five_yuan")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_ten_yuan")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_twenty_yuan")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_fifty_yuan")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_hundred_yuan")) };
		String[] amountDescription = {
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_recharge_one")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_recharge_five")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_recharge_ten")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_recharge_twenty")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_recharge_fifty")),
				context.getString(ResourceUtil.getStringId(context,
						"union_pay_recharge_hundred")) };
		amountAdapter = new AmountAdapter(this, context, amount,
				amountDescription);

		amountGrid.setAdapter(amountAdapter);

		feeInput.setCursorVisible(false);
		
		setTitleText(getString(ResourceUtil.getStringId(context,
				"union_pay_title_recharge_migu_money")));

		idValue = getIntent().getStringExtra("idValue");

		entrance = getIntent().getIntExtra("entrance_type", 0);
		transactionCode = getIntent().getStringExtra("transactionCode");
		privateKey = getIntent().getStringExtra("privateKey");

		// Default amount before any choice; the listeners change it through setRechargeFee.
		rechargeFee = 10;
		
		// Each listener receives this activity and works on it through the static accessors.
		feeInput.setOnEditorActionListener(editorActionListener);

		entityLayout.setOnTouchListener(new RechargeNumTouchListener(this));

		feeInput.setOnTouchListener(new FeeTouchListener(this));

		submitButton.setOnClickListener(new RechargeNumClickListener2(this));

		rechargeByCardLabel.setOnClickListener(new ReadCardRedirectListener(this));

		feeInput.addTextChangedListener(new FeeTextWatcher(this));

		amountGrid.setOnItemClickListener(new AmountItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	
}
