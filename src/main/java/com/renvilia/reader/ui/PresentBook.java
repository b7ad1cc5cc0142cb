/*
 * Runs a screen that sends a book, whose id comes from the "book_id" intent extra, to one phone
 * number with an optional message. On start it shows a cancellable progress dialog and issues
 * request 87 (built from buildGetPresentBookInfoParam) to fetch a description; the send button
 * issues request 88 (built from buildPresentBookParam) with the number and message. Responses are
 * handled in handleResult, which branches first on the response code from
 * CM_Utility.getResponseCode and then on the request code, updating the views, dismissing dialogs,
 * or finishing the screen. The static mSelf, returned by Instance(), and the status field,
 * returned by status(), expose the current instance and whether onCreate has run without a later
 * onDestroy.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.neusoft.contacts.PickContactsNew;
import com.android.neusoft.contacts.PickContactsNew20;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.ProgressAlertDialog.CancelAction;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class PresentBook extends  ScreenManager {
	/**
	 * Static, so every instance shares it and the last initData call wins; both request builders
	 * read it, including on resend after a disconnect.
	 */
	public static String mBookID = null;
	/**
	 * Set to true when request 88 answers "0"; nothing in this class sets it back to false.
	 */
	public static boolean PRESENT_SUCCESS = false;
	/**
	 * Only CONTENTID is read here; the other two keys are declared for callers building the
	 * intent.
	 */
	public static final String CONTENTID = "book_id";
	public static final String BOOKNAME = "book_name";
	public static final String CHARGEDESC = "charge_desc";

	private Button mContactsButton = null;
	private TextView mDescribTextView = null;
	private EditText mFriendsNumEditText = null;
	/**
	 * num holds the number sent with request 88; the send button reloads it from the field before
	 * each post.
	 */
	private String num = "";
	/**
	 * Set by onActivityResult just before setText, so the text watcher skips copying the field
	 * into num once and then clears the flag.
	 */
	private boolean numBoolean = false;
	private EditText mSendInfoEditText = null;
	private Button mSendButton = null;
	/**
	 * Filled by loadingPresentSuccessInfo and used as the message of the success dialog.
	 */
	private String mPresentSuccessText = null;
	/**
	 * mLoadingDialog cannot be cancelled and covers sending and refreshing; mProgressDialog covers
	 * the first load, and cancelling it finishes the screen.
	 */
	private ProgressDialog mLoadingDialog = null;
	private ProgressAlertDialog mProgressDialog = null;
	
	private static PresentBook mSelf = null;
	
	/**
	 * initView must run before the show call below, because it creates mProgressDialog; initData
	 * must run first so mBookID is set before request 87 is built.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		initView();
		// Marks the screen live before the request goes out; onDestroy sets it back to 0.
		status = 1;
		mProgressDialog.show();
		CM_Utility.Get(87,
				CM_Utility.buildGetPresentBookInfoParam(mBookID),
				CM_ActivityList.PRESENT_BOOK);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
	}

	private int status = 0;
 
	/**
	 * Re-fetches the description after a successful send, using the non-cancellable dialog, so the
	 * screen is not closed the way cancelling mProgressDialog closes it.
	 */
	private void refresh() {
		mLoadingDialog.show();
		CM_Utility.Get(87,
				CM_Utility.buildGetPresentBookInfoParam(mBookID),
				CM_ActivityList.PRESENT_BOOK);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Drag state for the message field's manual scrolling in the touch listener.
	 */
	private int mEdtScrollY = 0;
	private float mEdtDownY = 0;
	private float mEdtCancelY = 0;

	/**
	 * 初始化参数
	 */
	private void initData() {
		Intent intent = getIntent();
		mBookID = intent.getStringExtra(CONTENTID);
		mSelf = this;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		setContentView(R.layout.present_book_layout);
		TextView titleText = (TextView) findViewById(R.id.present_book_title);
		titleText.setText(R.string.title_present_book);
		View mLinearLayout = findViewById(R.id.present_book_linearlayout);
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));

		mDescribTextView = (TextView) findViewById(R.id.present_book_desc);

		mContactsButton = (Button) findViewById(R.id.contacts);
		// Keeps the button from taking focus away from the edit fields.
		mContactsButton.setFocusable(false);
		mContactsButton.setOnClickListener(mContactsButtonClickListener);

		mFriendsNumEditText = (EditText) findViewById(R.id.present_friend_num);
		// Accepts only digits and '+' from key input and reports a numeric input type for the soft
		// keyboard.
		mFriendsNumEditText.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				return new char[] { '+', '1', '2', '3', '4', '5', '6', '7',
						'8', '9', '0' };

			}

		});
		// Every key event reinstalls a 13-character LengthFilter, replacing the 1000-character
		// limit that onActivityResult sets for a picked contact; the filter applies to later
		// edits, not to text already present. Returning false lets the key be processed normally.
		mFriendsNumEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				InputFilter[] fs = new InputFilter[] { new LengthFilter(13) };
				mFriendsNumEditText.setFilters(fs);
				return false;
			}
		});
		// Copies typed text into num unless the change came from the contact picker, in which case
		// num already holds the picked number.
		mFriendsNumEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (null != s) {
					String ss = s.toString();
					if (!numBoolean) {
						num = ss;
						numBoolean = false;
					} else {
						numBoolean = false;
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		mSendInfoEditText = (EditText) findViewById(R.id.present_sendinfo);
		// Only ACTION_DOWN and ACTION_CANCEL are handled, and the listener always returns false so
		// the EditText still gets the event.
		mSendInfoEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int lineHeight = mSendInfoEditText.getLineHeight();
				int lineCount = mSendInfoEditText.getLineCount();
				// Content height is estimated as line height times line count; for example, 10
				// lines at 40 px give 400.
				int textViewHeight = lineHeight * lineCount;
				int viewHeight = mSendInfoEditText.getHeight();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mEdtDownY = event.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
					mEdtCancelY = event.getY();
					mEdtScrollY = mSendInfoEditText.getScrollY();
					// Positive when the finger moved up; for example, down at 300 and cancel at
					// 250 gives 50, which scrolls the content down by 50.
					int change = (int) (mEdtDownY - mEdtCancelY);
					// Scrolling only happens when the content is taller than the view less one
					// line; with 400 px of content and a 200 px view, 400 > 160, so it scrolls.
					if (textViewHeight > (viewHeight - lineHeight)) {
						// Clamps to the top when the scroll is negative or a downward drag is
						// larger than the current scroll offset.
						if (mSendInfoEditText.getScrollY() < 0
								|| (mEdtCancelY > mEdtDownY && mSendInfoEditText
										.getScrollY() < mEdtCancelY
										- mEdtDownY)) {
							mSendInfoEditText.scrollTo(0, 0);
							return false;
						}

						// Clamps to the bottom at content minus view plus one line; with the
						// numbers above that is 400 - 200 + 40 = 240. Otherwise it scrolls by the
						// drag distance.
						if (mEdtScrollY + viewHeight > textViewHeight
								+ lineHeight
								|| (mEdtDownY > mEdtCancelY && mSendInfoEditText
										.getScrollY()
										+ viewHeight + change > textViewHeight)) {
							mSendInfoEditText.scrollTo(0, textViewHeight
									- viewHeight + lineHeight);
						} else {
							mSendInfoEditText.scrollBy(0, change);
						}
					}
					break;
				}
				return false;
			}
		});
		mSendButton = (Button) findViewById(R.id.present_send_btn);
		mSendButton.setFocusable(false);
		mSendButton.setOnClickListener(mSendButtonClickListener);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.loading_data));
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(false);
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		// Cancelling the first-load dialog closes the screen, since it has no description to show.
		mProgressDialog.setCancelAction(new CancelAction() {
			@Override
			public void cacel() {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled, and the request code is not checked.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Raises the limit so a picked number longer than 13 characters is not cut off by the
			// filter left by the key listener.
			InputFilter[] fs1 = new InputFilter[] { new LengthFilter(1000) };
			mFriendsNumEditText.setFilters(fs1);
			String phonenumber = intent.getStringExtra("PICKER_CONTACT_NUMBER");
			numBoolean = true;
			num = phonenumber;
			// A ';' after the first character marks several numbers, which this screen refuses;
			// the field is cleared instead.
			if (phonenumber.indexOf(";") > 0) {
				Toast.makeText(this, R.string.rcm_book_nomorethanone,
						Toast.LENGTH_LONG).show();
				mFriendsNumEditText.setText("");
			} else {
				mFriendsNumEditText.setText(phonenumber);
				int pos = phonenumber.length();
				// Puts the cursor after the inserted number.
				mFriendsNumEditText.setSelection(pos);
			}
			break;
		}
	}

	private View.OnClickListener mContactsButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Donut uses PickContactsNew and every other SDK level uses PickContactsNew20; the
			// button's view id serves as the request code.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
				Intent intent = new Intent(PresentBook.this,
						PickContactsNew.class); 
				PresentBook.this.startActivityForResult(intent, v.getId());
			} else {
				Intent intent = new Intent(PresentBook.this,
						PickContactsNew20.class);
				PresentBook.this.startActivityForResult(intent, v.getId());
			}
		}
	};
	private View.OnClickListener mSendButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			num = mFriendsNumEditText.getText().toString();
			if (num != null && num.length() > 0) {
				// A comma in the number is treated as more than one recipient and blocks the send.
				if (num.indexOf(",") != -1) {
					Toast.makeText(PresentBook.this,
							R.string.toast_present_only_one, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Shows the dialog only if it is not already up, so a repeated tap does not
					// stack dialogs; the request is still posted again.
					if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
						mLoadingDialog.show();
					}
					CM_Utility.Post(88, CM_Utility
							.buildPresentBookParam(mBookID, num,
									mSendInfoEditText.getText().toString()),
							CM_ActivityList.PRESENT_BOOK);
				}

			} else {
				Toast.makeText(PresentBook.this, R.string.toast_number_not_null,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Returns the instance last stored by initData; check status() to see whether it is still
	 * live.
	 */
	public static PresentBook Instance() {
		return mSelf;
	}

	/**
	 * Reads the first element at the description path; if the document is null, the path is
	 * missing, or the list is empty (the exception is caught), the text view is set to null.
	 */
	private void loadingPresentInfo(XML.Doc doc) {
		String desc = null;
		if (doc != null) {
			try {
				ArrayList<XML.Doc.Element> e = doc
						.get("Response.GetPresentBookInfoRsp.description");
				if (null != e)
					desc = e.get(0).getValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mDescribTextView.setText(desc);
	}

	/**
	 * Same lookup for the send response; on failure mPresentSuccessText keeps its earlier value,
	 * which may be null.
	 */
	private void loadingPresentSuccessInfo(XML.Doc doc) {
		if (doc != null) {
			try {
				ArrayList<XML.Doc.Element> e = doc
						.get("Response.PresentBookReqRsp.description");
				if (null != e)
					mPresentSuccessText = e.get(0).getValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirming clears the number field and reloads the description through refresh.
	 */
	private void showPresentSuccessAlertDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView text = (TextView) view.findViewById(R.id.alert_text);
		ImageView icon = (ImageView) view.findViewById(R.id.alert_icon);
		text.setText(mPresentSuccessText);
		icon.setImageResource(R.drawable.cmcc_dialog_information);
		new AlertDialog.Builder(this)
				.setTitle(R.string.present_book_success_title)
				.setIcon(R.drawable.cmcc_dialog_information)
				.setMessage(mPresentSuccessText)
				.setPositiveButton(R.string.button_confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								mFriendsNumEditText.setText(null);
								refresh();
							}
						}).show();
	}

	/**
	 * Back with text in either field asks for confirmation and consumes the key; otherwise back
	 * and all other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			String phoneNumber = null;
			String leaveword = null;
			if (mFriendsNumEditText.getText() != null) {
				phoneNumber = mFriendsNumEditText.getText().toString();
			}
			if (mSendInfoEditText.getText() != null) {
				leaveword = mSendInfoEditText.getText().toString();
			}
			if ((phoneNumber != null && phoneNumber.length() > 0)
					|| (leaveword != null && leaveword.length() > 0)) {
				this.showQuitAlert();
				res = true;
			} else {
				res = super.onKeyDown(keyCode, event);
			}
		}
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	/**
	 * Confirm finishes the screen; cancel only dismisses the dialog.
	 */
	private void showQuitAlert() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView text = (TextView) view.findViewById(R.id.alert_text);
		ImageView icon = (ImageView) view.findViewById(R.id.alert_icon);
		text.setText(getString(R.string.alert_quit_present_book) + "  ");
		icon.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton(R.string.button_confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	public int status() {
		return status;
	}

	/**
	 * The local status string is the response code and hides the field of the same name. Codes
	 * "-1" and "7071" take the disconnect path for both requests.
	 */
	public boolean handleResult(final int request) {
		String status = CM_Utility.getResponseCode(request);
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Opens at most one disconnect dialog at a time; the callback's true result resends
			// the same request with the current num and message text, while false finishes the
			// screen only for request 87.
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				ErrorDialog dialog = new ErrorDialog(this);
				dialog.showDisconnectDialog(true, status,
						new ErrorDialogCallback() {
							public void resendRequest(boolean result) {
								if (result) {
									if (request == 88) {
										mLoadingDialog.show();
										CM_Utility.Post(
												88,
												CM_Utility
														.buildPresentBookParam(
																mBookID,
																num,
																mSendInfoEditText
																		.getText()
																		.toString()),
												CM_ActivityList.PRESENT_BOOK);
									} else if (request == 87) {
										mProgressDialog.show();
										CM_Utility.Get(
												87,
												CM_Utility
														.buildGetPresentBookInfoParam(mBookID),
												CM_ActivityList.PRESENT_BOOK);
									}
								} else {
									if (request == 88) {
									} else if (request == 87) {
										finish();
									}
								}
							}
						});
			}
		} else if (request == 88) {
			// A null code on send shows the busy toast and leaves the screen open so the user can
			// retry.
			if (status == null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(this, getString(R.string.server_busy),
						Toast.LENGTH_SHORT).show();
			} else {
				mLoadingDialog.dismiss();
				// "0" means success; the body is then parsed, and if it cannot be read the busy
				// toast is shown instead of the success dialog.
				if (status.equalsIgnoreCase("0")) {
					PRESENT_SUCCESS = true;
					XML.Doc doc = CM_Utility
							.getSaxData(request, "null");
					if (doc == null) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						Toast.makeText(this, getString(R.string.server_busy),
								Toast.LENGTH_SHORT).show();
					} else {
						loadingPresentSuccessInfo(doc);
						showPresentSuccessAlertDialog();
					}

				} else {
					// "2049" gets its own message; any other code is mapped through
					// getResponseInfo, falling back to the busy text when no mapping exists.
					if (status != null
							&& status.equalsIgnoreCase("2049")) {
						Toast.makeText(this,
								getString(R.string.server_response_2049),
								Toast.LENGTH_LONG).show();
					} else {
						String err = CM_Utility.getResponseInfo(status);
						if (err != null && err.length() > 0) {
							Toast.makeText(this, err, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} else if (request == 87) {
			// For request 87, a null code, an unreadable body, or any code other than "0" shows a
			// toast and finishes, because the screen cannot work without its description. Both
			// dialogs are dismissed, since either the first load or a refresh may have shown one.
			if (status == null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				Toast.makeText(this, getString(R.string.server_busy),
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (status.equalsIgnoreCase("0")) {
				XML.Doc doc = CM_Utility
						.getSaxData(request, "null");
				if (doc == null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					Toast.makeText(this, getString(R.string.server_busy),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					loadingPresentInfo(doc);
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			} else {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				String err = CM_Utility.getResponseInfo(status);
				if (err != null && err.length() > 0) {
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.server_busy,
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
		// Always returns true, whatever the request code; codes other than 87 and 88 outside the
		// disconnect path fall through with no action.
		return true;
	}
}
