/*
 * Screen that collects either a comment on a content item or, when no content ID is passed,
 * general feedback, and posts it to the server. onCreate reads the content, comment and type
 * extras, and initView sets up the layout for one of the two modes. The send button checks the
 * text, shows a loading dialog and calls sendRequest, which posts request 61 for a comment or 65
 * for feedback. Replies arrive in handleResult, which closes the loading dialog, then shows a
 * toast, retries, finishes or opens another screen depending on the request and response code. The
 * back key asks for confirmation while the edit box holds non-blank text.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.Hashtable;

public class CommentIssue extends ScreenManager
{
	/**
	 * Starts empty, but onCreate overwrites it with the COMMENTID extra, which may be null; it is
	 * passed unchanged into the comment request.
	 */
	private String commentID = "";

	/**
	 * A null value selects feedback mode everywhere: layout, toasts, quit text and request type
	 * all branch on it.
	 */
	private String contentID;

	/**
	 * sendRequest sets this to "1" when no COMMENTTYPE extra was given, so later resends reuse
	 * that value.
	 */
	private String commentType;

	/**
	 * Trimmed text captured on the last send click; sendRequest and the reconnect retry both post
	 * this value without reading the edit box again.
	 */
	private String commentIssueText;

	private CheckBox mCommentShareblog;

	private LinearLayout mCommentShareblogLayout;

	/**
	 * Copy of the share checkbox taken at send time; it is passed as the last argument of the
	 * comment request.
	 */
	private boolean isShareSina = false;

	/**
	 * Static reference to the most recently created instance; Instance() returns it and the dialog
	 * for code 9006 uses it as its context.
	 */
	private static CommentIssue mSelf = null;

	private EditText mCommentIssueContent;

	private TextView mCommentIssueDesc;
	
	/**
	 * Set when back is pressed on an empty edit box, so that only the matching key-up finishes the
	 * activity.
	 */
	private boolean mIsKeyDown =false;

	/**
	 * Holds 1 from onCreate until onDestroy and 0 otherwise; status() returns it.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before any content view is set, and initView sets
		// the content further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		mSelf = this;
		status = 1;

		contentID = this.getIntent().getStringExtra("CONTENTID");
		commentID = this.getIntent().getStringExtra("COMMENTID");
		commentType = this.getIntent().getStringExtra("COMMENTTYPE");

		// initView branches on contentID, so the extras have to be read first.
		initView();

	}

	public void onDestroy()
	{
		super.onDestroy();

 		status = 0;
	}

	private void initView()
	{
		setContentView(R.layout.commentissue);
		Button mSendButton = (Button) findViewById(R.id.commentissue_issue);
		mSendButton.setFocusable(false);
		mSendButton.setOnClickListener(mSendButtonClickListener);

		mCommentShareblogLayout = (LinearLayout) findViewById(R.id.comentissue_shareblog_layout);
		mCommentShareblogLayout.setOnClickListener(mShareblogLayoutClickListener);
		
		mCommentIssueContent = (EditText) findViewById(R.id.commentissue_info);
		
		mCommentIssueDesc = (TextView) findViewById(R.id.commentissue_desc);

		mCommentShareblog = (CheckBox) findViewById(R.id.comentissue_shareblog_cb);
			
		TextView title = (TextView) findViewById(R.id.commentissue_title);
		// With no content ID the screen becomes a feedback form: the share row is hidden and
		// unchecked, and the edit box uses the feedback height.
		if (contentID == null)
		{
			title.setText(R.string.comment_issue_title2);
			mSendButton.setText(R.string.comment_issue_issue);
			mCommentIssueDesc.setText(R.string.user_feedback_profix);
			mCommentIssueContent.setHint(getString(R.string.comment_issue_hint));
			mCommentShareblogLayout.setVisibility(View.GONE);
			mCommentShareblog.setChecked(false);
			mCommentIssueContent.setHeight((int) getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY));
		}
		else
		{
			title.setText(R.string.comment_issue_title);
			mSendButton.setText(R.string.comment_issue_submit);
			mCommentIssueDesc.setText(R.string.comment_issue_desc);
			mCommentIssueContent.setHint(getString(R.string.comment_issue_blog_hint));
			mCommentShareblogLayout.setVisibility(View.VISIBLE);
			// In comment mode the share checkbox starts checked, so sharing is on unless the user
			// turns it off.
			mCommentShareblog.setChecked(true);
			mCommentIssueContent.setHeight((int) getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
			
			// In landscape this replaces the height set just above with the landscape dimension.
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				mCommentIssueContent.setHeight((int) getResources().getDimension(R.dimen.CommentIssue_Edit_LANDSCAPE_SizeY));
			}
		}
		
		// Scrolls the edit box by the drag distance when the touch gesture is cancelled, clamped to the text bounds
		mCommentIssueContent.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event)
			{
				int lineHeight = mCommentIssueContent.getLineHeight();
				int lineCot = mCommentIssueContent.getLineCount();
				// Total text height in pixels; for example 10 lines of 20 px give 200.
				int allLineHig = lineHeight * lineCot;
				int edtHig = mCommentIssueContent.getHeight();
				
				int currSY = 0;
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mEdtDownY = event.getY();
					break;
				case MotionEvent.ACTION_CANCEL:				
					mEdtCancelY = event.getY();
					
					mEdtScrollY = mCommentIssueContent.getScrollY();
					// Positive when the finger moved up. A touch down at 300 and cancel at 250
					// give 50, which scrolls the content down by 50.
					currSY = (int) (mEdtDownY - mEdtCancelY);
					
					// Scrolling applies only when the text is taller than the box minus one line.
					// With a 150 px box and 20 px lines, 200 > 130 qualifies.
					if (allLineHig > edtHig - lineHeight)
					{
						// Snap to the top when the view is already scrolled above zero, or when a
						// downward drag is longer than the current scroll offset.
						if (mCommentIssueContent.getScrollY() < 0 || (mEdtCancelY > mEdtDownY && mCommentIssueContent.getScrollY() < (mEdtCancelY - mEdtDownY)) )
						{
							mCommentIssueContent.scrollTo(0, 0);
						}
						else
						{
							// Snap to the bottom when the move would pass the last line. The
							// largest offset is allLineHig - edtHig + lineHeight, for example 200
							// - 150 + 20 = 70.
							if (mEdtScrollY + edtHig > allLineHig + lineHeight || (mEdtDownY > mEdtCancelY && mCommentIssueContent.getScrollY() + edtHig + currSY > allLineHig) )
							{
								mCommentIssueContent.scrollTo(0, allLineHig - edtHig + lineHeight);
							}
							else
							{
								mCommentIssueContent.scrollBy(0, currSY);
							}
						}
					}
					
					break;
				}
				// Returning false leaves the event to the EditText, so cursor placement and
				// selection still work.
				return false;
			}
			
		});
	}

	private View.OnClickListener mShareblogLayoutClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// A tap anywhere in the share row toggles the checkbox, not just a tap on the box
			// itself.
			mCommentShareblog.setChecked(!mCommentShareblog.isChecked());
		}
	};

	private View.OnClickListener mSendButtonClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Trimming makes whitespace-only input count as empty, so it goes to the empty-text
			// toast below.
			commentIssueText = mCommentIssueContent.getText().toString().trim();
			if (commentIssueText != null && !commentIssueText.equals(""))
			{
				// Both branches show the loading dialog and send; they differ only in the
				// isShareSina value the request carries.
				if (mCommentShareblog.isChecked())
				{
					isShareSina = true;
					showLoadingDialog();
					sendRequest();
				}
				else
				{
					isShareSina = false;
					showLoadingDialog();
					sendRequest();
				}
			}
			else
			{
				// The empty-text warning wording follows the mode.
				if (contentID == null)
				{
					Toast.makeText(CommentIssue.this, R.string.feedback_not_empty,Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(CommentIssue.this, R.string.comment_issue_not_empty, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private ErrorDialog mErrorDialog;

	private ProgressDialog mLoadingDialog;

	private void showQuitAlert()
	{
		// Confirming finishes the screen and discards the typed text; cancelling only closes the
		// dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
		
		TextView textView = (TextView) view.findViewById(R.id.alert_text);
		ImageView mImageView =(ImageView)view.findViewById(R.id.alert_icon);
		if(contentID == null)
		{
			textView.setText(getResources().getString(R.string.alert_quit_feedback));
		}
		else
		{
			textView.setText(getResources().getString(R.string.alert_quit_comment));
		}
		
		mImageView.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
		.setView(view)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	public static CommentIssue Instance()
	{
		return mSelf;
	}

	public int status()
	{
		return status;
	}

	/**
	 * Walks every Parameter element under the response path and maps each child name value to its
	 * child value value, skipping pairs where either is null. The table comes back empty when
	 * there are no parameters. If an element lacks a name or value child, the exception shows a
	 * server-busy toast and the entries gathered so far are returned.
	 */
	protected Hashtable<String, String> parseViewParamsFormXml(XML.Doc doc)
	{
		Hashtable<String, String> hash = null;

		try
		{
			hash = new Hashtable<String, String>();
			ArrayList<XML.Doc.Element> paramters = doc.get("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (paramters != null && paramters.size() > 0)
			{
				for (int i = 0; i < paramters.size(); i++)
				{
					XML.Doc.Element paramE = paramters.get(i);

					if (paramE != null)
					{
						String key = paramE.get("name").get(0).getValue();
						String value = paramE.get("value").get(0).getValue();

						if (key != null && value != null)
						{
							hash.put(key, value);
						}
					}
				}
				return hash;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
		}
		return hash;
	}

	/**
	 * Request 0 is ignored. Otherwise the response code decides the action, and the method returns
	 * true on every path.
	 */
	public boolean handleResult(int request)
	{
		if (request != 0)
		{
			String status = CM_Utility.getResponseCode(request);
			
			// Codes -1 and 7071 close the loading dialog and show the disconnect dialog unless one
			// is already showing. Once connected again, the callback resends the saved
			// commentIssueText.
			if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))
			{
				dismissLoadingDialog();
				if(!ErrorDialog.isDisconnectDialogShowing())
				{
					new ErrorDialog(this).showDisconnectDialog(true,status,new ErrorDialogCallback(){
						public void resendRequest(boolean isConnected)
						{
							if(isConnected)
							{

						 		showLoadingDialog();
								sendRequest();
							}
						}		
					});	
				}
			}
			else if (status != null && status.equals("-2"))
			{
				// Code -2 shows the server message for that code and closes the screen, whatever
				// the request.
				dismissLoadingDialog();
				Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
	
				finish();
			}
			else
			{
				// Request 61 is the comment post made by sendRequest.
				if (request == 61)
				{
					dismissLoadingDialog();
					if (status != null && status.equalsIgnoreCase("0"))
					{
						try
						{
							XML.Doc doc = CM_Utility.getSaxData(request, "null");
							// A missing document leaves the screen open with its text and shows no
							// message.
							if (doc == null)
							{
								dismissLoadingDialog();
								return true;
							}
							
							// 提示用户评论成功
							dismissLoadingDialog();
							
							Toast.makeText(CommentIssue.this, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
								
							// On success the comment list for the same content is opened.
							// REORDER_TO_FRONT brings an existing CommentMain forward instead of
							// stacking a new one, and then this screen closes.
							Intent start = new Intent(this, CommentMain.class);
							start.putExtra("CONTENTID", contentID);
							start.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(start);
								finish();
	
							return true;
	
						}
						catch (Exception e)
						{
							// Any failure while reading the reply shows an error dialog and keeps
							// the screen and its text.
							dismissLoadingDialog();
							mErrorDialog = new ErrorDialog(this);
							mErrorDialog.showErrorDialog(false);
	
							e.printStackTrace();
						}
					}
					else if (status != null && status.equalsIgnoreCase("9006"))
					{
						// Code 9006 asks for confirmation. Confirming opens BindSinaWiboActivity
						// tagged COMMENT_ISSUE; cancelling does nothing. The loading dialog was
						// already dismissed above.
						View view = LayoutInflater.from(mSelf).inflate(R.layout.alert_dialog_no_title, null);
						
						TextView textView = (TextView) view.findViewById(R.id.alert_text);
						ImageView mImageView =(ImageView)view.findViewById(R.id.alert_icon);
						textView.setText(CM_Utility.getResponseInfo("9006"));
						mImageView.setImageResource(R.drawable.cmcc_dialog_question);
						new AlertDialog.Builder(mSelf)
						.setView(view)
						.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent = new Intent(CommentIssue.this, BindSinaWiboActivity.class);
								intent.putExtra("BIND_SINAWIBO_TAG", "COMMENT_ISSUE");
								startActivity(intent);
							}
						})
						.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						})
						.show();
					}
					else
					{
						Toast.makeText(CommentIssue.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
					}
				}
				// Request 65 is the feedback post made by sendRequest.
				if (request == 65)
				{
					dismissLoadingDialog();
					// Feedback finishes the screen after the toast only on status 0; other
					// statuses show the server message and keep the text.
					if (status != null && status.equalsIgnoreCase("0"))
					{
						Toast.makeText(CommentIssue.this, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
						finish();
					}
					else
					{
						Toast.makeText(CommentIssue.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
					}
				}

				// Request 8 is not posted from this class. Its reply sets the stored bind flag:
				// "1" gives true, any other value gives false. Nothing is written when the
				// parameter is absent, and this path does not dismiss the loading dialog.
				if (request == 8)
				{
					try
					{
						XML.Doc doc = CM_Utility.getSaxData(request, "null");
						if (doc == null)
						{
							dismissLoadingDialog();
							return true;
						}

						Hashtable<String, String> hash = parseViewParamsFormXml(doc);

						// 写入preference
						if (hash.get("bindSinawibo") != null)
						{
							if (hash.get("bindSinawibo").equals("1"))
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
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A back press with text opens the quit alert. A back press with an empty box only sets
		// mIsKeyDown. Both consume the event so the default back handling does not run, and
		// onKeyUp does the finishing.
		boolean flag = false;
				
		switch(keyCode)
		{
			
		case KeyEvent.KEYCODE_BACK:
			String messageContent = mCommentIssueContent.getText().toString().trim();
			if (messageContent != null && messageContent.length() > 0)
			{
				showQuitAlert();
				flag = true;
			}
			else
			{
				
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					mIsKeyDown = true;
				}
				flag = true;
			}

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean flag = false;

		// Every back key-up is consumed. The screen finishes only if the key-down came with an
		// empty box, so releasing back after the quit alert opened does not close the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			if(mIsKeyDown)
			{
				mIsKeyDown =false;
				finish();
			}

			flag = true;

		}
		else
		{
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;

	}
	
	private void showLoadingDialog()
	{
		// The shared helper makes the dialog cancelable, and the next lines change its message and
		// make it non-cancelable while the request is in flight.
		mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.modify_to_server));
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	/**
	 * Safe to call repeatedly because the field is cleared after the first dismiss; handleResult
	 * relies on this when it dismisses twice on one path.
	 */
	private void dismissLoadingDialog()
	{
		if (mLoadingDialog != null)
		{
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}
	}
	
	/**
	 * Touch position and scroll offset kept from ACTION_DOWN until ACTION_CANCEL in the edit box
	 * touch listener.
	 */
	private float mEdtDownY = 0;
	private float mEdtCancelY = 0;
	private int mEdtScrollY = 0;
	/**
	 * Posts the text captured on the last click; the content ID decides between feedback and
	 * comment.
	 */
	private void sendRequest()
	{
		if (contentID == null)
		{
			CM_Utility.Post(65, CM_Utility.buildFeedBackParam(commentIssueText), CM_ActivityList.COMMENT_ISSUE);
		}
		else
		{
			String strCommentIssueText = commentIssueText;
			if (mCommentShareblog.isChecked())
			{
				// With sharing on, text of 100 or more characters is cut to its first 99; for
				// example 150 characters send 99.
				if (strCommentIssueText.length() >= 100)
				{
					strCommentIssueText = strCommentIssueText.substring(0, 99);
				}
			}
			if (commentType == null)
			{
				commentType = "1";
			}
			CM_Utility.Post(61, CM_Utility.buildSubmitCommentParam(contentID, -1, strCommentIssueText, commentType, commentID, isShareSina),
					CM_ActivityList.COMMENT_ISSUE);
		}
		
	}
}
