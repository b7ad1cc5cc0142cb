/*
 * Bottom sheet that lists picture share targets over the reader. The constructor stores the
 * context, book id and content id. onCreate inflates the layout at full screen width, looks up
 * each option row plus the cancel text, and attaches one shared click listener and one touch
 * listener to each. It then docks the window at the bottom with a dim, an animation and
 * cancel-on-outside-touch. The listeners read bookId, context, contentId and sinaShareText from
 * this dialog at tap time, so setSinaShareText must be called before the weibo tap to send
 * non-empty text.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.web.R;

public final class ShareListDialog extends AlertDialog {
    /**
     * The option rows stay null until onCreate finds them, and releaseViews sets most of them back
     * to null.
     */
    private LinearLayout crowdLayout;

    private LinearLayout wxLayout;

    private LinearLayout qqLayout;

    private LinearLayout sinaLayout;

    private LinearLayout saveLocalLayout;

    private LinearLayout fetionLayout;

    private LinearLayout hefetionLayout;

    private TextView cancelView;

    // 此图文分享所分享的书籍
    String bookId;

    private String source;
	/**
	 * 微信 app id 的存储键
	 */

	private final String wxAppIdKey = "wx_app_id";

	/**
	 * 新浪微博分享文本
	 * */
	String sinaShareText = "";


    // 书籍阅读界面的context
    Context context;

    /**
     * Sent with each share, either as contentIdForUem, as ShareManager's share id, or in the
     * fetion report.
     */
    String contentId;

    /**
     * source is fixed to "1"; callers supply only the context, book id and content id.
     */
    protected ShareListDialog(Context context, String bookId, String contentId) {
        super(context, R.style.sharePop);
        this.context = context;
        this.bookId = bookId;
        this.source = "1";
        this.contentId = contentId;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width in pixels makes the content view span the full screen width while its height
        // wraps its content.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        View bottomShareView = LayoutInflater.from(getContext()).inflate(com.renvilia.reader.ui.R.layout.pic_share_list_dialog_layout,
                null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(bottomShareView, params);
        // These lookups must follow setContentView, which installs the views they find.
        hefetionLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_to_hefetion_layout);
        crowdLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_to_crowd_layout);
        wxLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_to_wx_layout);
        qqLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_to_qq_layout);
        sinaLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_to_sina_layout);
        saveLocalLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_save_to_local_layout);
        cancelView = (TextView) findViewById(com.renvilia.reader.ui.R.id.pic_share_list_cancel_share);
        fetionLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.pic_share_to_fetion_layout);

        // One shared click listener serves every row and the cancel text, telling them apart by
        // view id.
        crowdLayout.setOnClickListener(clickListener);
        wxLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);
        sinaLayout.setOnClickListener(clickListener);
        saveLocalLayout.setOnClickListener(clickListener);
        fetionLayout.setOnClickListener(clickListener);
        hefetionLayout.setOnClickListener(clickListener);
        // The touch listener returns false, so the click listener above still receives the tap.
        crowdLayout.setOnTouchListener(touchListener);
        wxLayout.setOnTouchListener(touchListener);
        qqLayout.setOnTouchListener(touchListener);
        sinaLayout.setOnTouchListener(touchListener);
        saveLocalLayout.setOnTouchListener(touchListener);
        fetionLayout.setOnTouchListener(touchListener);
        hefetionLayout.setOnTouchListener(touchListener);

        cancelView.setOnClickListener(clickListener);
        cancelView.setOnTouchListener(touchListener);

        Window window = getWindow();
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        // This 25% dim only shows because FLAG_DIM_BEHIND is added after the attributes are
        // written back.
        dialogParams.dimAmount = 0.25f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // 应用窗口属性
        getWindow().setAttributes(dialogParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Tapping outside the sheet cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    public final void setSinaShareText(String sinaShareText) {
    	this.sinaShareText = sinaShareText;
    }

    /**
     * Field initializers run before the constructor body, so both listeners receive this dialog
     * before context and bookId are set. They read those fields only when a tap arrives.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

	 View.OnTouchListener touchListener = new ShareTouchListener(this);

    /**
     * Clears the background of each row it handles and drops the field reference. Rows that are
     * already null are skipped, so calling it twice does nothing more.
     */
    public final void releaseViews() {
        if (crowdLayout != null) {
            crowdLayout.setBackgroundDrawable(null);
            crowdLayout = null;
        }
        if (wxLayout != null) {
            wxLayout.setBackgroundDrawable(null);
            wxLayout = null;
        }
        if (qqLayout != null) {
            qqLayout.setBackgroundDrawable(null);
            qqLayout = null;
        }
        if (sinaLayout != null) {
            sinaLayout.setBackgroundDrawable(null);
            sinaLayout = null;
        }
        if (saveLocalLayout != null) {
            saveLocalLayout.setBackgroundDrawable(null);
            saveLocalLayout = null;
        }
        if (fetionLayout != null) {
            fetionLayout.setBackgroundDrawable(null);
            fetionLayout = null;
        }
    }
}
