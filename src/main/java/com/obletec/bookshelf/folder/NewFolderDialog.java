/*
 * Centred dialog where the user names a new folder for the given books. onCreate builds the layout
 * and wires helper classes that share its package-private fields. The text watcher styles the
 * input, the clear and cancel buttons empty or close it, and the save button validates the name
 * and starts CreateFolderTask, whose result arrives through CreateFolderHandler. A broadcast
 * receiver lives from onCreate until dismiss and hides the keyboard on request.
 */
package com.obletec.bookshelf.folder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.layout.LoadingDialog;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.ResourceHelper;
import com.obletec.uilib.dialog.CommonDialogs;

import java.util.List;

/**
 * 新建文件夹
 *
 */
public final class NewFolderDialog extends Dialog {

	Context context;

	/**
	 * The same list object the caller passed, so changes made by the tasks are visible to the
	 * caller.
	 */
	List<BookShelfItem> bookItems;

	/**
	 * Set in onCreate. The watcher, listeners and keyboard tasks all read it, so none of them may
	 * run before the dialog is created.
	 */
	EditText folderNameEdit;

	private LinearLayout inputLayout;
	/**
	 * 提示正确或错误相关图片
	 */
	ImageView iconImage;
	/**
	 * 删除文本图标按钮
	 */
	ImageButton clearButton;
	
	TextView messageText;

	/**
	 * Frame whose background the text watcher switches between neutral and blue.
	 */
	FrameLayout inputLayoutInner;

	/**
	 * 对话框模式
	 * 1. 新建文件夹
	 */
	int dialogMode;

	/**
	 * 刷新Dialog
	 */
	LoadingDialog loadingDialog;

	/**
	 * 任务完成后回调
	 */
	Callback2 callback;

	/**
	 * SaveFolderClickListener sets it, CreateFolderTask reads it, and CreateFolderHandler nulls
	 * it.
	 */
	Handler refreshHandler;
	
	/**
	 * 接收隐藏软键盘的广播
	 */
	private BroadcastReceiver receiver = new SoftInputHideReceiver(this);

	/**
	 * 清除按钮监听器
	 */
	protected View.OnClickListener clearListener = new ClearTextClickListener(this);
	protected TextWatcher textWatcher = new FolderNameTextWatcher(this);
	protected View.OnClickListener saveClickListener = new SaveFolderClickListener(this);
	protected View.OnClickListener cancelClickListener = new CancelClickListener(this);

	/**
	 * 新建文件夹
	 * @param context 上下文
	 */
	public NewFolderDialog(Context context, List<BookShelfItem> bookItems, Callback2 callback) {
		super(context);
		this.context = context;
		this.bookItems = bookItems;
		// Mode 1 is the only mode set, and SaveFolderClickListener acts only on it.
		this.dialogMode = 1;
		this.callback = callback;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must precede setContentView, which comes later in this method.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 计算 dialog 的宽度
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 87.5% of the display width; for example, a 1080 px screen gives a 945 px dialog.
		params.width = (int) (display.getWidth() * 0.875);
		getWindow().setAttributes(params);
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.CENTER);

		// for animation
		mWindow.setWindowAnimations(R.style.mystyle);

		// register the broadcast that hides the input panel
		IntentFilter intent = new IntentFilter();
		intent.addAction("hide_folder_soft_input_broadcast");
		// Registered on the caller's context, so dismiss must unregister it.
		this.context.registerReceiver(receiver, intent);
		setCanceledOnTouchOutside(true);
		setOnKeyListener(new NewFolderKeyListener(this));
		// The same 0.875 factor sets the content view's width.
		int screenWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.875);
		LayoutInflater factory = LayoutInflater.from(context);
		LinearLayout.LayoutParams paramsForList = new LinearLayout.LayoutParams(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		View dialogView = factory.inflate(R.layout.folder_new_dialog, null);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(dialogView, paramsForList);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText(context.getResources().getString(R.string.new_folder_title));

		inputLayout = (LinearLayout) dialogView.findViewById(R.id.input_layout);
		inputLayoutInner = (FrameLayout) dialogView.findViewById(R.id.input_layout_in);
		folderNameEdit = (EditText) dialogView.findViewById(R.id.folder_name);
		
		int contentPadding = (int) context.getResources().getDimension(R.dimen.folder_name_editText_padding);
		// Left padding comes from a dimension resource; top and bottom get 4 px, and the right
		// side gets none.
		folderNameEdit.setPadding(contentPadding, 4, 0, 4);
		messageText = (TextView) dialogView.findViewById(R.id.show_message);
		

		iconImage = (ImageView) dialogView.findViewById(R.id.show_icon);
		clearButton = (ImageButton) dialogView.findViewById(R.id.clean);
		clearButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.local_search_delete_btn_icon));
		clearButton.setOnClickListener(clearListener);
		// Added after clearButton, messageText and iconImage are looked up, because the watcher
		// touches them on every edit.
		folderNameEdit.addTextChangedListener(textWatcher);

		Button ok = (Button) dialogView.findViewById(R.id.button_ok);
		ok.setTextColor(ResourceHelper.getResourceColor(R.color.text_color_blue));
		ok.setPadding(0, 0, 0, 0);
		ok.setText(context.getResources().getString(R.string.new_folder_button_save));
		Button cancel = (Button) dialogView.findViewById(R.id.button_cancel);
		cancel.setPadding(0, 0, 0, 0);
		cancel.setOnClickListener(cancelClickListener);
		ok.setOnClickListener(saveClickListener);
		CommonDialogs.collectViewText(dialogView);
	}

	/**
	 * hide SoftInput from the window
	 */
	final void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so it only works while the field is attached.
		imm.hideSoftInputFromWindow(folderNameEdit.getWindowToken(), 0);
	}

	/**
	 * show SoftInput for the window
	 */
	@Override
	public void show() {
		// super.show runs onCreate on the first show, so folderNameEdit exists before the post.
		// Posting waits until the field is attached.
		super.show();
		folderNameEdit.post(new ShowSoftInputTask(this));
	}

	@Override
	public void dismiss() {
		try {
			// Nulling after unregistering stops a second dismiss from unregistering again. An
			// IllegalArgumentException from a receiver that is not registered is logged instead of
			// thrown.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (IllegalArgumentException e) {
			com.neusoft.track.util.Logger.error("xr", "[FolderNewAlertDialog] dismiss IllegalArgumentException");
		}
		// The keyboard is hidden before super.dismiss, while the window token is still valid.
		hideSoftInput();
		super.dismiss();
	}

}
