package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.View;

/**
 * Dialog around a view of the caller: type 0 holds a progress view and no buttons, type 1 one
 * button, type 2 two buttons. Its buttons report to a {@link ButtonClickListener}, which gets
 * this dialog and closes it itself.
 */
public class CustomDialog extends CMDialog
{
    public interface ButtonClickListener
    {
        void onClick(CustomDialog dialog);
    }

    public interface OnCreatedListener
    {
        void onDialogCreated(CustomDialog dialog);
    }

    private boolean prepared;

    public CustomDialog(Context context, int type)
    {
        super(context, type);
    }

    public CustomDialog setMessageView(View view)
    {
        setCustomView(view);
        return this;
    }

    public CustomDialog setAlertView(View view)
    {
        setCustomView(view);
        return this;
    }

    public CustomDialog setProgressView(View view)
    {
        setCustomView(view);
        return this;
    }

    public CustomDialog setView(View view)
    {
        setCustomView(view);
        return this;
    }

    public void setContentHeight(int height)
    {
        contentLayout.setMinimumHeight(height);
    }

    /** Builds the window before the content is set, so that it is ready when shown. */
    public void prepare()
    {
        if (!prepared)
        {
            create();
            prepared = true;
        }
    }

    public CustomDialog setPositiveButton(int textId, ButtonClickListener listener)
    {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public CustomDialog setPositiveButton(String text, ButtonClickListener listener)
    {
        setPositiveButton(text, adapt(listener));
        return this;
    }

    public CustomDialog setNegativeButton(int textId, ButtonClickListener listener)
    {
        setNegativeButton(getContext().getString(textId), adapt(listener));
        return this;
    }

    private android.content.DialogInterface.OnClickListener adapt(final ButtonClickListener listener)
    {
        return new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which)
            {
                if (listener != null)
                {
                    listener.onClick(CustomDialog.this);
                }
            }
        };
    }
}
