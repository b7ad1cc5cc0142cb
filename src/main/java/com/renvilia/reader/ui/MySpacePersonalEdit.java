/*
 * Runs an Android screen for editing the signed-in user's profile: nickname, age, introduction,
 * sex and head picture. onCreate calls initData (dialogs and the static mSelf), then initView
 * (reads the launch intent extras), then initEditView (fills and wires the widgets). Edits set
 * change flags; save validates the input and posts it, and handleResult later reads the reply and
 * finishes. Every exit path puts "flag", "SpacePersonalEditChanged" and usually "headid" on the
 * shared intent field, so the caller learns whether anything was saved.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Message;
import com.renvilia.reader.midlayer.CM_MessageQueue;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.wlan.ErrorDialogCallback;

/**
 * 个人资料编辑界面
 */
public class MySpacePersonalEdit extends ScreenManager implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Set in initData and cleared in onDestroy, so Instance() returns null before creation and
	 * after destruction.
	 */
	private static MySpacePersonalEdit mSelf = null;
	/**
	 * Indexed by head id, so a head id must be 0, 1 or 2 or setImageResource throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Integer[] mHeads = { R.drawable.cmcc_reader_male,
			R.drawable.cmcc_reader_female, R.drawable.cmcc_reader_unknown};

	/**
	 * Original values from the launch intent; any of them may be null when the extra is missing.
	 */
	private String mName;
	private String mSex;
	private String mAge;
	private String mAddress;
	private String mIntroduce;
	private String mMobile;
	private String mLevel;
	private String mScore;
	
	private ImageView mPhotoViewEdit;
	private Button mPhotoButton;

	private EditText mNameEdit;
	private EditText mAgeEdit;
	private EditText mIntroduceEdit;
	private Spinner mSpinner;
	private TextView mAddressViewEdit;
	private TextView mMobileViewEdit;
	private TextView mScoreViewEdit;
	private TextView mLevelViewEdit;

	/**
	 * Trimmed values read from the edit boxes in save and sent to the server.
	 */
	private CharSequence mNameE;
	private String mSexE;
	private CharSequence mAgeE;
	private CharSequence mIntroduceE;
	private String mSexEShow;

	/**
	 * mHeadID is the head id the screen opened with and mHeadIDtmp is the one the user last
	 * picked; the two differ only after a pick from the grid screen.
	 */
	private int mHeadID;
	private int mHeadIDtmp;
	/**
	 * Static, so the value survives across instances of this screen; this class only stores it and
	 * hands it back.
	 */
	private static int unBindStatus = 0;

	private LinearLayout mViewLayout;
	private LinearLayout mEditLayout;

	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mLoadingDialog;

	/**
	 * While true, handleResult ignores replies. It is set true in onCreate and again when the
	 * progress dialog is cancelled, and false in onResume.
	 */
	private boolean mFlag;

	private Button mSaveButton;
	
	/**
	 * Set true when a finger goes down on the introduction box and false when one goes down on the
	 * scroll view; the scroll view's listener returns it to decide whether to consume the event.
	 */
	private boolean Touch;

	/**
	 * 1 once onCreate has finished building the screen, and 0 again after onDestroy.
	 */
	private int status = 0;

	float cancely;
	float downy = 0;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public int status() {
		return status;
	}
	
	public static void setUnBindStatus(int mUnBindStatus) {
		unBindStatus = mUnBindStatus;
	}
	
	public static int getUnBindStatus() {
		return unBindStatus;
	}
	
	public static MySpacePersonalEdit Instance() {
		return mSelf;
	}
	
	private int mEdtScrollY = 0;
	private float mEdtDownY = 0;
	private float mEdtCancelY = 0;
	
	/**
	 * Parallel to mSexList by index: label i in the spinner is sent to the server as code
	 * mSexList[i].
	 */
	private final int[] mRecordList = { R.string.myspacepersonal_sex_male,
			R.string.myspacepersonal_sex_female,R.string.myspacepersonal_sex_secrecy};
	private final String[] mSexList = {"1" ,"2" ,"-1"};
	
	/**
	 * Sized 3 to hold one localized label per entry of mRecordList.
	 */
	private String[] mRecordList_String = new String[3];

	private ScrollView mScrollView;

	private TextView mCancelViewText =null;

	private TextView mTitleText;
	
	//选择头像界面的请求码
	private int PKCKUP_REQUEST = 0;
	
	/**
	 * Both flags start false, so an untouched form with the same head id counts as unchanged.
	 */
	private boolean mChangedFlag = false;
	private boolean mChangedFlagSex = false;
	
    private LinearLayout mTitleLinearLayout;
    /**
     * One intent is reused for every setResult call, so extras put by an earlier branch stay on
     * it.
     */
    Intent intent = new Intent();

	/**
	 * The order of the three init calls matters: initEditView indexes mHeads with the mHeadID read
	 * in initView and uses the dialogs made in initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_personal_info);
		
		mTitleLinearLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleLinearLayout.setVisibility(View.VISIBLE);
		
		mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText(R.string.personal_edit_title);
		// 标识前台是否显示改界面
		mFlag = true;
		initData();
		initView();
		initEditView();
		status = 1;
	}
	
	@Override
	protected void onResume() {
		// From here on, handleResult processes server replies.
		mFlag = false;
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Posts a message with id -2 and no payload to the shared message queue before the fields
		// are released.
		CM_MessageQueue.appendMessage(new CM_Message(-2, null));
		mSelf = null;
		status = 0;
		
		mHeads = null;
		mName = null;
		mSex = null;
		mAge = null;
		mAddress = null;
		mMobile = null;
		mIntroduce = null;
			
		mPhotoViewEdit = null;
		mPhotoButton = null;
		
		mNameEdit = null;
		mAgeEdit = null;
		mIntroduceEdit = null;
		mSpinner = null;
		mAddressViewEdit = null;
		mMobileViewEdit = null;

		mNameE = null;
		mSexE = null;
		mAgeE = null;
		mIntroduceE = null;

		mViewLayout = null;
		mEditLayout = null;

		if (mProgressDialog != null) {
			mProgressDialog.clear();
			mProgressDialog = null;
		}
		if(mLoadingDialog!=null){
			mLoadingDialog = null;
		}
		
		intent = null;
		mSaveButton = null;
		
		mTitleText = null;
		mTitleLinearLayout = null;
		mRecordList_String = null;

	}


	/**
	 * Builds both dialogs and publishes this instance through mSelf, which the button handlers use
	 * to finish the screen.
	 */
	private void initData() {
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

			@Override
			public void cacel() {
				// Cancelling swaps the whole screen for the cancel layout and sets mFlag so any
				// later reply is ignored. The extra text is shown unless the proxy type is
				// PROXY_WIFI or PROXY_NET.
				mFlag = true;
				setContentView(R.layout.loading_data_cancel_view);
				mCancelViewText = (TextView) findViewById(R.id.loading_data_cancel_view2);
				if ((CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI)
						&& (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET)) {
					mCancelViewText.setVisibility(View.VISIBLE);
				} else {
					mCancelViewText.setVisibility(View.GONE);
				}
			}
		});
		mLoadingDialog = CommonAlertDialog
				.getLoadingProgressDialog(this);
		// Not cancelable, so it stays up during save until handleResult dismisses it.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setMessage(getString(R.string.modify_to_server));
		mSelf = this;
	}

	private void initView() {
		mViewLayout = (LinearLayout) findViewById(R.id.person_info_view_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.person_info_edit_layout);
		mViewLayout.setVisibility(View.GONE);
		mEditLayout.setVisibility(View.VISIBLE);
		// With an absent or empty "headId" extra both ids stay 0. A non-numeric value makes
		// parseInt throw NumberFormatException.
		String headID = getIntent().getStringExtra("headId"); 
		if (headID!= null && !headID.equals("")) {
			mHeadID = Integer.parseInt(headID);
			mHeadIDtmp = mHeadID;
		}
		mName = getIntent().getStringExtra("name");
		mSex = getIntent().getStringExtra("sex");
		mAge = getIntent().getStringExtra("age");
		mAddress = getIntent().getStringExtra("address");
		mIntroduce = getIntent().getStringExtra("introduce");
		mMobile = getIntent().getStringExtra("mobile");
		mLevel = getIntent().getStringExtra("level");
		mScore = getIntent().getStringExtra("score");

	}

	/** 初始化编辑界面 **/
	private void initEditView() {
		// The photo is drawn from mHeads by the incoming head id.
		mPhotoViewEdit = (ImageView) findViewById(R.id.photo_e);
		mPhotoViewEdit.setImageResource(mHeads[mHeadID]);
		
		mPhotoButton = (Button) findViewById(R.id.photo_edit_button);
		mPhotoButton.setFocusable(false);
		mPhotoButton.setOnClickListener(photoButtonListener);

		mNameEdit = (EditText) findViewById(R.id.name_e);
		// Text is set before the watcher is added, so filling the box does not mark the form
		// changed. The cursor is then moved to the end of the text.
		mNameEdit.setText(mName);
		if (mName != null) {
			mNameEdit.setSelection(mName.length());
		}
		mNameEdit.addTextChangedListener(mTextWatcher);
		
		mAgeEdit = (EditText) findViewById(R.id.age_e);
        mAgeEdit.setText(mAge);
        if (mAge != null) {
            mAgeEdit.setSelection(mAge.length());
        }
        mAgeEdit.addTextChangedListener(mTextWatcher);
		
		mScoreViewEdit = (TextView) findViewById(R.id.score_e);
		if (mScore != null) {
			mScoreViewEdit.setText(getString(R.string.myspace_per_score)
					+ mScore);
		}
		mLevelViewEdit = (TextView) findViewById(R.id.level_e);
		if (mLevel != null)
			mLevelViewEdit.setText(getString(R.string.myspace_per_level)
					+ mLevel);
		mIntroduceEdit = (EditText) findViewById(R.id.intro_e);
		mIntroduceEdit.setText(mIntroduce);
		if (mIntroduce != null) {
			mIntroduceEdit.setSelection(mIntroduce.length());
		}
		mIntroduceEdit.addTextChangedListener(mTextWatcher);
		
		mIntroduceEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The content height is estimated as line height times line count. Example: 30 px
				// lines and 10 lines give 300.
				int vaLineCurrent = mIntroduceEdit.getLineHeight();
				int vaTextLint = mIntroduceEdit.getLineCount();
				int vaCurrent = vaLineCurrent * vaTextLint;
	            int vaDidiInt = mIntroduceEdit.getHeight();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mEdtDownY = event.getY();
					//判断是否屏蔽掉个人信息界面scroll的事件，返回true，事件被处理掉，false，向上传递
					Touch = true;
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					mEdtCancelY = event.getY();
					mEdtScrollY = mIntroduceEdit.getScrollY();
					// Positive when the finger moved up, for example down at 200 and cancel at 150
					// gives 50.
					int vaMove = (int)(mEdtDownY - mEdtCancelY);
					// Scroll only when the text is taller than the box minus one line. Example:
					// 300 > 200 - 30 with a 200 px box.
					if (vaCurrent > vaDidiInt  - vaLineCurrent) {
						if (mIntroduceEdit.getScrollY() < 0 || (mEdtCancelY > mEdtDownY && mIntroduceEdit.getScrollY() < (mEdtCancelY-mEdtDownY))) {
							// The finger dragged down further than the current scroll offset, or
							// the offset is negative, so snap to the top.
							mIntroduceEdit.scrollTo(0, 0);
						} else if (mEdtScrollY + vaDidiInt > vaCurrent + vaLineCurrent || (mEdtDownY > mEdtCancelY && (mIntroduceEdit.getScrollY() + vaDidiInt +vaMove) > vaCurrent)) {
							// Going past the end, so clamp to the last position. With the numbers
							// above that is 300 - 200 + 30 = 130.
							mIntroduceEdit.scrollTo(0, vaCurrent - vaDidiInt + vaLineCurrent);
						} else {
							mIntroduceEdit.scrollBy(0, vaMove);
						}
						
					}
					break;
				}
				default:
					break;
				}
				// Returns false so the EditText still handles every event itself.
				return false;
			}
		});
        
		mScrollView = (ScrollView) findViewById(R.id.myspace_personal_scroll);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Touch = false;
				}
				// Returning true consumes the scroll view's own touch handling while a touch is
				// tracked in the introduction box. A new ACTION_DOWN on the scroll view first
				// resets Touch to false.
				return Touch;
			}
		});
		

		mSpinner = (Spinner) findViewById(R.id.sex_record);
		mSpinner.setFocusable(false);
		for(int i=0; i<mRecordList.length; i++){
			mRecordList_String[i] = getString(mRecordList[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mRecordList_String);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The first callback records the code of the entry shown at start as the baseline.
				// Later picks compare the label with the original mSex: a different label marks
				// the sex changed, and picking the original label back clears the flag and
				// restores the baseline code.
				if(isFirstShow){
					mSexE = mSexList[position];
					mSexEShow = mSexList[position];
					isFirstShow = false;
				}else{
					if(!getString(mRecordList[position]).equalsIgnoreCase(mSex)){
						mChangedFlagSex = true;
						mSexE = mSexList[position];
					}else{
						mChangedFlagSex = false;
						mSexE = mSexEShow;
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Finds the label that matches mSex, ignoring case. With no match or a null mSex, entry 0
		// is shown. Example: mSex equal to the secrecy label gives pos 2, so code "-1" becomes the
		// baseline.
		int pos = 0;
		if ((mSex != null) && (mSex.length() > 0)) {
			for(int i=0; i<mRecordList.length; i++){
				if(mSex.equalsIgnoreCase(getString(mRecordList[i]))){
					pos = i;
				}
			}
		}
		mSpinner.setSelection(pos);
		
		mAddressViewEdit = (TextView) findViewById(R.id.add_e);
		mAddressViewEdit.setText(getString(R.string.myspace_per_addr) + " "
				+ (mAddress != null ? mAddress : ""));
		mMobileViewEdit = (TextView) findViewById(R.id.mobile_e);
		mMobileViewEdit.setText(getString(R.string.myspace_per_mobile) + " "
				+ (mMobile != null ? mMobile : ""));

		mSaveButton = (Button) findViewById(R.id.personal_save_button);
		mSaveButton.setFocusable(false);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// With no head, sex or text change, the screen returns "false" results with the
				// current head id, shows a toast and finishes without contacting the server.
				if ((mHeadIDtmp == mHeadID) && mChangedFlagSex == false && mChangedFlag == false){
					intent.putExtra("flag", "false");
					intent.putExtra("SpacePersonalEditChanged", "false");
					intent.putExtra("headid", String.valueOf(mHeadID));
					setResult(RESULT_OK, intent);
					Toast.makeText(MySpacePersonalEdit.this,
							R.string.personal_edit_nothing, Toast.LENGTH_LONG)
							.show();	
					mSelf.finish(); 
				}else{				
				save();
				} 
				// Later spinner callbacks are then treated as user picks.
				isFirstShow = false;
			}
		});

	}

	/**
	 * Back is always consumed (ret stays true) and goes through the save prompt; other keys get
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showBackAlert();
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private boolean isFirstShow = true;
	/**
	 * 返回键确认保存提示
	 */
	private void showBackAlert() {
		// The prompt appears only when something changed; otherwise the screen finishes at once
		// with "false" results, just as the unchanged save path does.
		LayoutInflater inflater = LayoutInflater.from(MySpacePersonalEdit.this);
		View viewDialog = inflater.inflate(R.layout.alert_dialog_no_title, null);
		
		final TextView mAlertTextView = (TextView) viewDialog.findViewById(R.id.alert_text);
		final ImageView mAlertImageView = (ImageView) viewDialog.findViewById(R.id.alert_icon);
		mAlertTextView.setText(" " + getString(R.string.myspace_per_save_alert) + "        ");
		mAlertImageView.setImageResource(R.drawable.cmcc_dialog_question);
		
		if ((mHeadIDtmp == mHeadID) && mChangedFlagSex == false && mChangedFlag == false){
			intent.putExtra("flag", "false");
			intent.putExtra("headid", String.valueOf(mHeadID));
			intent.putExtra("SpacePersonalEditChanged", "false");
			setResult(RESULT_OK, intent);
			Toast.makeText(MySpacePersonalEdit.this,
					R.string.personal_edit_nothing, Toast.LENGTH_LONG)
					.show();	
			mSelf.finish(); 
		}else{
		new AlertDialog.Builder(MySpacePersonalEdit.this)
				.setView(viewDialog)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming runs the same validation and post as the save button.
								save();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining returns "false" results without saving. "headid" is
								// not put here, so any value put earlier on the shared intent
								// stays.
								intent.putExtra("flag", "false");
								intent.putExtra("SpacePersonalEditChanged", "false");
								setResult(RESULT_OK, intent);
								Toast.makeText(MySpacePersonalEdit.this,
										R.string.personal_edit_nothing, Toast.LENGTH_LONG)
										.show();	
								mSelf.finish(); 
							}
						}).show();	
		}

	}
	
	// 接收返回结果
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returndata) {
		//如果与启动activity有关，并且返回码为ok
		if (requestCode == PKCKUP_REQUEST && resultCode == RESULT_OK) {
			 //返回的数据是点击图片时的下标
		    mHeadIDtmp = returndata.getIntExtra("DataKey", 0);
	    	// The grid screen returns the picked index in "DataKey", defaulting to 0. Only
	    	// mHeadIDtmp changes, so the pick counts as a change that save will send.
	    	mPhotoViewEdit.setImageResource(mHeads[mHeadIDtmp]);
         } 
	}
	
	/**
 	 * 图片监听
 	 */
	View.OnClickListener photoButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The local intent shadows the shared result intent field; this one only launches
			// MySpaceGrid for a result with request code 0.
			v.clearFocus();
			Intent intent = new Intent(MySpacePersonalEdit.this,MySpaceGrid.class);
			startActivityForResult(intent,PKCKUP_REQUEST);
		}
	};
	
	/**
 	 * 解绑按钮监听
 	 */
	View.OnClickListener unBindListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Asks for confirmation; the request is sent only from the dialog's confirm button.
			showConfirmAlert();
		}
	};
	
	//弹出确认框
	private void showConfirmAlert(){
		LayoutInflater inflater = LayoutInflater.from(MySpacePersonalEdit.this);
		View viewDialog = inflater.inflate(R.layout.alert_dialog_no_title, null);
		
		final TextView mAlertTextView = (TextView) viewDialog.findViewById(R.id.alert_text);
		final ImageView mAlertImageView = (ImageView) viewDialog.findViewById(R.id.alert_icon);
		mAlertTextView.setText(" " + getString(R.string.unbind_confirm) + "        ");
		mAlertImageView.setImageResource(R.drawable.cmcc_dialog_question);
        //对话框
		new AlertDialog.Builder(this)
				.setView(viewDialog)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Sends a Get request with id 15 tagged with this screen. The
								// toast below is shown right away, without waiting for a reply.
								CM_Utility.Get(15, null,
									CM_ActivityList.MYSPACE_PERSONAL_EDIT);
								Toast.makeText(MySpacePersonalEdit.this, getString(R.string.unbind_confirm_info), Toast.LENGTH_LONG).show();			
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();	
	}

	/**
	 * Builds five option-name and value pairs, validates, shows the loading dialog and posts with
	 * id 9. A failed check shows a toast and sends nothing, so the screen stays open.
	 */
	private void save() {
		String[] optionName = new String[5];
		String[] value = new String[5];
		optionName[0] = "NickName";
		optionName[1] = "Age";
		optionName[2] = "Description";
		optionName[3] = "Sex";
		optionName[4] = "HeadID";
		Editable e = mNameEdit.getText();
		mNameE = e.toString().trim();
		mAgeE = mAgeEdit.getText().toString().trim();
		mIntroduceE = mIntroduceEdit.getText().toString().trim();
        String sName = mNameEdit.getText().toString().trim();
        int mNameLength=0;
        // Counts width: a character whose default-charset encoding takes more than one byte counts
        // 2, others count 1. Example: "ab" counts 2, and 20 multi-byte characters count 40, which
        // still passes, while 21 count 42 and are rejected.
        for (int i = 0; i < sName.length(); i++) {
            String each = String.valueOf(sName.charAt(i));
            if (each.getBytes().length>1) mNameLength+=2;
            else if (each.getBytes().length==1) mNameLength+=1;
		}
        // Checks run in order: empty name, name over 40, then empty age; only the first failure is
        // reported.
        if(sName.length()==0)
        {
            Toast.makeText(this,getString(R.string.space_personal_name_none),Toast.LENGTH_SHORT).show();
        }
        else if (mNameLength>40)
        {
            Toast.makeText(this,getString(R.string.space_personal_name_length),Toast.LENGTH_SHORT).show();
        }
        else if (mAgeE.length()==0)
        {
            Toast.makeText(this,getString(R.string.space_personal_age_none),Toast.LENGTH_SHORT).show();
        }
        else
        {
		value[0] = (String) mNameE;
		value[1] = (String) mAgeE;
		value[2] = (String) mIntroduceE;
		value[3] = mSexE;
		// Either branch sends the picked head id, because mHeadIDtmp equals mHeadID when nothing
		// was picked.
		if (mHeadIDtmp != mHeadID) {
			value[4] = "" + mHeadIDtmp;
		} else {
			value[4] = "" + mHeadID;
		}
		// Shown only if not already up, since a retry from the disconnect dialog calls save again.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		String postString = CM_Utility.buildModifyUserInfoParam(4, optionName,
				value);
		CM_Utility.Post(9, postString, CM_ActivityList.MYSPACE_PERSONAL_EDIT);
        }
	}
	
	private TextWatcher mTextWatcher = new TextWatcher(){

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit in any of the three boxes sets the flag, even typing a value back to the
			// original; only a successful reply with "-2" clears it.
			mChangedFlag = true;
		}
    	
    };

	/**
	 * Synchronized, so only one reply is handled at a time. Replies are skipped while mFlag is
	 * true or when result_id is 0, and the method returns true in every case.
	 */
	public synchronized boolean handleResult(int result_id) {
		if (mFlag == false) {
			if (result_id != 0) {
				String resultValue = CM_Utility.getResponseCode(result_id);
				// "-1" and "7071" dismiss both dialogs and open at most one disconnect dialog. If
				// its callback reports the network as available, save runs again with the current
				// field values.
				if (resultValue != null && (resultValue.equalsIgnoreCase("-1") || resultValue.equalsIgnoreCase("7071"))) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if (!ErrorDialog.isDisconnectDialogShowing()) {
						ErrorDialog errorDialog = new ErrorDialog(
								MySpacePersonalEdit.this);
						errorDialog.showDisconnectDialog(true, resultValue,
								new ErrorDialogCallback() {

									public void resendRequest(
											boolean networkAvailable) {
										if (networkAvailable) {
											save();
										}
									}

								});
					}
				} else if (resultValue != null && resultValue.equals("-2")) {
					// "-2" clears both change flags, dismisses the dialogs, finishes and shows the
					// info text the utility maps to this code.
					if ((mHeadIDtmp != mHeadID) || mChangedFlagSex == true || mChangedFlag == true) {
						mChangedFlagSex = false;
						mChangedFlag = false;
					}
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					MySpacePersonalEdit.this.finish();
					resultValue = CM_Utility.getResponseInfo(resultValue);
					Toast.makeText(MySpacePersonalEdit.this, resultValue,
							Toast.LENGTH_SHORT).show();

				} else {
					switch (result_id) {
					// Matches the id 9 used by the Post in save.
					case 9:
						if (resultValue != null && resultValue.length() > 0) {
							if("0".equals(resultValue)){
								// Code "0" returns "true" results with the picked head id, then
								// dismisses the dialogs and finishes.
								intent.putExtra("flag", "true");
								intent.putExtra("SpacePersonalEditChanged", "true");
								if (mHeadIDtmp != mHeadID){
									intent.putExtra("headid", String.valueOf(mHeadIDtmp));
								}else{
									intent.putExtra("headid", String.valueOf(mHeadID));
								}
								setResult(RESULT_OK, intent);		
								Toast.makeText(MySpacePersonalEdit.this,R.string.personal_edit_success, Toast.LENGTH_LONG).show();
								if (mProgressDialog != null) {
									if (mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
								}
								if (mLoadingDialog != null) {
									if (mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
									}
								}		
								MySpacePersonalEdit.this.finish();
							}else if("7015".equals(resultValue)){
								//用户名重复时提示用户并定位到昵称输入框
								String rMessage = CM_Utility.getResponseInfo(resultValue);
								Toast.makeText(this, rMessage, Toast.LENGTH_LONG).show();
								// The screen stays open with the nickname box focused so the user
								// can enter another name and save again.
								if (mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}	
								mNameEdit.requestFocus();
							}else{
								// Any other code shows a failure toast and finishes with "false"
								// results and the original head id.
								String screen = getString(R.string.toast_mofiy_personInfo_failed);	
								Toast.makeText(MySpacePersonalEdit.this,screen, Toast.LENGTH_LONG).show();
				
									if (mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
									}		
								intent.putExtra("flag", "false");
								intent.putExtra("headid", String.valueOf(mHeadID));
								intent.putExtra("SpacePersonalEditChanged", "false");
								setResult(RESULT_OK, intent);
								MySpacePersonalEdit.this.finish();
							
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
		return true;
	}

}
