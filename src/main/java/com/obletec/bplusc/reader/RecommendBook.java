/*
 * A screen for recommending a book, or an app when the "recommend_style" extra is nonzero, to
 * friends by phone number. onCreate reads the book name, content id and chapter id from the
 * intent, picks the title and hint text by style, and wires the inputs and buttons to listener
 * objects built around this activity. The Back key either asks for confirmation when something has
 * been typed or arms exitRequested so that the matching key-up finishes the screen.
 * onActivityResult fills the number field from a contact pick, showSelectedContacts renders the
 * chosen contacts, and handleServerResult reacts to error codes from a send.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ToastUtils;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * Activity 阅读页 推荐书
 */
public class RecommendBook extends CMActivity
{
    /**
     * 0 means a book recommendation; any other value switches the hint and title to the app texts
     * and blanks contentId.
     */
    private int recommendStyle;

	private Button sendButton; // 发送按钮
	
	private TextView titleView;
	
    private ImageButton titleButton;

	private Button friendsButton; // 发送给朋友按钮
		
	private String bookName; // 书的名字
	
	private String contentId; // 书的ID
	
	private String chapterId; // 章节ID
	
	Context context;	
    final private int typeNone = 0;
	final private int typeBook = 1;	
	final private int typeApp = 2;
    private String pendingNumber = "";
	final private int inputMode = 1;
	/**
	 * Joins contact names in showSelectedContacts.
	 */
	final private String separator = ", ";
	static RecommendBook instance;
	boolean isEditing = false;
	boolean pickerOpen = false;
	
	String pickedNumber = "";
	boolean hasPickedContact = false;
    /**
     * Set to 1 at the end of onCreate and back to 0 in onDestroy.
     */
    private int lifecycleState = 0;
    int pendingCount = 0;
    /**
     * Element 0 of each array is the name that showSelectedContacts displays.
     */
    ArrayList<String[]> selectedContacts;
    float lastX = 0;
    float lastY = 0;
    String selectedNumbers;
	String displayNames;
	String recipientNames;
	/**
	 * Set on Back key-down only when both inputs are empty, and cleared by the key-up that
	 * finishes the screen.
	 */
	private boolean exitRequested = false;
	EditTextWithDel sendInfoInput; // 推荐信息输入框		
	LoadingDialog progressDialog;

	Handler handler = new RecommendHandler(this);

	/**
	 * 给朋友按钮Listener
	 */
	private View.OnClickListener friendsClickListener = new FriendsClickListener(
			this);
	
	/**
	 * 发送按钮Listener
	 */
	private View.OnClickListener sendClickListener = new SendClickListener(this);
	
	EditTextWithDel friendsNumInput; // 好友手机号输入框

	private final Handler uiHandler = new RecommendUiHandler(this);
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this;
		// 获取相应参数
		Intent intent = getIntent();
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        recommendStyle = intent.getIntExtra("recommend_style",0);
        if (null == bookName)
        {
            bookName = "";
        }
        if(0 != recommendStyle)
		{
			contentId = "";
		}
		// The static field points at the most recently created instance of this screen until it is destroyed.
		instance = this;
		setContentView(com.renvilia.reader.ui.R.layout.recommendbook);
		
		titleView = (TextView)findViewById(com.renvilia.reader.ui.R.id.recommend_title);
        titleButton = (ImageButton) this.findViewById(com.renvilia.reader.ui.R.id.title_button);
		titleButton.setOnClickListener(new TitleClickListener(this));

		// 发送按钮OnClick时处理
		sendButton = (Button)findViewById(com.renvilia.reader.ui.R.id.recommendbook_send);
		sendButton.setOnClickListener(sendClickListener);
		
		// 给朋友按钮OnClick时处理
		friendsButton = (Button)findViewById(com.renvilia.reader.ui.R.id.recommendbook_friends);
		friendsNumInput = (EditTextWithDel)findViewById(com.renvilia.reader.ui.R.id.recommendbook_friendsnum);
        friendsNumInput.setIcon(null, false);
		friendsButton.setFocusable(false); 
		friendsButton.setOnClickListener(friendsClickListener); 
		friendsNumInput.addTextChangedListener(new FriendsTextWatcher(this));
		friendsNumInput.setKeyListener(new FriendsKeyListener(this));
		friendsNumInput.setOnKeyListener(new FriendsOnKeyListener(this));

		sendInfoInput = (EditTextWithDel)findViewById(com.renvilia.reader.ui.R.id.recommendbook_sendinfo);
        sendInfoInput.setIcon(null, false);
		if (recommendStyle == 0)
		{
			sendInfoInput.setHint(this.getString(R.string.rcm_book_info1));
		}
		else
		{
			sendInfoInput.setHint(getResources().getString(R.string.rcm_app_hint));
		}
		sendInfoInput.setOnTouchListener(new SendInfoTouchListener(this));
		

		if (recommendStyle == 0)
		{
			titleView.setText(getResources().getString(R.string.rcm_book_title));
		}
		else
		{
			titleView.setText(getResources().getString(R.string.rcm_app_title));
		}		
		friendsNumInput.setOnFocusChangeListener(new FriendsFocusListener(this));	
				
		sendInfoInput.setOnFocusChangeListener(new SendInfoFocusListener(this));
        lifecycleState = 1;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sendInfoInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 软键盘消失
		imm.hideSoftInputFromInputMethod(sendInfoInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
        lifecycleState = 0;
        // Clearing only when the field still points here keeps the destruction of an older
        // instance from wiping a newer one.
        if (instance == this)
        {
            instance = null;
        }
        // An empty list is left in place; only a non-empty one is cleared and dropped.
        if( selectedContacts != null)
        {
            if(!selectedContacts.isEmpty())
            {
                selectedContacts.clear();
                selectedContacts = null;
            }
        }
		dismissProgress();
	}
	/**
	 * 按钮按下
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{			
			case KeyEvent.KEYCODE_BACK:
			{						
				// Only the message is trimmed, so a message of spaces counts as empty while spaces
				// in the number field still bring up the dialog.
				String curPNum = friendsNumInput.getText().toString();
				String sendInfo = sendInfoInput.getText().toString().trim();
				if ((curPNum != null && curPNum.length() > 0) || (sendInfo != null && sendInfo.length() > 0))
				{
					CommonDialogs.showFullDialog(context,null,
							context.getResources().getString(R.string.alert_quit_recommendBook),
							context.getResources().getString(R.string.button_confirm),
							context.getResources().getString(R.string.button_cancel),
							new QuitConfirmListener(this),
							new QuitCancelListener(this),
							null);
				}
				else
				{
					// Finishing waits for onKeyUp; returning true consumes the key-down either
					// way.
					this.exitRequested = true;
				}
				return true;
			}
			default:
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
        case KeyEvent.KEYCODE_BACK:
            // A key-up with no armed flag, for example after the confirm dialog was shown, is
            // consumed without finishing.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (this.exitRequested) {
                    this.exitRequested = false;
    				finish();
                }
            }
            return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 释放ProgressDialog
	 */
	private void dismissProgress()
	{
		if (progressDialog != null)
		{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * 显示ProgressDialog
	 */
	void showProgress()
	{
		// setCancelable(false) means Back does not close it; the stored reference lets
		// dismissProgress close it later, as onDestroy and handleServerResult do.
		progressDialog = new LoadingDialog(this, false);
		progressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 把已选联系人拼接后显示到好友手机号输入框
	 */
	void showSelectedContacts()
	{
		// selectedContacts must be non-null. With names A, B, C the field shows "A, B" followed by
		// rcm_book_phonenum1, 3 and rcm_book_phonenum2, while displayNames holds "A, B, C"; with
		// one or two entries both strings are the plain joined names. An empty list changes
		// neither string, so the field gets whatever selectedNumbers held before.
		int size = selectedContacts.size();
		if (size > 2)
		{
			displayNames = selectedContacts.get(0)[0] + separator + selectedContacts.get(1)[0];
			selectedNumbers = displayNames;
			selectedNumbers = selectedNumbers + getString(R.string.rcm_book_phonenum1) + size
					+ getString(R.string.rcm_book_phonenum2);
			for (int i = 2; i < size; i++)
			{
				displayNames = displayNames + separator;
				displayNames = displayNames + selectedContacts.get(i)[0];
			}
		}
		else if (size == 2)
		{
			displayNames = selectedContacts.get(0)[0] + separator + selectedContacts.get(1)[0];
			selectedNumbers = displayNames;
		}
		else if (size == 1)
		{
			displayNames = selectedContacts.get(0)[0];
			selectedNumbers = displayNames;
		}
		friendsNumInput.setText(selectedNumbers);
	}

	/**
	 * 光标移到好友手机号输入框末尾
	 */
	void moveCursorToEnd()
	{
		Editable text = friendsNumInput.getText();
		Selection.setSelection(text, text.length());
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        
		// Only RESULT_OK is handled; a cancelled pick leaves the field unchanged.
		switch(resultCode)
		{
			case Activity.RESULT_OK:
			{
				switch(requestCode)
				{
	                case 1:
	                case 2:
	                {
	                	// setFilters replaces any earlier filters, so the field now allows up to
	                	// 1000 characters.
	                	friendsNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
	                	// data must be non-null and carry the number extra. A ';' after the first
	                	// character means several numbers: "123;456" is rejected and the field
	                	// cleared, while a leading ';' has index 0 and is accepted.
	                	String number = PhoneNumberUtils.stripSeparators(data.getStringExtra("PICKER_CONTACT_NUMBER"));
	                	this.hasPickedContact = true;
	                	this.pickedNumber = number;
	                	if (number.indexOf(";") > 0)
	                	{
	                		ToastUtils.showWithDuration(RecommendBook.this, this.getString(R.string.rcm_book_nomorethanone), Toast.LENGTH_LONG);
	                		friendsNumInput.setText("");
	                	}
	                	else
	                	{
	                		this.friendsNumInput.setText(number);
		                	int len = number.length();
		                	friendsNumInput.setSelection(len);
						}

					}
	                // Cases 1 and 2 fall through to here, which only breaks.
	                default:
					{
						break;
					}
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}
	

	// 处理发送请求后的结果
	public final boolean handleServerResult(String result, int item)
	{
		// Item 0, a null result and any code other than "-1", "7071" or "-2" are ignored; the
		// method always returns true.
		if (item != 0)
		{			
            if (result != null
                    && (result.equalsIgnoreCase("-1") || result
                            .equalsIgnoreCase("7071")))
            {

				// 关闭正在进行的ProgressBar
				dismissProgress();

				// 弹出出错对话框
				if (!ErrorDialogManager.dismissDialogs(null))
				{
					// The error dialog opens only when ErrorDialogManager.dismissDialogs(null)
					// returns false; the progress dialog is closed either way.
					new ErrorDialogManager(this).handleErrorStatus(result,
							new RecommendResultCallback(this));
				}
			}
            else if (result != null && result.equals("-2"))
            {

                // 关闭正在进行的ProgressBar
                dismissProgress();

                ToastUtils.show(RecommendBook.this,
                        AppConfig.getErrorMessage(result));
            }

		}
		return true;
	}
}
