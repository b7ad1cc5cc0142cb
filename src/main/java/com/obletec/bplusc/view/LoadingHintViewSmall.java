/*
 * A RelativeLayout holding a single LoadingView whose size steps up with the screen width. start
 * and stop run and pause the view's animator and keep the loading flag, which isLoading reports.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.obletec.uilib.view.LoadingView;
import com.obletec.utils.R;

/**
 * 自定义加载提示View---小尺寸旋转效果
 *
 */
public class LoadingHintViewSmall extends RelativeLayout {
	private boolean loading;
	private LoadingView loadingView;
	private Context context;
	
	public LoadingHintViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	
	private void initView(){
		loadingView=new LoadingView(context);
		loadingView.setImageResource(R.drawable.loading);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		LayoutParams params;
		// Sizes are raw pixels by screen width: under 720 gives 20, 720 to 1079 gives 25, 1080 to
		// 1439 gives 35, and 1440 or more gives 45.
		if (metrics.widthPixels >= 720 && metrics.widthPixels < 1080) {
			params= new LayoutParams(25, 25);
		}else if(metrics.widthPixels >= 1080 && metrics.widthPixels < 1440) {
			params= new LayoutParams(35, 35);
		}else if(metrics.widthPixels >= 1440){
			params= new LayoutParams(45, 45);
		}else{
			params= new LayoutParams(20, 20);
		}
		loadingView.setLayoutParams(params);
		// Clearing first means the LoadingView is the only child.
		removeAllViews();
		addView(loadingView);
	}
	
	public LoadingHintViewSmall(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	
	public final void start(){
		loadingView.startAnimator();
		// Set after the animator starts, so isLoading turns true only once startAnimator has
		// returned.
		loading = true;
	}
	
	public final void stop(){
		// loading is cleared only when the view exists; both constructors create it, so the guard
		// passes after construction.
		if(loadingView != null){
			loadingView.pauseAnimator();
			loading = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public final boolean isLoading(){
		return loading;
	}
}
