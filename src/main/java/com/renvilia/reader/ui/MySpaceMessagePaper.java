/*
 * Shows one system message passed in through Intent extras: the sender, which falls back to a
 * default string, the time split into date and clock, and the body split by two book-name marker
 * strings into an update part, a book name and an optional trailing part. The book name is
 * clickable only when a book id is present; otherwise it is drawn in black. onDestroy drops the
 * views and the extras.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MySpaceMessagePaper extends ScreenManager {
	private final String tag = "MySpaceMessagePaper";

	private TextView receiverInfo;
	private TextView updateText;
	private TextView bookNameView;
	private TextView thirdPartView;
	private TextView timeView;
	private TextView dateView;
	private TextView guideView;
	
	private String time;
	private String sender;
	private String data;
	String bookId;
	String pageId;
	String blockId;
	int messageType;
	private String guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.message_system);

		Intent i = getIntent();
		time = i.getStringExtra("time");
		sender = i.getStringExtra("sender");
		// A missing or empty sender shows the localized system sender instead.
		if (sender == null || sender.length() <= 0) {
			sender = getString(R.string.system_sender);
		}
		data = i.getStringExtra("data");
		bookId = i.getStringExtra("book_id");
		pageId = i.getStringExtra("pageId");
		blockId = i.getStringExtra("blockId");
		messageType = i.getIntExtra("message_type",-1);
		guide = i.getStringExtra("guide");// 引导文字
		
		receiverInfo = (TextView) this.findViewById(R.id.system_message_recev_info);
		receiverInfo.setText(new StringBuilder(getString(R.string.util_sender)).append(sender).toString());
		String date = "";
		String time2 = "";
		if (time != null) {
			// A non-null time needs at least 11 characters: chars 0-9 become the date, char 10 is
			// skipped, and the rest is the clock, so a value of length 19 gives chars 11-18 as
			// time.
			date = time.substring(0, 10);
			time2 = time.substring(11);
		}
		updateText = (TextView) this.findViewById(R.id.system_message_reserved_update);
		bookNameView = (TextView) this.findViewById(R.id.system_message_bookname);
		String bookBeforeName = this.getString(R.string.util_bookname_before);
		String bookafterName = this.getString(R.string.util_bookname_after);
		thirdPartView  = (TextView) this.findViewById(R.id.system_message_thirdpart);
		dateView = (TextView) this.findViewById(R.id.system_message_date);
		// append keeps any label text the layout already holds and adds the value after a space.
		dateView.append(" " + date);
		timeView = (TextView) this.findViewById(R.id.system_message_time);
		timeView.append(" " + time2);

		// data must not be null. The split is used only when the first before-marker comes before
		// the last after-marker.
		if (data.indexOf(bookBeforeName) >= 0 && data.indexOf(bookafterName) >= 0
				&& data.indexOf(bookBeforeName) < data.lastIndexOf(bookafterName)) {
			// st1 is the first before-marker and st2 the last after-marker, and each cut skips one
			// character past a marker. With st1 = 5, st2 = 12 and length 20: update is chars 0-4,
			// name is chars 6-11, and the trailing part is chars 13-19.
			int st1 = data.indexOf(bookBeforeName);
			int st2 = data.lastIndexOf(bookafterName);
			String updateStr = data.substring(0, st1);
			String name = data.substring(st1 + 1, st2);
			// The trailing part is shown only when at least one character follows the after-marker
			// (20 - 12 = 8 > 1 above); otherwise the view keeps the visibility its layout sets.
			if(data.length() - st2 > 1){
				String thirdPartDec = data.substring(st2 + 1, data.length());
				this.thirdPartView.setVisibility(View.VISIBLE);
				this.thirdPartView.setText(thirdPartDec);
			}
			this.updateText.setText(updateStr);
			this.bookNameView.setText(name);
		}
		else{
			// Without a usable marker pair the whole text goes to the update line, and the book
			// name view keeps its layout text.
			this.updateText.setText(data);
		}
		if(guide != null){
			guideView = (TextView) findViewById(R.id.system_message_guide);
			guideView.setText(guide);
			guideView.setVisibility(View.VISIBLE);
		}
		// The listener receives this screen, which keeps bookId, pageId, blockId and messageType
		// in package-visible fields.
		if (bookId != null) {
			bookNameView.setOnClickListener(new BookNameClickListener(this));
		} else {
			bookNameView.setTextColor(getResources().getColor(R.color.Unite_Black_Text));
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		receiverInfo = null;
		updateText = null;
		bookNameView = null;
		thirdPartView = null;
		timeView = null;
		dateView = null;
		guideView = null;
		time = null;
		sender = null;
		data = null;
		bookId = null;
		pageId = null;
		blockId = null;
	}
}
