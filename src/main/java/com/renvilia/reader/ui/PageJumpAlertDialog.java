/*
 * Asks the user for a page number between 1 and the page count passed to the constructor, and
 * shows itself as soon as it is built. When confirm is pressed with an empty or invalid entry, the
 * dialog is rebuilt with an error title; a valid entry calls the jump action. The caller then
 * reads the chosen number with getJumpPageNumber, and the cancel button calls the cancel action.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 此类为页面跳转页框
 */
public class PageJumpAlertDialog {

	private static final String Tag = "PageJumpAlertDialog";
	/**
	 * Each mode selects the dialog title: MODE_NORMAL uses the jump title, while MODE_NULL and
	 * MODE_WRONG both use the wrong-page title.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_NULL = 1;
	private static final int MODE_WRONG = 2;
	/**context*/
	private Context mContext;
	private AlertDialog dialog = null;
	private EditText editView = null;
	/**the last page number*/
	private int mPageNmuber;
	/**
	 * Trimmed text from the last confirm press; getJumpPageNumber parses it again.
	 */
	private String mEditText;
	private String mPageStr;
	protected LayoutInflater mInflater;
	private JumpAction mJumpAction;
	private JumpAction mCancelAction;
	
	/**
	 * 页面跳转页框之构造方法
	 * @param context
	 * @param pagNumber  
	 */
	public PageJumpAlertDialog(Context context, int pagNumber) {
		this.mContext = context;
		this.mPageNmuber = pagNumber;
		initData();
		initView();
	}

	private void initData() {
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Hint text made of the tag string, the page count, and the page suffix.
		mPageStr = new StringBuilder().append(mContext.getString(R.string.util_page_jump_tag)).append(mPageNmuber).append(mContext.getString(R.string.util_page_text)).toString();
		mJumpAction = null;
	}
	
	private void initView() {
		showAlert(MODE_NORMAL);
		
	}
	
	/**
	 * Each call inflates a new view and a new EditText, so the previous entry is not kept when the
	 * dialog reopens in an error mode.
	 */
	private void showAlert(int mode) {
		final AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		View v = mInflater.inflate(R.layout.page_jump_alert, null);
		TextView headText = (TextView) v.findViewById(R.id.page_jump_head);
		switch (mode) {
		case MODE_NORMAL:
			build.setTitle(R.string.readoneline_menu_jump);
			headText.setVisibility(View.GONE);
			break;
		case MODE_NULL:
			build.setTitle(R.string.page_text_wrong);
			headText.setVisibility(View.GONE);
			break;
		case MODE_WRONG:
			build.setTitle(R.string.page_text_wrong);
			headText.setVisibility(View.GONE);
			break;
		}

		TextView pageNext = (TextView) v.findViewById(R.id.page_jump_next);
		pageNext.setText(mPageStr);
		editView = (EditText) v.findViewById(R.id.page_jump_edit);
		editView.setInputType(InputType.TYPE_CLASS_NUMBER);
		editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard when the number field loses focus.
				InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(!hasFocus) {
					m.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		build.setView(v);
		build.setPositiveButton(R.string.button_confirm,
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            String str = editView.getText().toString().trim();
						mEditText = str;
						NLog.e(Tag, "mEditText:" + mEditText + " len:"
								+ mEditText.length());
						if (str == null || str.length() == 0) {

							// Opens a new dialog in MODE_NULL when the trimmed entry is empty, so
							// the user can enter a number again.
							showAlert(MODE_NULL);
							NLog.e(Tag, "build null");
						} else {

							boolean flag = checkPagenumber(str, mPageNmuber);
							NLog.e(Tag, "flag:" + flag);
							if (!flag) {

								showAlert(MODE_WRONG);
								NLog.e(Tag, "build wrong");
							} else {
								if (mJumpAction != null)
									mJumpAction.pagJump();

							}
						}
			        }
			    });
		build.setNegativeButton(R.string.button_cancel, 
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
					    NLog.e(Tag, "cancel");
					    if(mCancelAction!=null)
					    	mCancelAction.pagJump();
			        }
			    });
		// Not cancelable, so the dialog closes only through its two buttons.
		build.setCancelable(false);
		if(dialog != null) {
			if(dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
				
		dialog = build.create();
		dialog.show();
		Button btn2 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Pressing down from the number field moves focus to the confirm button.
		editView.setNextFocusDownId(btn2.getId());
		
	}

	/**
	 * 获取页面跳转的页码
	 *
	 * @return int
	 *             return the jump page number
	 */
	public int getJumpPageNumber() {
		// Returns -1 when the last entry fails the check; for example, "0" or a number above the
		// page count gives -1.
		boolean flag = checkPagenumber(mEditText, mPageNmuber);
		if(flag)
			return Integer.parseInt(mEditText);
		
		return -1;
	}

	/**
	 * 设置页面跳转
	 * @param jm
	 */
	public void setJumpAction(JumpAction jm) {
		mJumpAction = jm;
	}
	
	public void setCancelAction(JumpAction jm)
	{
		mCancelAction = jm;
	}
	
	/**
	 * 页面跳转接口
	 * 
	 */
	public interface JumpAction {
		public void pagJump();
	}


	protected void pageJump() {

	}


	/**
	 * Accepts only 1 to 4 ASCII digits whose value is between 1 and pageNum, and the
	 * four-character limit keeps parseInt within int range. The loop scans from the end and stops
	 * at the first non-digit, so len below 0 means every character was a digit. With pageNum 300,
	 * "250" passes, while "12a" stops at index 2 and fails.
	 */
	private boolean checkPagenumber(String str, int pageNum) {
		NLog.e(Tag, "checkPagenumber");
		if (str == null){
			NLog.e(Tag, "str null");
			return false;
		}
		NLog.e(Tag, "checkPagenumber 1");
		
		if (str.length() == 0 || str.length() > 4) {
			NLog.e(Tag, "str len 0");
			return false;
		}
		
		NLog.e(Tag, "checkPagenumber 2");
		int len = str.length();
		do {
			--len;
			if (len < 0)
				break;
			int res = (int) str.charAt(len);

			if (res >= 0x30 && res <= 0x39)
				continue;
			else
				break;
		} while (true);
		if (len < 0) {
			NLog.e(Tag, "checkPagenumber3");
			int number = Integer.parseInt(str);

			if (number <= pageNum && number > 0) {
				return true;
			}
			
			NLog.e(Tag, "str number wrong");
			
			return false;
		} else {
			NLog.e(Tag, "str not int");
			return false;
		}
	}

}
