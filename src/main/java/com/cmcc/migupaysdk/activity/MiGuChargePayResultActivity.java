/*
 * Shows the outcome of a Migu coin top-up and sends the user on to the next screen. onCreate reads
 * the success flag, the pass id and, on success, the charged amount from the launching intent. It
 * then shows either the success widgets or the failure widgets, and wires four click targets that
 * each start another activity with the single-top and clear-top flags. It also queries pay info
 * for the pass id, and the callback stores the available, total and sent coin counts through the
 * static setters and fills the balance texts. The confirm button reads totalMigu, so the amount it
 * forwards depends on whether that query has already returned.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import internal.PayInfo;
import app.pay.internal.PayInfoQuery;
import internal.SdkUtil;

@SuppressLint("HandlerLeak")
public class MiGuChargePayResultActivity extends BaseActivity	
{
	private Context context;
	
	private ImageView successImage, failImage;
	private Button cancelButton;
	private Button continueChargeButton;
	private Button confirmPayButton;
	private Intent nextIntent;
	
	private LinearLayout successLayout;
	
	private TextView titleText,resultText, accountText, chargeAvailableText, availableText, sendAvailableText, continueChargeText;
	
	private boolean success;
	private long balance;

	private TextView miguMoneyText;
	private TextView miguNumText;
	
	/**
	 * Set only when the result is a success, and null otherwise, so it is read only inside the
	 * success branches.
	 */
	private Double chargeAmount;
	/**
	 * Coins shown for this charge, computed as chargeAmount times 110 and cast to int; it stays 0
	 * when the charge failed.
	 */
	private int miguCount;
	private String passId;
	/**
	 * Filled by the pay-info callback. Until that callback runs it is 0, and the confirm button
	 * subtracts the stored baseline from this value.
	 */
	private long totalMigu;
	private long sendMigu;
	
	//0表示从我的咪咕列表页进入,1表示从支付页支付咪咕币时的充值
	private int entranceType;
	/**
	 * Leaving this page goes through one of its buttons, and each of them starts the next screen
	 * with clear-top.
	 */
	@Override
	public void onBackPressed() {
		// 结果页不响应返回键
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkUtil.getLayoutId(context, "pay_activity_migu_charge_result"));
		
		// The key is read exactly as "isSucess". A missing extra counts as false, so the failure
		// layout is shown.
		success = getIntent().getBooleanExtra("isSucess", false);
		passId = getIntent().getStringExtra("passId");
		if (success)
		{
			// The amount arrives as a string. For example, "10.00" parses to 10.0 and gives 10.0 *
			// 110 = 1100 coins. A product with a fraction, such as 0.01 * 110 = 1.1, is truncated
			// to 1 by the int cast.
			String amount = getIntent().getStringExtra("chargeAmount");
			chargeAmount = Double.parseDouble(amount);
			miguCount = (int)(chargeAmount * 110);
		}
		
		// Defaults to 0 and only decides where the confirm button leads.
		entranceType = getIntent().getIntExtra("entrance_type", 0);
		
		ImageView imageView;
		imageView = (ImageView) findViewById(SdkUtil.getViewId(context,
				"iv_title_back"));
		// The title back arrow is hidden, so only the buttons on this page lead elsewhere.
		imageView.setVisibility(View.INVISIBLE);
		
		titleText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_title_name"));
		successImage = (ImageView)findViewById(SdkUtil.getViewId(context, "image_charge_success"));
		failImage = (ImageView)findViewById(SdkUtil.getViewId(context, "image_charge_fail"));
		
		resultText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_charge_result"));
		successLayout = (LinearLayout)findViewById(SdkUtil.getViewId(context, "charge_success_layout"));
		accountText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_charge_account"));
		accountText.setText(SdkUtil.getAccountName(context));
		
		chargeAvailableText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_account_available_charge"));
		availableText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_account_available"));
		sendAvailableText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_account_available_send"));
		continueChargeText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_continue_charge"));
		miguMoneyText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_charge_migu_money"));
		miguNumText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_charge_migu_num"));
		confirmPayButton = (Button) findViewById(SdkUtil.getViewId(context, "btn_confirm_pay"));
		confirmPayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Entrance 0 returns to the my-Migu screen. Any other value goes to the
				// payment-type screen, together with the coins gained since the stored initPayMigu
				// baseline.
				if (entranceType == 0)
				{
					nextIntent = new Intent(context, MyMiGuActivity.class);
				}
				else
				{
					nextIntent = new Intent(context, PayTypeActivity.class);
					SharedPreferences pref = context.getSharedPreferences("params", MODE_PRIVATE);
					long initMigu = pref.getLong("initPayMigu", 0);
					// Example: totalMigu 1500 and a stored initPayMigu of 400 forward 1100. When
					// no baseline is stored it defaults to 0, and the whole total is forwarded.
					// The target also receives entrance_type 5.
					nextIntent.putExtra("chargeMiguNum", totalMigu - initMigu);
					nextIntent.putExtra("entrance_type", 5);
				}
				
				// With single-top plus clear-top, an existing instance of the target in the back
				// stack is reused, and the activities above it, this one included, are finished.
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextIntent);
				
			}
		});
		
		continueChargeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextIntent = new Intent(context, ChargeMiguMoneyActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextIntent);
			}
		});
		cancelButton = (Button)findViewById(SdkUtil.getViewId(context, "btn_cancel"));
		continueChargeButton = (Button)findViewById(SdkUtil.getViewId(context, "btn_continue_charge"));
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextIntent = new Intent(context, MyMiGuActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextIntent);
			}
		});

		continueChargeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				nextIntent = new Intent(context, ChargeMiguMoneyActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextIntent);
			}
		});
		
		// Exactly one set of widgets is visible. Success shows the confirm button, the
		// continue-charge text and the amount panel, while failure shows the continue-charge and
		// cancel buttons.
		if (success)
		{
			titleText.setText(SdkUtil.getStringId(context, "migu_charge_success"));
			resultText.setText(SdkUtil.getStringId(context, "migu_charge_success"));
			resultText.setTextColor(getResources().getColor(SdkUtil.getColorId(context, "main_theme_color")));
			successImage.setVisibility(View.VISIBLE);
			failImage.setVisibility(View.GONE);
			confirmPayButton.setVisibility(View.VISIBLE);
			continueChargeText.setVisibility(View.VISIBLE);
			continueChargeButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
			// These two texts are filled only here, because chargeAmount and miguCount exist only
			// on success.
			miguNumText.setText(SdkUtil.format(miguCount));
			miguMoneyText.setText(SdkUtil.format(chargeAmount));
		}
		else
		{
			titleText.setText(SdkUtil.getStringId(context, "migu_charge_fail"));
			resultText.setText(SdkUtil.getStringId(context, "migu_charge_fail"));
			resultText.setTextColor(getResources().getColor(SdkUtil.getColorId(context, "darker_gray")));
			successImage.setVisibility(View.GONE);
			failImage.setVisibility(View.VISIBLE);
			confirmPayButton.setVisibility(View.GONE);
			continueChargeText.setVisibility(View.GONE);
			continueChargeButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
		}
		
		// The balance query runs for both outcomes. Its failure callback is empty, so the balance
		// texts keep their layout values and totalMigu stays 0.
		PayInfoQuery gm = new PayInfoQuery(context, passId);
		gm.query(new PayInfoQuery.Listener() {
			
			@Override
			public void onSuccess(PayInfo payinfo)
			{
				// The available, sent and total counts arrive as strings and are parsed to long.
				// The send-available and total-available values are formatted for display without
				// parsing.
				balance = Long.parseLong(payinfo.getAvailableMigu());
				setBalance(MiGuChargePayResultActivity.this, balance);
				sendMigu = Long.parseLong(payinfo.getTotalSendMigu());
				setSendMigu(MiGuChargePayResultActivity.this, sendMigu);
				sendAvailableText.setText(SdkUtil.format(payinfo.getAvailableSendMigu()));
				totalMigu = Long.parseLong(payinfo.getTotalMigu());
				setTotalMigu(MiGuChargePayResultActivity.this, totalMigu);
				chargeAvailableText.setText(SdkUtil.format(payinfo.getTotalAvailableMigu()));
				availableText.setText(SdkUtil.format(payinfo.getAvailableMigu()));		
			}
			
			@Override
			public void onFaied(String failedType, Dialog dialog) {
				
			}
		});
	}
	
	/**
	 * The three static setters assign the field on the given activity and return the assigned
	 * value. The query callback uses them to record the balances.
	 */
	public static long setBalance(MiGuChargePayResultActivity activity, long amount)
	{
		return activity.balance = amount;
	}
	
	public static long setTotalMigu(MiGuChargePayResultActivity activity, long amount)
	{
		return activity.totalMigu = amount;
	}
	
	public static long setSendMigu(MiGuChargePayResultActivity activity, long amount)
	{
		return activity.sendMigu = amount;
	}
}
