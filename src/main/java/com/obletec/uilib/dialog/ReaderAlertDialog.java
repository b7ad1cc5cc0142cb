/*
 * A reader-styled alert dialog assembled from one inflated layout. The constructor measures a
 * width, inflates the tree and hides each optional part. The fluent setters then reveal and fill
 * the title, message, custom body and buttons, and buttonMode decides which button views the
 * button setters touch. show() adds the title divider only when a title and some body are both
 * visible, and onCreate sizes the window from the screen and orientation. release() drops the
 * context and view references, after which the dialog can no longer be used.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.utils.text.StringUtils2;

/**
 * 与阅读器一致风格Alert弹框
 */

public class ReaderAlertDialog extends Dialog
{
    private LinearLayout rootLayout;
    /**
     * Width is seven eighths of the shorter screen side, height wraps content. These params are
     * used for the whole content view and for custom title views.
     */
    private LinearLayout.LayoutParams contentParams;
    private LinearLayout titleLayout;
    private ImageView lineView;
    private FrameLayout contentLayout;
    private LinearLayout buttonsLayout;
    private RelativeLayout singleButtonLayout;
    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private Button singleMatchButton;
    private Button singleOkButton;

    private LayoutInflater inflater;

    /**
     * Told on every back key down and on a touch down outside the window.
     */
    private DialogBackCallback backListener;
    private Context context;
    /**
     * When true, a back key down is consumed after the back listener runs, so Dialog never sees it
     * and does not cancel. dismiss() clears it.
     */
    private boolean keepOpenOnBack;
    private ImageView messageDivider;
    private ImageView twoButtonsDivider;
    // 0: 通栏单按钮；1: 单按钮；2: 双按钮
    private int buttonMode = 2;
    /**
     * Applied to the window in onCreate; release() puts it back to true.
     */
    private boolean canceledOnTouchOutside = true;

    public ReaderAlertDialog(Context context)
    {
        // Style first. initLayoutParams must run before initViews, because initViews uses the
        // inflater it creates.
        super(context, R.style.Dialog);
        this.context = context;
        this.buttonMode = 2;
        initLayoutParams();
        initViews();
    }

    public ReaderAlertDialog(Context context, byte style)
    {
        // The byte argument is not read; this builds the same dialog as the one-argument
        // constructor.
        super(context, R.style.Dialog);
        this.canceledOnTouchOutside = true;
        this.context = context;
        this.buttonMode = 2;
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams()
    {
        inflater = LayoutInflater.from(context);
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // The shorter side is used, so the width is the same in either orientation. For 1080x1920,
        // minWth is 1080.
        int minWth = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        // 1080 * 7.0 / 8.0 = 945.0, giving 945. A fractional result is truncated, so 1081 gives
        // 945 rather than 945.875.
        int width = (int) (minWth * 7.0 / 8.0);
        contentParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void initViews()
    {
        // Every later lookup is made in this one root view. The root becomes the window content in
        // onCreate.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.cm_reader_dialog, null);
        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        lineView = (ImageView) rootLayout.findViewById(R.id.line_layout);
        contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
        buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
        singleButtonLayout = (RelativeLayout) rootLayout.findViewById(R.id.singlebtn_layout);
        messageView = (TextView) rootLayout.findViewById(R.id.message);
        okButton = (Button) rootLayout.findViewById(R.id.button_ok);
        cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);
        singleMatchButton = (Button) rootLayout.findViewById(R.id.single_button_match);
        messageDivider = (ImageView) rootLayout.findViewById(R.id.message_btn_divider_line);
        twoButtonsDivider = (ImageView) rootLayout.findViewById(R.id.two_btns_divider_line);

        // Each optional part starts hidden. buttonsLayout, singleOkButton and both divider images
        // keep whatever visibility the layout gives them.
        this.titleLayout.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
        this.lineView.setVisibility(View.GONE);
        this.messageView.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.okButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        this.singleButtonLayout.setVisibility(View.GONE);
        this.singleMatchButton.setVisibility(View.GONE);

    }

    /**
     * 自定义弹框标题
     *
     * @param view
     * @return
     */
    public ReaderAlertDialog setCustomTitle(View view)
    {
        // null hides the title area. A view is inserted at index 0, ahead of the title text, using
        // the seven-eighths width. Repeated calls add more views and never remove earlier ones.
        if (view == null)
        {
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.addView(view, 0, contentParams);
        }
        return this;
    }

    /**
     * 标题
     *
     * @param titleId
     * @return
     */
    public ReaderAlertDialog setTitleRes(int titleId)
    {
        // An id that matches no string makes getString throw Resources.NotFoundException.
        String title = context.getResources().getString(titleId);
        // Empty resource text hides both the title area and the title text view.
        if (StringUtils2.isEmpty(title))
        {
            titleLayout.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
        }
        else
        {
            titleLayout.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
        return this;
    }

    /**
     * 标题
     *
     * @param title
     * @return
     */
    public ReaderAlertDialog setTitleText(String title)
    {
        // A title StringUtils2 reports empty hides both views; otherwise both are shown with the
        // text.
        if (StringUtils2.isEmpty(title))
        {
            titleLayout.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
        }
        else
        {
            titleLayout.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置弹框contents
     *
     * @param message
     * @return
     */
    public ReaderAlertDialog setMessage(String message)
    {
        // The message view is made visible even for null or empty text. The text colour is reset
        // on each call.
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(message);
        this.messageView.setTextColor(context.getResources().getColor(R.color.dialog_title_text_color));
        return this;
    }


    /** Shows the view in the dialog's body, under the title. */
    public ReaderAlertDialog setView(View view)
    {
        // Earlier body content is always removed. A null view leaves the body empty, but it does
        // not hide contentLayout if it was shown before, so show() can still draw the title
        // divider.
        this.contentLayout.removeAllViews();
        if (view != null)
        {
            this.contentLayout.addView(view);
            this.contentLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void clearTitleMargins()
    {
        // The cast requires titleLayout's parent to be a LinearLayout. All four margins become
        // zero.
        LinearLayout.LayoutParams layoutParentParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParentParams.setMargins(0, 0, 0, 0);
        titleLayout.setLayoutParams(layoutParentParams);
    }

    /**
     * @param text
     * @param listener
     * @return
     */
    public ReaderAlertDialog setPositiveButton(int text, final View.OnClickListener listener)
    {
        // The text is a string resource id, resolved through the dialog's own context.
        return setPositiveButton(getContext().getString(text), listener);
    }

    /**
     * @param text
     * @param listener
     * @return
     */
    public ReaderAlertDialog setPositiveButton(String text, final View.OnClickListener listener)
    {
        // set the ok button
        String positiveText;
        // display ok button text
        if (text == null || "".equals(text))
        {
            // if no ok button text is provided, a default OK text will be
            // provided
            positiveText = context.getResources().getString(R.string.button_confirm);
        }
        else
        {
            // null or "" falls back to the confirm string resource.
            positiveText = text;
        }
        // buttonsLayout is shown first; modes 0 and 1 hide it again below.
        this.buttonsLayout.setVisibility(View.VISIBLE);
        // Both constructors set buttonMode to 2.
        switch (this.buttonMode)
        {
            // Mode 0 shows one full-width button and hides both other button containers.
            case 0:
                this.singleButtonLayout.setVisibility(View.GONE);
                this.buttonsLayout.setVisibility(View.GONE);
                this.singleMatchButton.setVisibility(View.VISIBLE);
                this.singleMatchButton.setText(positiveText);
                this.singleMatchButton.setOnClickListener(listener);
                break;
            // Mode 1 puts the text and listener on the single button and hides the two-button row.
            case 1:
                this.singleButtonLayout.setVisibility(View.VISIBLE);
                this.singleOkButton.setText(positiveText);
                this.singleOkButton.setOnClickListener(listener);
                this.buttonsLayout.setVisibility(View.GONE);
                break;
            // Mode 2 shows ok and cancel together. A call to this setter alone reveals the cancel
            // button with its layout text and no listener set here.
            case 2:
                this.okButton.setVisibility(View.VISIBLE);
                this.okButton.setText(positiveText);
                this.okButton.setOnClickListener(listener);
                this.singleButtonLayout.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * @param text
     * @param listener
     * @return
     */
    public ReaderAlertDialog setNegativeButton(int text, final View.OnClickListener listener)
    {
        return setNegativeButton(getContext().getString(text), listener);
    }

    /**
     * @param text
     * @param listener
     * @return
     */
    public ReaderAlertDialog setNegativeButton(String text, final View.OnClickListener listener)
    {
        // set the cancel button
        String negativeText;
        // display cancel button text
        if (text == null || "".equals(text))
        {
            // if no cancel button text is provided, a default cancel text will be
            // provided
            negativeText = context.getResources().getString(R.string.button_cancel);
        }
        else
        {
            // null or "" falls back to the cancel string resource.
            negativeText = text;
        }
        // There is no case for mode 0 below, so in that mode this call only changes the visibility
        // of buttonsLayout.
        this.buttonsLayout.setVisibility(View.VISIBLE);
        switch (this.buttonMode)
        {
            // In mode 1 both button setters write to the same singleOkButton, so the later call
            // wins for text and listener.
            case 1:
                this.singleButtonLayout.setVisibility(View.VISIBLE);
                this.singleOkButton.setText(negativeText);
                this.singleOkButton.setOnClickListener(listener);
                this.buttonsLayout.setVisibility(View.GONE);
                break;
            // Mode 2 mirrors the positive setter and also reveals the ok button.
            case 2:
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton.setText(negativeText);
                this.cancelButton.setOnClickListener(listener);
                this.singleButtonLayout.setVisibility(View.GONE);
                this.okButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Ends the setting of the dialog's parts (view, buttons); the dialog is then ready to show.
     */
    public ReaderAlertDialog build()
    {
        // Returns this unchanged; the setters have already applied every part.
        return this;
    }

    @Override
    public void show()
    {
        try
        {
            // The divider under the title is shown only if the message or the custom body is also
            // visible. Nothing here hides it again, so it stays for later shows.
            if (titleLayout.getVisibility() == View.VISIBLE)
            {
                if ((messageView.getVisibility() == View.VISIBLE) ||
                        (contentLayout.getVisibility() == View.VISIBLE))
                {
                    this.lineView.setVisibility(View.VISIBLE);
                }

            }
            // The first super.show() triggers onCreate, which installs rootLayout as the content.
            super.show();

            // Runs only after a successful show, so a failed show skips it.
            CommonDialogs.collectViewText(rootLayout);
        }
        catch (Exception e)
        {
            // Any exception from showing is printed and the dialog dismissed; the caller gets no
            // exception.
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Window features must be requested before setContentView, or Window throws.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout, contentParams);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;

        // Portrait uses seven eighths of the screen width; landscape uses the height, the shorter
        // side. A 1920x1080 landscape screen gives 945.
        params.width = (int) (dm.widthPixels * 7.0 / 8.0);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            params.width = (int) (dm.heightPixels * 7.0 / 8.0);
        }
        getWindow().setAttributes(params);
        // Dims the activity behind the dialog window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);

        // Applied here from the flag rather than in the constructor; nothing in this class changes
        // the flag from true before this point.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }


    /**
     * Release all the resources. This dialog cannot be shown after calling
     * this method.
     * <p/>
     */
    public void release()
    {
        // Each view is stripped of children or background before its reference is dropped. The
        // null checks let release() run more than once.
        context = null;
        inflater = null;
        canceledOnTouchOutside = true;

        if (rootLayout != null)
        {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }
        contentParams = null;

        if (titleLayout != null)
        {
            titleLayout.removeAllViews();
            titleLayout.setBackgroundDrawable(null);
            titleLayout = null;
        }

        if (lineView != null)
        {
            lineView.setBackgroundDrawable(null);
            lineView.setImageDrawable(null);
            lineView = null;
        }

        if (contentLayout != null)
        {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        if (buttonsLayout != null)
        {
            buttonsLayout.setBackgroundDrawable(null);
            buttonsLayout.removeAllViews();
            buttonsLayout = null;
        }

        if (singleButtonLayout != null)
        {
            singleButtonLayout.removeAllViews();
            singleButtonLayout.setBackgroundDrawable(null);
            singleButtonLayout = null;
        }

        titleView = null;
        messageView = null;


        if (okButton != null)
        {
            okButton.setBackgroundDrawable(null);
            okButton = null;
        }

        if (cancelButton != null)
        {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }

        if (singleMatchButton != null)
        {
            singleMatchButton.setBackgroundDrawable(null);
            singleMatchButton = null;
        }

        if (singleOkButton != null)
        {
            singleOkButton.setBackgroundDrawable(null);
            singleOkButton = null;
        }
    }

    /**
     * 屏幕返回按键的监听器接口
     */
    public interface DialogBackCallback
    {
        /**
         * 屏幕返回按键回调方法
         */
        void onBack();
    }

    /**
     * 设置屏幕返回按键的监听器
     * backListener 返回按键的监听器
     */
    public void setBackListener(DialogBackCallback backListener)
    {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back listener runs on every back key down, including key repeats, whether or not the
        // dialog then closes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //屏幕返回按键的监听器
            if (backListener != null)
            {
                backListener.onBack();
            }

            // Returning true skips Dialog's back tracking, so the key-up that follows does not
            // cancel the dialog.
            if (keepOpenOnBack)
            {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss()
    {
        // Reset so that the next show starts with back closing the dialog again.
        if (keepOpenOnBack)
        {
            keepOpenOnBack = false;
        }
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN is checked, with coordinates relative to the window. With slop 16 and
        // decor width 900, x = -20 or x = 917 counts as outside, but x = -10 does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

            final View decorView = getWindow().getDecorView();

            boolean outsideWindow = (x < -slop) || (y < -slop)
                    || (x > (decorView.getWidth() + slop))
                    || (y > (decorView.getHeight() + slop));

            if (outsideWindow)
            {
                // 点击窗口外部时回调返回监听器
                if (backListener != null)
                {
                    backListener.onBack();
                }
            }
        }

        // super.onTouchEvent does Dialog's own outside-touch cancel when that is enabled. Any
        // exception from it is caught, and the method then returns false.
        try
        {
            return super.onTouchEvent(event);
        }
        catch (Exception e)
        {
            new StringBuilder("onTouchEvent,").append(e.getMessage());
        }

        return false;
    }

}
