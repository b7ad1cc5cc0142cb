/*
 * Runs a translucent, screen-wide activity whose only content is a CMDialog built around an
 * inflated reminder view. Confirming calls bindAccount, which stores a handled flag in
 * ReaderPreferences and, if a handler is registered, sends it an empty message. Cancelling only
 * closes the dialog and the activity. The static handler and messageWhat fields are shared by
 * every instance. Destroying any instance clears handler, so later instances send nothing until it
 * is assigned again.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.renvilia.reader.ui.R;

public class KindlyRemindDialog extends CMActivity {
	private LayoutInflater inflater;
	
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout rootView;
	private TextView titleView;
	private LinearLayout lineLayout;
	private TextView messageView;
	private Button bindButton;
	private Button cancelButton;
	/**
	 * Static and shared across instances; when it is null, bindAccount and onActivityResult skip
	 * the notification.
	 */
	static Handler handler;
	/**
	 * The what code of the empty message sent to handler.
	 */
	static int messageWhat;
	
	int counter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay(); 
   	 	WindowManager.LayoutParams lp = getWindow().getAttributes(); 
   	 	lp.width = (int)(display.getWidth()); //设置宽度 设置成手机屏幕的宽度
   	 	getWindow().setAttributes(lp); 
   	   
        // Dims the screen behind this activity, centres its window and applies the mystyle
        // animations.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);

		inflater = LayoutInflater.from(this);
		
		layoutParams = new LinearLayout.LayoutParams (getApplicationContext().getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView = (LinearLayout)inflater.inflate(R.layout.kindly_remind_view, null);
		titleView = (TextView)rootView.findViewById(R.id.kindly_remind_title);
		// The title and the divider line are hidden, so the view shows only the message above the
		// CMDialog buttons.
		titleView.setVisibility(View.GONE);
		lineLayout = (LinearLayout)rootView.findViewById(R.id.line_layout);
		lineLayout.setVisibility(View.GONE);
		messageView = (TextView)rootView.findViewById(R.id.kindly_remind_msg);
		messageView.setTextColor(ColorUtils.getColor(R.color.content_text_color));
		bindButton = (Button)rootView.findViewById(R.id.kindly_remind_bind);
		bindButton.setTextColor(ColorUtils.getColor(R.color.white));
		cancelButton = (Button)rootView.findViewById(R.id.kindly_remind_cancel);
		cancelButton.setTextColor(ColorUtils.getColor(R.color.cmalertdialog_cancelbtn_text_color));
		
		final CMDialog remindDialog = new CMDialog(this, 2);
		remindDialog.setDialogShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
			}
		});
		// Positive order matters: bindAccount runs first, then the dialog is cancelled and the
		// activity finishes, so the flag and message go out before the screen is gone.
		remindDialog.setContentLayout(rootView)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				bindAccount();
				dialog.cancel();
				finish();
			}
	    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
	    	public void onClick(final DialogInterface dialog, final int which) {
	    		dialog.cancel();
	    		finish();
	    	}
	    }) ;
	    remindDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared static also stops notifications from any other live instance.
		if (null != handler) {
			handler = null;			
		}

		super.onDestroy();
	}
	
	/**
	 * 设置标识并通知处理器。
	 */
	public final void bindAccount() {
		// ReaderPreferences is initialised with this activity before the flag is set.
		ReaderPreferences.init(this);
		// The flag is written whether or not a handler is registered; the message is sent only
		// when one is.
		ReaderPreferences.setKindlyRemindHandled(true);
		if (null != handler) {
			handler.sendEmptyMessage(messageWhat);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its request or result code, notifies the handler and closes the
		// activity.
		if (null != handler) {
			handler.sendEmptyMessage(messageWhat);
		}
		
		finish();
	}
}
