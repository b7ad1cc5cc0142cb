/*
 * A bar of three tool buttons, timer, download and quality, tagged TTSTIMER, LISTENDOWNLOAD and
 * LISTENHQ and sharing one ToolsClickListener built around this view. showPopup puts a
 * caller-supplied view into a single reused Dialog at the bottom of the screen with a dimmed
 * background. isPopupShowing and dismissPopup query and close that dialog. setTimerActive and
 * setQualityActive swap the button images. selectedQuality holds the quality code, -1 until
 * setSelectedQuality is called. showPopup casts the context to Activity, so this view must be
 * created with an Activity context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.config.action.ReaderAction;
import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.renvilia.reader.ui.R;

/**
 * 
 * 工具类控件,包含倒计时、下载、码率切换三个按钮
 */
public class ListeningBookToolsView extends RelativeLayout {
    // 上下文
    private Context context;

    // 当前已被选中的动作类型
    private ReaderAction selectedAction = null;

    /**
     * 倒计时按钮
     */
    private ImageView timerButton;

    /**
     * 下载按钮
     */
    private Button downloadButton;

    /**
     * 码率切换按钮
     */
    private Button hqButton;

    /** 记录码率值 */
    int selectedQuality = -1;

    /**
     * 当前可见动作的弹出框
     */
    Dialog dialog;

    /**
     * 动作响应回调接口
     */
    ToolsActionListener listener;

    /**
     * 点击事件监听
     */
    private OnClickListener clickListener = new ToolsClickListener(this);

    public ListeningBookToolsView(Context c) {
        super(c);
        // The context must be stored before initViews, which inflates through it.
        context = c;
        initViews();
    }

    public ListeningBookToolsView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        initViews();
    }

    public ListeningBookToolsView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        context = c;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.listening_tools_view_layout, this);

        timerButton = (ImageView) findViewById(R.id.listening_timer_btn);

        downloadButton = (Button) findViewById(R.id.listening_download_btn);

        hqButton = (Button) findViewById(R.id.listening_hq_btn);

        timerButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        hqButton.setOnClickListener(clickListener);

        // As in the other listening panels, each button carries its ReaderAction as its tag.
        timerButton.setTag(ReaderAction.TTSTIMER);
        downloadButton.setTag(ReaderAction.LISTENDOWNLOAD);
        hqButton.setTag(ReaderAction.LISTENHQ);
    }

    /**
     * 
     * 设置工具回调接口
     * 
     * @param l
     */
    public final void setOnToolsListener(ToolsActionListener l) {
        this.listener = l;
    }

    /**
     * 
     * 弹出指定视图的弹出框
     * 
     * @param view
     */
    public final void showPopup(View view) {
        // The dialog is created once and reused, so the style from the first call stays in force
        // and later calls only replace its content view.
        if (dialog == null)
            dialog = new Dialog(context, R.style.booknote_text_dialog);
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The right edge of the visible frame is used as the width. It equals the frame width when
        // the frame starts at x = 0, for example 1080.
        int  tempWidth = frame.right;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tempWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added below.
        lp.dimAmount = 0.4F;// 设置背景幕布透明度0~1对应透明到不透明
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ListeningPopStyle);
        // The edited attributes are written back so that the dim amount applies.
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(true);
        // Each call installs a new dismiss listener bound to this view and the view just shown,
        // replacing the one from the previous popup.
        dialog.setOnDismissListener(new ToolsDismissListener(this, view));
        // A failure in show is printed and swallowed; the dialog object is kept, and
        // isPopupShowing then returns false.
        try{
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否有弹出框处于显示状态
     * 
     * @return
     */
    public final boolean isPopupShowing() {
        // Returns false when no popup has ever been shown, because dialog is then still null.
        if (dialog != null && dialog.isShowing())
            return true;
        else
            return false;
    }

    /**
     * 隐藏弹出框
     */
    public final void dismissPopup() {
        // Does nothing when nothing is shown. The dialog is kept so the next showPopup can reuse
        // it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 工具接口动作回调接口
     * 
     */
    public interface ToolsActionListener {
        void onTool(ReaderAction type);
    }

    /**
     * 是否设置定时
     * @param isActive
     */
    public final void setTimerActive(boolean isActive) {
        // The null check skips the image change when timerButton was not found in the layout.
        if (timerButton != null) {
            if (isActive) {
                timerButton.setImageDrawable(DrawableLoader
                        .getDrawable(R.drawable.listening_timer_icon_click));
            } else {
                timerButton.setImageDrawable(DrawableLoader
                        .getDrawable(R.drawable.timer_background));
            }
        }
    }

    /**
     * 设置码率
     * @param isSelected
     * @param qulity
     */
    public final void setQualityActive(boolean isSelected, int qulity) {
        // Uses the same codes as ListeningBookRate. For example, (true, 0x40) sets
        // listening_hq_icon_click, while any other code leaves the button unchanged.
        switch (qulity) {
            case 0x20:// 流畅
                if (isSelected) {
                    this.hqButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.listening_lq_icon_click));
                } else {
                    this.hqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_lq_bg));
                }
                break;
            case 0x40:// 高清
                if (isSelected) {
                    this.hqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_hq_icon_click));
                } else {
                    this.hqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_hq_bg));
                }
                break;
            case 0x80:// 超清
                if (isSelected) {
                    this.hqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_sq_icon_click));
                } else {
                    this.hqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_sq_bg));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 
     * 设置码率
     * 
     * @param rate
     */
    public final void setSelectedQuality(int rate) {
        // Only records the value; the button image changes only through setQualityActive.
        this.selectedQuality = rate;
    }

}
