/*
 * Loading overlay with three text views: a hint, a proxy tip and a cancel prompt. After inflation
 * it pushes the hint down by a fixed fraction of the display height. showCancelViews shows all
 * three, except that the proxy tip appears only when the proxy type is neither PROXY_WIFI nor
 * PROXY_NET; hideCancelViews hides all three.
 */
package com.renvilia.reader.ui.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.ui.R;

public class LoadingCancelView extends RelativeLayout {
	private TextView hintText;
	private TextView proxyTipText;
	private TextView cancelButtonText;
	private Activity activity;
	
	public LoadingCancelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means this view must be inflated with an Activity context, which
		// onFinishInflate uses to reach the window manager.
		activity = (Activity) context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		Display d = activity.getWindowManager().getDefaultDisplay();

		int h = d.getHeight();

		hintText = (TextView)findViewById(R.id.loading_data_cancel_view1);

		// For an 800-pixel-high display the hint's top margin becomes (int)(800 × 0.16875) = 135
		// pixels.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)hintText.getLayoutParams();

		// top margin scales with the screen height
		rlp.topMargin = ((int)(h * 0.16875f));
		proxyTipText = (TextView)findViewById(R.id.loading_data_cancel_view2);
		cancelButtonText = (TextView)findViewById(R.id.loading_data_cancel_view3);
	}


	/**
	 * Both methods rely on onFinishInflate having found the three views; called before inflation
	 * finishes, they throw NullPointerException.
	 */
	public final void hideCancelViews(){
		hintText.setVisibility(View.GONE);
		proxyTipText.setVisibility(View.GONE);
		cancelButtonText.setVisibility(View.GONE);
	}
	
	
	public final void showCancelViews(){
		hintText.setVisibility(View.VISIBLE);
		if (CM_Utility.getProxyType() != CM_ProxyType.PROXY_WIFI && CM_Utility.getProxyType()!=CM_ProxyType.PROXY_NET) {
			proxyTipText.setVisibility(View.VISIBLE);
		}else{
			proxyTipText.setVisibility(View.GONE);
		}
		cancelButtonText.setVisibility(View.VISIBLE);
	}


}
