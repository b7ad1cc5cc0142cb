/*
 * Screen shown after migu money is charged successfully. It shows the charged amount from the
 * "chargeAmount" extra, the migu count derived from it, the account name, and balances loaded
 * asynchronously. Confirm returns to MyMiGuActivity or PayTypeActivity; the "continue" text
 * reopens ChargeMiguMoneyActivity; the back key is ignored. balanceLoaded links the balance
 * callback to goBackToActivity. For a non-zero entrance type, leaving is held back until balances
 * have arrived, so the charged figure passed on comes from a completed query.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migupaysdk.util.FormatValueStringUtil;
import com.cmcc.migupaysdk.util.GlobalParamsUtil;
import com.cmcc.migupaysdk.util.MiguMoneyRemainingUtil;
import com.cmcc.util.ResourceUtil;

/**  * 类描述：充值咪币成功页面
 *    
 */
public class MiGuChargePaySuccessActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private int entranceType;
	TextView tvChargedMigu, tvTotalMigu, tvDonateMigu;
	private TextView tvAccountName, tvChargeMoney, tvChargeMiguNum;
	private Button btnConfirm;
	private String passId;
	/**
	 * The amount in money, parsed in initData from the string extra.
	 */
	private Double chargeMoney;
	private TextView tvContinueCharge;
private Intent intent;
	long totalMigu, chargedMigu, donateMigu;
	/**
	 * The amount multiplied by 100 and rounded. For example, 12.34 gives 1234, and 0.29, whose
	 * double product is 28.999999999999996, still gives 29.
	 */
	private int chargeMiguNum;
	/**
	 * Set only in the success callback; goBackToActivity checks it before it sends a balance-based
	 * amount.
	 */
	private boolean balanceLoaded;

	@Override
	public void onBackPressed() {
		System.out.print("不许按");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "activity_migu_charge_success"));

		initData();
		initView();
	}

	private void initView() {
		ImageView myMiguBack = (ImageView) findViewById(ResourceUtil.getId(context, "iv_title_back"));
		myMiguBack.setVisibility(View.INVISIBLE);

		TextView myMiguTitle = (TextView) findViewById(ResourceUtil.getId(context, "tv_title_name"));
		myMiguTitle.setText("充值成功");

		tvAccountName = (TextView) findViewById(ResourceUtil.getId(context, "tv_charge_account"));
		tvAccountName.setText(GlobalParamsUtil.getAccountName(context));

		tvChargedMigu = (TextView) findViewById(ResourceUtil.getId(context, "tv_account_available_charge"));
		tvTotalMigu = (TextView) findViewById(ResourceUtil.getId(context, "tv_account_available"));
		tvDonateMigu = (TextView) findViewById(ResourceUtil.getId(context, "tv_account_available_send"));
		tvContinueCharge = (TextView) findViewById(ResourceUtil.getId(context, "tv_continue_charge"));
		tvChargeMoney = (TextView) findViewById(ResourceUtil.getId(context, "tv_charge_migu_money"));
		// The text views are filled from values that initData has already parsed, so initData must
		// run first.
		tvChargeMoney.setText(FormatValueStringUtil.fomatDoubleString(chargeMoney));
		tvChargeMiguNum = (TextView) findViewById(ResourceUtil.getId(context, "tv_charge_migu_num"));
		tvChargeMiguNum.setText(FormatValueStringUtil.fomatIntString(chargeMiguNum));

		btnConfirm = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm_pay"));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackToActivity();
			}
		});
		tvContinueCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				continueCharge();
			}
		});

		getMyMiGuInfo();
	}

	@Override
	public void onClick(View view) {
	}

	private void getMyMiGuInfo() {
		MiguMoneyRemainingUtil miguMoneyRemainingUtil = new MiguMoneyRemainingUtil(context, passId);
		miguMoneyRemainingUtil.getMiguMoneyRemain(new MiguMoneyRemainingUtil.MiguMoneyRemainListener() {

			@Override
			public void success(Long totalResult, Long chargedResult, Long donateResult) {
				// Runs asynchronously. Until it succeeds, goBackToActivity queries again instead of
				// sending an amount.
				totalMigu = totalResult;
				chargedMigu = chargedResult;
				donateMigu = donateResult;

				tvChargedMigu.setText(FormatValueStringUtil.fomatLongString(chargedMigu));
				tvDonateMigu.setText(FormatValueStringUtil.fomatLongString(donateMigu));
				tvTotalMigu.setText(FormatValueStringUtil.fomatLongString(totalMigu));
				balanceLoaded = true;
			}

			@Override
			public void fail(String status, String info) {
				// Shows the server's info text; balanceLoaded stays false, so the next confirm tap
				// queries again.
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initData() {
		passId= this.getIntent().getStringExtra("passId");
		// The extra must be a decimal string: a missing extra throws NullPointerException and
		// non-numeric text throws NumberFormatException.
		chargeMoney = Double.parseDouble(this.getIntent().getStringExtra("chargeAmount"));
		//从充值页面传过来的金额
		chargeMiguNum = (int) Math.round(chargeMoney*100);
		//计算充值咪币
		entranceType = this.getIntent().getIntExtra("entrance_type", 0);
	}

	/**
	 * 迂回到支付页面
	 */
	final void goBackToActivity() {
		// A tap before the balances arrive only issues the query again and returns. The callback
		// does not navigate, so the user must tap again once it succeeds.
		if (entranceType != 0 && !balanceLoaded) {
			getMyMiGuInfo();
			return;
		}
		if (entranceType == 0) {
			intent = new Intent(context, MyMiGuActivity.class);
		} else {
			intent = new Intent(context, PayTypeActivity.class);
			// For example, a charged balance of 2300 with an initial 2000 passes 300 as a long.
			intent.putExtra("chargeMiguNum", chargedMigu - GlobalParamsUtil.getPayInitMigu(context));
			// Entrance type 5 tells PayTypeActivity it is being reopened after a charge.
			intent.putExtra("entrance_type", 5); //充值成功后的迂回处理
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
		
	/**
	 * 继续充值
	 */
	final void continueCharge(){
		intent = new Intent(context, ChargeMiguMoneyActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing charge screen instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
