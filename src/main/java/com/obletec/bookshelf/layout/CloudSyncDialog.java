/*
 * A bottom sheet with two choices, cloud backup and cloud sync. A tap logs a tracking event,
 * highlights the tapped label and sends message 2 or 3 to the handler given by setCallbackHandler,
 * then dismisses the dialog. 200 ms later CloudSyncDialogHandler resets both labels to black. The
 * views are looked up and sized in onCreate, so they exist only after the dialog is first shown.
 * setCallbackHandler must be called before a choice is tapped.
 */
package com.obletec.bookshelf.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.track.CMTrack;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class CloudSyncDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	
	private LinearLayout dialogLayout;
    private LinearLayout cloudBakLayout;
    private LinearLayout cloudSyncLayout;
    
	/**
	 * Left package private, as is cloudBakText, so that CloudSyncDialogHandler can reset their
	 * colours.
	 */
	TextView cloudSyncText;
	TextView cloudBakText;
	private ImageView cloudBakIcon;
	private ImageView cloudSysIcon;
	/**
	 * Holds this dialog, and every message it receives resets both label colours.
	 */
	private Handler delayHandler = new CloudSyncDialogHandler(this);// 非静态hanlder
	/**
	 * Receives what 2 for backup and what 3 for sync.
	 */
	private Handler callbackHandler;
	
	public CloudSyncDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, because the window refuses features
		// once content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		
		setContentView(R.layout.bookshelf_cloud_dialog);
        

        dialogLayout = 
                (LinearLayout)findViewById(R.id.bookshelf_cloud_dialog_layout);
			
		cloudBakLayout = (LinearLayout) findViewById(R.id.cloud_bak_layout);
		cloudSyncLayout = (LinearLayout) findViewById(R.id.cloud_sync_layout);
		
		
		cloudBakIcon = (ImageView) findViewById(R.id.cloud_bak_icon);
		cloudSysIcon = (ImageView) findViewById(R.id.cloud_sys_icon);
		
		cloudBakLayout.setOnClickListener(this);
		cloudSyncLayout.setOnClickListener(this);
		
		// Icon size depends on screen width. At 320 px or less it is half the drawable's intrinsic
		// size; below 720 px it is two thirds; from 720 to 800 px it is the intrinsic size; above
		// 800 px it is one and a half times. For example, a 60x60 drawable on a 480 px screen
		// becomes 40x40. Both icons receive the params object taken from cloudBakIcon.
		Drawable  drawable = ResourceHelper.getDrawable(R.drawable.cloud_bak_icon);
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		final ViewGroup.LayoutParams params = cloudBakIcon.getLayoutParams();
		if (displayMetrics.widthPixels <= 320) {
		    params.height = drawable.getIntrinsicHeight()/2;
            params.width = drawable.getIntrinsicWidth()/2;
            cloudBakIcon.setLayoutParams(params);
            cloudSysIcon.setLayoutParams(params);
		} else if (displayMetrics.widthPixels < 720) {
	        params.height = 2*drawable.getIntrinsicHeight()/3;
	        params.width = 2*drawable.getIntrinsicWidth()/3;
	        cloudBakIcon.setLayoutParams(params);
	        cloudSysIcon.setLayoutParams(params);
		} else if (displayMetrics.widthPixels > 800) {
            params.height = 3*drawable.getIntrinsicHeight()/2;
            params.width = 3*drawable.getIntrinsicWidth()/2;
            cloudBakIcon.setLayoutParams(params);
            cloudSysIcon.setLayoutParams(params);
		} else {
            params.height = drawable.getIntrinsicHeight();
            params.width = drawable.getIntrinsicWidth();
            cloudBakIcon.setLayoutParams(params);
            cloudSysIcon.setLayoutParams(params); 
        } 
		 
		cloudBakText = (TextView) findViewById(R.id.cloud_bak);
		cloudBakText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
		cloudSyncText = (TextView) findViewById(R.id.cloud_sync);
		cloudSyncText.setTextColor(ResourceHelper.getResourceColor(R.color.black));

		// The window is made as wide as the display, dims what lies behind it, is drawn at 0.95
		// alpha and is anchored to the bottom.
		final Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		p.alpha = 0.95f;
		
		p.width = d.getWidth(); // 宽度设置为屏幕
		this.getWindow().setAttributes(p); // 设置生效
		Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        this.setCanceledOnTouchOutside(true);
        
        CommonDialogs.collectViewText(dialogLayout);
	}
	
	// 设置用到的Handler
	public final void setCallbackHandler(final Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}
	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// A click on any other view skips the event and the callback but still schedules the
		// colour reset and dismisses.
		final int id = view.getId();
		if (id == R.id.cloud_bak_layout) {	
	        reportEvent("bs_menu_cloudCopy", "");
	        cloudBakText.setTextColor(ResourceHelper.getResourceColor(R.color.bookshelf_sort_txt_selected));
			callbackHandler.sendEmptyMessage(2);
			
		} else if (id == R.id.cloud_sync_layout) {
	        reportEvent("bs_menu_cloudReset", "");
			cloudSyncText.setTextColor(ResourceHelper.getResourceColor(R.color.bookshelf_sort_txt_selected));
			callbackHandler.sendEmptyMessage(3);
		}
		// The reset runs after dismissal, so the highlight is already gone the next time the
		// dialog is shown.
		delayHandler.sendEmptyMessageDelayed(0, 200);
		dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void reportEvent(String event, String label) {
	    CMTrack.getInstance().logEvent(context, event, label);
	}

}
