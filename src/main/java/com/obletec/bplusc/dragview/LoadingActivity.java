/*
 * Shows a loading screen that plays loading_in on its root view while a LoadingHintView animates,
 * and startLoadingIntent launches the Intent passed in the "loadingIntent" extra and then closes
 * this screen. The logo image is scaled from the shorter screen side. The hint animation runs
 * between onStart and onStop and is released in onDestroy. The activity also answers LoadingDialog
 * key queries.
 */
package com.obletec.bplusc.dragview;

import com.obletec.uilib.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.obletec.uilib.view.LoadingHintView;
import com.renvilia.reader.ui.R;

/**
 * @ClassName: LoadingActivity
 * @Function: 加载数据
 *
 */
public class LoadingActivity extends Activity implements LoadingDialog.KeyEventHandler
{
	
	/*根容器*/
	private View rootLayout;
	
	/*引导页面的view*/
	private LoadingHintView loadingHintView;
	/*咪咕球标志*/
	private ImageView miguBallImage = null;
    
    /*
     * (no-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.loading_activity_layout);
    	
    	rootLayout = findViewById(R.id.loading_activity_layout);
    	loadingHintView = (LoadingHintView)findViewById(com.obletec.web.R.id.loading_data_view_layout);
    	rootLayout.setBackgroundColor(Color.parseColor("#f7efe6"));
    	
    	/*设置咪咕球的大小*/
    	miguBallImage = (ImageView)findViewById(R.id.migu_ball_imageview);
    	// The logo is sized from the shorter screen side, so it is the same in both orientations:
    	// width is 376/720 of that side and height keeps a 376:96 ratio. For example, a 1080 px
    	// short side gives width 376*1080/720 = 564 and height 96*564/376 = 144.
    	ViewGroup.LayoutParams temImageLayoutParams = miguBallImage.getLayoutParams();  
    	DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenSizeWidth = dm.widthPixels;
        int screenSizeHeight = dm.heightPixels;
        if(screenSizeWidth <=  screenSizeHeight) // 竖屏
        {
        	// Multiplying before dividing keeps the integer truncation to a single step at the
        	// end.
        	temImageLayoutParams.width = 376 * screenSizeWidth / 720;
        	temImageLayoutParams.height = 96 * temImageLayoutParams.width / 376;
        }
        else // 横屏
        {
        	temImageLayoutParams.width = 376 * screenSizeHeight / 720;
        	temImageLayoutParams.height = 96 * temImageLayoutParams.width / 376;
        }
        miguBallImage.setLayoutParams(temImageLayoutParams);

    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_in);
    	rootLayout.startAnimation(animation);
    	// 加一个监听
    	animation.setAnimationListener(new AnimationEndListener(this));
	}

	/* 启动传入的目标页面并关闭当前页面 */
	void startLoadingIntent()
	{
		// The target Intent must be stored as a Parcelable under "loadingIntent"; finish() runs
		// after the launch so this screen leaves the back stack.
		startActivity((Intent) getIntent().getParcelableExtra("loadingIntent"));
		finish();
	}
    
    // 重写父类方法取消默认设置的activity转场打开效果
    @Override
	public void startActivity(Intent intent)
    {
    	// Any Exception or Error from the launch is printed and swallowed, so startLoadingIntent
    	// still reaches finish() when the launch fails. Passing anim_out_none for both enter and
    	// exit replaces the default transition.
    	try
    	{
    		super.startActivity(intent);
    		overridePendingTransition(com.obletec.web.R.anim.anim_out_none, com.obletec.web.R.anim.anim_out_none);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	catch(Error e)
    	{
    		e.printStackTrace();
    	}
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Started here and stopped in onStop, so the hint animates only while the activity is
		// visible.
		loadingHintView.startAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadingHintView.stopAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingHintView.release();
	}
	
	/* (non-Javadoc)
	 * @see LoadingDialog.KeyEventHandler#handleVolumeKey()
	 */
	@Override
	public boolean handleVolumeKey() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see LoadingDialog.KeyEventHandler#handleBackKey()
	 */
	@Override
	public boolean handleBackKey() {
		// Only the back key returns true; the volume key and the all-keys query return false.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see LoadingDialog.KeyEventHandler#handleAllKeys()
	 */
	@Override
	public boolean handleAllKeys() {
		return false;
	}
	
}
