/*
 * Wraps a CommonReaderDialog built around a caller's view. The confirm and cancel listeners keep a
 * back-reference to this controller and read its Runnable fields on each click. Actions set after
 * construction therefore still apply. show() passes the held dialog to CommonDialogs.
 */
package com.obletec.uilib.dialog;

import android.content.Context;
import android.view.View;

/**
 * 弹框相关
 */
public final class ReaderDialogController
{
    protected Context context;
    private View contentView;
    private CommonReaderDialog dialog;

    private CommonReaderDialog currentDialog;
    /**
     * @param context
     * @param view
     */
    public ReaderDialogController(Context context, View view)
    {
        this.context = context;
        contentView = view;
        // The listeners get this before the action fields are set. That works because they read
        // the fields only when clicked.
        dialog = CommonDialogs.showViewDialog(context, contentView, new ReaderDialogConfirmListener(this),
                new ReaderDialogCancelListener(this), null);
        currentDialog = dialog;
    }

    public CommonReaderDialog getDialog()
    {
        return (dialog);
    }

    public ReaderDialogController setPositiveAction(Runnable positiveAction)
    {
        // Replacing or nulling the action changes what the next confirm runs.
        this.positiveAction = positiveAction;
        return this;//返回自身
    }

    Runnable positiveAction;
    Runnable negativeAction;


    /**
     * Synchronized on the controller, so concurrent show calls on one controller run one at a
     * time.
     */
    synchronized public void show()
    {
        CommonDialogs.showDialog(context, currentDialog);

    }
}
