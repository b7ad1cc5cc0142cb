package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Alert in the reader's style: a message or a view of the caller and two buttons whose
 * View.OnClickListener closes the dialog itself. One instance may be reused: reset() clears it
 * for the next message.
 */
public class ReaderAlertDialog extends CMDialog
{
    public ReaderAlertDialog(Context context)
    {
        super(context, 2);
    }

    public ReaderAlertDialog(Context context, byte style)
    {
        super(context, 2);
    }

    /** Lays out an empty dialog: no title, message, view or buttons yet. */
    public void setupLayout()
    {
        reset();
    }

    public void reset()
    {
        titleView.setVisibility(View.GONE);
        messageView.setText(null);
        messageView.setVisibility(View.GONE);
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        setOnDismissListener(null);
    }

    public ReaderAlertDialog setMessage(String message)
    {
        setMessageText(message);
        return this;
    }

    public ReaderAlertDialog setView(View view)
    {
        setCustomView(view);
        return this;
    }

    public ReaderAlertDialog setPositiveButton(int textId, View.OnClickListener listener)
    {
        bindButton(positiveButton, textId, listener);
        return this;
    }

    public ReaderAlertDialog setNegativeButton(int textId, View.OnClickListener listener)
    {
        bindButton(negativeButton, textId, listener);
        return this;
    }

    private void bindButton(android.widget.Button button, int textId, View.OnClickListener listener)
    {
        button.setText(textId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    public void setDismissCallback(DialogInterface.OnDismissListener listener)
    {
        setOnDismissListener(listener);
    }

    public void setDialogListener(DialogInterface.OnDismissListener listener)
    {
        setOnDismissListener(listener);
    }

    /** Closes the dialog and drops the listeners it holds. */
    public void release()
    {
        if (isShowing())
        {
            dismiss();
        }
        positiveButton.setOnClickListener(null);
        negativeButton.setOnClickListener(null);
        setOnDismissListener(null);
    }
}
