/*
 * Bottom-anchored bookmark action dialog with a single delete row. The constructor builds a
 * dimmed, full-width window and wires the row to a BookmarkDeleteClickListener. showBookmark
 * stores the target bookmark before showing, and that click handler later reads the bookmark and
 * listener fields directly. clearState drops the bookmark, the listener and the row's children.
 */
package com.obletec.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.R;

public final class BookmarkOperateDialog extends Dialog {
    public BookmarkOperateDialog(Context context, BookmarkOperateListener listener) {
        super(context, R.style.booknote_text_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.bookmark_operate_layout);
        this.listener = listener;
        this.context = context;

        Window window = this.getWindow();
        // The attributes object is edited in place and written back with setAttributes below; the
        // alpha and dim changes take effect only after that call.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = 0.95F;
        params.dimAmount = 0.25F;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.deleteLayout = (LinearLayout)this.findViewById(R.id.bookmark_operate_delete_layout);
        this.deleteImage = this.findViewById(R.id.bookmark_operate_delete_image);
        this.deleteLayout.setOnClickListener(this.deleteClickListener);
    }

    public final void showBookmark(BookMark bookmark) {
        this.bookmark = bookmark;
        super.show();
    }

    /**
     * After this, a tap on the row only dismisses, because the click handler skips a null
     * listener.
     */
    public final void clearState() {
        this.bookmark = null;
        if(this.deleteLayout != null) {
            this.deleteLayout.removeAllViews();
            this.deleteLayout = null;
        }

        this.listener = null;
    }

    private Context context;

    BookmarkOperateListener listener;

    BookMark bookmark;

    private LinearLayout deleteLayout;

    private View deleteImage;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor registers it on the delete row.
     */
    private android.view.View.OnClickListener deleteClickListener = new BookmarkDeleteClickListener(this);
}
