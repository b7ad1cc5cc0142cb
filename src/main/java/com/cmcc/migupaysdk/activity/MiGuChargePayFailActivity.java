/*
 * Screen shown after a charge of migu money fails. It shows the account name and the account's
 * balances, which are fetched asynchronously through MiguMoneyRemainingUtil. The back key is
 * disabled, so the user can only leave through its two buttons. Cancel returns to MyMiGuActivity
 * or to PayTypeActivity, depending on entrance_type in the launching intent. Continue reopens
 * ChargeMiguMoneyActivity. initData runs before initView because the balance query started from
 * initView needs passId.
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

import com.cmcc.migupaysdk.util.FormatValueStringUtil;
import com.cmcc.migupaysdk.util.GlobalParamsUtil;
import com.cmcc.migupaysdk.util.MiguMoneyRemainingUtil;
import com.cmcc.util.ResourceUtil;

/**  * 类描述：支付失败UI
 *    
 */
public class MiGuChargePayFailActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private int entranceType;
	TextView tvChargedMigu, tvTotalMigu, tvDonateMigu;
	private Button btnBack, btnContinueCharge;
	private TextView tvAccountName;
	private String passId;
	private Intent intent;
	/**
	 * Last balances received; they stay 0 until the balance query succeeds.
	 */
	long totalMigu, chargedMigu, donateMigu;

	@Override
	public void onBackPressed() {
		// Overriding without calling super swallows the back key; it only prints to standard
		// output.
		System.out.print("不许按");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "activity_migu_charge_fail"));

		initData();
		initView();
	}

	private void initView() {
		ImageView myMiguBack = (ImageView) findViewById(ResourceUtil.getId(context, "iv_title_back"));
		// The title back arrow is hidden, which matches the disabled back key.
		myMiguBack.setVisibility(View.INVISIBLE);

		TextView myMiguTitle = (TextView) findViewById(ResourceUtil.getId(context, "tv_title_name"));
		myMiguTitle.setText("充值失败");

		tvAccountName = (TextView) findViewById(ResourceUtil.getId(context, "tv_charge_account"));
		tvAccountName.setText(GlobalParamsUtil.getAccountName(context));

		tvChargedMigu = (TextView) findViewById(ResourceUtil.getId(context, "tv_account_available_charge"));
		tvTotalMigu = (TextView) findViewById(ResourceUtil.getId(context, "tv_account_available"));
		tvDonateMigu = (TextView) findViewById(ResourceUtil.getId(context, "tv_account_available_send"));

		btnBack = (Button) findViewById(ResourceUtil.getId(context, "btn_cancel"));
		btnContinueCharge = (Button) findViewById(ResourceUtil.getId(context, "btn_continue_charge"));

		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackToActivity();
			}
		});
		btnContinueCharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				continueCharge();
			}
		});
		getMyMiGuInfo();
	}

	/**
	 * Left empty: each button registers its own listener in initView.
	 */
	@Override
	public void onClick(View view) {
	}

	private void getMyMiGuInfo() {
		MiguMoneyRemainingUtil miguMoneyRemainingUtil = new MiguMoneyRemainingUtil(context, passId);
		// On success the three fields and their text views are updated. Failure is ignored, so the
		// views keep their layout text and the fields stay 0.
		miguMoneyRemainingUtil.getMiguMoneyRemain(new MiguMoneyRemainingUtil.MiguMoneyRemainListener() {

			@Override
			public void success(Long totalResult, Long chargedResult, Long donateResult) {
					totalMigu = totalResult;
					chargedMigu = chargedResult;
					donateMigu = donateResult;

				tvChargedMigu.setText(FormatValueStringUtil.fomatLongString(chargedMigu));
				tvDonateMigu.setText(FormatValueStringUtil.fomatLongString(donateMigu));
				tvTotalMigu.setText(FormatValueStringUtil.fomatLongString(totalMigu));
			}

			@Override
			public void fail(String status, String info) {
			}
		});
	}
	private void initData() {
		passId= this.getIntent().getStringExtra("passId");
		// A missing extra defaults to 0, which sends the user back to MyMiGuActivity.
		entranceType = this.getIntent().getIntExtra("entrance_type", 0);
	}
	final void goBackToActivity() {
		// Entrance type 0 returns to the wallet page. Any other value returns to the payment page
		// with entrance_type 5.
		if (entranceType == 0) {
			intent = new Intent(context, MyMiGuActivity.class);
		} else {
			intent = new Intent(context, PayTypeActivity.class);
			intent.putExtra("entrance_type", 5);
			// Passes the charged balance minus the stored initial balance as a long. For example,
			// 1500 charged and an initial 1000 gives 500.
			intent.putExtra("chargeMiguNum", chargedMigu - GlobalParamsUtil.getPayInitMigu(context));
		}
		// Reuses an existing instance of the target and closes the screens above it, this one
		// included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	final void continueCharge(){
		intent = new Intent(context, ChargeMiguMoneyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
