/*
 * Scan-progress dialog on a transparent window, showing a looping animation, a found-count line,
 * the current file name and a stop button. Its views are looked up in onCreate, which runs on the
 * first show, so setStopListener and setScanResult must not be called before then. The animation
 * starts on window focus changes and stops on dismiss or cancel; show resizes the window to fixed
 * dimensions.
 */
package com.obletec.bplusc.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.uilib.dialog.CommonDialogs;
import com.renvilia.reader.ui.R;

public final class ScanProgressDialog extends AlertDialog {

	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 扫描动画效果
	 */
	private ImageView scanImage = null;

	private AnimationDrawable scanAnimation = null;

	private LinearLayout layout = null;

	public ScanProgressDialog(Context context) {
		super(context);
		this.context = context;
		Window win = getWindow();
		// The transparent window background means only the inflated layout's own background shows.
		win.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private TextView countText = null;

	private TextView nameText = null;

	private Button stopButton = null;

	/**
	 * 初始化对话框视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.local_file_scan_dialog);

		layout = (LinearLayout) findViewById(R.id.local_file_scan_dialog_layout);
		countText = (TextView) findViewById(R.id.scan_file_count_text);
		nameText = (TextView) findViewById(R.id.scan_file_name_text);
		stopButton = (Button) findViewById(R.id.stop_scan_button);
		setCanceledOnTouchOutside(false);
		// 得到扫描动画效果
		scanImage = (ImageView) this.findViewById(R.id.scan_process_img);
		// The layout must give this image an AnimationDrawable background, or the cast fails.
		scanAnimation = (AnimationDrawable) scanImage.getBackground();
	}

	@Override
	public void cancel() {
		// The animation is null until onCreate, so a cancel or dismiss before the first show skips
		// stopping it.
		if (scanAnimation != null) {
			scanAnimation.stop();
		}
		super.cancel();
	}

	@Override
	public void dismiss() {
		if (scanAnimation != null) {
			scanAnimation.stop();
		}
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// The size is applied after super.show, once the window is set up, so it overrides the
		// default dialog width and height.
		WindowManager.LayoutParams params = getWindow().getAttributes();
				
		params.width = context.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.file_scan_dialog_width);
		params.height = context.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.file_scan_dialog_height);
		
		getWindow().setAttributes(params);
		
		CommonDialogs.collectViewText(layout);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation is started here instead of in onCreate because it needs an attached
		// window; starting one that is already running has no effect.
		super.onWindowFocusChanged(hasFocus);

		if (scanAnimation != null) {
			scanAnimation.start();
		}
	}

	public void setStopListener(View.OnClickListener listener) {
		stopButton.setOnClickListener(listener);
	}
	
	/**
	 * The text is built as the first result string, then the number, then the second string with
	 * no added spaces; e.g. number 12 puts "12" between the two strings.
	 */
	protected void setScanResult(int number, String name) {
		// 设置结果
		String scanResult = context
		.getString(com.obletec.web.R.string.toast_scan_result_1)
			+ number + context.getString(com.obletec.web.R.string.toast_scan_result_2);
		
		countText.setText(scanResult);
		nameText.setText(name);
	}
}
