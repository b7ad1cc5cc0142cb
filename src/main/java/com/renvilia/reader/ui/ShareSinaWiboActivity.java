/*
 * Runs a screen where the user edits a short message about a book or passage and sends it as a
 * share request, then reacts to the server's answer. onCreate reads the book name, content id and
 * content from the intent extras, and initView fills the text field from them. The send button
 * posts request 98 and shows a blocking progress dialog. handleResult, called with a request id,
 * closes that dialog and shows success, error, retry or binding prompts. It also stores a bind
 * flag parsed from user-info responses under id 8. A static mSelf and the status field expose the
 * current instance to other code.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.Hashtable;

public class ShareSinaWiboActivity extends ScreenManager
{
	/**
	 * Set to the most recently created instance and never cleared, so it can outlive the activity
	 * it points to.
	 */
	private static ShareSinaWiboActivity mSelf;
	
	private ProgressDialog mProgressDialog;

	private String mBookName;
	private String mContentID;

	private EditText mShareContent;
	private String mContent;

	private Button mShareSendBtn;

	/**
	 * 1 from onCreate until onDestroy, and 0 otherwise; status() is how other code tells whether
	 * the instance behind Instance() is still live.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		// Android requires window features to be requested before any content view is set, so this
		// precedes super.onCreate and initView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mSelf = this;
		status = 1;

		mBookName = getIntent().getStringExtra("BOOKNAME_TAG");
		mContentID = getIntent().getStringExtra("CONTENT_ID_TAG");
		mContent = getIntent().getStringExtra("CONTENT_TAG");

		initView();
	}

	private void initView()
	{
		setContentView(R.layout.share_sina_wibo);

		mShareContent = (EditText) findViewById(R.id.share_wibo_content);
		// A book name wins: it only becomes a hint, leaving the field empty, whereas plain content
		// is put in as editable text.
		if (mBookName != null)
			mShareContent.setHint(mBookName
					+ getResources().getString(
							R.string.share_sinawibo_hint));
		else if (mContent != null)
			mShareContent.setText(mContent);

		mShareSendBtn = (Button) findViewById(R.id.share_wibo_send);
		mShareSendBtn.setOnClickListener(mShareSendBtnClickListener);
	}

	private View.OnClickListener mShareSendBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Both hide calls use the field's window token, covering the keyboard whichever way it
			// was shown, before the progress dialog covers the screen.
			imm.hideSoftInputFromWindow(mShareContent.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromInputMethod(mShareContent.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String mShareText = mShareContent.getText().toString().trim();
			// With a book name, empty text is replaced by the book name plus the hint, the same
			// text the field shows as its hint.
			if (mShareText.equals("") && mBookName != null)
				mShareText = mBookName
						+ getString(R.string.share_sinawibo_hint);

			// The answer to this request comes back through handleResult with nID 98.
			CM_Utility.Post(98, CM_Utility
					.buildShareSinaWiboParam(mContentID, mShareText),
					CM_ActivityList.SHARE_SINA_WIBO);

			showProgressDialog();
		}
	};

	public void onDestroy()
	{
		super.onDestroy();
		status = 0;
	}

	public static ShareSinaWiboActivity Instance()
	{
		return mSelf;
	}

	public int status()
	{
		return status;
	}

	private void showProgressDialog()
	{
		// The final setCancelable(false) overrides the cancelable argument passed here, so the
		// dialog stays until dismissProgressDialog runs.
		mProgressDialog = ProgressDialog.show(this, "", this
				.getString(R.string.boutique_reserve_progress_info), true,
				true);
		mProgressDialog.setCancelable(false);
	}

	private void dismissProgressDialog()
	{
		// Null checks make repeated calls harmless, which matters because several handleResult
		// branches dismiss.
		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private void showQuitAlert()
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_no_title, null);

		TextView alertText = (TextView) view.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView) view.findViewById(R.id.alert_icon);

		alertText.setText(getResources().getString(
				R.string.alert_quit_sharewibo));

		alertIcon.setImageResource(R.drawable.cmcc_dialog_question);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setView(view)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Discards the typed text by closing the screen; Cancel simply
								// keeps the user editing.
								finish();
							}
						}).setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			String mShareText = mShareContent.getText().toString().trim();
			// Back closes at once when only whitespace was typed, for example "   " trims to
			// empty, and asks for confirmation otherwise.
			if(mShareText == null || mShareText.length() <= 0)
				finish();
			else 
				showQuitAlert();
			// The back key is always consumed here, so the default back handling never runs.
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	/*
	 * 解析xml响应报文生成hashtable
	 */
	protected Hashtable<String, String> parseViewParamsFormXml(XML.Doc doc)
	{
		// The table is created before the loop, so a failure part way through returns the pairs
		// collected so far, never null.
		Hashtable<String, String> hsPresentParams = null;
		try
		{
			hsPresentParams = new Hashtable<String, String>();

			String name = null;
			String value = null;
			ArrayList<XML.Doc.Element> paramsList = doc
					.get("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (paramsList != null && paramsList.size() > 0)
			{
				for (int index = 0; index < paramsList.size(); index++)
				{
					XML.Doc.Element paramE = paramsList.get(index);

					// Null entries in the parameter list are skipped, and a pair is stored only
					// when both its name and value are non-null; a repeated name keeps the last
					// value.
					if (paramE == null)
						continue;

					name = paramE.get("name").get(0).getValue();
					value = paramE.get("value").get(0).getValue();
					if (name != null && value != null)
						hsPresentParams.put(name, value);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends parsing and shows the server-busy toast on the UI.
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.server_busy),
					Toast.LENGTH_LONG).show();
		}
		return hsPresentParams;
	}

	public boolean handleResult(int nID)
	{
		// An id of 0 is ignored, and every path returns true.
		if (nID != 0)
		{
			// This local string is the response code and hides the int status field for the rest
			// of the method.
			String status = CM_Utility.getResponseCode(nID);
			// With no code, only the progress dialog is closed, with no message.
			if (status == null)
				dismissProgressDialog();
			else if (status.equals("-1")
					|| status.equalsIgnoreCase("7071"))
			{
				dismissProgressDialog();

				// Avoids stacking a second disconnect dialog when one is already open.
				if (ErrorDialog.isDisconnectDialogShowing())
					return true;
				new ErrorDialog(this).showDisconnectDialog(true, status,
						new ErrorDialogCallback()
						{
							public void resendRequest(boolean confirm)
							{
								if (confirm)
								{
									// A confirmed retry rebuilds the share text the same way the
									// send button does, reading the field as it is now, and posts
									// request 98 again.
									String mShareText = mShareContent
											.getText().toString().trim();
									if (mShareText.equals("") && mBookName != null)
										mShareText = mBookName
												+ getString(R.string.share_sinawibo_hint);

									CM_Utility
											.Post(
													98,
													CM_Utility
															.buildShareSinaWiboParam(
																	mContentID,
																	mShareText),
													CM_ActivityList.SHARE_SINA_WIBO);

									showProgressDialog();
								}
							}
						});
			}
			else if (status.equals("-2"))
			{
				// Code -2 shows its message and closes the screen, whichever request it answers.
				dismissProgressDialog();

				Toast.makeText(
						this,
						CM_Utility
								.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				if (nID == 98)
				{
					dismissProgressDialog();
					// "0" means the share succeeded: toast and close. Other codes keep the screen
					// open so the text can be resent.
					if (status.equalsIgnoreCase("0"))
					{
						Toast.makeText(this,
								R.string.sharewibo_success,
								Toast.LENGTH_SHORT).show();
						finish();
						return true;
					}
					else if(status.equalsIgnoreCase("9006"))
					{
						// Code 9006 gets a confirm dialog whose text comes from getResponseInfo
						// and whose Confirm opens BindSinaWiboActivity, tagged so that screen
						// knows the request came from sharing.
						View view = LayoutInflater.from(mSelf).inflate(
								R.layout.alert_dialog_no_title, null);

						TextView alertText = (TextView) view
								.findViewById(R.id.alert_text);
						ImageView alertIcon = (ImageView) view
								.findViewById(R.id.alert_icon);

						alertText.setText(CM_Utility
								.getResponseInfo("9006"));

						alertIcon
								.setImageResource(R.drawable.cmcc_dialog_question);

						
				        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mSelf);
						alertDialog
								.setView(view)
								.setPositiveButton(
										R.string.button_confirm,
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												Intent intent = new Intent(
														ShareSinaWiboActivity.this,
														BindSinaWiboActivity.class);
												intent
														.putExtra(
																"BIND_SINAWIBO_TAG",
																"SHARE_SINA_WIBO");
												startActivity(intent);
											}
										})
								.setNegativeButton(
										R.string.button_cancel,
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{

											}
										}).show();
					}
					else
						Toast.makeText(
								this,
								CM_Utility
										.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
				}
				
				// 处理获取用户信息响应
				if (nID == 8)
				{
					dismissProgressDialog();
					try
					{
						// Response 8 is parsed independently of the 98 branch above; a missing or
						// unparsable document leaves the saved preference unchanged.
						XML.Doc doc = CM_Utility.getSaxData(nID, "null");
						if (doc != null)
						{
							// 更新用户信息信息
							Hashtable<String, String> hsNewUserInfoParams = parseViewParamsFormXml(doc);
							String bindStatus = hsNewUserInfoParams
									.get("bindSinawibo");
							// Only the value "1" marks the account as bound; any other present
							// value clears the flag, and an absent key skips saving.
							if (bindStatus != null)
							{
								if (hsNewUserInfoParams.get("bindSinawibo")
										.equals("1"))
								{
									ReaderPreferences.setIsBindSinawibo(true);
								}
								else
								{
									ReaderPreferences.setIsBindSinawibo(false);
								}
								ReaderPreferences.save();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}
}
