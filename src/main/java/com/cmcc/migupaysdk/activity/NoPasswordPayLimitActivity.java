/*
 * Lets the user choose a no-password payment limit of 500, 1000, 5000, 10000 or unlimited, which
 * is stored as -1, and marks the chosen row with a check image. onCreate reads the entrance type,
 * the current limit (500 if absent) and passId from the intent, then marks the current limit
 * without contacting the server. Each row click stores the new limit in limitAmount and calls
 * updateAmountSelection with init false. That call redraws the marks and sends a FreeLimitRequest
 * of type "1" whose NoPasswordPayLimitCallback also gets the amount. Static accessors give other
 * classes that hold this activity its entrance type, context and current limit.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.FreeLimitRequest;
import core.NoPasswordPayLimitBackListener;
import core.NoPasswordPayLimitCallback;
import core.SdkUtils;

public class NoPasswordPayLimitActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private ImageView backView;
	private TextView titleView;
	private RelativeLayout amount500Layout;
	private RelativeLayout amount1000Layout;
	private RelativeLayout amount5000Layout;
	private RelativeLayout amount10000Layout;
	private RelativeLayout amountUnlimitedLayout;
	private ImageView check500Image;
	private ImageView check1000Image;
	private ImageView check5000Image;
	private ImageView check10000Image;
	private ImageView checkUnlimitedImage;
	/**
	 * Current limit in the same units as the row labels, with -1 meaning unlimited; it is
	 * overwritten on each row click before the server answers.
	 */
	private int limitAmount;
	private String passId;
	private int entranceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(SdkUtils.getLayoutId(context, "pay_activity_no_password_pay_limit"));
		// -1 is kept when the caller passes no entrance type; it is only stored here and read back
		// through getEntranceType.
		entranceType =getIntent().getIntExtra("entrance_type", -1);
		// When the extra is missing the screen opens with the 500 row marked.
		limitAmount =getIntent().getIntExtra("limitamount", 500);
		passId = getIntent().getStringExtra("passId");
		titleView = (TextView) findViewById(SdkUtils.getId(context, "tv_title_name"));
		titleView.setText(SdkUtils.getStringId(context, "no_password_pay_limit_tv1"));
		backView = (ImageView) findViewById(SdkUtils.getId(context, "iv_title_back"));
		amount500Layout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_no_password_pay_amount_500"));
		amount1000Layout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_no_password_pay_amount_1000"));
		amount5000Layout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_no_password_pay_amount_5000"));
		amount10000Layout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_no_password_pay_amount_10000"));
		amountUnlimitedLayout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_no_password_pay_amount_unlimited"));
		check500Image = (ImageView) findViewById(SdkUtils.getId(context, "iv_no_password_pay_amount_500"));
		check1000Image = (ImageView) findViewById(SdkUtils.getId(context, "iv_no_password_pay_amount_1000"));
		check5000Image = (ImageView) findViewById(SdkUtils.getId(context, "iv_no_password_pay_amount_5000"));
		check10000Image = (ImageView) findViewById(SdkUtils.getId(context, "iv_no_password_pay_amount_10000"));
		checkUnlimitedImage = (ImageView) findViewById(SdkUtils.getId(context, "iv_no_password_pay_amount_unlimited"));
		// init is true, so opening the screen only shows the current limit and sends nothing; a
		// limit other than the five listed values leaves every row unmarked.
		updateAmountSelection(limitAmount, true);
		// The back button gets a separate listener built with this activity, while the five rows
		// share this activity's onClick.
		backView.setOnClickListener(new NoPasswordPayLimitBackListener(this));
		amount500Layout.setOnClickListener(this);
		amount1000Layout.setOnClickListener(this);
		amount5000Layout.setOnClickListener(this);
		amount10000Layout.setOnClickListener(this);
		amountUnlimitedLayout.setOnClickListener(this);
	}

	/**
	 * 显示选中的金额，非初始化时向服务器提交新的额度
	 */
	private void updateAmountSelection(int amount, boolean init) {
		// Hiding all five marks first leaves at most one visible after the switch, and none for an
		// amount the switch does not list.
		check500Image.setVisibility(View.INVISIBLE);
		check1000Image.setVisibility(View.INVISIBLE);
		check5000Image.setVisibility(View.INVISIBLE);
		check10000Image.setVisibility(View.INVISIBLE);
		checkUnlimitedImage.setVisibility(View.INVISIBLE);
		switch (amount) {
		case 500:
			check500Image.setVisibility(View.VISIBLE);
			break;
		case 1000:
			check1000Image.setVisibility(View.VISIBLE);
			break;
		case 5000:
			check5000Image.setVisibility(View.VISIBLE);
			break;
		case 10000:
			check10000Image.setVisibility(View.VISIBLE);
			break;
		case -1:
			checkUnlimitedImage.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		if(init == false){
			// Only user clicks reach here. For example, tapping the 5000 row sends
			// FreeLimitRequest(context, passId, 5000, "1", callback), and the callback is created
			// with the same 5000.
			FreeLimitRequest queryPayLimitRequest = new FreeLimitRequest(context, passId, amount, "1", new NoPasswordPayLimitCallback(this, amount));
			queryPayLimitRequest.send();
		}
	}

	@Override
	public void onClick(View v) {
		// Row ids are resolved by resource name on every click and compared one by one; a view
		// matching none of them does nothing.
		if (v.getId() == SdkUtils.getId(context, "rl_no_password_pay_amount_500")) {
			limitAmount =500;
			updateAmountSelection(limitAmount, false);
		} else if(v.getId() == SdkUtils.getId(context, "rl_no_password_pay_amount_1000")){
			limitAmount =1000;
			updateAmountSelection(limitAmount, false);
		}else if(v.getId() == SdkUtils.getId(context, "rl_no_password_pay_amount_5000")){
			limitAmount =5000;
			updateAmountSelection(limitAmount, false);
		}else if(v.getId() == SdkUtils.getId(context, "rl_no_password_pay_amount_10000")){
			limitAmount =10000;
			updateAmountSelection(limitAmount, false);
		}else if(v.getId() == SdkUtils.getId(context, "rl_no_password_pay_amount_unlimited")){
			// The unlimited row uses -1, the same value that updateAmountSelection maps to the
			// unlimited mark.
			limitAmount =-1;
			updateAmountSelection(limitAmount, false);
		}
	}

	/**
	 * Static accessors take the activity as an argument, so callers read its private state without
	 * fields being made public.
	 */
	public static int getEntranceType(NoPasswordPayLimitActivity activity) {
		return activity.entranceType;
	}

	public static Context getActivityContext(NoPasswordPayLimitActivity activity) {
		return activity.context;
	}

	public static int getLimitAmount(NoPasswordPayLimitActivity activity) {
		return activity.limitAmount;
	}

}
