/*
 * Shows the result of a payment made with Migu coins and reports that result when the user leaves.
 * onCreate takes the pay request, the pay-ask response and a status string from the intent. Status
 * "0" builds the success view with the paid amount, and status "1" builds the failure view with a
 * pay-again button. Confirm and the back key both call reportPayResult, which fills a
 * PayResultRequest from the stored request and response and hands it to PayResultReporter.
 * Pay-again only finishes this screen.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import internal.PayAskResponseParams;
import internal.PayRequestParams;
import internal.PayResultReporter;
import internal.PayResultRequest;
import internal.SdkUtil;

/**
 * 支付成功或失败
 *
 */
public class MiguMoneyPayResultActivity extends BaseActivity{
	private Context context = this;

	private TextView titleText;
	private ImageView backImage;
	private ImageView successImage;
	private ImageView failImage;

	private TextView payResultText;
	private TextView payNumberText;
	private Button confirmButton;
	private Button payAgainButton;
	
	private PayRequestParams payRequest;
	private PayAskResponseParams payAskResponse;
	
	/**
	 * Holds the status extra. Any value other than "0" or "1" keeps the layout's default widget
	 * states and sends a report that carries only the default order result "1" and no code.
	 */
	private String payStatus = "";

	
	//状态码200：成功       6001： 用户取消
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkUtil.getLayoutId(context, "pay_activity_migu_money_pay_result"));
		// Both parcel extras are needed: reportPayResult reads the order id, transaction id,
		// bizEXT and price from them, and the success text reads the real price.
		payRequest  = (PayRequestParams) getIntent().getExtras().get("payRequestParams");
		payAskResponse = (PayAskResponseParams) getIntent().getExtras().get("payAskResponseParams");
		payStatus = getIntent().getStringExtra("status");
		
		backImage = (ImageView)findViewById(SdkUtil.getViewId(context, "iv_title_back"));
		backImage.setVisibility(View.INVISIBLE);
		successImage = (ImageView)findViewById(SdkUtil.getViewId(context, "imamge_pay_success"));
		failImage = (ImageView)findViewById(SdkUtil.getViewId(context, "imamge_pay_fail"));
		payResultText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_pay_result"));
		titleText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_title_name"));
		payNumberText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_pay_number"));
		confirmButton = (Button)findViewById(SdkUtil.getViewId(context, "btn_confirm_or_cancel"));
		payAgainButton = (Button)findViewById(SdkUtil.getViewId(context, "btn_pay_again"));
		
		if ("0".equals(payStatus)) {
			titleText.setText(SdkUtil.getStringId(context, "pay_success_title"));
			
			payAgainButton.setVisibility(View.GONE);
			successImage.setVisibility(View.VISIBLE);
			failImage.setVisibility(View.GONE);
			payResultText.setText(SdkUtil.getStringId(context, "pay_success"));
			payNumberText.setVisibility(View.VISIBLE);
			// The real price must be an integer string. For example, "500" is parsed to 500 and
			// formatted between the number prefix and the coin unit.
			payNumberText.setText(getString(SdkUtil.getStringId(context, "pay_migu_money_number")) 
					+ SdkUtil.format(Long.valueOf(Long.parseLong(payRequest.getRealPrice()))) + getString(SdkUtil.getStringId(context, "migu_money_unit")));		
			confirmButton.setText(SdkUtil.getStringId(context, "button_text_confirm"));
		} else if ("1".equals(payStatus)){
			titleText.setText(SdkUtil.getStringId(context, "pay_phone_fail"));
			
			payAgainButton.setVisibility(View.VISIBLE);
			successImage.setVisibility(View.GONE);
			failImage.setVisibility(View.VISIBLE);
			payResultText.setText(SdkUtil.getStringId(context, "pay_phone_fail"));
			payNumberText.setVisibility(View.GONE);
			payNumberText.setText("");
			confirmButton.setText(SdkUtil.getStringId(context, "pay_failure_pay_cancel"));
			
		}
		
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportPayResult();
			}
		});
		
		// Pay-again sends no report; it only closes this screen and returns to the activity below
		// it on the stack.
		payAgainButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 上报支付结果
	 */
	private void reportPayResult() {
		PayResultRequest reportRequest = new PayResultRequest();
		reportRequest.setOrderId(payAskResponse.getOrderId());
		reportRequest.setTransactionID(payRequest.getTransactionId());
		
		//订单状态默认值
		reportRequest.setOrderResult("1");
			
		// Status "0" reports code 200 and other type "6" and keeps order result "1". Status "1"
		// changes the order result to "2" and reports code 6001.
		if ("0".equals(payStatus)) {
			reportRequest.setCode("200");
			reportRequest.setMessage("支付成功");
			reportRequest.setOtherType("6");
		} else if ("1".equals(payStatus)) {
			reportRequest.setOrderResult("2");
			reportRequest.setCode("6001");
			reportRequest.setMessage("用户中途取消");
		}  
		reportRequest.setBizEXT(payRequest.getBizEXT());
		// The total price and the other price both carry the same real price.
		reportRequest.setTotalPrice(payRequest.getRealPrice());
		reportRequest.setOtherPrice(payRequest.getRealPrice());
		
		// The value returned by getInstance is discarded, and report is called statically with
		// this activity's context.
		PayResultReporter.getInstance();
		PayResultReporter.report(context, reportRequest);
	}
	
	/**
	 * The back key does not close the screen by itself; it sends the same report that the confirm
	 * button sends.
	 */
	@Override
	public void onBackPressed() {
		reportPayResult();
	}
}
