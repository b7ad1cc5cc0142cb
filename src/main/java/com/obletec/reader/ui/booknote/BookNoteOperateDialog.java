/*
 * Shows a bottom-anchored dialog offering share, edit and delete actions for one book note. The
 * constructor inflates the layout, dims the window behind, sets full width with wrap-content
 * height, and wires three click listeners. Each listener reads the package-visible listener and
 * note fields, forwards the note to the matching BookNoteOperationListener method and dismisses
 * the dialog. Opening it through showFor stores the note the buttons act on and decides whether
 * the edit row appears.
 */
package com.obletec.reader.ui.booknote;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.R;

public final class BookNoteOperateDialog extends Dialog {
	private View shareButton;
	private View editButton;
	private View deleteLayout;
	private View shareImage;
	private View editImage;
	private View deleteImage;
	private View shareLayout;
	private View editLayout;
	/**
	 * Package-visible so the click listener classes can read it; when it is null, a click only
	 * dismisses the dialog.
	 */
	BookNoteOperationListener listener;
	private Context context;
	/**
	 * Set by showFor and handed to the listener on click; it stays null if the dialog is opened
	 * with plain show().
	 */
	BookNote note;
	
	public BookNoteOperateDialog(Context context, BookNoteOperationListener listener) {
		super(context, R.style.booknote_text_dialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.booknote_operat_layout);
		this.listener = listener;
		this.context = context;
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims what lies behind the dialog to 30 percent; the flag added below turns the dimming
		// on.
		wl.dimAmount = (float) 0.3;
		window.setGravity(Gravity.BOTTOM);
		//设置dialog进入退出动画
		window.setWindowAnimations(R.style.mystyle);
		this.getWindow().setAttributes(wl);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.setCanceledOnTouchOutside(true);
		this.context.getResources().getDisplayMetrics();
		this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		shareLayout = this.findViewById(R.id.booknote_operate_share_layout);
		shareImage = this.findViewById(R.id.booknote_operate_share_image);
		// Share and edit clicks are taken by these inner views, while delete listens on its whole
		// row.
		shareButton = this.findViewById(R.id.booknote_share_layout);
		shareButton.setOnClickListener(shareListener);
		editLayout = this.findViewById(R.id.booknote_operate_edit_layout);
		editImage = this.findViewById(R.id.booknote_operate_edit_image);
		editButton = this.findViewById(R.id.booknote_edit_layout);
		editButton.setOnClickListener(editListener);
		deleteLayout = this.findViewById(R.id.booknote_operate_delete_layout);
		deleteImage = this.findViewById(R.id.booknote_operate_delete_image);
		deleteLayout.setOnClickListener(deleteListener);
	}
	
	public final void showFor(BookNote note) {
		this.note = note;
		// All three rows are made visible first because showFor may be called again on the same
		// dialog after an earlier call hid edit.
		shareLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.VISIBLE);
		// A null note keeps edit visible; a note whose chapter id is null or empty hides the edit
		// row.
		if (note!=null && (note.getChapterId()==null||note.getChapterId().length()==0)) {
			editLayout.setVisibility(View.GONE);
		}
		super.show();
	}

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * the constructor attaches them.
	 */
	private View.OnClickListener shareListener = new ShareClickListener(this);

    private View.OnClickListener deleteListener = new DeleteClickListener(this);
    
    private View.OnClickListener editListener = new EditClickListener(this);
}
