/*
 * Shows a reserved-update notice for one book described by intent extras, and lets the user cancel
 * the reservation. onCreate reads the extras, builds the views and marks the screen live through
 * the static instance and the status field, both reset in onDestroy. Tapping the book name opens
 * BookAbstract for that book; the cancel button asks for confirmation and then sends request 49
 * with the book id. handleResult reads the response code for that request, shows a toast or a
 * reconnect dialog, and on success rewrites the cached update flag for this book and user.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.wlan.ErrorDialogCallback;

public class MySpaceMessageReservedUpdate extends ScreenManager {

	/**
	 * Set in initData during onCreate and cleared in onDestroy, so Instance() returns null outside
	 * that span.
	 */
	private static MySpaceMessageReservedUpdate mSelf = null;

	private TextView mMessageReceView;

	private TextView mMessageView;

	private TextView mMessageBookName;

	private TextView mMessageTime;

	private TextView mMessageDate;
	private ViewGroup mViewGroup;

	private Button mCancelButton;

	private String mRecevTime;

	private String mBookName;

	private String mBookId;
	
	private String mPageId;
	
	private String mBlockId;

	/**
	 * Holds 1 from the end of onCreate until onDestroy and 0 otherwise; read through status().
	 */
	private int status = 0;

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_reserved_update);
		initData();
		initView();
		status = 1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		mMessageReceView = null;
		mMessageView = null;
		mMessageBookName = null;
		mMessageTime = null;
		mMessageDate = null;
		mCancelButton = null;
		mRecevTime = null;
		mBookName = null;
		mBookId = null;
		mViewGroup = null;
		mSelf = null;
		mPageId = null;
		mBlockId = null;
	}
	
	/** The same as Instance(), under the name the newer screens use. */
	public static MySpaceMessageReservedUpdate getInstance() {
		return Instance();
	}

	public static MySpaceMessageReservedUpdate Instance() {
		return mSelf;
	}
	
	private void initData() {
		// Published before the views are built, so Instance() already returns this screen while
		// initView runs.
		mSelf = this;
		Intent i = getIntent();
		mBookId = i.getStringExtra("book_id");
		mRecevTime = i.getStringExtra("time");
		mBookName = i.getStringExtra("book_name");
		// 跳转进入Book abstract时使用
		mPageId = i.getStringExtra("pageId");
		mBlockId = i.getStringExtra("blockId");
	}

	private void initView() {
		mMessageReceView = (TextView) findViewById(R.id.message_recev_info);
		mViewGroup = (ViewGroup) mMessageReceView.getParent();
		mViewGroup.setBackgroundColor(this.getResources().getColor(R.color.new_background_color));

		String strDate = "";
		String strTime = "";
		// The time extra must hold at least 11 characters: the first ten become the date, index 10
		// is skipped as a separator and the rest becomes the time; without the extra both stay
		// empty.
		if(mRecevTime != null){
			strDate = mRecevTime.substring(0, 10);
			strTime = mRecevTime.substring(11);
		}
		// 信息体顶部的信息
		mMessageView = (TextView) findViewById(R.id.message_reserved_update);
		mMessageView.setText(new StringBuilder(getString(R.string.myspace_message_profile_pre))
				.append(getString(R.string.util_reserved_profile))
				.toString());
		
		mMessageBookName = (TextView) findViewById(R.id.message_bookname);
		String before = getString(R.string.util_bookname_before);
		String after = getString(R.string.util_bookname_after);
		// A missing book_name extra shows as the text null between the two wrapper strings.
		mMessageBookName.setText(new StringBuilder(before).append(mBookName).append(after).toString());
		mMessageBookName.setTextColor(Color.rgb(0x00, 0x4f, 0x6b));

		mMessageDate = (TextView) findViewById(R.id.message_date);
		// Date and time are appended after each view's existing text, separated by a space.
		mMessageDate.append(" " + strDate);

		mMessageTime = (TextView) findViewById(R.id.message_time);
		mMessageTime.append(" " + strTime);
	
		SpannableString ss = new SpannableString(new StringBuilder(before).append(mBookName).append(after).toString());
		ss.setSpan(new URLSpan("tel:4155551212"), 0, ss.length()- 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Carries the book, page and block ids read in initData to BookAbstract under that
		// screen's key names.
		mMessageBookName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MySpaceMessageReservedUpdate.this, BookAbstract.class);
				intent.putExtra("CONTENT_ID_TAG", mBookId);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				startActivity(intent);
			}
		});

		// Turns web addresses in the profile text into clickable links.
		Linkify.addLinks(mMessageView, Linkify.WEB_URLS);

		mCancelButton = (Button) findViewById(R.id.cancel_reserve_update);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showUnsubscirbAlert(); 
			}
		});
		mCancelButton.setFocusable(false);
	}

	private void showUnsubscirbAlert() {
		
		// Custom body with the message text and a question icon, used instead of a dialog title.
		View v = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
		TextView msg = (TextView) v.findViewById(R.id.alert_text);
		ImageView img = (ImageView)v.findViewById(R.id.alert_icon);
		msg.setText(R.string.alert_unreserver_update);
		img.setImageResource(R.drawable.cmcc_dialog_question);
		
		new AlertDialog.Builder(this)
			.setView(v)
			.setPositiveButton(
					R.string.button_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Confirm sends request 49 with parameters built from the book id and
							// this screen's activity id; handleResult handles the response for
							// command 49.
							CM_Utility.Get(49, CM_Utility.buildUnbookUpdateParam(mBookId), CM_ActivityList.MYSPACE_RESERVED_UPDATE);
						}
					}).setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog and sends nothing.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

	}

	/**
	 * 处理服务器返回消息
	 */
	public boolean handleResult(int command) {
		
		// Only command 49 is examined; every other command returns true with no action.
		switch (command) {
		case 49:
			String status = CM_Utility.getResponseCode(command);
			NLog.e("status", "status is: " + status + " request: " + command);
			// No response code: returns false and shows nothing.
			if(status == null){
				return false;
			}else if(status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))){
				// At most one disconnect dialog is shown; if one is already showing, this result
				// only returns true.
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDlg = new ErrorDialog(MySpaceMessageReservedUpdate.this);
					errDlg.showDisconnectDialog(true, status, new ErrorDialogCallback() {
						public void resendRequest(boolean isPositive) {
							// A positive answer resends the same request for the same book id.
							if (isPositive) {
								CM_Utility.Get(49, CM_Utility.buildUnbookUpdateParam(mBookId), CM_ActivityList.MYSPACE_RESERVED_UPDATE);
							}
						}
					});
				}
				return true;
			}else if(status.equals("-2")){
				String info = CM_Utility.getResponseInfo(status);
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				return true;
			}else if(status.equalsIgnoreCase("7011")){
				String info = CM_Utility.getResponseInfo(status);
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}else if(status.equalsIgnoreCase("2021")){
				String info = CM_Utility.getResponseInfo(status);
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}else if(status.equalsIgnoreCase("0")){
				// Code 0 means the cancel went through, so the cached update flag is rewritten
				// before the success toast.
				setCacheInfo();
				Toast.makeText(this,getString(R.string.abstract_reservecancel_success), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this,getString(R.string.abstract_reservecancel)+getString(R.string.fail)+getString(R.string.tryagainlater), Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return true;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back down presses and all menu key events are consumed; back finishes the screen on
		// release in onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK	&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public int status() {
		return status;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//修改缓存
	public void setCacheInfo(){

		// Loads the stored book abstracts, sets the book's update flag to "0" and saves them;
		// example: book id b1 and user u9 give key b1_u9_isupdate.
		ReaderPreferences.loadBookAbstract(mContext);

		String userId = CM_Utility.getUserID();

		String key = mBookId + "_" + userId;
		String key2 = key
				+ "_"
				+ "isupdate";
		ReaderPreferences.setAbstractValue(key2, "0");
		ReaderPreferences.saveBookAbstract();
	}
}
