/*
 * Shows an exit dialog offering quit, cancel, feedback, and six content channels. onCreate binds
 * every clickable view to onClick, which records the chosen channel or acts, then finishes the
 * screen. The chosen channel is opened in onDestroy through Loading's instance, after the book
 * type has been saved to DataManager. Quit exits the app only when the screen was launched with
 * the source "Loading".
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;

public class ShowQuitAlert extends ScreenManager implements View.OnClickListener {

	private Button quitButton;
	private Button cancelButton;

	private LinearLayout bookLayout;
	private LinearLayout comicLayout;
	private LinearLayout magazineLayout;
	private LinearLayout listenBookLayout;
	private LinearLayout physicalBookLayout;
	private LinearLayout paperLayout;
	private TextView feedbackView;
	private String source;
	
	/**
	 * 0 means no channel was chosen. onClick sets this value and onDestroy reads it.
	 */
	private int selectedOption = 0;
	
	private final int optBook = 1;
	private final int optComic = 2;
	private final int optMagazine = 3;
	private final int optListenBook = 4;
	private final int optPhysicalBook = 5;
	private final int optPaper = 6;
	
	/**
	 * Each call saves at once, so a later call overwrites the stored type.
	 */
	private static void recordBookType(boolean isEntity) {
		
		if (isEntity) {
			DataManager.setBookType("entitybook");
			DataManager.save();
		} else {
			DataManager.setBookType("electronicbook");
			DataManager.save();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.alert_other_book_Layout:
			selectedOption = optBook;
			break;
		case R.id.alert_other_comic_Layout:
			selectedOption = optComic;
			break;
		case R.id.alert_other_magazine_Layout:
			selectedOption = optMagazine;
			break;
		case R.id.alert_other_listenbook_Layout:
			selectedOption = optListenBook;
			break;
		case R.id.alert_other_physicalbook_Layout:
			selectedOption = optPhysicalBook;
			break;
		case R.id.alert_other_paper_Layout:
			selectedOption = optPaper;
			break;
		
		case R.id.quit: {
			// With any other source, quit only closes this screen.
			if (source.equalsIgnoreCase("Loading")) {
				Loading.getInstance().exitApp();
			}
			break;
		}
			
		case R.id.alert_other_feedback:
			// The login is started before the screen finishes; feedbackCallback handles what
			// follows.
			LoginManager.login(this, feedbackCallback);
			break;

		case R.id.cancelquit: {
			break;
		}
		default:
			break;
		}
		finish();
	}

	@Override
	public void onCreate(Bundle iRes) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(iRes);

		setContentView(R.layout.show_quit_alert);

		TextView alertText = (TextView) this.findViewById(R.id.alert_text);
		alertText.setText(" " + getString(R.string.alert_quit_confirm) + "\n" + "  m.bookstore.example");

		quitButton = (Button) this.findViewById(R.id.quit);
		cancelButton = (Button) this.findViewById(R.id.cancelquit);
		bookLayout = (LinearLayout) this.findViewById(R.id.alert_other_book_Layout);
		comicLayout = (LinearLayout) this.findViewById(R.id.alert_other_comic_Layout);
		magazineLayout = (LinearLayout) this.findViewById(R.id.alert_other_magazine_Layout);
		listenBookLayout = (LinearLayout) this.findViewById(R.id.alert_other_listenbook_Layout);
		physicalBookLayout = (LinearLayout) this.findViewById(R.id.alert_other_physicalbook_Layout);
		paperLayout = (LinearLayout) this.findViewById(R.id.alert_other_paper_Layout);
		feedbackView = (TextView) this.findViewById(R.id.alert_other_feedback);
		
		// Read before the listeners are attached, because the quit branch of onClick depends on
		// it.
		source = getIntent().getStringExtra("ShowQuitAlert");

		quitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		bookLayout.setOnClickListener(this);
		comicLayout.setOnClickListener(this);
		magazineLayout.setOnClickListener(this);
		listenBookLayout.setOnClickListener(this);
		physicalBookLayout.setOnClickListener(this);
		paperLayout.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		int option = selectedOption;
		// A chosen channel records the electronic type first. Only the physical-book choice overwrites
		// it with the entity type before opening its channel.
		if (option != 0) {
			recordBookType(false);
		}
		// For example, choosing the physical book first saves "electronicbook", then saves
		// "entitybook" and opens its channel. With selectedOption 0, nothing is saved or opened.
		switch (option) {
		case optBook:
			Loading.getInstance().openBookChannel();
			break;
		case optComic:
			Loading.getInstance().openComicChannel();
			break;
		case optMagazine:
			Loading.getInstance().openMagazineChannel();
			break;
		case optListenBook:
			Loading.getInstance().openListenBookChannel();
			break;
		case optPhysicalBook:
			recordBookType(true);
			Loading.getInstance().openPhysicalBookChannel();
			break;
		case optPaper:
			Loading.getInstance().openPaperChannel();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent iEvent) {
		boolean r;
		switch (iKeyCode) {
		// Back closes the screen without a choice, so onDestroy opens nothing. Menu is consumed
		// and does nothing.
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			r = true;
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			r = true;
			break;
		}

		default:
			r = super.onKeyDown(iKeyCode, iEvent);
			break;
		}
		return r;
	}
	
	/**
	 * Built when the screen is constructed and bound to this screen.
	 */
	private LoginCallback feedbackCallback = new QuitFeedbackCallback(this);

	@Override
	protected void onResume() {
		super.onResume();
	}

}
