/*
 * Shows the screen reached after a password is set, where the user turns password-free payment on
 * or off and picks its limit, then returns to the screen that opened it. onCreate starts with
 * password-free payment on and a limit of 500, reads entrance_type from the launch intent, and
 * routes the confirm button, back arrow, limit row and switch to onClick. A switch click sends a
 * LimitUpdateRequest whose LimitUpdateCallback is given this activity. The static accessors read
 * and change the flag and views from outside the class. When the limit screen returns through
 * onNewIntent, the chosen amount replaces limitAmount and its label.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.widget.SlideSwitch;

import com.cmcc.util.CommonUtils;
import core.LimitUpdateCallback;
import core.LimitUpdateRequest;
import app.pay.internal.SwitchTouchListener;

/**
 * 功能描述：密码设置成功界面（免密支付设置）
 * 
 */
public class SetPasswordSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TextView titleName;
	private ImageView titleBack;
	private SlideSwitch switchButton;
	private RelativeLayout noPasswordPayLimit;
	private Button confirmButton;
	private TextView noPasswordPayAmount;
	private TextView noPasswordPayHint;
	private View noPasswordPayMargin;
	/**
	 * Whether password-free payment is on; onCreate sets it true and setNoPasswordPay changes it,
	 * while returnToNextPage and the switch branch of onClick read it.
	 */
	private boolean noPasswordPay;
	/**
	 * Current limit, passed to the limit screen and back to PayTypeActivity; it starts at 500,
	 * onNewIntent overwrites it, and -1 is shown with the unlimited label.
	 */
	private int limitAmount;
	// 进入界面的来源(1:PayTypeActivity; 其他:MyMiGu)
	private int entranceType;

	/**
	 * 供监听器调用，更新免密支付额度
	 */
	public static void updateLimit(SetPasswordSuccessActivity activity,
			String passId, int quota, String action) {
		// Static entry point that forwards to the private request method so code outside the class
		// can start an update.
		activity.requestLimitUpdate(passId, quota, action);
	}

	/**
	 * 更新免密支付额度
	 * 
	 * @param passId
	 * @param quota
	 * @param action
	 */
	private void requestLimitUpdate(final String passId, final int quota,
			final String action) {
		// LimitUpdateCallback is given this activity, so its response handling can reach the flag
		// and views through the static accessors below.
		new LimitUpdateRequest(context, passId, quota, action,
				new LimitUpdateCallback(this)).send();
	}

	public static boolean isNoPasswordPay(SetPasswordSuccessActivity activity) {
		return activity.noPasswordPay;
	}

	public static boolean setNoPasswordPay(SetPasswordSuccessActivity activity,
			boolean noPasswordPay) {
		activity.noPasswordPay = noPasswordPay;
		// Returns the value just stored, so a caller can set and test it in one expression.
		return noPasswordPay;
	}

	public static int getLimitAmount(SetPasswordSuccessActivity activity) {
		return activity.limitAmount;
	}

	/**
	 * 返回到上一页
	 */
	private void returnToNextPage() {
		// Only entranceType 1 goes back to PayTypeActivity; any other value, including the -1
		// default when the extra is absent, goes to MyMiGuActivity.
		if (entranceType == 1) {
			Intent intent;
			intent = new Intent(context, PayTypeActivity.class);
			intent.putExtra("setresult", true);
			// With password-free payment on, paytype is false and the current limit is sent; with
			// it off, paytype is true and the limit is 0. For example, on with 1000 sends
			// paytype=false and limitamount=1000.
			if (noPasswordPay) {
				intent.putExtra("paytype", false);
				intent.putExtra("limitamount", limitAmount);
			} else {
				intent.putExtra("limitamount", 0);
				intent.putExtra("paytype", true);
			}
			// The outgoing entrance_type is always 3, whatever value this screen received.
			intent.putExtra("entrance_type", 3);
			// CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, clears the screens
			// above it and delivers these extras to its onNewIntent instead of creating a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(context, MyMiGuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	public static SlideSwitch getSwitchButton(SetPasswordSuccessActivity activity) {
		return activity.switchButton;
	}

	public static RelativeLayout getNoPasswordPayLimit(SetPasswordSuccessActivity activity) {
		return activity.noPasswordPayLimit;
	}

	public static Context getActivityContext(SetPasswordSuccessActivity activity) {
		return activity.context;
	}

	public static TextView getNoPasswordPayHint(SetPasswordSuccessActivity activity) {
		return activity.noPasswordPayHint;
	}

	@Override
	public void onBackPressed() {
		// Back behaves like confirm, so the result extras are sent either way.
		returnToNextPage();
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by resource name through CommonUtils on every click rather than read
		// from generated constants.
		if (v.getId() == CommonUtils.getId(context, "btn_confirm") || v.getId() == CommonUtils.getId(context, "iv_title_back")) {
			returnToNextPage();
		} else if (v.getId() == CommonUtils.getId(context, "rl_no_password_pay_limit")) {
			// The limit screen gets the current limit and the passId from this screen's own launch
			// intent; its choice comes back through onNewIntent.
			Intent intent = new Intent(context, NoPasswordPayLimitActivity.class);
			intent.putExtra("entrance_type", entranceType);
			intent.putExtra("passId", getIntent().getStringExtra("passId"));
			intent.putExtra("limitamount", limitAmount);
			startActivity(intent);
		}else if(v.getId() == CommonUtils.getId(context, "switchbutton")){
			// When password-free payment is off, it requests with the current limit and action
			// "1"; when it is on, it requests with a fixed 500 and action "2". This method does
			// not change noPasswordPay itself.
			if(!noPasswordPay){
				requestLimitUpdate(getIntent().getStringExtra("passId"),limitAmount,"1");
			}else{
				requestLimitUpdate(getIntent().getStringExtra("passId"),500,"2");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before any CommonUtils lookup below, since every lookup resolves
		// names against it.
		context = SetPasswordSuccessActivity.this;
		setContentView(CommonUtils.getLayoutId(context, "pay_activity_set_password_success"));
		noPasswordPay = true;
		limitAmount = 500;
		entranceType = getIntent().getIntExtra("entrance_type", -1);
		titleName = (TextView) findViewById(CommonUtils.getId(context, "tv_title_name"));
		titleBack = (ImageView) findViewById(CommonUtils.getId(context, "iv_title_back"));
		noPasswordPayMargin = findViewById(CommonUtils.getId(context, "v_no_password_pay_margin"));
		switchButton = (SlideSwitch) findViewById(CommonUtils.getId(context, "switchbutton"));
		noPasswordPayLimit = (RelativeLayout) findViewById(CommonUtils.getId(context, "rl_no_password_pay_limit"));
		noPasswordPayAmount = (TextView) findViewById(CommonUtils.getId(context, "tv_no_password_pay_amount"));
		noPasswordPayHint = (TextView) findViewById(CommonUtils.getId(context, "tv_no_password_pay_hint"));
		confirmButton = (Button) findViewById(CommonUtils.getId(context, "btn_confirm"));
		noPasswordPayMargin.setVisibility(View.GONE);
		titleName.setText(CommonUtils.getString(context, "setpassword_title"));
		// The switch state is the inverse of the flag, so with the initial true the switch starts
		// in state false.
		switchButton.setState(!noPasswordPay);
		noPasswordPayHint.setText(CommonUtils.getString(context, "setnopasswordpay_tv3"));
			noPasswordPayLimit.setVisibility(View.VISIBLE);
			noPasswordPayAmount.setText(CommonUtils.getString(context,
					"no_password_pay_amount_500"));
			// Touches on the switch go to SwitchTouchListener, which is given this activity, and
			// clicks still reach onClick.
			switchButton.setOnTouchListener(new SwitchTouchListener(this));
			noPasswordPayLimit.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		switchButton.setOnClickListener(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	    // A missing extra defaults to 500. A value outside the five cases is still stored but
	    // leaves the label unchanged: 2000 sets limitAmount to 2000 and keeps the old text.
	    int temp =intent.getIntExtra("limitamount", 500) ;
	    limitAmount =temp;
	    switch(limitAmount){
	    case 500:
	    	noPasswordPayAmount.setText(CommonUtils.getString(context,"no_password_pay_amount_500"));
	    	break;
	    case 1000:
	    	noPasswordPayAmount.setText(CommonUtils.getString(context,"no_password_pay_amount_1000"));
	    	break;
	    case 5000:
	    	noPasswordPayAmount.setText(CommonUtils.getString(context,"no_password_pay_amount_5000"));
	    	break;
	    case 10000:
	    	noPasswordPayAmount.setText(CommonUtils.getString(context,"no_password_pay_amount_10000"));
	    	break;
	    case -1:
	    	noPasswordPayAmount.setText(CommonUtils.getString(context,"no_password_pay_amount_unlimited"));
	    	break;
	    }
	}
}
