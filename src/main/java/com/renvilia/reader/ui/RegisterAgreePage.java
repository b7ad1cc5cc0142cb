/*
 * Shows a registration agreement as one scrollable block of text built from string resources, with
 * a register button whose clicks go to RegisterClickListener. Back is swallowed and closes the
 * page, and the assembled text buffer is emptied when the page is destroyed.
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class RegisterAgreePage extends ScreenManager {
	/**
	 * Built once in onCreate and emptied in onDestroy; onDestroy uses it without a null check, so
	 * it relies on onCreate having run.
	 */
	private StringBuilder agreeText;
	private TextView agreeTextView;
	private Button registerButton;
	/**
	 * Prefix put before every body line; the heading lines (texts 1, 7, 12, 18 and 22) get none.
	 */
	private String indent = "　　";

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed. It closes the page on release only, so a single press finishes it
		// once. Other keys go on to the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before content is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Records this page in the currentScreen field inherited from ScreenManager.
		currentScreen = this;
		setContentView(R.layout.register_argee_page);

		// 500 is only the starting capacity; the builder grows if the joined resources are longer.
		agreeText = new StringBuilder(500);
		// Five sections, each a heading line followed by indented body lines joined by single
		// newlines, with a blank line before the next heading. Example: text 1, then indent plus
		// texts 2 to 6 on their own lines, then two newlines before text 7.
		agreeText.append(getString(R.string.register_argee_text_1)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_2))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_3))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_4))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_5))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_6))
				
				.append("\n\n")
				.append(getString(R.string.register_argee_text_7)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_8))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_9))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_10))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_11))
				
				.append("\n\n")
				.append(getString(R.string.register_argee_text_12)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_13))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_14))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_15))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_16))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_17))
				
				.append("\n\n")
				.append(getString(R.string.register_argee_text_18)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_19))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_20))
				.append("\n").append(indent).append(getString(R.string.register_argee_text_21))
				
				.append("\n\n")
				.append(getString(R.string.register_argee_text_22)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_23));

		agreeTextView = (TextView) findViewById(R.id.register_argee_textview);
		// Scrolling movement lets the TextView scroll its own text when the agreement is taller
		// than the view.
		agreeTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		agreeTextView.setText(agreeText.toString());

		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new RegisterClickListener(this));

	}

	@Override
	protected void onDestroy() {
		// Empties the buffer before the superclass teardown runs.
		agreeText.delete(0, agreeText.length());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
