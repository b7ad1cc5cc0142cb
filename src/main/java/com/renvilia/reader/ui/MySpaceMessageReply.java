/*
 * Shows a reply form addressed to the receiver passed under the RECEIVER extra, as
 * MySpaceMessageFromFriend sends it. onCreate reads the extra before initView shows it in the
 * receiver view.
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MySpaceMessageReply extends ScreenManager {

	/**
	 * Intent extra key shared with MySpaceMessageFromFriend, which stores the sender name under
	 * it.
	 */
	public static final String RECEIVER = "receiver";

	private TextView mReceiverView;

	private Button mSendButton;

	private String mReceiver;

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_message_reply);
		setTitle(R.string.title_reply_message);
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mReceiverView = null;
		mSendButton = null;
		mReceiver = null;
		
	}

	private void initData() {
		mReceiver = getIntent().getStringExtra(RECEIVER);
	}

	private void initView() {

		mReceiverView = (TextView) findViewById(R.id.reply_receiver);
		// A missing extra becomes an empty string, so append adds nothing to the text the view
		// already holds.
		if(mReceiver == null){
			mReceiver = "";
		}
		mReceiverView.append(mReceiver);

		mSendButton = (Button) findViewById(R.id.reply_messag_send);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		mSendButton.setFocusable(false);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

}
