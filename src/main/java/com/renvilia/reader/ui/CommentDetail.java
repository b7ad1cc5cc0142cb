/*
 * Shows one comment's details (floor number, poster, time, text and the two vote counts) from
 * values passed in the launching Intent, and lets the user vote for it, reply to it or open the
 * author's page. A vote is sent with CM_Utility.Get under request tag 66, and the reply reaches
 * handleResult, which updates the counts, shows messages and closes the progress dialog. The
 * static mSelf and the status field let code outside the activity find the live instance. Back and
 * the reply button both put the latest counts, as strings, into the launching Intent and set
 * RESULT_OK so the caller can refresh its list.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.SubmitCommentVoteRsp;
import com.renvilia.reader.ui.content.SubmitCommentVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

public class CommentDetail extends ScreenManager
{
	private TextView mCommentTitle;
	private TextView mCommentOrder;
	private Button mSendButton;
	private Button mFlowerButton;
	private Button mEggButton;
	private TextView mCommentUser;
	private TextView mCommentAuthor;
	private LinearLayout mCommentLayoutUser;
	private TextView mCommentTimer;
	private TextView mCommentContent;
	private TextView mFlowerText;
	private TextView mEggText;
	//用来设置背景用
	protected ViewGroup mViewGroup;
	private String mCommentID; // 帖子的ID
	private int mFlower;
	private int mEgg; // 鸡蛋
	private int mOrder;
	private String mContent; // 评论内容
	private String mFromUser;
	private String mTime;
	private String mContentID;
	private String mAuthorID, mAuthorName;
	private boolean mIsReplyAllowed;
	/**
	 * 1 between onCreate and onDestroy, otherwise 0; read through status().
	 */
	private int status = 0;
	/**
	 * Records which vote was sent last, so a reconnect resends the same vote and a duplicate-vote
	 * reply picks the matching message.
	 */
	private boolean isSendFlowerClick = false;
	/**
	 * The one registered instance; onCreate finishes any older one and onDestroy clears it only if
	 * it still points at this activity.
	 */
	private static CommentDetail mSelf = null;
	/**
	 * Sent to CommentIssue as COMMENTTYPE: "1" by default, switched to "2" in initView when
	 * replies are allowed.
	 */
	private String mCommentType;
	
	/**
	 * Its cancel action finishes this activity.
	 */
	private ProgressAlertDialog mAlertDialog;
	private ErrorDialog mErrorDialog;
	// 中间过程动画
	private ProgressDialog mProgressDialog;

	//赞 支持 
	private String mAgreeNum;
	//鄙视
	private String mDisAgreeNum;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 这是里面第一个被调用的.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_commentdetail);
		status = 1;

		// Only one CommentDetail stays alive: a previous instance is finished before this one
		// takes its place.
		if (mSelf != null && mSelf != this)
		{
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		
		initData();
		
		initView();

	}
	
	private void initData() {
		mCommentID = getIntent().getStringExtra("COMMENTID");
		// Both counts default to -1 when the extra is absent, and that value is then shown as the
		// count.
		mFlower = getIntent().getIntExtra("FLOWER", -1);
		mEgg = getIntent().getIntExtra("EGG", -1);
		mOrder = getIntent().getIntExtra("ORDER", 0);
		mContent = getIntent().getStringExtra("CONTENT");
		// The poster's number is masked by getPhoneNumberWithStar before being joined to the
		// label.
		mFromUser = getString(R.string.comment_fromuser) + this.getPhoneNumberWithStar(getIntent().getStringExtra("FROMUSER"));
		mTime = getString(R.string.comment_time) + getIntent().getStringExtra("TIME");
		mContentID = getIntent().getStringExtra("CONTENTID");
		mAuthorID = getIntent().getStringExtra("AUTHORID");
		mAuthorName = getIntent().getStringExtra("AUTHORNAME");
		mIsReplyAllowed = getIntent().getBooleanExtra("ISREPLYALLOWED", false);
		mCommentType = "1";
	}
	
	private void initView() {
		mCommentTitle = (TextView) this.findViewById(R.id.commentDetail_title);
		mCommentTitle.setText(R.string.comment_detail);

		mSendButton = (Button) this.findViewById(R.id.commentDetail_issue);
		// Replies allowed changes both the button label and the type passed to CommentIssue.
		if(mIsReplyAllowed)
		{
			mSendButton.setText(R.string.comment_reply);
			mCommentType = "2";
		}
		else
		{
			mSendButton.setText(R.string.comment_publish);
		}
		mSendButton.setFocusable(false);
		mSendButton.setOnClickListener(mSendButtonClickListener);

		mCommentOrder = (TextView) this.findViewById(R.id.commentdetail_order);
		mCommentOrder.setText(mOrder + getString(R.string.comment_floorNumber) + ":");

		mCommentLayoutUser = (LinearLayout) this.findViewById(R.id.commentdetail_layout_user);
		// The background is set on the parent of the user row, which is kept in mViewGroup.
		mViewGroup = (ViewGroup)mCommentLayoutUser.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		mCommentUser = (TextView) this.findViewById(R.id.from_user);
		mCommentAuthor= (TextView) this.findViewById(R.id.from_author);
		// With no author name the masked phone number is shown; otherwise only the label is shown,
		// and the name appears underlined beside it (via Html.fromHtml) and opens the author page
		// only when an author ID is also present.
		if(mAuthorName == null || mAuthorName.equals("")) {
			mCommentUser.setText(mFromUser);
		} else {
			mCommentUser.setText(getString(R.string.comment_fromuser));
			mCommentAuthor.setText(Html.fromHtml("<u>" + mAuthorName + "</u>"));
			mCommentAuthor.setVisibility(View.VISIBLE);
			if(mAuthorID != null && !mAuthorID.equals("")) {
				mCommentAuthor.setOnClickListener(mCommentAuthorClickListener);
			}
		}
		
		mCommentTimer = (TextView) this.findViewById(R.id.time);
		mCommentTimer.setText(mTime);

		mCommentContent = (TextView) this.findViewById(R.id.commentdetail_content);
		mCommentContent.setText(mContent);

		// 鲜花
		mFlowerButton = (Button) this.findViewById(R.id.commentdetail_flower);
		mFlowerButton.setFocusable(false);
		mFlowerButton.setText(R.string.comment_flower);
		mFlowerButton.setOnClickListener(mSendFlowerButtonClickListener);

		mFlowerText = (TextView) this.findViewById(R.id.commentdetail_flower_content);
		mFlowerText.setText(getString(R.string.open_brace) + String.valueOf(mFlower) + getString(R.string.close_brace));
		// Kept as strings, these are the counts returned to the caller; handleResult overwrites
		// them after a successful vote.
		mAgreeNum = String.valueOf(mFlower);
		// 鸡蛋
		mEggButton = (Button) this.findViewById(R.id.commentdetail_egg);
		mEggButton.setFocusable(false);
		mEggButton.setText(R.string.comment_egg);
		mEggButton.setOnClickListener(mSendEggButtonClickListener);

		mEggText = (TextView) this.findViewById(R.id.commentdetail_egg_content);
		mEggText.setText(getString(R.string.open_brace) + String.valueOf(mEgg) + getString(R.string.close_brace));
		mDisAgreeNum = String.valueOf(mEgg);

		mAlertDialog = new ProgressAlertDialog(this);
		mAlertDialog.initDialog();
		mAlertDialog.setCancelAction(new ProgressAlertDialog.CancelAction(){
			public void cacel() {
				CommentDetail.this.finish();		
			}			
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		status = 0;
		if (mSelf == this)
		{
			mSelf = null;
		}

	}

	/* 点击发表评论按钮 */
	private View.OnClickListener mSendButtonClickListener = new View.OnClickListener()
	{

		public void onClick(View view)
		{
			// Writes into this activity's own launching Intent and sets it as the result before
			// starting CommentIssue and finishing.
			Intent intent = CommentDetail.this.getIntent();
			intent.putExtra("COMMENTID", mCommentID);
			intent.putExtra("FLOWER", mAgreeNum);
			intent.putExtra("EGG", mDisAgreeNum);
			intent.putExtra("BACK", true);
			CommentDetail.this.setResult(Activity.RESULT_OK, intent);
			Intent nextIntent = new Intent(view.getContext(), CommentIssue.class);
			nextIntent.putExtra("CONTENTID", mContentID);
			nextIntent.putExtra("COMMENTID", mCommentID);
			nextIntent.putExtra("COMMENTTYPE", mCommentType);
			CommentDetail.this.startActivity(nextIntent);
			CommentDetail.this.finish();
		}

	};

	/* 点击赞该评论*/
	private View.OnClickListener mSendFlowerButtonClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			// A non-null progress dialog means a vote is still pending, so further taps are
			// ignored until dismissProgressDialog clears it.
			if (null == mProgressDialog)
			{
				// Vote value "1" is the flower (agree) vote; the egg listener sends "2" with the
				// same tag.
				CM_Utility.Get(66, CM_Utility.buildSubmitVoteParam(mCommentID, "1"), CM_ActivityList.COMMENT_DETAIL);
				isSendFlowerClick = true;
				showProgressDialog();
			}
		}

	};

	/* 点击鄙视该评论*/
	private View.OnClickListener mSendEggButtonClickListener = new View.OnClickListener()
	{

		public void onClick(View view)
		{
			if (null == mProgressDialog)
			{
				CM_Utility.Get(66, CM_Utility.buildSubmitVoteParam(mCommentID, "2"), CM_ActivityList.COMMENT_DETAIL);
				isSendFlowerClick = false;
				showProgressDialog();
			}
		}

	};

	private View.OnClickListener mCommentAuthorClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			Intent intent = new Intent(mContext, AuthorIntroduce.class);
			// Reads AUTHORID again from the launching Intent rather than using mAuthorID; the two
			// hold the same value.
			intent.putExtra("authorID", CommentDetail.this.getIntent().getStringExtra("AUTHORID"));
			mContext.startActivity(intent);
		}
	};

	/*
	 * 用星号隐藏电话号码中间四位
	 */
	private String getPhoneNumberWithStar(String temp)
	{
		// Keeps the first three and everything from index 7 on, replacing indices 3 to 6:
		// "12345678901" becomes "123****8901". Returns null for null input or input of 7
		// characters or fewer.
		String result = null;
		if (temp != null && temp.length() > 7)
		{
			result = temp.substring(0, 3);
			result += "****";
			result += temp.substring(7);
		}
		return result;
	}

	// 显示查询中
	private void showProgressDialog()
	{
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.boutique_reserve_progress_info), true, true);
		// Turns off the cancelable flag passed to show, so back cannot close it; only
		// dismissProgressDialog removes it.
		mProgressDialog.setCancelable(false);

	}

	// 隐藏查询框
	private void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			// Clearing the field is what lets the vote buttons send again.
			mProgressDialog = null;
		}
	}

	public static CommentDetail Instance()
	{
		return mSelf;
	}

	public int status()
	{
		return status;
	}
	
	public boolean handleResult(int tag)
	{
		// Tag 0 is accepted with nothing to do; every path of this method returns true.
		if (tag == 0)
		{
			return true;
		}
		String result_code = CM_Utility.getResponseCode(tag);
		// -1 无法连接互联网
		if (result_code != null && (result_code.equalsIgnoreCase("-1") || result_code.equalsIgnoreCase("7071")))
		{
			mAlertDialog.dismiss();			
			dismissProgressDialog();
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(this).showDisconnectDialog(true, result_code, new ErrorDialogCallback() {
					public void resendRequest(boolean isReconnect) {
						// On reconnect the progress dialog returns and the last vote, chosen by
						// isSendFlowerClick, is sent again.
						if (isReconnect) {
							showProgressDialog();
							if(isSendFlowerClick)
							{
								CM_Utility.Get(66, CM_Utility.buildSubmitVoteParam(mCommentID, "1"), CM_ActivityList.COMMENT_DETAIL);
							}
							else
							{
								CM_Utility.Get(66, CM_Utility.buildSubmitVoteParam(mCommentID, "2"), CM_ActivityList.COMMENT_DETAIL);
							}
						}
					}					
				});
			}
		}
		// -2和回调函数处理动作一样
		else if (result_code != null && result_code.equals("-2"))
		{
			// -2 shows the server's message and closes the screen.
			mAlertDialog.dismiss();
			dismissProgressDialog();
			Toast.makeText(this,CM_Utility.getResponseInfo(result_code), Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			// Other codes are handled only for tag 66; any other tag falls through to return true
			// with no change.
			if(tag == 66)
			{
				if (result_code != null && !result_code.equalsIgnoreCase("0"))
				{
					// 6100, 6102 and 6105 show the server text for that code, 6101 shows a local
					// duplicate-vote message for the vote kind, 6103 and the empty code only close
					// the dialog, and any other code shows its server text.
					if(result_code.equalsIgnoreCase("6100"))
					{
						Toast.makeText(this, CM_Utility.getResponseInfo("6100"), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					else if(result_code.equalsIgnoreCase("6101"))
					{
						if(isSendFlowerClick)
						{
							Toast.makeText(this, R.string.comment_sendFlower_duplicate, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(this, R.string.comment_sendEgg_duplicate, Toast.LENGTH_SHORT).show();
						}
						dismissProgressDialog();
					}
					else if(result_code.equalsIgnoreCase("6102"))
					{
						Toast.makeText(this, CM_Utility.getResponseInfo("6102"), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					else if(result_code.equalsIgnoreCase("6103"))
					{
						dismissProgressDialog();
					}
					else if(result_code.equalsIgnoreCase("6105"))
					{
						Toast.makeText(this, CM_Utility.getResponseInfo("6105"), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					else if(!result_code.equalsIgnoreCase(""))
					{
						Toast.makeText(this, CM_Utility.getResponseInfo(result_code), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					else
					{
						dismissProgressDialog();
					}					
				}
				else if (result_code != null  && result_code.equalsIgnoreCase("0"))
				{
					if(isSendFlowerClick)
					{
						Toast.makeText(this, R.string.comment_sendFlower_success, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this, R.string.comment_sendEgg_success, Toast.LENGTH_SHORT).show();
					}
					
					try {
						// The success toast is already shown before parsing, so a missing document
						// or response below only closes the dialog (plus an error toast for a
						// missing document).
						XML.Doc mDoc = CM_Utility.getSaxData(66, "null");
						if (mDoc == null) {
							Toast.makeText(this, R.string.comment_error, Toast.LENGTH_LONG).show();
							dismissProgressDialog();
							return true;
						}
						
						SubmitCommentVoteRsp_XMLDataParser submit_parser = new SubmitCommentVoteRsp_XMLDataParser(mDoc);
						SubmitCommentVoteRsp submitVoteRsp = submit_parser.getSubmitVoteRsp();
						if (submitVoteRsp == null) {
							dismissProgressDialog();
							return true;
						}
						
						// Both labels and both returned strings take the counts from the server
						// response, not a local increment.
						mFlowerText.setText(getString(R.string.open_brace) + String.valueOf(submitVoteRsp.getFlowerValue()) + getString(R.string.close_brace));
						mAgreeNum = String.valueOf(submitVoteRsp.getFlowerValue());
						mEggText.setText(getString(R.string.open_brace) + String.valueOf(submitVoteRsp.getEggValue()) + getString(R.string.close_brace));
						mDisAgreeNum = String.valueOf(submitVoteRsp.getEggValue());
						dismissProgressDialog();
					}
					
					catch (Exception e)
					{
						// Any parsing failure shows the general error dialog and still closes the
						// progress dialog so voting stays possible.
						mErrorDialog = new ErrorDialog(this);
						mErrorDialog.showErrorDialog(false);
						e.printStackTrace();
						dismissProgressDialog();
					}	
				}
			}		
		}
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back only sets the result with the current counts; super.onKeyDown then handles closing
		// the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = CommentDetail.this.getIntent();
			intent.putExtra("COMMENTID", mCommentID);
			intent.putExtra("FLOWER", mAgreeNum);
			intent.putExtra("EGG", mDisAgreeNum);
			intent.putExtra("BACK", true);
			CommentDetail.this.setResult(Activity.RESULT_OK, intent);
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			return true;
		
		return super.onKeyDown(keyCode, event);
	}
	
}
