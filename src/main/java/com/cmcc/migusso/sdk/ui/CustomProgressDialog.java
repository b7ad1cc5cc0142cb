/*
 * Shows a semi-transparent, non-cancellable overlay dialog with a "processing" label whose
 * trailing dots cycle through one, two and three. onStart starts a Timer whose background task
 * posts the current step to mHandler. The handler updates the label on its own thread and advances
 * the shared count. dismiss stops the timer so that a later show starts a fresh one.
 */
package com.cmcc.migusso.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.util.ResUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgressDialog extends Dialog{
	private Context mContext;
	private View view;
	TextView messageTv;
	private final String MESSAGEONE = "处理中.  ";
	private final String MESSAGETWO = "处理中.. ";
	private final String MESSAGETREE = "处理中...";
	private Timer timer;
	/**
	 * Current animation step, 1 to 3; the handler writes it and the timer task reads it.
	 */
	int count = 1;
	public CustomProgressDialog(Context context) {
		super(context);
		this.mContext = context;
		view = initView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// API 26 and above accept only TYPE_APPLICATION_OVERLAY for overlay windows, and older
		// releases use TYPE_SYSTEM_ALERT.
		getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置窗口背景
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 0.8 alpha makes the whole window, label included, partly see-through.
		wl.alpha = 0.8f;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		setCanceledOnTouchOutside(false);
		// Neither the back key nor outside touches close it; only dismiss does.
		setCancelable(false);
		setContentView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Keeps a second timer from starting when onStart runs again while the first is still
		// live.
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
    			
    			@Override
    			public void run() {
    				// Resets any out-of-range step to 1 before posting, so the handler only sees
    				// 1, 2 or 3.
    				if (count > 3 || count <= 0) {
						count = 1;
					}
    				mHandler.sendEmptyMessage(count);
    			}
    		};
    		// The first tick comes after 200 ms and the rest every 500 ms, so the label goes from
    		// one dot to two, to three and back to one, and a full cycle takes 1.5 s.
    		timer.schedule(task, 200, 500);
		}
	}
	
	private View initView() {
		
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundDrawable(getShapeDrawable());
		
		messageTv = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ResUtil.dp2px(mContext, 125), ResUtil.dp2px(mContext, 25));
		messageTv.setLayoutParams(tvParams);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setTextColor(0xffffffff);
		messageTv.setTextSize(15f);
		messageTv.setText("处理中.  ");
		linearLayout.addView(messageTv);
		return linearLayout;
	}
	
	private Drawable getShapeDrawable() {
		float dimen_corner = ResUtil.dp2px(mContext, 5F);
		float[] outerR = new float[] {dimen_corner, dimen_corner,
				dimen_corner, dimen_corner,
				dimen_corner, dimen_corner,
				dimen_corner, dimen_corner };
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
		shapeDrawable.getPaint().setColor(0xcc000000);
		return shapeDrawable;
	}
	
	@Override
	public void dismiss() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so the field is also cleared to let onStart
			// create a new one.
			timer.cancel();
			timer = null;
		}
		super.dismiss();
	}
	/**
	 * Created without a Looper, it handles messages on the thread that built the dialog, which is
	 * where the TextView may be touched.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				messageTv.setText(MESSAGEONE);
				count++;
				break;
			case 2:
				messageTv.setText(MESSAGETWO);
				count++;
				break;
			case 3:
				messageTv.setText(MESSAGETREE);
				// Step 3 wraps back to 1 so the next tick shows a single dot again.
				count = 1;
				break;

			default:
				break;
			}
		}
	};

}
