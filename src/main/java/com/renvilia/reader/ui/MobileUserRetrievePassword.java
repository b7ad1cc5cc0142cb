/*
 * Screen for retrieving a password by text message: onCreate shows the send-message layout,
 * attaches listeners that receive this screen to the send button and the link, and registers the
 * screen as the single live instance returned by getInstance.
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MobileUserRetrievePassword extends ScreenManager {
	
	static MobileUserRetrievePassword instance = null;//唯一实例
	private int initState=0;
	private Button sendButton=null;//发送验证短信
	private TextView backCodeLink=null;
	
	public static MobileUserRetrievePassword getInstance(){
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NLog.i("MobileUserRetrievePassword", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_back_code_block);
		// Finishes any older instance still recorded, so only one of these screens stays open and
		// getInstance points at the newest one.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}

		NLog.i("MobileUserRetrievePassword", "initData");
		instance = this;
		// initState is 1 once onCreate has set the screen up, and onDestroy resets it to 0.
		initState = 1;
		NLog.i("MobileUserRetrievePassword", "initView");
		sendButton =(Button)findViewById(R.id.send_note_button);
		backCodeLink=(TextView)findViewById(R.id.note_back_code_link);
		sendButton.setOnClickListener(new SendNoteClickListener(this));
		
		backCodeLink.setOnClickListener(new BackCodeLinkClickListener(this));
	}
	
	@Override
	public void onDestroy() {
		NLog.i("MobileUserRetrievePassword", "onDestroy");
		// getInstance returns null after this, unless a newer instance is live.
		if (instance == this) instance = null;
		sendButton=null;
		backCodeLink=null;
		initState=0;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		NLog.i("MobileUserRetrievePassword", "onResume");
		super.onResume();
	}

}
