/*
 * Displays a monthly package order prompt. onCreate reads the package name, price, catalog id and
 * a RequestType path from the intent, fills two text views, and wires the continue and cancel
 * buttons to listeners that receive this activity. Without a price the fee line is hidden.
 * showProgress creates the loading dialog that onDestroy hides and releases.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.midlayer.RequestType;

/**
 * 包月订购提示框
 */
public class OneButtonBlockDialog extends ScreenManager {

	// 提示内容
	private TextView nameView = null;
	private TextView dataView = null;

	// 按钮
	private Button cancelButton = null;
	private Button goOnButton = null;

	Context context = null;
	private int state = 0;
	// 进度条对象
	LoadingDialog progress;
	// 跳转路径
	RequestType path;

	private static OneButtonBlockDialog instance = null;
	// 包月名称
	private String blockName = null;
	// 价格
	private String price = null;
	// 目录ID
	String catalogId = null;

	/**
	 * 显示预订进度框
	 */
	void showProgress() {
		// Each call creates a fresh, user-cancelable loading dialog with the reservation message;
		// onDestroy releases whichever one is current.
		progress = new LoadingDialog(context, false);
		progress.setLoadingMessage(context.getString(R.string.boutique_reserve_progress_info));
		progress.setLoadingCancelable(true);
		progress.showLoading();
	}

	/**
	 * 页面切换时调用(onPause之前)
	 */
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 页面第一次创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The activity itself, used for resources and as the dialog's context.
		context = OneButtonBlockDialog.this;
		setContentView(R.layout.one_button_block_dialog);
		// 设置页面状态
		state = 1;

		// 获取上页传过来的值
		Intent intent = getIntent();
		blockName = intent.getStringExtra("blockName");
		price = intent.getStringExtra("PRODUCT_PRICE");
		catalogId = intent.getStringExtra("CATALOG_ID_FLAG");
		// valueOf throws if PATH is missing or is not a RequestType constant name, so callers must
		// pass a valid name.
		path = RequestType.valueOf(intent.getStringExtra("PATH"));

		nameView = (TextView) findViewById(R.id.month_order_name);
		nameView.setText(blockName);
		dataView = (TextView) findViewById(R.id.month_order_data);
		// The fee text joins the fee label, the price, a suffix, then the package name between two
		// order strings.
		if (price != null) {
			dataView.setText(context.getResources().getString(
					R.string.one_button_text_fee)
					+ price
					+ context.getResources().getString(
							R.string.util_monthly_block_txt_aft)
					+ context.getResources().getString(
							R.string.one_button_text_order_1)
					+ blockName
					+ context.getResources().getString(
							R.string.one_button_text_order_2));
		} else {
			dataView.setVisibility(View.GONE);
		}
		goOnButton = (Button) findViewById(R.id.go_on_button);
		goOnButton.setOnClickListener(new GoOnClickListener(this));
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * 销毁页面的时调用(onPause之后)
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		context = null;
		if (null != progress) {
			if (progress.isLoadingShown())
				progress.hideLoading();
			progress.release();
			progress = null;
		}
		state = 0;
	}

	/**
	 * 页面离开或被打断时调用(创建之后)
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
}
