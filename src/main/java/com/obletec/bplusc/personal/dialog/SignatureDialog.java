/*
 * Lets the user edit a signature in a centered, dimmed dialog about 87.5% of the screen wide,
 * prefilled from LoginPreferences. The dialog shares its package-visible views and listener with
 * helper classes: ClearListener empties the text, and SignatureTextWatcher restyles the input on
 * each edit. OkListener checks the length and passes accepted text to the listener, and
 * CancelListener closes the dialog. show posts ShowKeyboardTask to raise the keyboard, and dismiss
 * hides it first. setListener must be called before OK for input to be delivered.
 */
package com.obletec.bplusc.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import com.obletec.bplusc.personal.PersonalEditListener;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;

public final class SignatureDialog extends Dialog {

	/**
	 * Package-private so the helper listeners in this package can read these views and the
	 * listener.
	 */
	PersonalEditListener listener;

	EditText editText;

	FrameLayout inputLayout;

	ImageButton clearButton;

	Button okButton;

	private Button cancelButton;

	TextView messageText;
	
	ImageView iconView;

	/**
	 * Built at field initialization with this dialog; they touch the view fields only when events
	 * fire, after onCreate has assigned them.
	 */
	private View.OnClickListener clearListener = new ClearListener(this);

	private View.OnClickListener okListener = new OkListener(this);

	private TextWatcher textWatcher = new SignatureTextWatcher(this);

	public SignatureDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView below, as the platform requires window features to be
		// requested before content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindow().getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Window width is 87.5% of the display width, e.g. 1080 pixels gives 945; the content
		// params below use the same ratio.
		lp.width = (int) (display.getWidth() * 0.875);

		getWindow().setAttributes(lp);
		Window wd = getWindow();
		wd.setGravity(Gravity.CENTER);
		// 设置窗口显示时的动画效果
		wd.setWindowAnimations(R.style.mystyle);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int dialogWidth = (int) (0.875 * dm.widthPixels);
		LinearLayout.LayoutParams params = null;
		View content = null;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		params = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		content = inflater.inflate(com.renvilia.reader.ui.R.layout.signature_add_dialog_layout, null);

		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(content, params);

		inputLayout = (FrameLayout) content.findViewById(com.renvilia.reader.ui.R.id.input_layout_in);
		okButton = (Button) content.findViewById(R.id.button_ok);
		cancelButton = (Button) content.findViewById(R.id.button_cancel);

		editText = (EditText) content.findViewById(com.renvilia.reader.ui.R.id.signature_edit);
		clearButton = (ImageButton) content.findViewById(com.renvilia.reader.ui.R.id.clean);
		messageText = (TextView) content.findViewById(com.renvilia.reader.ui.R.id.show_message);
		iconView = (ImageView) content.findViewById(com.renvilia.reader.ui.R.id.show_icon);

		clearButton.setOnClickListener(clearListener);
		okButton.setOnClickListener(okListener);
		// The watcher is attached before setText below, so the prefilled signature already sets
		// the clear button, background and hint state.
		editText.addTextChangedListener(textWatcher);
		cancelButton.setOnClickListener(new CancelListener(this));

		// A failure in collectViewText is printed, not thrown, so setup continues to prefill the
		// text.
		try {
			getContext();
			CommonDialogs.collectViewText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String signature = LoginPreferences.getSignature();
		if (editText != null) {
			editText.setText(signature);
			// Places the cursor after the prefilled text; length() is called on the stored
			// signature, so it must not be null.
			editText.setSelection(signature.length());
		}
	}

	@Override
	public void show() {
		super.show();
		// post queues the task on editText's message queue, so the keyboard request runs after
		// show has returned.
		editText.post(new ShowKeyboardTask(this));
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden with editText's window token before super.dismiss, while that
		// window is still attached.
		editText.requestFocus();
		// 隐藏软键盘
		InputMethodManager inputManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.dismiss();
	}

	public void setListener(PersonalEditListener listener) {
		this.listener = listener;
	}
}
