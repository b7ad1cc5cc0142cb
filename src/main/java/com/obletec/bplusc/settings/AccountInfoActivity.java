/*
 * Shows the signed-in account number, the related number and, when known, a label for where the
 * related account comes from. The values are read from ActivityUtil.UserAccount in onResume, so
 * they are refreshed each time the screen returns. onDestroy only drops the view references.
 */
package com.obletec.bplusc.settings;

import com.obletec.utils.text.StringUtils2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ActivityUtil;
import com.renvilia.reader.ui.R;

public class AccountInfoActivity extends SupportActivity {
	private String relatedNum;
	private String accountNum;
	private String relatedSource;
	private TextView accountNumView;
	private TextView relatedNumView;
	private TextView relatedStyleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_layout);
		accountNumView = (TextView)findViewById(R.id.account_num_text);
		relatedNumView = (TextView)findViewById(R.id.account_relating_num_text);
		relatedStyleView = (TextView)findViewById(R.id.account_relating_style_text);
	}

	/**
	 * Fields are filled before super.onResume runs, and each call reads the stored account values
	 * again.
	 */
	@Override
	protected void onResume() {
		relatedNum = ActivityUtil.UserAccount.getRelatedNumber();
		accountNum = ActivityUtil.UserAccount.getAccountNumber();
		relatedSource = ActivityUtil.UserAccount.getRelatedSource();
		// Both numbers are shown exactly as the account store returns them, with no formatting.
		accountNumView.setText(accountNum);
		relatedNumView.setText(relatedNum);
		
		// An empty source hides the label. A non-empty code
		// with no entry below hides the label.
		if(!TextUtils.isEmpty(relatedSource)){
			relatedStyleView.setVisibility(View.VISIBLE);
			// relatedSource is parsed again for every comparison and matched against fixed codes.
			// For example, a parsed value of 9 shows 来自飞信 and 20 shows 来自微信.
			if(StringUtils2.toInt(relatedSource) == 1){
				relatedStyleView.setText("139微博");
			}else if(StringUtils2.toInt(relatedSource) == 9){
				relatedStyleView.setText("来自飞信");
			}else if(StringUtils2.toInt(relatedSource) == 20){
				relatedStyleView.setText("来自微信");
			}else if(StringUtils2.toInt(relatedSource) == 31){
				relatedStyleView.setText("来自QQ");
			}else if(StringUtils2.toInt(relatedSource) == 42){
				relatedStyleView.setText("来自网易");
			}else if(StringUtils2.toInt(relatedSource) == 41){
				relatedStyleView.setText("来自淘宝");
			}else if(StringUtils2.toInt(relatedSource) == 5){
				relatedStyleView.setText("人人网微博");
			}else if(StringUtils2.toInt(relatedSource) == 102){
				relatedStyleView.setText("twitter");
			}else if(StringUtils2.toInt(relatedSource) == 2){
				relatedStyleView.setText("新浪微博");
			}else if(StringUtils2.toInt(relatedSource) == 3){
				relatedStyleView.setText("腾讯微博");
			}else if(StringUtils2.toInt(relatedSource) == 4){
				relatedStyleView.setText("开心网微博");
			}else if(StringUtils2.toInt(relatedSource) == 6){
				relatedStyleView.setText("天涯网微博");
			}else if(StringUtils2.toInt(relatedSource) == 7){
				relatedStyleView.setText("天涯网论坛");
			}else if(StringUtils2.toInt(relatedSource) == 21){
				relatedStyleView.setText("朋友圈");
			}else if(StringUtils2.toInt(relatedSource) == 24){
				relatedStyleView.setText("熊猫平台");
			}else if(StringUtils2.toInt(relatedSource) == 101){
				relatedStyleView.setText("facebook");
			}else if(StringUtils2.toInt(relatedSource) == 8){
				relatedStyleView.setText("139邮箱");
			}else if(StringUtils2.toInt(relatedSource) == 201){
				relatedStyleView.setText("SIG门户");
			}else{
				relatedStyleView.setVisibility(View.GONE);
			}
		}else{
			relatedStyleView.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(accountNumView != null){
			accountNumView = null;
		}
		if(relatedNumView != null){
			relatedNumView = null;
		}
		if(relatedStyleView != null){
			relatedStyleView = null;
		}
		super.onDestroy();
	}

}
