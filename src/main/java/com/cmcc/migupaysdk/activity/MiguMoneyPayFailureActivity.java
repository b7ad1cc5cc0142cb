/*
 * Screen shown after a payment in migu money fails. It reads the request and response beans from
 * the intent extras, hides the back arrow and sets the title from a string resource. "Pay again"
 * finishes this screen, returning to the screen that launched it. "Cancel" reports a cancelled
 * result to the caller through PayResultIntent. The back key is disabled.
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
import com.cmcc.util.ResourceUtil;

/**
 * (咪币支付失败)
 * 
 */
public class MiguMoneyPayFailureActivity extends BaseActivity{
	
	/** 上下文Context. */
	private Context context = MiguMoneyPayFailureActivity.this; 
	private ImageView ivTitleBack;  //title  左边的图片按钮
	private TextView tvTitleName;   //title  的名字（tiltle name）
	private Button btnPayCancel ; //取消支付
	private Button btnPayAgain ; //重新支付
	private PayRequestParams payRequestParams; //获得的咪币支付实体
	private PayAskResponseParams payAskResponseParams; //获得的支付公原返回值实体
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// The layout is set before initData, which looks up views with findViewById.
		this.setContentView(ResourceUtil.getLayoutId(context,"activity_migu_money_pay_failure"));
		initData();
		initView();
		initEvent();
	}
	
	/**
	 * Empty, without a call to super, so the back key does nothing.
	 */
	@Override
	public void onBackPressed(){
		
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Both beans must be present in the extras; sendPayCancel reads the order id from one and
		// the transaction id and price from the other.
		payRequestParams = (PayRequestParams) this.getIntent().getExtras().get("payRequestParams");
		payAskResponseParams = (PayAskResponseParams) this.getIntent().getExtras().get("payAskResponseParams");
		ivTitleBack =  (ImageView) this.findViewById(ResourceUtil.getId(context,"iv_title_back"));
		tvTitleName = (TextView) this.findViewById(ResourceUtil.getId(context,"tv_title_name"));
		
		btnPayCancel = (Button) this.findViewById(ResourceUtil.getId(context,"btn_pay_cancel"));
		btnPayAgain = (Button) this.findViewById(ResourceUtil.getId(context,"btn_pay_again"));
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		ivTitleBack.setVisibility(View.INVISIBLE);
		// Passes a resource id, so the text comes from the string resources.
		tvTitleName.setText(ResourceUtil.getStringId(context, "pay_failure_title"));
		
	}
	
	private void initEvent(){
		btnPayAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				// Finishing returns to the previous screen in the stack, where the payment can be
				// tried again.
				finish();
			}
		});
		btnPayCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendPayCancel();
			}
		});
	}
	
	/**
	 * 支付取消发送信息给CP
	 */
	final void sendPayCancel(){
		// Builds the cancellation result with fixed code strings and a fixed message. Both price
		// fields are filled from the request's total price.
		PayResultXMLParams payResultXMLParams = new PayResultXMLParams();
    	   payResultXMLParams.setOrderId(payAskResponseParams.getOrderId());
		   payResultXMLParams.setTransactionID(payRequestParams.getTransactionId());
		   payResultXMLParams.setOrderResult("2");
		   payResultXMLParams.setCode("6001");
		   payResultXMLParams.setMessage("用户中途取消");
		   payResultXMLParams.setOtherType("6");
		   payResultXMLParams.setTotalPrice(payRequestParams.getTotalPrice());
		   payResultXMLParams.setOtherPrice(payRequestParams.getTotalPrice());
		// This activity is not a PayTypeActivity, so sendIntent does not finish it.
		PayResultIntent.getInstance().sendIntent(MiguMoneyPayFailureActivity.this, payResultXMLParams);
			
	}
	
}
