/*
 * Shows the recently read list under a fixed title, with a RecentlyReadPresenter as its content.
 * onCreate inflates the single-title layout and calls switchTab with an empty map. loadContent
 * creates the presenter, stores it in contentByTab under that map and makes it currentContent.
 * Pause and destroy are passed on to the presenter.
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
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class RecentlyReadMoreActivity extends SuperAbstractActivity{
	
	private LayoutInflater inflater;

	private TextView titleView;
	private FrameLayout contentLayout;
	private RecentlyReadPresenter presenter;//最近阅读的容器
	
	@Override
	protected final ViewGroup getContentContainer() {
		return contentLayout;
	}

	/**
	 * The params map is the key in contentByTab, so the map given to switchTab identifies this
	 * content.
	 */
	@Override
	protected final void loadContent(HashMap params) {
		presenter = new RecentlyReadPresenter(this);
		contentByTab.put(params, presenter);
		currentContent = presenter;
	}
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleView = (TextView) rootView.findViewById(R.id.title_text);
		titleView.setText(getResources().getText(R.string.myspace_recently_read));
		contentLayout = (FrameLayout) rootView.findViewById(R.id.activity_content);
		setContentView(rootView);
		switchTab(new HashMap());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(presenter!=null){
			presenter.release();
		}
		presenter = null;
		inflater = null;
		rootView = null;
		titleView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(presenter != null){
			presenter.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When ConfigStore holds 0, it is replaced on each resume with DataManager's default
		// value.
		if (com.renvilia.reader.ui.common.ConfigStore.getValue(this) == 0)
			com.renvilia.reader.ui.common.ConfigStore.setValue(this, DataManager.getDefaultValue());
	}
}
