package com.obletec.bookshelf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the shelf's own dialogs (the menu and the sort sheet): a dialog without a title that
 * can serve as the click listener of its rows. Rows of a dialog that does not handle clicks do
 * nothing. The window has no frame of its own (the dialog theme's inset panel): each dialog sizes
 * and paints its content, as the sort sheet spans the screen's width.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
    }
}
