/*
 * Shared screen for writing either a user feedback message or a comment on an item: onCreate reads
 * the intent extras and treats a missing CONTENTID as feedback mode, otherwise comment mode, each
 * with its own title, hint, length limit and input height. On submit, submitContent picks one of
 * three presenters (FeedbackPresenter, PhyBookPresenter or CommentPresenter), hands it a Bundle
 * built from the page fields and routes its replies to responseHandler. The static instance
 * exposes the live page between onCreate and onDestroy. Both the back key and the title-bar back
 * ask for confirmation whenever the trimmed input is non-empty.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.CommentPresenter;
import com.obletec.bplusc.presenter.FeedbackPresenter;
import com.obletec.bplusc.presenter.PhyBookPresenter;
import com.obletec.bplusc.presenter.Presenter;
import com.obletec.bplusc.reader.book.booknote.AdjustResizedLayout;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;

/**
 * 评论和反馈的共用页面，没有contentId时为反馈。
 */
public class CommentIssue extends SupportActivity implements AdjustResizedLayout.ResizeListener {

    /**本页面实例*/
    static CommentIssue instance;

    /**评论信息*/
    EditText infoInput;
    /**评论展示*/
    private TextView descView;
    /**评论发送按钮*/
    private Button issueButton;
    /**评论要求的条目id*/
    String contentId;
    /**评论或回复要求的条目id*/
    String srcCommentId = "";
    /**评论类型*/
    String commentType;
    /**要发送的评论或反馈内容*/
    String comment;

    String placeholder = "";

    /**等待对话框*/
    LoadingDialog loadingDialog;

    ErrorDialogManager pageLayout;
    /**可调整大小的根布局*/
    private AdjustResizedLayout resizeLayout;

    /**
     * Wraps the input area; onLayoutResized shifts it up by the description's height while the
     * root layout is smaller.
     */
    private View editContentLayout;

    /**
     * Screen metrics, filled once in onCreate from the default display.
     */
    private DisplayMetrics metrics;

    /**
     * Presenter for regular comments; submitContent replaces it on each send and onDestroy
     * releases it.
     */
    CommentPresenter commentTask;

    Presenter presenter;
    /**实体书评论任务*/
    PhyBookPresenter phyBookTask;
    /**反馈任务*/
    FeedbackPresenter feedbackTask;

    Presenter cmPresenterAlt;

    /**退出时用的等待状态*/
    private boolean exitPending = false;

    /**页面激活状态*/
    private int activeState = 0;

    int mode = 0;

    float downX = 0;

    float downY = 0;

    /**
     * Set from the ISPHYBOOK extra (default false); in comment mode it sends the text through
     * PhyBookPresenter instead of CommentPresenter, and in feedback mode it has no effect because
     * the null contentId check runs first.
     */
    boolean isPhyBook = false;

    /**
     * Created when the page is constructed, so it already exists when onCreate attaches it to
     * issueButton.
     */
    private View.OnClickListener issueClickListener = new IssueClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, because requesting a window feature after content has
        // been set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        metrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        instance = this;
        activeState = 1;
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so an absent CONTENTID selects feedback
        // mode and an absent COMMENTID replaces the "" default of srcCommentId with null.
        contentId = intent.getStringExtra("CONTENTID");
        srcCommentId = intent.getStringExtra("COMMENTID");
        commentType = intent.getStringExtra("COMMENTTYPE");
        this.isPhyBook = intent.getBooleanExtra("ISPHYBOOK", false);
        // Defaults the comment type to "1" so the comment bundle always carries a type.
        if (null == commentType) {
            commentType = "1";
        }

        this.setContentView(R.layout.commentissue);

       
        // The root is an AdjustResizedLayout that reports keyboard-driven size changes to
        // onLayoutResized.
        resizeLayout = (AdjustResizedLayout) findViewById(R.id.commentissue);
        resizeLayout.setResizeListener(this);
        editContentLayout = findViewById(R.id.comment_edit_content_layout);

        
        issueButton = (Button) this.findViewById(R.id.commentissue_issue);
        issueButton.setOnClickListener(issueClickListener);

        infoInput = (EditText) this.findViewById(R.id.commentissue_info);
        descView = (TextView)this.findViewById(R.id.commentissue_desc);
        if (null == contentId) { //反馈
        	
        	this.setTitleBarText(R.string.comment_issue_title2);
        	com.neusoft.track.util.Logger.debug("Haoran", "setTitle : " + getClass());
        	
            issueButton.setText(R.string.comment_issue_issue);
            descView.setText(R.string.user_feedback_profix);
            infoInput.setHint(getString(R.string.feedback_hint));
            // Feedback text is capped at 462 characters, while comment mode below allows 512.
            InputFilter[] TxtFilter = new InputFilter[1];
            TxtFilter[0] = new InputFilter.LengthFilter(462);
            this.infoInput.setFilters(TxtFilter);
            infoInput.setHeight((int)this.getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY));
        } else { //评论
        	this.setTitleBarText(R.string.comment_issue_title);
        	com.neusoft.track.util.Logger.debug("Haoran", "setTitle : " + getClass());
        	
            issueButton.setText(R.string.comment_issue_submit);
            descView.setText(R.string.comment_issue_desc);
            infoInput.setHint(getString(R.string.comment_issue_hint));
            InputFilter[] TxtFilter = new InputFilter[1];
            TxtFilter[0] = new InputFilter.LengthFilter(512);
            this.infoInput.setFilters(TxtFilter);
            infoInput.setHeight((int)this.getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
        }
        infoInput.setOnTouchListener(new CommentTouchListener(this));
       
    }

    
    /**当页面暂停时，关闭软键盘*/
    @Override
    protected void onPause()
    {
        // Hides the soft keyboard tied to the input's window so it does not stay up once the page
        // leaves the foreground.
        super.onPause();
        InputMethodManager imm = (InputMethodManager) (CommentIssue.this.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(CommentIssue.this.infoInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        imm.hideSoftInputFromInputMethod(CommentIssue.this.infoInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**消除各资源*/
    @Override
    public void onDestroy() {
        // Releases each presenter that was created, dismisses the loading dialog and empties the
        // root layout; activeState returns to 0 last.
        super.onDestroy();
        // After this, getInstance returns null.
        instance = null;
        this.issueButton = null;
        this.descView = null;
        this.infoInput = null;
        if (null != commentTask) {
        	commentTask.release();
        	commentTask = null;
        }
        if (null != presenter) {
            presenter.release();
            presenter = null;
        }
        if (null != phyBookTask) {
            phyBookTask.release();
            phyBookTask = null;
        }
        if (null != feedbackTask) {
            feedbackTask.release();
            feedbackTask = null;
        }
        if (null != cmPresenterAlt) {
            cmPresenterAlt.release();
            cmPresenterAlt = null;
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (null != this.pageLayout) {
        	pageLayout = null;
        }

        if (null != resizeLayout) {
            resizeLayout.removeAllViews();
            resizeLayout = null;
        }
        
        
        activeState = 0;
    }

    /**显示等待对话框*/
    void showLoadingDialog() {
        // Builds a new dialog on every call and overwrites the field, so dismissLoadingDialog and
        // onDestroy only reach the most recent one.
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.show();
    }

    /**发送反馈、实体书评论或普通评论*/
    void submitContent() {
        // Feedback path: the text is sent with AppConfig.getDescription() appended in parentheses,
        // e.g. comment "crash" with description D becomes "crash(D)".
        if (null == contentId) {
            // An earlier presenter of the same kind is released before a new one is made, so at
            // most one of each kind is held for onDestroy to release.
            if (null != feedbackTask) {
                feedbackTask.release();
                feedbackTask = null;
            }
            // responseHandler is an instance field set at construction, so it is non-null here.
            feedbackTask = new FeedbackPresenter(responseHandler);
            Bundle bundle = new Bundle();
            // Reads the comment field, not infoInput, so comment must already hold the text to
            // send.
            bundle.putString("content", comment + "(" + AppConfig.getDescription() + ")");
            feedbackTask.start(bundle);
        } else if (isPhyBook) {
            if (null != phyBookTask) {
                phyBookTask.release();
                phyBookTask = null;
            }
            // This presenter receives only the item id and the text, without comment type or reply
            // target.
            phyBookTask = new PhyBookPresenter(responseHandler);
            Bundle bundle = new Bundle();
            bundle.putString("contentID", contentId);
            bundle.putString("content", comment);
            phyBookTask.start(bundle);
        } else {
            if (null != commentTask) {
                commentTask.release();
                commentTask = null;
            }
            commentTask = new CommentPresenter(responseHandler);
            Bundle bundle = new Bundle();
            bundle.putString("contentID", contentId);
            // count is always -1 and weiboList empty; srcCommentID may be null when the caller
            // gave no COMMENTID.
            bundle.putInt("count", -1);
            bundle.putString("comment", comment);
            bundle.putString("commentType", commentType);
            bundle.putString("srcCommentID", srcCommentId);
            bundle.putString("weiboList", "");
            commentTask.start(bundle);
        }
    }

    /**关闭正在显示的等待对话框*/
    void dismissLoadingDialog() {
        // Only dismisses; the field keeps the dialog so onDestroy can still reach it.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**某些情况下显示退出确认信息*/
    @SuppressWarnings("deprecation")
	private void showExitDialog() {
        // Body is the shared bookstore_dialog layout with its title, divider line and checkbox
        // hidden, leaving only the message text.
        CMDialog dialog = new CMDialog(this, 2);

        LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.bookstore_dialog, null);
        
        TextView TitleText = (TextView) textEntryView.findViewById(R.id.TitleText);
        TitleText.setText(this.getResources().getString(R.string.book_reader_exit_remind));
        TitleText.setVisibility(View.GONE);
        LinearLayout lineLayout = (LinearLayout) textEntryView.findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);

        TextView DialogText = (TextView)textEntryView.findViewById(R.id.DialogText);
        DialogText.setTextColor(ColorUtils.getColor(R.color.content_text_color));
        DialogText.setPadding(5, 0, 0, 0);
        RelativeLayout checkboxLayout = (RelativeLayout) textEntryView.findViewById(R.id.DialogLinearLayout_checkbox);
        checkboxLayout.setVisibility(View.GONE);

        // Message wording follows the same mode rule as onCreate: feedback when contentId is null.
        if (null == contentId) {
            DialogText.setText(R.string.alert_quit_feedback);
        } else {
            DialogText.setText(R.string.alert_quit_comment);
        }
        dialog.setCustomView(textEntryView);
        dialog.setPositiveButton(R.string.button_confirm, new ConfirmClickListener(this, dialog));
        dialog.setNegativeButton(R.string.button_cancel, new CancelClickListener(this, dialog));

        dialog.show();
    }
    
    public static CommentIssue getInstance() {
        return instance;
    }

    /**捕获系统按键事件，以准备退出逻辑*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so the system does not close the page on key down;
        // whitespace-only input counts as empty because of trim, e.g. "   " gives "" and skips the
        // dialog.
        boolean handled = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            String text = infoInput.getText().toString().trim();
            if (null != text && text.length() > 0) {
                showExitDialog();
            } else if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                //等到按键抬起时退出本页
                exitPending = true;
            }
            break;
        default:
            // Every other key keeps the default handling.
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    /**处理系统按键抬起事件，按下返回键后抬起时退出页面*/
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;

        // Back key-up is consumed whether or not exitPending is set, so releasing back after the
        // exit dialog opened does not close the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (exitPending) {
                // Cleared before finish so a later key-up cannot finish again.
                exitPending = false;
                this.finish();
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    /**
     * CommentIssue Activity使用自己的handler
     */
    Handler responseHandler = new ResponseHandler(this);

    /**
     * 返回本页面的handler
     */
    public final Handler getResponseHandler() {
        return responseHandler;
    }

   /**
    * 当软键盘使布局变化时，调整输入区域的上边距
    */
    @Override
    public final void onLayoutResized(boolean smaller) {
        // Skips work after onDestroy has nulled resizeLayout, which also avoids touching the
        // nulled descView.
        if (null != resizeLayout) {
            int[] loc = new int[2];
            resizeLayout.getLocationOnScreen(loc);
            int[] loc2 = new int[2];
            editContentLayout.getLocationOnScreen(loc2);
            int y = descView.getHeight();
            // A shrinking layout gets a negative top padding equal to the description's height,
            // pulling the input over it; e.g. a 60px description gives padding -60, and growing
            // back resets it to 0.
            if (smaller) {
            	editContentLayout.setPadding(0, -y, 0, 0);
            } else {
            	editContentLayout.setPadding(0, 0, 0, 0);
            }
        }
    }
    
    @Override
    public void onBackClickListener() {
    	// Same rule as the back key: non-empty trimmed text asks for confirmation, otherwise the
    	// base class handles the back click.
    	String text = infoInput.getText().toString().trim();
        if (null != text && text.length() > 0) {
            showExitDialog();
        } else {
        	super.onBackClickListener();
        }
    }
}
