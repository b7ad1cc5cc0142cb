/*
 * Shows one message whose sender name and body come from string resources and whose receive time
 * comes from the launching intent's "time" extra. onCreate reads the data first, then fills the
 * views from it, so initView depends on initData having run. The back key closes the screen on
 * release rather than on press.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MySpaceMessageFromFriend extends ScreenManager {
	
	private TextView mMessageReceView;

	private TextView mMessageView;

	protected ViewGroup mViewGroup;

	private Button mReplayButton;

	private String mRecevTime; 
	
	private String mReceivedMessage;

	private String mSender;
	
	private TextView mTitleText;

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_reserved_update);
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessageReceView = null;
		mMessageView = null;
		mReplayButton = null;
		mRecevTime = null;
		mReceivedMessage = null;
		mSender = null;
		mViewGroup = null;
		mTitleText = null;
	}

	private void initData(){
		// The sender is a fixed resource string, not read from the intent; it also serves as the
		// title and as the reply receiver.
		mSender = this.getString(R.string.client_tip_message_5);
		mRecevTime = getIntent().getStringExtra("time");
		mReceivedMessage = this.getString(R.string.util_message_doesnot_contain);
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText(mSender);
		this.setTitle(mSender);
		mMessageReceView = (TextView) findViewById(R.id.message_recev_info);
		// Builds two lines: sender label plus sender, then receive-time label plus time; a missing
		// time extra appends the text null.
		mMessageReceView.setText(new StringBuilder(getString(R.string.util_sender)).append(mSender).append("\n").append(getString(R.string.myspace_recevive_time)).append(mRecevTime).toString());
		mMessageView = (TextView) findViewById(R.id.message_reserved_update);
		mMessageView.setText(mReceivedMessage);
		
		// Colours the parent group of the info view rather than the window background.
		mViewGroup = (ViewGroup) mMessageReceView.getParent();
		mViewGroup.setBackgroundColor(this.getResources().getColor(R.color.new_background_color));

		mReplayButton = (Button) findViewById(R.id.cancel_reserve_update);
		mReplayButton.setText(R.string.button_replay);
		mReplayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the sender under MySpaceMessageReply.RECEIVER, which that screen reads as
				// the reply's addressee.
				Intent intent = new Intent(MySpaceMessageFromFriend.this,MySpaceMessageReply.class);
				intent.putExtra(MySpaceMessageReply.RECEIVER, mSender);
				MySpaceMessageFromFriend.this.startActivity(intent);
			}
		});
		// Hidden and made unfocusable, so this screen shows the message with no visible reply
		// action.
		mReplayButton.setVisibility(View.GONE);
		mReplayButton.setFocusable(false);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The down press is consumed so the base class does not act on it; onKeyUp then finishes
		// the activity on release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
