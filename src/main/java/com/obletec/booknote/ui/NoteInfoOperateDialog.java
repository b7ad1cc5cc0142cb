/*
 * Bottom-anchored dialog offering share, edit and delete actions for a single note. The
 * constructor styles the window and attaches three click listeners, each built with this dialog.
 * show(NoteInfo) or showOnlyShareItem(NoteInfo) stores the note in a package-visible field and
 * chooses which rows are visible before showing. The observer passed in is also kept in a
 * package-visible field in the same package as the listeners.
 */
package com.obletec.booknote.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.booknote.bean.NoteInfoObserver;
import com.obletec.common.model.reader.NoteInfo;
import com.renvilia.reader.ui.R;

public class NoteInfoOperateDialog extends Dialog {

    private Context mContext;
    /**
     * Holds the note from the most recent show call; it is set before super.show, so it is in
     * place when an action row is clicked.
     */
    NoteInfo mNoteInfo;
    NoteInfoObserver mNoteInfoObserver;
    private View     mDeleteView;
    private View     mShareItemView;
    private View     mShareView;
    private View     mEditView;
    private View     mDeleteItemView;
    private View     mEditItemView;
    private View	 mShareLayout;
    private View	 mEditLayout;
    /**
     * The listeners are created during field initialization, before the constructor body runs, so
     * they already exist when initView attaches them.
     */
    private View.OnClickListener mShareClickListener = new NoteShareClickListener(
                                                             this);

    private View.OnClickListener mDeleteClickListener = new NoteDeleteClickListener(
                                                              this);

    private View.OnClickListener mEditClickListener = new NoteEditClickListener(this);

    public NoteInfoOperateDialog(Context context,
            NoteInfoObserver noteInfoObserver) {
        super(context, R.style.booknote_text_dialog);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booknote_operat_layout);
        mNoteInfoObserver = noteInfoObserver;
        mContext = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The 0.3 dim amount only takes effect because FLAG_DIM_BEHIND is added below.
        lp.dimAmount = 0.3f; 
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(com.obletec.web.R.style.mystyle);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mContext.getResources().getDisplayMetrics();
        // Makes the dialog span the full screen width while its height wraps the content; this
        // runs after setContentView.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mShareItemView = findViewById(R.id.booknote_operate_share_layout);
        mShareView = findViewById(R.id.booknote_operate_share_image);
        mShareLayout = findViewById(R.id.booknote_share_layout);
        // Share and edit take clicks on their inner layouts, while delete takes clicks on its
        // whole row.
        mShareLayout.setOnClickListener(mShareClickListener);
        mEditItemView = findViewById(R.id.booknote_operate_edit_layout);
        mEditView = findViewById(R.id.booknote_operate_edit_image);
        mEditLayout = findViewById(R.id.booknote_edit_layout);
        mEditLayout.setOnClickListener(mEditClickListener);
        mDeleteItemView = findViewById(R.id.booknote_operate_delete_layout);
        mDeleteView = findViewById(R.id.booknote_operate_delete_image);
        mDeleteItemView.setOnClickListener(mDeleteClickListener);
    }

    public void show(NoteInfo noteInfo) {
        mNoteInfo = noteInfo;
        // All rows are made visible first, because an earlier showOnlyShareItem call may have
        // hidden them.
        mShareItemView.setVisibility(View.VISIBLE);
        mEditItemView.setVisibility(View.VISIBLE);
        mDeleteItemView.setVisibility(View.VISIBLE);
        if (mNoteInfo != null) {
        	// Edit is hidden when the chapter id is null or empty; a null note leaves all three
        	// rows visible.
        	if (mNoteInfo.getChapterId() == null || mNoteInfo.getChapterId().length() == 0) {
        		mEditItemView.setVisibility(View.GONE);
        	}
        }
        super.show();
    }

    public void showOnlyShareItem(NoteInfo noteInfo) {
        mNoteInfo = noteInfo;
        mShareItemView.setVisibility(View.VISIBLE);
        mEditItemView.setVisibility(View.GONE);
        // Only the share row stays visible; show(NoteInfo) restores the other rows on its next
        // call.
        mDeleteItemView.setVisibility(View.GONE);
        super.show();
    }

}
