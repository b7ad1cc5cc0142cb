/*
 * Shows the security question and answer just saved after registration, both taken from the
 * starting intent, with a button handled by RegisterEndClickListener. Keeps one live screen
 * through the static instance.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class WLanRegisterEnd extends SuperAbstractActivity {
	private static WLanRegisterEnd instance = null;
	
	private TextView questionView = null;
	private TextView answerView = null;
	private Button registerButton;
	private int state = 0;
	private String question, answer;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Releasing back finishes the screen, but the event is still passed to the default
		// handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_UP){
				this.finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wlan_register_end);
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		state = 1;
		Intent intent = this.getIntent();
		question = intent.getStringExtra("question");
		// The key is spelled "answner", matching what WLanSetMySecurity puts in the intent; a
		// missing extra shows as the text "null".
		answer = intent.getStringExtra("answner");
		questionView = (TextView) this.findViewById(R.id.security_question);
		answerView = (TextView) this.findViewById(R.id.security_answer);
		questionView.setText(this.getString(R.string.register_end_question) + question);
		answerView.setText(this.getString(R.string.register_end_answer) + answer);
		registerButton = (Button)this.findViewById(R.id.register_endbutton);
		registerButton.setOnClickListener(new RegisterEndClickListener(this));
	}
	
	@Override
	protected final ViewGroup getContentContainer() {
		// Returns null because this screen sets its own layout in onCreate and loads no content
		// through the parent class.
		return null;
	}

	@Override
	protected final void loadContent(HashMap params) {

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
