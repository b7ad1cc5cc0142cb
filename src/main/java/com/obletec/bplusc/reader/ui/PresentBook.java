/*
 * Screen for presenting a book to a phone number: onCreate reads book_id, wires the phone field,
 * message field and a hidden contact suggestion list, then starts a PresentBookPresenter whose
 * reply arrives on bookHandler. A number can be typed or picked from contacts through
 * onActivityResult, which strips dashes and "+86" and accepts only 11 digits. Static helpers pull
 * the result code and description out of an AdListResult reply, and startRecharge opens a recharge
 * page whose result code 2 triggers reloadPresentInfo. Back hides the suggestion list first, then
 * asks for confirmation while either field holds text.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.presenter.PresentBookPresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.ui.share.ContactsAdapter;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.web.RechargeWebPage;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PresentBook extends SupportActivity {

    /**
     * Cleared in onDestroy only when it still points at this page.
     */
    static PresentBook instance;
    
    NewEditTextWithDel phoneInput;
    EditText messageInput;
    
    private ImageView contactsButton;
	private Button sendButton;
	TextView descView;
    private ImageButton titleButton;
    
    /**
     * Text shown by showMessageDialog; it must be set before that dialog is opened.
     */
    String confirmMessage;
    String hint;
    /**
     * Last number accepted from the contact picker, after dashes and "+86" are removed.
     */
    String selectedPhone = "";
    String bookId;
    
    LoadingDialog loadingDialog;
    LoadingDialog progressDialog;
    
	private int activeState = 0;
    int scrollState = 0;
    float touchStartX = 0;
    float touchStartY = 0;
    
    /**
     * Values for activeState: onCreate moves it to stateSelect and onDestroy back to 0, the same
     * as stateIdle.
     */
    private final int stateIdle=0;
	private final int stateSelect=1;
	private final int stateSend=2;
	
	boolean sending = false;
    boolean searching = false;
    boolean numberSelected = false;

    private View.OnClickListener contactsClickListener = new ContactsClickListener(this);
    private View.OnClickListener sendClickListener = new SendClickListener(this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Still ahead of setContentView, where requesting a window feature is allowed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		this.bookId = intent.getStringExtra("book_id");
		instance = this;
		setContentView(R.layout.present_book_layout);
		titleButton = (ImageButton)findViewById(R.id.title_button);
		titleButton.setOnClickListener(new TitleBarClickListener(this));
        ((ViewGroup)findViewById(R.id.present_book_linearlayout).getParent()).setBackgroundColor(this.getResources().getColor(R.color.background_color_oct));
		sendButton = (Button)this.findViewById(R.id.present_send_btn);
		sendButton.setOnClickListener(sendClickListener);
		contactsButton = (ImageView)this.findViewById(R.id.contacts);
		contactsButton.setOnClickListener(contactsClickListener);
		
		phoneInput = (NewEditTextWithDel)this.findViewById(R.id.present_friend_num);
		phoneInput.setup(null, null);
		messageInput = (EditText)this.findViewById(R.id.present_sendinfo);
		descView = (TextView)this.findViewById(R.id.present_book_desc);
		
		searchLayout = (LinearLayout)findViewById(R.id.sms_search_listview_layout);
		searchList = (ListView)findViewById(R.id.sms_search_listview);
		
		contactAdapter = new ContactsAdapter(getBaseContext());
		
		searchList.setAdapter(contactAdapter);
		searchList.setVerticalScrollBarEnabled(false);
		// The suggestion list starts hidden; the back key hides it again whenever it is shown.
		searchLayout.setVisibility(View.GONE);
		
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		searchList.setOnItemClickListener(new ContactItemClickListener(this));
		searchList.setOnScrollListener(new ContactScrollListener(this));

		messageInput.setOnTouchListener(new PhoneTouchListener(this));
		messageInput.setOnClickListener(new PhoneClickListener(this));
		
		// Two dialogs: loadingDialog cannot be cancelled and is used by reloadPresentInfo, while
		// progressDialog covers the first load and reports cancellation to ProgressCancelListener.
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setMessage(getString(R.string.loading_data));
		loadingDialog.setCancelable(false);
		
		progressDialog = new LoadingDialog(this, false);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		
		activeState = stateSelect;
		
		progressDialog.show();
		Bundle bundle = new Bundle();
        // bookHandler is a field set at construction, so it already exists here although it is
        // declared further down.
        PresentBookPresenter presentPresenter = new PresentBookPresenter(this.bookHandler);
		bundle.putString("contentId", this.bookId);
		presentPresenter.start(bundle);
	}

	@Override
    protected void onPause()
	{
	  super.onPause();
      InputMethodManager imm = (InputMethodManager) (this.getSystemService(Context.INPUT_METHOD_SERVICE));
      // Hides the keyboard for the message field when the page leaves the foreground.
      imm.hideSoftInputFromWindow(this.messageInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
      imm.hideSoftInputFromInputMethod(this.messageInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activeState = 0;
		// A newer PresentBook that has already replaced instance keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}
	
	/**
	 * Repeats the first presenter request, this time behind the non-cancelable loadingDialog;
	 * onActivityResult calls it when recharge returns result code 2.
	 */
	final void reloadPresentInfo() {
		loadingDialog.show();
		Bundle bundle = new Bundle();
        PresentBookPresenter presenter = new PresentBookPresenter(this.bookHandler);
		bundle.putString("contentId", this.bookId);
		presenter.start(bundle);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {
		// Request code 0 is the one startRecharge uses.
		case 0: //从充值页面返回
			switch(resultCode) {
			case 2: //重新加载赠送信息
				this.reloadPresentInfo();
				
				break;
			default:
				break;
			}
			break;
		case 1:
		case 2: //从通讯录选择电话号码
			switch(resultCode){
			case Activity.RESULT_OK:
				String selectPhoneNum = null;
				// A missing "select" extra shows a toast and clears the phone field.
				if (intent != null && intent.getStringExtra("select") != null){
					selectPhoneNum = intent.getStringExtra("select");
				}else{
					Toast.makeText(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
					phoneInput.setText("");
					break;
				}
				this.numberSelected = true;
				
				//号码可能包含“-”或“+86”
				if(selectPhoneNum.contains("-")){
					selectPhoneNum = selectPhoneNum.replace("-", "");
				}

				if(selectPhoneNum.startsWith("+86")){
					// String.replace removes every "+86" in the string, not only the leading one.
					selectPhoneNum = selectPhoneNum.replace("+86", "");
				}

				// A rejected number clears the field and returns before selectedPhone is stored.
				if(isValidPhone(selectPhoneNum) == false){

					Toast.makeText(this, R.string.register_wrong_number, Toast.LENGTH_LONG).show();
					phoneInput.setText("");
					return;
				}
				phoneInput.setText(selectPhoneNum);
				this.selectedPhone = selectPhoneNum;
				int lenth = selectPhoneNum.length();
                // Puts the cursor after the inserted number.
                phoneInput.setSelection(lenth);
				break;
			default:
				break;
            }
            break;
		}
	}
	
	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        	// Back closes an open suggestion list first; only when it is hidden does typed input
        	// lead to the exit dialog, and otherwise the default handling runs.
        	if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
        		searchLayout.setVisibility(View.GONE);
        	} else if (this.hasInput()) {
        		this.showExitDialog();
        	} else {
        		handled = super.onKeyDown(keyCode, event);
        	}
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
		return handled;
	}
	
	/**
	 * Text is not trimmed, so a field holding only spaces still counts as input.
	 */
	final boolean hasInput() {
		String phone = null;
		String info = null;

		if (phoneInput.getText() != null) {
			phone = phoneInput.getText().toString();
		}
		if (messageInput.getText() != null) {
			info = messageInput.getText().toString();
		}
    	return ((phone != null && phone.length() > 0) || (info != null && info.length() > 0));
	}
    
    /**
     * Body is the shared bookstore_dialog layout with checkbox and title hidden, showing only the
     * quit message in black.
     */
    final void showExitDialog() {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);
		
		RelativeLayout checkboxLayout=(RelativeLayout)textEntryView.findViewById(R.id.DialogLinearLayout_checkbox);
		checkboxLayout.setVisibility(View.GONE);
		
        TextView TitleText = (TextView) textEntryView.findViewById(R.id.TitleText);
        TitleText.setText(R.string.book_reader_exit_remind);
        TitleText.setVisibility(View.GONE);

        TextView DialogText = (TextView)textEntryView.findViewById(R.id.DialogText);
        DialogText.setTextColor(ColorUtils.getColor(R.color.black));
        DialogText.setText(R.string.alert_quit_present_book);

        CMDialog exitDialog = new CMDialog(this, 2);
        exitDialog.setCustomView(textEntryView);
        exitDialog.setPositiveButton(R.string.button_confirm, new PresentConfirmClickListener(this, exitDialog));
        exitDialog.setNegativeButton(R.string.button_cancel, new PresentCancelClickListener(this, exitDialog));
        
        exitDialog.show();
    }

    /**取出赠送结果中的结果码，有多个结果时取最后一个*/
    static String getResultCode(AdListResult response) {
        // Each Result overwrites the previous code, so the last one wins, e.g. codes A then B
        // return B; a null or empty list returns null, and every Result must have a resultCode
        // child because get(0) is unguarded.
        String resultCode = null;
        ArrayList list = response.getNodes("Response.PresentBookReqRsp.ResultList.Result");
        if (list != null && list.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                resultCode = ((AdListResult.ResponseItem) ((AdListResult.ResponseItem) list.get(index))
                        .getChildren("resultCode").get(0)).getValue();
            }
        }
        return resultCode;
    }

    /**显示赠书说明*/
    void showPresentDescription(AdListResult response) {
        // A null response, a missing node or any exception while reading it leaves description
        // null, and TextView shows null as empty text.
        String description = null;
        if (response != null) {
            try {
                ArrayList list = response.getNodes("Response.GetPresentBookInfoRsp.description");
                if (list != null) {
                    description = ((AdListResult.ResponseItem) list.get(0)).getValue();
                } else {
                    description = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            description = null;
        }
        descView.setText(description);
    }

    /**取出赠送结果中的描述信息*/
    static String getDescription(AdListResult response) {
        // When the node list is present it is expected to hold at least one item, since get(0) is
        // not caught here.
        ArrayList list = response.getNodes("Response.PresentBookReqRsp.description");
        return list != null ? ((AdListResult.ResponseItem) list.get(0)).getValue() : null;
    }

    /**显示提示信息对话框*/
    void showMessageDialog() {
        // Cancelable and cancelled by an outside touch, which reaches MessageCancelListener
        // instead of the confirm button's listener.
        CMDialog dialog = new CMDialog(this, 0);
        dialog.setTitleText("").setMessageText(confirmMessage).setPositiveButton(R.string.button_confirm, new MessageConfirmClickListener(this, dialog));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new MessageCancelListener(this));
        dialog.show();
    }

    /**打开充值页面*/
    void startRecharge() {
        Intent intent = new Intent(this, RechargeWebPage.class);
        intent.putExtra("PAYMENT_LINK_TYPE", 4);
        // Request code 0 ties the result to the recharge branch of onActivityResult.
        super.startActivityForResult(intent, 0);
    }
	
	Handler bookHandler = new PresentResponseHandler(this);
	Handler smsHandler = new SmsResponseHandler(this);
	Thread worker;

    String pendingText;
    LinearLayout searchLayout;
    ContactsAdapter contactAdapter;
    ListView searchList;
    

	static boolean isValidPhone(String phoneText){
		// Matches exactly 11 ASCII digits, e.g. "12345678901" passes while a 10-digit number or
		// one containing a space fails; the pattern is compiled on each call and a null argument
		// would throw.
		if (Pattern.compile("^\\d{11}$").matcher(phoneText).matches() ) { 
			return true;   
		}   
		return false;   
	}

}
