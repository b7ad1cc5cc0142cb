package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog of the reader's screens: an optional title, a message or a custom view, and
 * one button (style 0) or two buttons (style 2). The button listeners get this dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE; they close the dialog themselves.
 */
public class CMDialog extends Dialog
{
    /** Confirm and cancel buttons; any other style shows the confirm button alone. */
    private static final int STYLE_DOUBLE = 2;

    private final int style;

    private final LinearLayout rootLayout;

    final TextView titleView;

    final TextView messageView;

    final FrameLayout contentLayout;

    final LinearLayout buttonsLayout;

    final Button positiveButton;

    final Button negativeButton;

    public CMDialog(Context context, int style)
    {
        super(context);
        this.style = style;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(View.GONE);
        rootLayout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setVisibility(View.GONE);
        rootLayout.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new FrameLayout(context);
        contentLayout.setVisibility(View.GONE);
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setVisibility(View.GONE);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttonsLayout.addView(negativeButton, buttonParams);
        buttonsLayout.addView(positiveButton, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rootLayout.addView(buttonsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(rootLayout);
    }

    static int dp(Context context, int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public CMDialog setTitleText(String title)
    {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CMDialog setMessageText(String message)
    {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the message area and hides a custom view set before. */
    public CMDialog useMessageLayout()
    {
        messageView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        return this;
    }

    public CMDialog setMessageAlignLeft()
    {
        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    public CMDialog setMessagePadding(int left, int top, int right, int bottom)
    {
        messageView.setPadding(left, top, right, bottom);
        return this;
    }

    public CMDialog setContentPadding(int left, int top, int right, int bottom)
    {
        messageView.setPadding(left, top, right, bottom);
        contentLayout.setPadding(left, top, right, bottom);
        return this;
    }

    /** Puts the view in place of the message. */
    public CMDialog setCustomView(View view)
    {
        contentLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        return this;
    }

    public CMDialog setContentLayout(LinearLayout layout)
    {
        return setCustomView(layout);
    }

    /** Applies the dialog's text style: dark message text, left aligned when it runs long. */
    public CMDialog applyStyle()
    {
        messageView.setTextColor(Color.DKGRAY);
        messageView.setLineSpacing(0, 1.2f);
        return this;
    }

    public void refreshLayout()
    {
        rootLayout.requestLayout();
    }

    public CMDialog setDialogShowListener(DialogInterface.OnShowListener listener)
    {
        setOnShowListener(listener);
        return this;
    }

    public CMDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener)
    {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public CMDialog setPositiveButton(String text, final DialogInterface.OnClickListener listener)
    {
        bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public CMDialog setConfirmButton(int textId, DialogInterface.OnClickListener listener)
    {
        return setPositiveButton(textId, listener);
    }

    /** In the single-button style the negative button is not shown. */
    public CMDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener)
    {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    public CMDialog setNegativeButton(String text, DialogInterface.OnClickListener listener)
    {
        if (style == STYLE_DOUBLE)
        {
            bind(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        }
        return this;
    }

    private void bind(Button button, String text, final DialogInterface.OnClickListener listener,
            final int which)
    {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick(CMDialog.this, which);
                }
            }
        });
    }
}
