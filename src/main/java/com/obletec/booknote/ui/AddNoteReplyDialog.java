/*
 * Dialog for typing a note reply with an emoticon keyboard. onCreate inflates add_reply_layout and
 * links the edit field to the emoticon keyboard through MiguKeyboardHelper. It also attaches
 * listener objects for back key, emoji toggle, cancel, send, text change and keyboard resize, each
 * built with this dialog so it can reach its package-visible fields. showKeyboard posts its work
 * to the edit field. dismiss drops the view references once the dialog closes. The
 * AddReplyCallBack given to the constructor is kept in mCallBack.
 */
package com.obletec.booknote.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.emoticonkeyboard.MiguEmoticonsKeyBoard;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.emoticonkeyboard.widget.EmoticonsEditText;
import com.renvilia.reader.ui.R;

public class AddNoteReplyDialog extends Dialog {

	private LinearLayout addNoteReplyLayout;
	private ImageView addNoteReplyCancel;
	ImageView addNoteReplySend;
	EmoticonsEditText addNoteReplyContent;
	ImageView switchKeyboardImage;
	MiguEmoticonsKeyBoard emoticonsKeyBoard;
	private MiguKeyboardHelper emotionHelper;
	Context mContext;
	AddReplyCallBack mCallBack;

	/** 最大输入字符长度 */
	private static final int MAX_CONTENT = 100;
	
	private static final int MAX_DOUBLE_CLICK = 1000;

	public AddNoteReplyDialog(Context context, AddReplyCallBack callBack) {
		super(context);
		mContext = context;
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the dialog closes it.
		setCanceledOnTouchOutside(true);

		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
	}

	private void initView() {
		// The content gets the screen width in pixels. The window itself fills its parent
		// horizontally and wraps its content vertically.
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View addNoteReplyView = LayoutInflater.from(mContext).inflate(
				R.layout.add_reply_layout, null);
		addNoteReplyLayout = (LinearLayout) addNoteReplyView
				.findViewById(R.id.add_note_reply_layout);
		addNoteReplyCancel = (ImageView) addNoteReplyView
				.findViewById(R.id.add_note_reply_cancel);
		addNoteReplySend = (ImageView) addNoteReplyView
				.findViewById(R.id.add_note_reply_send);
		addNoteReplyContent = (EmoticonsEditText) addNoteReplyView
				.findViewById(R.id.add_note_reply_content);
		addNoteReplyContent
				.setOnKeyListener(new AddNoteReplyDialogBackKeyListener(this));
		switchKeyboardImage = (ImageView) addNoteReplyView
				.findViewById(R.id.add_note_reply_keyboard_emoji);
		emoticonsKeyBoard = (MiguEmoticonsKeyBoard) addNoteReplyView
				.findViewById(R.id.migu_emotion_keyboards);
		emotionHelper = new MiguKeyboardHelper();
		MiguKeyboardHelper.initKeyBoard(mContext, addNoteReplyContent,
				emoticonsKeyBoard);
		// Android requires requestFeature to be called before setContentView, or it throws
		// AndroidRuntimeException, so this call must stay above the next two lines.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout draws a
		// background.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(addNoteReplyView, lp);
	}

	private void initEvent() {
		switchKeyboardImage
				.setOnClickListener(new ReplyEmoticonToggleListener(this));

		addNoteReplyCancel.setOnClickListener(new ReplyClearClickListener(
				this));

		addNoteReplySend.setOnClickListener(new ReplySendClickListener(this));
		addNoteReplyContent.addTextChangedListener(new ReplyTextWatcher(this));

		emoticonsKeyBoard.addOnResizeListener(new ReplyKeyboardResizeListener(
				this));
	}

	public void showKeyboard() {
		// View.post queues the runnable until the edit field is attached and its UI thread handles
		// it. That lets this be called right after the dialog is shown.
		addNoteReplyContent.post(new ReplyShowKeyboardRunnable(this));
	}

	@Override
	public void dismiss() {
		// super.dismiss runs first; afterwards the layout's children are removed and the view
		// fields set to null. Code must not use these views after dismiss.
		super.dismiss();
		if (addNoteReplyLayout != null) {
			addNoteReplyLayout.removeAllViews();
			addNoteReplyLayout = null;
		}
		if (addNoteReplyCancel != null) {
			addNoteReplyCancel = null;
		}
		if (addNoteReplySend != null) {
			addNoteReplySend = null;
		}
		if (addNoteReplyContent != null) {
			addNoteReplyContent = null;
		}
	}

}
