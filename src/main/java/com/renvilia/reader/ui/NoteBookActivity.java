/*
 * Hosts one notebook delegate under the shared single-title layout, built the same way as the clip
 * screen: onCreate inflates the title layout, keeps its frame as the container, and calls
 * switchTab with an empty map. loadContent creates the delegate and marks it current. Pause, the
 * context menu, and result code 1 are passed to the delegate, and it is destroyed after the
 * superclass in onDestroy.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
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

public class NoteBookActivity extends SuperAbstractActivity {

	private LayoutInflater layoutInflater;
	private View titleView;
	private TextView titleText;	
	private FrameLayout contentFrame;
	private NoteBookDelegate noteDelegate;

	
	@Override
	protected final ViewGroup getContentContainer() {
		return contentFrame;
	}
	
	
	@Override
	protected final void loadContent(HashMap tabConf) {
		noteDelegate = new NoteBookDelegate(this);
		// Stored under the given map and set as the current content; later calls replace
		// noteDelegate.
		contentByTab.put(tabConf, noteDelegate);	
		currentContent = noteDelegate;
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		if (noteDelegate != null) {
			noteDelegate.destroy();			
		}

	}
	
	@Override
	protected void onResume() {
		
		// Here the unset flip direction (0) is initialized before super.onResume runs.
		int flipDirection = ConfigStore.getFlipDirection(this);
	    
		if (0 == flipDirection) {
			ConfigStore.initFlipDirection(this, DataManager.getInstance());
		}
		super.onResume();
		
	}


	@Override
	protected void onPause() {		
		super.onPause();
		// The delegate is paused after the superclass pause.
		noteDelegate.pause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		layoutInflater = LayoutInflater.from(this);
		titleView = layoutInflater.inflate(R.layout.single_title, null);
		titleText = (TextView)titleView.findViewById(R.id.title_text);
		titleText.setText(getResources().getText(R.string.mynote));
		contentFrame = (FrameLayout)titleView.findViewById(R.id.activity_content);
		setContentView(titleView);
		switchTab(new HashMap());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result code 1 refreshes the notes; every result still reaches the superclass.
		if(resultCode == 1){
			noteDelegate.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The delegate fills the menu first, then the superclass adds its part.
		if(noteDelegate != null){
			noteDelegate.onCreateContextMenu(menu, v, menuInfo);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	
	
}
