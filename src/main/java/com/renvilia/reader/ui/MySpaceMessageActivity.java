/*
 * Screen listing the user's received notifications inside the single-title frame. onCreate
 * inflates the title layout, sets the title, keeps the content frame for getContentContainer, and
 * calls switchTab with an empty state map. loadContent creates a MessageController, stores it in
 * contentByTab under that state and makes it current. The controller is paused and destroyed along
 * with the screen, and a static instance gives other code the live screen.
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
 * 我的容器|我收到的通知
 *
 */
public class MySpaceMessageActivity extends SuperAbstractActivity {

	private FrameLayout contentFrame;
	private LayoutInflater inflater;
	private View titleView;
	private TextView titleText;
	private MessageController controller;
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at that screen.
	 */
	private static MySpaceMessageActivity instance;
	
	public static MySpaceMessageActivity getInstance() {
		return instance;
	}
	@Override
	protected final ViewGroup getContentContainer() {
		return contentFrame;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void loadContent(HashMap contentState) {
		// controller is used without a null check in onPause and onDestroy, so this must have run
		// before either of them.
		controller = new MessageController(this);
		contentByTab.put(contentState, controller);
		currentContent = controller;
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        inflater = LayoutInflater.from(this);
        //导入基础RelativeLayout
		titleView = inflater.inflate(R.layout.single_title, null);
		//设置Title
		titleText = (TextView) titleView.findViewById(R.id.title_text);
		titleText.setText(getResources().getText(R.string.personal_message_title));
		//获取单一内容视图框架
		contentFrame = (FrameLayout) titleView.findViewById(R.id.activity_content);
		setContentView(titleView);
		switchTab(new HashMap());
	}
    @Override
	protected void onPause() {
    	super.onPause();
    	controller.pause();
    }
    
    @Override
    protected void onDestroy() {
    	 super.onDestroy();
    	 controller.destroy();
    	 controller = null;
    	 // The static reference is cleared only if it still points here, so a newer screen created
    	 // before this one is destroyed keeps its registration.
    	 if (instance == this) {
    		 instance = null;
    	 }
    	 inflater = null;
    	 titleView = null;
    	 titleText = null;
    }
    @Override
    protected void onResume() {
        // Here the stored value is checked and defaulted before super.onResume runs, unlike the
        // charge-records screen, which calls super first.
        if (ConfigStore.getValue(this) == 0) {
			ConfigStore.setValue(this, DataManager.getDefaultValue());
		}
        super.onResume();
    }
}
