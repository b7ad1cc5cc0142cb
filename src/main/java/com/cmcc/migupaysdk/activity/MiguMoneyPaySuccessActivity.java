/*
 * Shows the amount just paid in Migu coins and, when the confirm button is tapped, reports a
 * successful payment to the caller. onCreate sets the layout and then runs initData, initView and
 * initEvent in that order. initData reads the request and response parameter objects from the
 * launching intent and finds the views. initView fills the amount text from the request's total
 * price. initEvent ties the button to sendPaySuccess, and the back key is overridden to do
 * nothing.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migupaysdk.PayResultIntent;
import com.cmcc.migupaysdk.bean.PayAskResponseParams;
import com.cmcc.migupaysdk.bean.PayRequestParams;
import com.cmcc.migupaysdk.bean.PayResultXMLParams;
import com.cmcc.migupaysdk.util.FormatValueStringUtil;
import com.cmcc.util.ResourceUtil;

/**
 * 咪咕币支付成功时，弹出的Activity
 * 
 *
 */
public class MiguMoneyPaySuccessActivity extends BaseActivity {
	private TextView tvPayNumber;
	private Button btnConfirm;
	// 标题栏
	private ImageView ivTitleBack;
	private TextView tvTitleName;

	private Context context = this;
	private PayRequestParams payRequestParams;
	private PayAskResponseParams payAskResponseParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Android requires this feature request before setContentView adds content; calling it
		 // later throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(ResourceUtil.getLayoutId(context, "activity_migu_money_pay_success"));
		 // initData must run first, because initView and initEvent use the views and parameter
		 // objects it sets; in another order they are still null.
		 initData();
		 initView();
		 initEvent();
	}
	
	/**
	 * 屏蔽返回键
	 * 
	 */
	@Override 
	public void onBackPressed() { 
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// Both objects must be in the extras under these exact keys; initView and sendPaySuccess
		// call methods on them without a null check.
		payRequestParams = (PayRequestParams) getIntent().getExtras().get("payRequestParams");
		payAskResponseParams = (PayAskResponseParams) getIntent().getExtras().get("payAskResponseParams");
		
		ivTitleBack = (ImageView) findViewById(ResourceUtil.getId(context, "iv_title_back"));
		tvTitleName = (TextView) findViewById(ResourceUtil.getId(context, "tv_title_name"));
		tvTitleName = (TextView) findViewById(ResourceUtil.getId(context, "tv_title_name"));
		tvPayNumber = (TextView) findViewById(ResourceUtil.getId(context, "tv_pay_number"));
		btnConfirm = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm"));
	}
	
	/**
	 * 初始化页面
	 * 
	 */
	private void initView() {
		ivTitleBack.setVisibility(View.INVISIBLE);
		tvTitleName.setText(ResourceUtil.getStringId(context, "pay_success_title"));
		// The total price is a string that must parse as a long; a non-numeric value such as ""
		// throws NumberFormatException here and stops the screen from starting.
		tvPayNumber.setText(getString(ResourceUtil.getStringId(context, "pay_migu_money_number"))
				+ FormatValueStringUtil.fomatLongString(Long.parseLong(payRequestParams.getTotalPrice()))
				+ getString(ResourceUtil.getStringId(context, "migu_money_unit")));
		
		
	}
	
	/**
	 * 初始化监听器
	 * 
	 */
	private void initEvent() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPaySuccess();
			}
		});
	}

	/**
	 * 通知调用方支付成功
	 * 
	 */
	final void sendPaySuccess() {
		PayResultXMLParams params = new PayResultXMLParams();
		// The order id comes from the ask response, while the transaction id and price come from
		// the original request; the same total price fills both the total and the other price.
		params.setOrderId(payAskResponseParams.getOrderId());
		params.setTransactionID(payRequestParams.getTransactionId());
		params.setOrderResult("1");
		params.setCode("200");
		params.setMessage("支付成功");
		params.setOtherType("6");
		params.setTotalPrice(payRequestParams.getTotalPrice());
		params.setOtherPrice(payRequestParams.getTotalPrice());
		// The assembled result goes to the PayResultIntent singleton with this activity as the
		// Context.
		PayResultIntent.getInstance().sendIntent(context, params);
	}

	
}
