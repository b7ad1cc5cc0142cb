/*
 * Runs the screen where a user picks a security question and types an answer, in one of two modes
 * chosen by the "Username" extra. With a username, it shows the username and password it was
 * given; without one, onCreate first requests the user's existing question. Both the fetch and the
 * save report to the shared requestCallback, and handleResult routes the outcome by request code
 * 80 or 81, the same codes onDestroy cancels. Back presses go through dispatchKeyEvent and
 * handleBackKey, which read keyboard state that onKeyboardVisibilityChanged updates from a global
 * layout listener on the decor view. showQuestionPopup builds the question list and fills
 * questionViews, which refreshQuestionColors depends on.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.login.GetMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.login.SaveMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.login.model.GetMySecurityQuestionRsp;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.ToastUtils;
import com.renvilia.reader.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 我的空间个人信息注册密保问题
 * */
public class MySpaceSetSecurityQuestionActivity extends SupportActivity implements KeyboardVisibilityCallback{
    
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy.
     */
    private static MySpaceSetSecurityQuestionActivity instance;

    private CMTitleBar titleBar;
    LinearLayout setSecurityLayout;
    
    TextView titleText;

    private Button completeButton;
    private Button submitButton;
    LinearLayout questionLayout;
    RelativeLayout questionLayout1;
    RelativeLayout questionLayout2;
    RelativeLayout questionLayout3;
    RelativeLayout questionLayout4;
    RelativeLayout questionLayout5;

    PopupWindow questionPopup;

    private TextView successUsernameView;

    private TextView successPasswordView;
    LinearLayout securityQuestionLayout;
    private LinearLayout presentationLayout;
   
    TextView questionView;
    NewEditTextWithDel answerInput;

    View completeView;
    TextView completeQuestionView;
    TextView completeAnswerView;
    
    private LoadingDialog progressDialog;
    
    private GetMySecurityQuestionPresenter loginRequest;
    
    /**
     * Created in onCreate and passed to the keyboard layout listener; it holds only a fixed tag
     * string.
     */
    private MySpaceSetSecurityQuestionActivity.TagHolder tagHolder = null;
    /**
     * When set, handleResult drops the next result after hiding the loading dialog and clearing
     * this flag.
     */
    boolean hasPendingError = false;
    boolean questionSet = false;

    /**
     * Replaced in onCreate by a default question from resources before anything reads it, and sent
     * as "question" by submitSecurityQuestion.
     */
    String selectedQuestion = "";

    String answer = "";

    String username = "";

    String password = "";

    String frontUsername = "";

    /**
     * Five slots, filled only when showQuestionPopup builds the popup; until then every entry is
     * null.
     */
    TextView[] questionViews = new TextView[5];

    /**
     * Chooses the mode: false when the "Username" extra is missing or empty, and then onCreate
     * fetches the existing question instead of showing credentials.
     */
    boolean hasUsername = true;
    private LayoutInflater inflater;

    SaveMySecurityQuestionPresenter saveRequest;

    /**
     * Static setter that marks the question as set and always returns true.
     */
    static boolean markQuestionSet(MySpaceSetSecurityQuestionActivity activity) {
        activity.questionSet = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myspace_set_security_question);
        
        instance = this;
        
        Intent intent = getIntent();
        
        // Any of these three extras may be null; only username is checked here, and
        // submitSecurityQuestion checks frontUsername before encoding it.
        username = intent.getStringExtra("Username");
        password = intent.getStringExtra("strPassWord");
        frontUsername = intent.getStringExtra("strUserNameFront");
        if(username == null || username.isEmpty()){
            hasUsername = false;
        }
        selectedQuestion = getString(com.obletec.web.R.string.protect_question2);
        
        // Without a username the screen first asks the server for the user's question; when
        // offline it shows a toast and sends nothing, so no result reaches handleResult.
        if(!hasUsername){
            //获取用户的密保问题
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtils.showToast(this,getString(com.obletec.web.R.string.network_error_hint));
            } else {
                // The loading dialog stays up until handleResult, or the dialog's cancel listener,
                // dismisses it.
                showLoading();
                Bundle headers = new Bundle();
                HashMap<String, String> hesders = new HashMap<String, String>();
                hesders.put("", LoginHelper4.getHeaderValue());
                headers.putSerializable("hesders", hesders);
                loginRequest = new GetMySecurityQuestionPresenter(requestCallback,GetMySecurityQuestionRsp.class);
                loginRequest.sendRequest(null);
            }
        }
        
        inflater= LayoutInflater.from(this);
        // The completion layout is inflated here but not attached to the window; its title bar,
        // question and answer views and complete button are looked up from this detached view.
        completeView=inflater.inflate(R.layout.myspace_complete_set_security_question, null);
        titleBar = (CMTitleBar) completeView.findViewById(com.obletec.reader.R.id._title_bar);
        titleBar.setTitleResId(com.obletec.web.R.string.set_security_question);
        setTitleBarText(getString(com.obletec.web.R.string.set_security_question));
        
        new StringBuilder("setTitle : ").append(getClass());
        
        setSecurityLayout = (LinearLayout) findViewById(R.id.set_security_layout);
        
        securityQuestionLayout=(LinearLayout)findViewById(R.id.mysecurityquestion_layout);
        securityQuestionLayout.setOnClickListener(new ShowPopupClickListener(this));
        //用户选择的密保问题
        questionView = (TextView) findViewById(R.id.question);
        answerInput = (NewEditTextWithDel) findViewById(R.id.answer);
        answerInput.resetState();
        answerInput.setListener(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        submitButton = (Button) findViewById(R.id.submit);
        

        submitButton.setOnClickListener(submitClickListener);

        completeQuestionView = (TextView) completeView.findViewById(R.id.question);
        completeAnswerView = (TextView) completeView.findViewById(R.id.answer);

        completeButton = (Button) completeView.findViewById(R.id.complete);
        completeButton.setOnClickListener(new FinishOnClickListener(this));
        
        presentationLayout = (LinearLayout)findViewById(R.id.register_presentation_Layout);
        // In username mode both the form and the presentation block with the given username and
        // password become visible.
        if (hasUsername) {
            setSecurityLayout.setVisibility(View.VISIBLE);
            //显示用户名和密码
            successUsernameView = (TextView) findViewById(R.id.register_success_username_value);
            successUsernameView.setText(username);
            successPasswordView = (TextView) findViewById(R.id.register_success_password_value);
            successPasswordView.setText(password);
            presentationLayout.setVisibility(View.VISIBLE);
        
        }
        
        //监听键盘打出事件
        tagHolder = new TagHolder();
        TagHolder holder = tagHolder;
        View decorView = getWindow().getDecorView();
        // The listener watches layout changes of the whole window and reports keyboard visibility
        // back through onKeyboardVisibilityChanged.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(holder, decorView, this));
       
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    }

    @Override
    public void onDestroy(){
        // Pending requests tagged 80 and 81 are cancelled and the handler's queue is emptied, so
        // no late result or posted runnable reaches this destroyed screen.
        super.onDestroy();
        instance = null;
        this.progressDialog = null;
        this.answerInput = null;
        this.completeAnswerView = null;
        this.questionView = null;
        this.completeQuestionView = null;
        hideLoading();
        
        if( completeButton != null ) {
            completeButton.setBackgroundDrawable(null);
            completeButton = null;
        }
        
     if( submitButton != null ) {
            
            submitButton.setBackgroundDrawable(null);
            submitButton = null;
        }
     
        if(setSecurityLayout != null){
            setSecurityLayout.removeAllViews();
            setSecurityLayout = null;
        }
        if (loginRequest != null) {
            loginRequest.destroy();
            loginRequest = null;
        }
        
        if( handler != null ) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        
        if(requestCallback != null){
            requestCallback = null;
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(81));
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(80));
        }
    }

    /**
     * Colours the entry whose text equals selectedQuestion as selected and every other entry with
     * the normal title colour; it needs questionViews to be filled by showQuestionPopup first.
     */
    protected final void refreshQuestionColors() {
        for (int i = 0; i < questionViews.length; ++i) {
            if (this.selectedQuestion.equals(questionViews[i].getText())) {
                questionViews[i]
                        .setTextColor(getResources().getColor(com.obletec.web.R.color.security_questions_selected));
            } else {
                questionViews[i].setTextColor(getResources().getColor(com.obletec.web.R.color.Unite_title_text));
            }
        }
    }

    View.OnClickListener questionClickListener = new SecurityQuestionClickListener(this);

    View.OnClickListener submitClickListener = new SubmitAnswerClickListener(this);

    RequestCallback requestCallback = new SecurityQuestionCallback(this);

    Handler handler = new SecurityQuestionHandler(this);

    /**
     * Handles both requests: network-level codes "-1" and "7071" go to the shared error dialog
     * with a retry listener, unless an error dialog was just dismissed. For code 80, "0" marks the
     * question set, shows a toast and closes; "7155" marks it set and posts a runnable to the
     * handler; any other code shows its message and closes. For code 81, "0" posts a runnable and
     * anything else shows the error message.
     */
    public final void handleResult(int what, String retcode) {
        if (hasPendingError) {
            hideLoading();
            hasPendingError = false;
        } else if (retcode != null
                && (retcode.equalsIgnoreCase("-1") || retcode.equalsIgnoreCase("7071"))) {
            hideLoading();

            // The error dialog is built only when dismissDialogs returns false; otherwise the
            // result is dropped after hiding the loading dialog.
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(this).handleErrorStatus(retcode, new RetryQuestionListener(this));
            }
            return;
        } else {
            hideLoading();
            switch (what) {
                case 80:
                    // Once the "-1"/"7071" check is passed, a null retcode reaches this equals
                    // call.
                    if (retcode.equals("0")) {
                        questionSet = true;

                        ToastUtils.showToast(MySpaceSetSecurityQuestionActivity.this,
                                getResources().getString(com.obletec.web.R.string.already_set_security_question),1);
                        finish();

                    } else if (retcode.equals("7155")) {
                        questionSet = true;
                        // Posting through the handler means the runnable runs in a later turn of
                        // the main loop, after this result handling returns.
                        handler.post(new ShowContentRunnable(this));
                    } else {
                        showConfirmDialog("", AppConfig.getErrorMessage(retcode));
                        finish();
                    }
                    break;

                case 81:
                    // The constant-first comparison keeps a null retcode on the error-message
                    // branch.
                    if ("0".equals(retcode)) {
                        handler.post(new ShowSecurityQuestionRunnable(this));
                    } else {
                        showConfirmDialog("", AppConfig.getErrorMessage(retcode));
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Each call builds a new dialog and overwrites progressDialog, so hideLoading can only dismiss
     * the most recent one.
     */
    final void showLoading() {
        progressDialog = new LoadingDialog(MySpaceSetSecurityQuestionActivity.this, false, (byte) 0);
        progressDialog.setCancelListener(new SecurityDialogListener(this));
        if ((null != progressDialog) && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void hideLoading() {
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * 返回事件
     */
    @Override
    public void onBackClickListener() {
        // The base back handling runs whether or not handleBackKey consumed the press.
        handleBackKey();
        
        super.onBackClickListener();
    }

    /**
     * 按键事件监听 
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is always swallowed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            return true;
        }
        // Without a check on the key action, both the down and the up event of one back press run
        // this path in turn.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            
            //为了保证在页面返回事件调用后不在执行页面back事件的调用
            if (questionPopup != null && questionPopup.isShowing()) {
                questionPopup.dismiss();
                questionPopup = null;
                return true;
            }
            
            // When handleBackKey returns true, the back event is consumed and the screen stays
            // open.
            if( handleBackKey() ) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 处理返回事件
     */
    public final boolean handleBackKey() {
        new StringBuilder("").append(previousKeyboardVisible).append(", current:").append(keyboardVisible);

        if (keyboardVisible) {
            // Hide keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                new StringBuilder("Current focus is ").append(currentFocus);
                currentFocus.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Setting the flag here, without waiting for the layout callback, lets the next back
            // press pass through.
            keyboardVisible = false;
            return true;
        } else if (previousKeyboardVisible) {
            // When the time span of two callbacks is too short, assume that the
            // keyboard is hidden and take no further action
            final long checkIntervalInMillis = 500;

            long lastLayoutChangeInterval = System.currentTimeMillis() - lastLayoutChangeTime;
            new StringBuilder().append(lastLayoutChangeInterval);

            if (lastLayoutChangeInterval < checkIntervalInMillis) {
                previousKeyboardVisible = false;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * Keyboard state from the last two layout callbacks plus the time of the latest one; only
     * onKeyboardVisibilityChanged and handleBackKey change them.
     */
    boolean previousKeyboardVisible = false;
    private boolean keyboardVisible = false;
    private long lastLayoutChangeTime;
    public final class TagHolder {
        
        public final String tag = "SoftKeyboardUtil";
    }
    @Override
    public final void onKeyboardVisibilityChanged(boolean visible) {
        // The timestamp and the shift of the current value into previousKeyboardVisible are what
        // the 500 ms check in handleBackKey relies on.
        lastLayoutChangeTime = System.currentTimeMillis();
        previousKeyboardVisible = keyboardVisible;
        this.keyboardVisible = visible;
    }

    /**
     * 自定义alertDialog对话框
     * @param title 对话框标题
     * @param msg 给框主体文字
     */
    public final void showConfirmDialog(String title, String msg) {
        // The confirm button gets a DismissAndFocusListener bound to this screen; the last
        // argument passed is null.
        CommonDialogs.showTitledDialogWithListener(MySpaceSetSecurityQuestionActivity.this,
                title,
                msg,
                getResources().getString(com.obletec.web.R.string.button_confirm),
                new DismissAndFocusListener(this), null);
    }

    /**
     * 构建密保问题选择弹窗，已显示时关闭
     */
    static void showQuestionPopup(MySpaceSetSecurityQuestionActivity activity) {
        // Acts as a toggle: a showing popup is dismissed, otherwise the whole popup is inflated
        // again from scratch.
        if (activity.questionPopup != null && activity.questionPopup.isShowing()) {
            activity.questionPopup.dismiss();
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.protect_questions_dialog, null);
            activity.questionLayout = (LinearLayout) view.findViewById(R.id.mysecurityquestion_layout);
            activity.questionLayout1 = (RelativeLayout) view.findViewById(R.id.securityQuestion1_layout);
            activity.questionLayout2 = (RelativeLayout) view.findViewById(R.id.securityQuestion2_layout);
            activity.questionLayout3 = (RelativeLayout) view.findViewById(R.id.securityQuestion3_layout);
            activity.questionLayout4 = (RelativeLayout) view.findViewById(R.id.securityQuestion4_layout);
            activity.questionLayout5 = (RelativeLayout) view.findViewById(R.id.securityQuestion5_layout);
            // The outer layout and all five rows share one click listener.
            activity.questionLayout.setOnClickListener(activity.questionClickListener);
            activity.questionLayout1.setOnClickListener(activity.questionClickListener);
            activity.questionLayout2.setOnClickListener(activity.questionClickListener);
            activity.questionLayout3.setOnClickListener(activity.questionClickListener);
            activity.questionLayout4.setOnClickListener(activity.questionClickListener);
            activity.questionLayout5.setOnClickListener(activity.questionClickListener);
            activity.titleText = (TextView) view.findViewById(com.obletec.reader.R.id.TitleText);
            activity.questionViews[0] = (TextView) view.findViewById(R.id.securityQuestion1);
            activity.questionViews[1] = (TextView) view.findViewById(R.id.securityQuestion2);
            activity.questionViews[2] = (TextView) view.findViewById(R.id.securityQuestion3);
            activity.questionViews[3] = (TextView) view.findViewById(R.id.securityQuestion4);
            activity.questionViews[4] = (TextView) view.findViewById(R.id.securityQuestion5);
            // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT. The popup is not focusable
            // but can be touched outside its bounds.
            activity.questionPopup = new PopupWindow(view, -1, -2);
            activity.questionPopup.setOnDismissListener(new PopupDismissListener(activity));
            activity.questionPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.alertdialog_bg));
            activity.questionPopup.setOutsideTouchable(true);
            activity.questionPopup.setFocusable(false);
            activity.questionPopup.update();
        }
    }

    /**
     * 提交选择的密保问题和答案
     */
    static void submitSecurityQuestion(MySpaceSetSecurityQuestionActivity activity) {
        // When offline, only an error toast is shown; the loading dialog is not opened and no
        // request is built.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(activity, AppConfig.getErrorMessage(""));
        } else {
            activity.showLoading();
            String encodedFrontUsername = "";
            try {
                // Only a non-empty front username is URL-encoded as UTF-8; for example "a b"
                // becomes "a+b". Otherwise an empty string is used, and an encoding failure is
                // printed and also leaves it empty.
                if (activity.frontUsername != null && !"".equals(activity.frontUsername)) {
                    encodedFrontUsername = URLEncoder.encode(activity.frontUsername, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Any earlier save presenter is destroyed before a new one is made, so only one save
            // request is held at a time.
            if (activity.saveRequest != null) {
                activity.saveRequest.destroy();
                activity.saveRequest = null;
            }
            activity.saveRequest = new SaveMySecurityQuestionPresenter(activity.requestCallback);
            Bundle bundle = new Bundle();
            bundle.putString("question", activity.selectedQuestion);
            bundle.putString("answer", activity.answer);
            // The hesders map with the encoded front username is added only in username mode;
            // otherwise the bundle carries just the question and answer.
            if (activity.hasUsername) {
                HashMap<String, String> hesders = new HashMap<String, String>();
                hesders.put("", encodedFrontUsername);
                bundle.putSerializable("hesders", hesders);
            }
            activity.saveRequest.sendRequest(bundle);
        }
    }
}
