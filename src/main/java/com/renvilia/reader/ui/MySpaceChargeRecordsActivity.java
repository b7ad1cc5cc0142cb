/*
 * Screen showing the user's charge records inside the shared single-title frame. onCreate inflates
 * the title layout, sets the title text, keeps its content frame as the container returned by
 * getContentContainer, and calls switchTab with an empty state map. loadContent creates a
 * ChargeRecordsController, stores it in contentByTab under that state and makes it the current
 * content. onResume restores a default for a stored value of 0.
 */
package com.renvilia.reader.ui;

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
 * 我的容器|充值记录Activity
 *
 */
public class MySpaceChargeRecordsActivity extends SuperAbstractActivity {

	private FrameLayout contentFrame;
	private LayoutInflater inflater;
	private View titleView;
	private TextView titleText;
	private ChargeRecordsController controller;
	@Override
	protected final ViewGroup getContentContainer() {
		return contentFrame;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void loadContent(HashMap contentState) {
		// Each call creates a new controller and replaces the field, so onDestroy destroys only
		// the latest one.
		controller = new ChargeRecordsController(this);
		contentByTab.put(contentState, controller);
		currentContent = controller;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        //导入基础RelativeLayout
		titleView = inflater.inflate(R.layout.single_title, null);
		//设置Title
		titleText = (TextView) titleView.findViewById(R.id.title_text);
		titleText.setText(getResources().getText(R.string.my_charge_record));
		//获取单一内容视图框架
		contentFrame = (FrameLayout) titleView.findViewById(R.id.activity_content);
		setContentView(titleView);
		// Runs after contentFrame has been assigned, so getContentContainer already returns the
		// frame.
		switchTab(new HashMap());
	}
    @Override
    protected void onDestroy() {
   	 super.onDestroy();
   	 // The null check covers a destroy that happens before loadContent has ever run.
   	 if(controller != null) {
   		 controller.destroy();
   	 }
   	 controller = null;
   	 inflater = null;
   	 titleView = null;
   	 titleText = null;
    }
    @Override
    protected void onResume() {
    	super.onResume();
        // On every resume, a stored value of 0 is replaced with DataManager's default.
        if (ConfigStore.getValue(this) == 0) {
			ConfigStore.setValue(this, DataManager.getDefaultValue());
		}
    }

}
