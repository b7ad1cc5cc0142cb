/*
 * Hosts one clip delegate under a shared single-title layout. onCreate inflates the title layout,
 * sets its text, keeps its inner frame as the content container, and calls switchTab with an empty
 * map. loadContent, an override of the superclass hook, creates the delegate, stores it under that
 * map and marks it as current content. The delegate is destroyed with the screen, and activity
 * results go to it.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.ui.common.ConfigStore;
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

/**
 * 剪贴器 封装类
 *
 */
public class NewsPaperClipActivity extends SuperAbstractActivity {

	private LayoutInflater layoutInflater;
	private View titleView;
	private TextView titleText;	
	private FrameLayout contentFrame;
	private NewsPaperClipDelegate clipDelegate;
	
	@Override
	protected final ViewGroup getContentContainer() {
		// This is the frame inside the inflated title layout; it stays null until onCreate assigns
		// it.
		return contentFrame;
	}
	
	
	@Override
	protected final void loadContent(HashMap tabConf) {
		clipDelegate = new NewsPaperClipDelegate(this);
		// A later call replaces the clipDelegate field, and onDestroy destroys only the latest
		// delegate.
		contentByTab.put(tabConf, clipDelegate);	
		currentContent = clipDelegate;
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		if (clipDelegate != null) {
			clipDelegate.destroy();			
		}
		clipDelegate = null;
		layoutInflater = null;
		titleView = null;
		titleText = null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		int flipDirection = ConfigStore.getFlipDirection(this);
	    
		// A flip direction of 0 is treated as unset and initialized from DataManager.
		if (0 == flipDirection) {
			ConfigStore.initFlipDirection(this, DataManager.getInstance());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		layoutInflater = LayoutInflater.from(this);
		titleView = layoutInflater.inflate(R.layout.single_title, null);
		titleText = (TextView)titleView.findViewById(R.id.title_text);
		titleText.setText(getResources().getText(R.string.newspaper_clip));
		contentFrame = (FrameLayout)titleView.findViewById(R.id.activity_content);
		setContentView(titleView);
		switchTab(new HashMap());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the delegate; the superclass handler is not called.
		if(clipDelegate != null){
		clipDelegate.onActivityResult(requestCode, resultCode, data);
		}
	}	
	
}
