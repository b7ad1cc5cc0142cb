/*
 * Runs a screen that recommends a book or an application to one friend by phone number, with an
 * optional message and an optional share to a microblog. onCreate reads the book name, content id,
 * chapter id and style from the launching intent and builds the views. The send button checks the
 * input, shows a progress dialog and calls sendRequest, which posts request 63 (book) or 64
 * (application) through CM_Utility. The reply arrives in handleResult, which closes the dialog and
 * finishes the screen on success. The number comes from typing or from a contact picker, and the
 * shared field num carries it to sendRequest.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.neusoft.contacts.PickContactsNew;
import com.android.neusoft.contacts.PickContactsNew20;
import com.google.android.mms.util.SqliteWrapper;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.Hashtable;

public class RecommendBook extends ScreenManager {
	
	/**
	 * Style values read from the RECOMMEND_STYLE extra; initView and sendRequest treat any value
	 * other than STYLE_BOOK as the application style.
	 */
	public static final int STYLE_BOOK = 0;
	public static final int STYLE_APPLICATION = 1;
	/**
	 * Intent extra keys read in onCreate; a missing extra leaves the matching field null.
	 */
	public static final String RECOMMEND_STYLE = "recommend_style";
	public static final String BOOKNAME="BOOKNAME";
	public static final String CONTENTID="CONTENTID";
	public static final String CHAPTERID="CHAPTERID";
	/**
	 * Static, so each onCreate overwrites it and the most recently created screen's content id is
	 * the one kept.
	 */
	public static String mBookID;
	private String mBookName;
	private String mChapterID;
	private EditText mFriendsNumEditText;
	private Button mFriendsButton;
	private EditText mSendInfoEditText;
	private CheckBox mRecommendShareblog;
	Context mContext;
	/**
	 * Rows of {name, number}, appended by GetRecipientsFromGroupThread and read by
	 * updatePhoneNumber.
	 */
	private ArrayList<String[]> mContactList;
	/**
	 * Track which edit text last gained focus, so the send click hides the soft keyboard for that
	 * field.
	 */
	private boolean mPhoneFocus = false;
	private boolean mContentFocus = false;
	private static final int MESSAGE_CONTACT_RETRIEVE_FINISH = 1;
    private static final String DIVIDETAG = ", ";
    /**
     * Outputs of updatePhoneNumber; only the one-line string is written into the number field.
     */
    private String mOneLineContactNameString;
    private String mMultiLineContactNameString;
    private String mPhoneNumString;
	private ProgressDialog mProgressDialog;//进度框
	/**
	 * Reset to false in each onCreate and set true only when request 63 or 64 returns status "0".
	 */
	public static boolean RCM_SUCCESS = false;
	private LinearLayout mRecommendShareblogLayout;
	private int mStyle;
	/**
	 * Set in onCreate and cleared in onDestroy; the send listener and the 9006 dialog use it as
	 * their Context.
	 */
	private static RecommendBook mSelf;
	/**
	 * Copied from the share checkbox on each send and passed to the request builders.
	 */
	private boolean isShareSina = false;
	/**
	 * Number that sendRequest posts. The text watcher, onActivityResult and the send click each
	 * write it, and the send click's read of the field wins.
	 */
	private String num ="";
	/**
	 * Set true by onActivityResult just before it calls setText. The watcher's next
	 * afterTextChanged then clears the flag instead of copying the field into num.
	 */
	private boolean numBoolean = false;
	/**
	 * Returns null before any onCreate and after the current screen is destroyed.
	 */
	public static RecommendBook Instance() {
		return mSelf;
	}
	
	/**
	 * 1 once initView has finished in onCreate, 0 again after onDestroy.
	 */
	private int status = 0;
	
	public int status() {
		return status;
	}
	

	/**
	 * The extras must be read before initView, because initView picks the title from mStyle. mSelf
	 * is set first as well, so the listeners can use it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		
		Intent intent = getIntent();
		mBookName = intent.getStringExtra(BOOKNAME);
		mBookID=intent.getStringExtra(CONTENTID);
		mChapterID=intent.getStringExtra(CHAPTERID);
		mStyle = intent.getIntExtra(RECOMMEND_STYLE, STYLE_BOOK);
		RecommendBook.RCM_SUCCESS = false;
		mSelf = this;
		
		initView();
		status = 1;
	}
	/**
	 * mSelf is cleared only if it still points at this screen, so destroying an older screen does
	 * not null out a newer one.
	 */
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		if (mSelf == this) {
			mSelf = null;
		}
		if(mContactList != null && !mContactList.isEmpty())
		{
			mContactList.clear();
			mContactList = null;
		}
		
		// Closes any showing progress dialog so it does not outlive this screen's window.
		dismissProgressDialog();
	}
	
	/**
	 * Wires every view listener and picks the title from mStyle. The hint switching in the share
	 * listeners depends on mBookName, which was already set in onCreate.
	 */
	private void initView() {
		setContentView(R.layout.recommendbook);
		TextView mTitle = (TextView)findViewById(R.id.recommend_title);
		
		mFriendsButton = (Button)findViewById(R.id.recommendbook_friends); 
		mFriendsButton.setFocusable(false);
		mFriendsButton.setOnClickListener(mFriendsButtonClickListener);
		mFriendsNumEditText = (EditText)findViewById(R.id.recommendbook_friendsnum);
		mFriendsNumEditText.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Copies typed text into num unless numBoolean marks this change as the picker's
			// setText. In that case it only clears the flag, so the picked value in num is kept.
			public void afterTextChanged(Editable text) {
				if(text != null){
					String str = text.toString();
					if(numBoolean == false){
						num = str;
						numBoolean = false;
					}else{
						numBoolean = false;
					}
					
				}
				
			}
		});
		// Accepts only '+' and the digits 0–9, and asks for the numeric soft keyboard.
		mFriendsNumEditText.setKeyListener(new NumberKeyListener() { 
	       
	        protected char[] getAcceptedChars() { 
	            return new char[] {'+','1','2','3','4','5','6','7','8','9','0', };
	        } 
	      
	        public int getInputType() { 
	                 return android.text.InputType.TYPE_CLASS_NUMBER;//弹出0-9的数字键盘
	          } 
	 }); 
		// 手动输入号码时限制长度
	mFriendsNumEditText.setOnKeyListener(new View.OnKeyListener() {
		
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Runs on every key event and reinstalls a 13-character cap. This replaces the
			// 1000-character limit that onActivityResult sets after a pick, so typed input is
			// capped at 13.
			mFriendsNumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
			return false;
		}
	});
		
		mRecommendShareblogLayout = (LinearLayout)findViewById(R.id.recommendbook_shareblog_layout);
		mRecommendShareblogLayout.setOnClickListener(mShareblogLayoutClickListener);
		mRecommendShareblog = (CheckBox)findViewById(R.id.recommendbook_shareblog_cb);
		mRecommendShareblog.setOnClickListener(mShareblogCBoxClickListener);
		mSendInfoEditText = (EditText) findViewById(R.id.recommendbook_sendinfo);
		
		mSendInfoEditText.setOnTouchListener(new android.view.View.OnTouchListener(){
			
            // Scrolls the message box by hand. ACTION_DOWN records the Y position. ACTION_CANCEL
            // computes y = downY − cancelY and acts only when the total text height exceeds the
            // view height minus one line. It then snaps to the top, snaps to the bottom, or
            // scrolls by y. Example: line height 20, 10 lines (200), view 100, scroll 50, drag up
            // 30: neither bound is hit, so it scrolls by 30. Returning false lets the EditText
            // handle the touch as usual.
            public boolean onTouch(View v, MotionEvent event) {
            	int mEdtHeight = mSendInfoEditText.getLineHeight();
            	int mEdtMaxHeight = (int)mSendInfoEditText.getLineCount()*mEdtHeight;
            	int mEdtHeightConf = mSendInfoEditText.getHeight();
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						mEdtDownY = event.getY();
						
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
										
						mEdtCancelY = event.getY();
						mEdtScrollY = mSendInfoEditText.getScrollY();
						int y = (int)(mEdtDownY - mEdtCancelY);
						if (mEdtMaxHeight > mEdtHeightConf - mEdtHeight) {
							if (mSendInfoEditText.getScrollY() < 0
									|| (mEdtCancelY > mEdtDownY
											&& mSendInfoEditText.getScrollY() < (mEdtCancelY - mEdtDownY))) {
								mSendInfoEditText.scrollTo(0, 0);
							} else if (mEdtScrollY + mEdtHeightConf > mEdtMaxHeight
									+ mEdtHeight
									|| (mEdtDownY > mEdtCancelY && mSendInfoEditText
											.getScrollY()
											+ mEdtHeightConf + y > mEdtMaxHeight)) {
								mSendInfoEditText.scrollTo(0, mEdtMaxHeight
										- mEdtHeightConf + mEdtHeight);
							} else {
								mSendInfoEditText.scrollBy(0, y);
							}
						}
						break;
					default:
						break;
				}
				
				return false;
			}
            	
        	
        });
			
			
		// Book style uses the book title string; every other style uses the application title.
		if (mStyle == STYLE_BOOK) {
			mTitle.setText(getResources().getString(R.string.rcm_book_title));
			
		} else {
			mTitle.setText(getResources().getString(R.string.rcm_app_title));
			
		}
		Button mSendButton = (Button)findViewById(R.id.recommendbook_send);
		mSendButton.setFocusable(false);
		mSendButton.setOnClickListener(mSendButtonClickListener);
		
		// Each focus gain sets its own flag and clears the other, so at most one of the two flags
		// is true.
		mFriendsNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){

					mPhoneFocus = true;
					mContentFocus = false;					
				}
				
			}
		});
		
		mSendInfoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mPhoneFocus = false;
					mContentFocus = true;
				}
				
			}
		});
	}
	
	/**
	 * Touch positions and the scroll offset shared across calls of the message box touch listener.
	 */
	private int mEdtScrollY = 0;
	private float mEdtDownY = 0;
	private float mEdtCancelY = 0;
	/**
	 * Moves the cursor to the end of the number field after the handler has replaced its text with
	 * contact names.
	 */
	private void FocusChange()
	{
		Editable etable=mFriendsNumEditText.getText();
		Selection.setSelection(etable,etable.length());	
	}
	/**
	 * Set by onKeyDown when Back is pressed with both fields empty; onKeyUp consumes it to finish
	 * on release.
	 */
	private boolean isKeyDown = false;
	/**
	 * For Back, a non-empty number (untrimmed) or non-blank message opens the quit confirmation.
	 * Otherwise it only marks the press. Back is consumed in both cases, and other keys go to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifin = false;
		
	  switch (keyCode) {
	  	case KeyEvent.KEYCODE_BACK:
			{
			
			String phoneNum = mFriendsNumEditText.getText().toString();			
			String messageContent = mSendInfoEditText.getText().toString().trim();			

			if (phoneNum != null && phoneNum.length() > 0
					|| messageContent != null && messageContent.length() > 0) {
				showQuitAlert();
				ifin = true;
					break;
			} else {
				isKeyDown = true;
				ifin = true;
				
			}
			break;
			
	  	}
	  	default:
	  		ifin = super.onKeyDown(keyCode, event);
        
	  }
	  return ifin;
	}

	/**
	 * Finishes only when a matching empty-field Back press set isKeyDown, so a release without
	 * that press does not close the screen. Back is always consumed here.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean in = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (isKeyDown) {
					isKeyDown = false;
					finish();
					
				}	
			}
			in = true;
		} else {
			in = super.onKeyUp(keyCode, event);
		}
		return in;
	}

	/**
	 * Confirm finishes the screen. Cancel only closes the dialog and keeps both fields.
	 */
	private void showQuitAlert(){
		
		View dialogView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);
		TextView tv = (TextView)dialogView.findViewById(R.id.DialogText);
		String msg = getString(R.string.alert_quit_recommendBook);
		tv.setText(msg);
		
		ImageView iv = (ImageView)dialogView.findViewById(R.id.DialogImage);
		
		   final Drawable cmcc_dialog_question  = getResources().getDrawable(R.drawable.cmcc_dialog_question);
		iv.setImageDrawable(cmcc_dialog_question);
		new AlertDialog.Builder(RecommendBook.this)
		.setView(dialogView)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				RecommendBook.this.finish();
			}
		})
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		
	}

	/*
	 * 显示进度
	 */
	private void showProgressDialog(){
		
		// Not cancelable, so the dialog stays until handleResult or onDestroy closes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMax(5);
		mProgressDialog.show();
	}
	
	/*
	 * 取消进度框
	 */
	private void dismissProgressDialog(){
		
		// Safe to call repeatedly; it nulls the reference after dismissing.
		if(mProgressDialog != null){
			
			if(mProgressDialog.isShowing()){
				
				mProgressDialog.dismiss();
			}
			
			mProgressDialog = null;
		}
	}
	
	private View.OnClickListener mFriendsButtonClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			// Launches PickContactsNew only when the API level is exactly 4, and PickContactsNew20
			// otherwise. The button's view id is the request code, but onActivityResult checks
			// only the result code.
			if(Build.VERSION.SDK_INT == 4){
				Intent intent = new Intent(RecommendBook.this, PickContactsNew.class);
				startActivityForResult(intent, v.getId());
			}
			else {//version2.0
				Intent intent = new Intent(RecommendBook.this, PickContactsNew20.class);
				startActivityForResult(intent, v.getId());
			}
			
			}
	};
	
	private View.OnClickListener mSendButtonClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			// Rereads the field, so the sent number is exactly what is shown, whatever the watcher
			// or picker stored.
			num = mFriendsNumEditText.getText().toString();
			if (mPhoneFocus) {
				InputMethodManager imm = (InputMethodManager) mSelf
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mFriendsNumEditText
						.getWindowToken(), 0);
			}
			if (mContentFocus) {
				InputMethodManager imm = (InputMethodManager) mSelf
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSendInfoEditText
						.getWindowToken(), 0);
			}
			// Checks run in order: empty number, a comma (several numbers), then a trimmed message
			// over 255 characters. Example: "13800000000,13900000000" is rejected with the
			// many-numbers toast.
			if (num == null
					|| num.length() == 0) {
				Toast.makeText(RecommendBook.this,
						R.string.rcm_book_send_need_phonenum,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (num.indexOf(",") != -1)// find a comma, that means there
												// are many num
			{
				Toast.makeText(RecommendBook.this,
						R.string.rcm_book_send_many_phonenums,
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			String sendInfo = mSendInfoEditText.getText().toString().trim();
			if (sendInfo.length() > 255) {
				Toast.makeText(RecommendBook.this,
						R.string.rcm_book_send_info_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			// Both branches show progress and send; they differ only in isShareSina.
			if (mRecommendShareblog.isChecked())//同时分享至微博	
			{
				isShareSina = true;
				showProgressDialog();
				sendRequest();
			} else {
				isShareSina = false;
				showProgressDialog();
				sendRequest();
			}
					
			}
	};
	
	/*
	 * 点击微博Layout时CheckBox状态改变
	 */
	private View.OnClickListener mShareblogLayoutClickListener = 
		new View.OnClickListener(){

			// Tapping the row flips the checkbox. The hint then becomes the share hint, or for
			// books rcm_book_info1 + mBookName + rcm_book_info2, or the application hint.
			public void onClick(View v){
				mRecommendShareblog.setChecked(!mRecommendShareblog.isChecked());
				if(mRecommendShareblog.isChecked())
				{
					mSendInfoEditText.setHint(getString(R.string.rcm_sharewibo_hint));
				}
				else
				{
					if(mStyle==STYLE_BOOK)
					{
						mSendInfoEditText.setHint(getString(R.string.rcm_book_info1)+mBookName+getString(R.string.rcm_book_info2));
					}
					else
					{
						mSendInfoEditText.setHint(getString(R.string.rcm_app_hint));
					}
				}
			}
	};
	/*
	 * 点击微博CheckBox改变输入框Hint值
	 */
	private View.OnClickListener mShareblogCBoxClickListener = 
		new View.OnClickListener(){

			// The checkbox has already toggled itself when this runs, so the hint follows its new
			// state.
			public void onClick(View v) {
				if(mRecommendShareblog.isChecked())
				{	
					mSendInfoEditText.setHint(getString(R.string.rcm_sharewibo_hint));
				}
				else
				{
					if(mStyle==STYLE_BOOK)
					{
						mSendInfoEditText.setHint(getString(R.string.rcm_book_info1)+mBookName+getString(R.string.rcm_book_info2));
					}
					else
					{
						mSendInfoEditText.setHint(getString(R.string.rcm_app_hint));
					}					
				}				
			}
	};	
	/**
	 * Only RESULT_OK is handled. The length cap is raised to 1000 so a picked value is not cut to
	 * 13. numBoolean is set before setText so the watcher keeps num.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (resultCode) {
        	case RESULT_OK:
	        	mFriendsNumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
				String phonenumber = intent.getStringExtra("PICKER_CONTACT_NUMBER");
				numBoolean = true;
				num = phonenumber;
				// A ';' after the first character means several numbers, so the field is cleared.
				// The send click then rereads the empty field and rejects it.
				if(phonenumber.indexOf(";") > 0){
					Toast.makeText(this, R.string.rcm_book_nomorethanone,
							Toast.LENGTH_LONG).show();
					mFriendsNumEditText.setText("");
					break;
				}
				mFriendsNumEditText.setText(phonenumber);
				int pos = phonenumber.length();
				mFriendsNumEditText.setSelection(pos);
				break;
				
	        default:
	        	break;
		}
	}

	class GetRecipientsFromGroupThread extends Thread {

		Context mContext;

		long[] mGroupids;

		boolean isAddAddressRunning;

		public GetRecipientsFromGroupThread(Context context, long[] groupids,
				final EditText editText) {
			mContext = context;
			mGroupids = groupids;

			isAddAddressRunning = true;
		}

		public void run() {
			Cursor c;
			int count = mGroupids.length;
			for (int i = 0; isAddAddressRunning && i < count; i++) {
				Uri uri = ContentUris.withAppendedId(
						Uri.parse("content://contacts/combined"), mGroupids[i]);

				String[] projection = new String[] { "name", "number",
						"record_type" };
				String where = "block!=1";

				c = SqliteWrapper.query(mContext, mContext.getContentResolver(),
						uri, projection, where, null, null);
				if (null != c) {
					try {
						while (c.moveToNext()) {
							String[] mTemp = new String[2];
							if ((c.getString(0) != null) 
									&& (c.getString(2) != null))
							{
								//保存联系人名称与电话号码
								mTemp[0] = c.getString(0);
								mTemp[1] = c.getString(1);
								mContactList.add(mTemp);
							}
						}
					} catch (Exception e) {
						// A failure is logged and ends this group's rows only. The finally block
						// closes the cursor and the loop moves on to the next group.
						NLog.d("GetRecipientsFromGroupThread","****Exception:" + e.toString());
					} finally {
						c.close();
					}
				}
			}
			
			// Posts the finish message 300 ms later to mHandler. The handler was created with the
			// activity, so updatePhoneNumber runs on that thread.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CONTACT_RETRIEVE_FINISH), 300);
		}
	}
	
	/*
	 * 联系人处理线程结束
	 */
	private final Handler mHandler = new Handler() {
		
		// When contact loading finishes, shows the names and then puts the cursor at the end.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CONTACT_RETRIEVE_FINISH:
				//更新简单显示联系人名字
        		updatePhoneNumber();
        		FocusChange();
				break;
			default:
				break;
				}
			}
	};
	
	/*
	 * 显示联系人处理结果，包括号码
	 */
	private void updatePhoneNumber(){

	        // For contacts A, B, C with numbers 1, 2, 3, the multi-line string is "A, B, C" and
	        // the number list is "1, 2, 3". The one-line string is "A, B" + rcm_book_phonenum1 +
	        // "3" + rcm_book_phonenum2. With an empty list, all three strings keep their earlier
	        // values.
	        int mListNum = mContactList.size();

	        if (mListNum > 2) {
	            final String phoneNum = getString(R.string.rcm_book_phonenum1);


	            // 输入框显示名字
	            mMultiLineContactNameString = mContactList.get(0)[0] + DIVIDETAG + mContactList.get(1)[0];
	            // 输入电话列表
	            mPhoneNumString = mContactList.get(0)[1] + DIVIDETAG + mContactList.get(1)[1]; 
	            mOneLineContactNameString = mMultiLineContactNameString;
	            mOneLineContactNameString += phoneNum + mListNum + getString(R.string.rcm_book_phonenum2);

	            for (int i = 2; i < mListNum; i++) {

	                mMultiLineContactNameString += DIVIDETAG + mContactList.get(i)[0];
	                mPhoneNumString += DIVIDETAG + mContactList.get(i)[1];
	            }
	        } else if (mListNum == 2) {
	            mMultiLineContactNameString = mContactList.get(0)[0] + DIVIDETAG + mContactList.get(1)[0];
	            mPhoneNumString = mContactList.get(0)[1] + DIVIDETAG + mContactList.get(1)[1];
	            mOneLineContactNameString = mMultiLineContactNameString;
	        } else if (mListNum == 1) {
	            mMultiLineContactNameString = mContactList.get(0)[0];
	            mPhoneNumString = mContactList.get(0)[1];
	            mOneLineContactNameString = mMultiLineContactNameString;
	        }

	        mFriendsNumEditText.setText(mOneLineContactNameString);
	}

	/**
	 * Collects the name and value of each Parameter element into a table. The table is created
	 * before anything can throw, so after an error (shown as a server-busy toast) the caller still
	 * gets the pairs read so far.
	 */
	protected Hashtable<String, String> parseViewParamsFormXml(XML.Doc doc) {
		Hashtable<String, String> params = null;
		try {
			params = new Hashtable<String, String>();

			ArrayList<XML.Doc.Element> paramters = doc
					.get("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (paramters != null && paramters.size() > 0) {
				for (int i = 0; i < paramters.size(); i++) {
					XML.Doc.Element paramE = paramters.get(i);
					if (paramE != null) {
						String name = paramE.get("name").get(0).getValue();
						String value = paramE.get("value").get(0).getValue();
						if (name != null && value != null) {
							params.put(name, value);
						}

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG)
			.show();
		}
		return params;
	}
	

	/**
	 * Request 0 is ignored. Statuses "-1" and "7071" are checked first for every request and open
	 * the disconnect dialog unless one is already showing. Reconnecting resends with the last num.
	 * Status "-2" shows its text and finishes. Otherwise the request id selects the branch. Always
	 * returns true.
	 */
	public boolean handleResult(int request) {
		if (request != 0) {
			String status = CM_Utility.getResponseCode(request);
			if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				dismissProgressDialog();
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					new ErrorDialog(this).showDisconnectDialog(
							true, status,
							new ErrorDialogCallback() {
								public void resendRequest(
										boolean isConnected) {
									if (isConnected) {
										// 联网成功后重新发送请求
										showProgressDialog();
										sendRequest();
									}
								}
							});
				}
				

			} else if (status!=null&&status.equals("-2")) {
				dismissProgressDialog();
				Toast.makeText(this, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
				finish();

			} else if (request == 63) {
				dismissProgressDialog();
				if(status!=null&&status.equalsIgnoreCase("0"))
				{
					RecommendBook.RCM_SUCCESS = true;
					Toast.makeText(this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(status!=null&&status.equalsIgnoreCase("9006"))
				{
			        View dialogView = LayoutInflater.from(mSelf).inflate(R.layout.alert_dialog_no_title, null);
			        TextView message = (TextView)dialogView.findViewById(R.id.alert_text);
			        ImageView icon = (ImageView)dialogView.findViewById(R.id.alert_icon);
			        message.setText(CM_Utility.getResponseInfo("9006"));
			        icon.setImageResource(R.drawable.cmcc_dialog_question);
			        
			        new AlertDialog.Builder(mSelf)
			        .setView(dialogView)
			        .setPositiveButton(
			        		R.string.button_confirm,
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,
			                            int which) {
									Intent intent = new Intent(RecommendBook.this, BindSinaWiboActivity.class);
			                    	intent.putExtra("BIND_SINAWIBO_TAG", "RECOMMEND_BOOK");
									startActivity(intent);
			                    }
			                }).setNegativeButton(
			            		R.string.button_cancel,
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(
			                                DialogInterface dialog, int which) {
			                        }
			                    }).show();
				}
				else
				{
					// Any other status shows its text and keeps the screen, so the user can send
					// again.
					Toast.makeText(this, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else if (request == 64) {
				dismissProgressDialog();
				if(status!=null&&status.equalsIgnoreCase("0"))
				{
					RecommendBook.RCM_SUCCESS = true;
					Toast.makeText(this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(status!=null&&status.equalsIgnoreCase("9006"))
				{
			        View dialogView = LayoutInflater.from(mSelf).inflate(R.layout.alert_dialog_no_title, null);
			        TextView message = (TextView)dialogView.findViewById(R.id.alert_text);
			        ImageView icon = (ImageView)dialogView.findViewById(R.id.alert_icon);
			        message.setText(CM_Utility.getResponseInfo("9006"));
			        icon.setImageResource(R.drawable.cmcc_dialog_question);
			        
			        new AlertDialog.Builder(mSelf)
			        .setView(dialogView)
			        .setPositiveButton(
			        		R.string.button_confirm,
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,
			                            int which) {
									Intent intent = new Intent(RecommendBook.this, BindSinaWiboActivity.class);
									intent.putExtra("BIND_SINAWIBO_TAG", "RECOMMEND_BOOK");
									startActivity(intent);
			                    }
			                }).setNegativeButton(
			            		R.string.button_cancel,
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(
			                                DialogInterface dialog, int which) {
			                        }
			                    }).show();
				}
				else
				{
					Toast.makeText(this, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else if (request == 8) {
				
				try {
					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						dismissProgressDialog();
					} else {
						Hashtable<String, String> params = parseViewParamsFormXml(doc);
						if(params.get("bindSinawibo") != null ){
							if(params.get("bindSinawibo").equals("1")){
								ReaderPreferences.setIsBindSinawibo(true);
							}else{
								ReaderPreferences.setIsBindSinawibo(false);
							}
							ReaderPreferences.save();
						}
					}
				} catch (Exception e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
				
			}

			
		}
		return true;
	}

	/**
	 * Posts the recommendation using the shared num field. When sharing is on and the trimmed
	 * message has 100 or more characters, it is cut to its first 99, so a 120-character message
	 * becomes 99. Book style posts 63 with the content and chapter ids; the application style
	 * posts 64.
	 */
	private void sendRequest()
	{
		String strSendInfo = mSendInfoEditText.getText().toString().trim();
		
		if (mRecommendShareblog.isChecked() && strSendInfo.length() >= 100) //分享至微博时阅读推荐语限100个字以内
		{
			strSendInfo = strSendInfo.substring(0, 99);//分享至微博 的 阅读推荐语 < 100个字
		}
		if (mStyle == STYLE_BOOK)
		{
			CM_Utility.Post(
					63,
					CM_Utility.buildRecommendedContentParam(mBookID, mChapterID, num,strSendInfo, isShareSina), CM_ActivityList.RECOMMEND_BOOK);
		} else
		{
			CM_Utility.Post(
					64,
					CM_Utility.buildRecommendedServiceParam(num,strSendInfo, isShareSina), CM_ActivityList.RECOMMEND_BOOK);
		}
	}

}
