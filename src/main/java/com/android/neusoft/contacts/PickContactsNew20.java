/*
 * Shows the device's contacts that have a phone number as a single-choice list, filtered by the
 * name typed in a search box, and returns the chosen number and name to the calling activity. Each
 * query runs on a new background thread through run and startQuery, which hands the cursor to the
 * main-thread handler. The handler swaps the cursor into mContactCursor and rebuilds the adapter
 * through setListAdapInit. Row text has the form "name:\nnumber", and the confirm listener,
 * setListAdapInit and the adapter all split or rebuild that string, so its format is shared state.
 */
package com.android.neusoft.contacts;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts.People;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.NightSeekbar;

/**
 * Implements Runnable so the activity itself is the body of every query thread started from
 * onResume and from the filter's text watcher.
 */
public class PickContactsNew20 extends ListActivity implements Runnable{
	final String NAME_COLUMN = People.DISPLAY_NAME;// 用户显示姓名的列名,用于查询时作为结果参数
	final String SORT_ORDER = People.DISPLAY_NAME + " COLLATE LOCALIZED ASC";// 排序顺序
	private Intent intent = null;
	/**
	 * Cursor currently backing the list adapter, replaced by each query result on the main thread.
	 */
	private Cursor mContactCursor = null;
	/**
	 * Holds the first cursor from an unfiltered query and keeps it across later queries, so
	 * setListAdapInit can look up the previously tapped row when the filter is cleared again.
	 */
	private Cursor newCursor = null;
	private ContactItemListAdapter mAdapter;
	private String returnStr = "";// 单选时传到上个Activity的数据
	private Button mButtonConfirm;
	private Button mButtonCancel;
	private EditText editText = null;
	private ProgressDialog mLoadingDialog = null;
	private Thread thread = null;
	private final String Tag = "PickContactsNew20";

		final int INITIAL_INDEX_VALUE = -1;
	/**
	 * Position of a row whose name exactly equals the filter, found while drawing rows; it is set
	 * back to -1 once handled, and setListAdapInit disables confirm while it is -1.
	 */
	private int selectItemIndexForFilter = INITIAL_INDEX_VALUE;
	/**
	 * Position and display text of the row last tapped, used to check that row again when the
	 * filter is cleared.
	 */
	private int currentItemIndex = INITIAL_INDEX_VALUE;
	private String currentString = "";
	private ListView listView = null;
	private int position_sign= 0 ;//第一次进入页面滑动滚动条后就将消费位置为1；否则每次的按键都会重新定位位置到筛选到的出第一个雷同项，而不能自由滑动
	//确认监听事件
	private View.OnClickListener mButtonConfirmClickListener=new View.OnClickListener() {
		// Splits returnStr at its first newline: the number is everything after it and the name is
		// everything before the colon that precedes it. For "Ann:\n555" the newline is at index 4,
		// so the number is "555" and the name is substring(0, 3) = "Ann". A long name comes back
		// with the "..." that getUIData added.
		public void onClick(View v) {
			String returnStr_num="";
			String returnStr_name="";
			for (int i=0;i<returnStr.length();i++) {
				if(String.valueOf(returnStr.charAt(i)).equals("\n"))
				{
					returnStr_num=returnStr.substring(i+1);
					returnStr_name = returnStr.substring(0, i-1);
					break;
				}
			}
			// 判断电话号码是否为空
			if (returnStr_num != null) {
				// When returnStr has no newline, as with the initial placeholder, both parts stay
				// empty; the toast is shown, and the code below still sets RESULT_OK with empty
				// extras and finishes.
				if (returnStr_num.trim().equals("")) {
					Toast.makeText(
							PickContactsNew20.this,
							R.string.chosse_toast,
							Toast.LENGTH_SHORT)
							.show();
				}
			}

			// The caller's own intent is reused to carry the result.
			intent = getIntent();
			intent.putExtra("PICKER_CONTACT_NUMBER", returnStr_num);
			intent.putExtra("PICKER_CONTACT_NAME", returnStr_name);
			setResult(RESULT_OK, intent);

			finish();
		}
	};
	//取消监听事件
	private View.OnClickListener mButtonCancelClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			intent = getIntent();
			setResult(RESULT_CANCELED, intent);

			finish();
		}
	};
	/**
	 * Sets up the list, search box and buttons; the first query is started by onResume, which runs
	 * after onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_picker_new);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.picker_please_wait));
		// The dialog stays up until the handler receives a query result or the failure message,
		// and setCancelable(false) keeps the user from dismissing it.
		mLoadingDialog.show();
		mLoadingDialog.setCancelable(false);

		// 设置列表
		listView = getListView();
		listView.setItemsCanFocus(true);
		// 设置Listview为单选模式
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row view is read as a TextView, so returnStr gets the same
				// "name:\nnumber" text that getUIData produced.
				returnStr = (String) ((TextView) view).getText();
				currentItemIndex = position;
				currentString = returnStr;
				if (mButtonConfirm!=null) {
					mButtonConfirm.setEnabled(true);
				}
			}
		});
		// 筛选框
		editText = (EditText) findViewById(R.id.picker_search);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);// 虚拟键盘确认键（0×00000006）
			}
		});
		// 软键盘点击事件
		editText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 隐藏软键盘
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter only hides the soft keyboard and is consumed; filtering is driven by
					// the text watcher.
					InputMethodManager imm = (InputMethodManager) editText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);// 虚拟键盘隐藏

					return true;
				}
				return false;
			}
		});
		// 筛选文字变化时重新查询
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing position_sign lets the next exact name match check its row once in
				// setItemCheckedByFilter.
				position_sign=0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change starts a separate thread; because run is synchronized on the
				// activity, the queries run one at a time and each posts its own result, so the
				// last message handled sets the list.
				thread = new Thread(PickContactsNew20.this);
				thread.start();
			}
		});
		// 初始化ResultString
		returnStr = this.getString(R.string.pickcontactsnew_noophonenumber);
		// 按钮
		mButtonConfirm = (Button) findViewById(R.id.picker_button_confirm);
		if (mButtonConfirm != null) {
			mButtonConfirm.setEnabled(false);
			mButtonConfirm.setOnClickListener(mButtonConfirmClickListener);
		}
		mButtonCancel = (Button) findViewById(R.id.picker_button_cancel);
		if (mButtonCancel != null)
			mButtonCancel.setOnClickListener(mButtonCancelClickListener);
		//用于获取夜间亮度参数值
		ReaderPreferences.load(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 加载对话框
		if (mButtonConfirm!=null) {
			mButtonConfirm.setEnabled(false);
		}
		NightSeekbar.updateScreenNight(this, ReaderPreferences.getNightValue());
		mLoadingDialog.show();
		// Re-queries on each resume with the current filter text, so the list is refreshed
		// whenever the activity returns.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Queries the contacts Data table for phone rows whose display name contains the filter,
	 * sorted by name with locale collation. Column 0 is the number and column 1 the name, matching
	 * the adapter's dataColumnIndex and nameColumnIndex.
	 */
	private void startQuery(String filter) {
		// 设置过滤条件
		String[] proj = new String[] { Data.DATA1, NAME_COLUMN,
				Data._ID};
		String selection = NAME_COLUMN + " like ? AND "
				+ Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE + "'";
		// The filter is a bound argument wrapped in %, so typing "an" matches any name containing
		// "an".
		String[] selectionArgs = new String[] { "%" + filter + "%" };
		// 开始查询
		Cursor cursor = getContentResolver().query(Data.CONTENT_URI,
				proj, selection, selectionArgs, SORT_ORDER);
		// The result is handed to the main thread; arg1 marks an unfiltered query.
		handler.obtainMessage(0, "".equals(filter) ? 1 : 0, 0, cursor)
				.sendToTarget();

	}
	/**
	 * Releases cursors, dialog and thread, and nulls editText, which the handler checks to discard
	 * results that arrive after this.
	 */
	protected void onDestroy() {
		mAdapter = null;
		// The cursors are closed here so their query resources are released with the activity.
		if (newCursor != null && newCursor != mContactCursor) {
			// newCursor may also be the displayed cursor, so it is closed here only when distinct,
			// and the displayed one is closed once below.
			newCursor.close();
		}
		newCursor = null;
		if (mContactCursor != null) {
			mContactCursor.close();
			mContactCursor = null;
		}

		intent = null;
		editText = null;
		closeDialog();
		mLoadingDialog = null;
		if (thread != null && thread.isAlive()) {
			// A query already in progress still posts its message; the handler's editText check
			// closes that cursor.
			thread.interrupt();
		}
		thread = null;
		super.onDestroy();
	}
	private void closeDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	/**
	 * This runs off the main thread. The message is sent even if the query throws, so the loading
	 * dialog is closed either way.
	 */
	public synchronized void run() {
		try {
			NLog.v(this.Tag, "Search filter ="
					+ editText.getText().toString());
			startQuery(editText.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			// The empty message carries no cursor, so the handler only closes the loading dialog.
			handler.sendEmptyMessage(0);
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Cursor cursor = (Cursor) msg.obj;
			// editText is null only after onDestroy, so the cursor is closed instead of shown.
			if (editText == null) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			if (cursor != null) {
				// Only the first unfiltered result is kept as newCursor; later unfiltered results
				// are shown but not stored there.
				if (newCursor == null && msg.arg1 == 1) {
					newCursor = cursor;
				}
				Cursor oldCursor = mContactCursor;
				mContactCursor = cursor;
				setListAdapInit();
				// The previous cursor is closed after the new adapter is set, unless it is the
				// kept newCursor.
				if (oldCursor != null && oldCursor != newCursor) {
					oldCursor.close();
				}
			}
			closeDialog();
			NLog.v(Tag, "msg.arg1=" + msg.arg1);
		}
	};
	/**
	 * Builds a new adapter over mContactCursor, then, when the filter is empty and a row was
	 * tapped earlier, finds that row in newCursor and checks it again.
	 */
	public void setListAdapInit() {
		// 列表数据填充
		// Attach to the list adapter
		mContactCursor.moveToFirst();
		mAdapter = new ContactItemListAdapter(this, mContactCursor);
		setListAdapter(mAdapter);// 该方法执行后，开始调用adapter的getview()构建列表项
		if (selectItemIndexForFilter == INITIAL_INDEX_VALUE) {
			// 按钮失效
			mButtonConfirm.setEnabled(false);
		}
		if (editText.getText().toString().equals("")
				&& currentItemIndex >= 0) {

			// Scans newCursor for a row whose number equals the text after ":\n" in currentString
			// and whose name equals the text before it; for "Ann:\n555" found at row 3,
			// currentItemIndex becomes 3. If no row matches, as with a name shortened by
			// getUIData, currentItemIndex keeps its earlier value.
			newCursor.moveToFirst();
			for (int i = 0, len = newCursor.getCount(); i < len; i++) {
				if (newCursor.getString(0).equals(
						currentString.split(":\n")[1])) {
					if (newCursor.getString(1).equals(
							currentString.split(":\n")[0])) {
						currentItemIndex = i;
						break;
					}
				}
				newCursor.moveToNext();
			}
			// The found index is checked in the list, and returnStr and confirm are restored with
			// it.
			listView.setItemChecked(currentItemIndex, true);
			returnStr = currentString;
			if (mButtonConfirm!=null) {
				mButtonConfirm.setEnabled(true);
			}
		}
	}

	/**
	 * Overrides getView so each row is moved to, checked against the filter, and then bound.
	 */
	private final class ContactItemListAdapter extends CursorAdapter {
		private Context mAdapterContext = null;
		protected LayoutInflater mInflater;// 用于布局填充
		private Cursor mCursor = null;
		private int dataColumnIndex = 0;
		private int nameColumnIndex = 1;
		public ContactItemListAdapter(Context context, Cursor c) {// 构造方法
			super(context, c);
			mAdapterContext = context;
			mCursor = c;
			mInflater = (LayoutInflater) PickContactsNew20.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {// 绑定视图
			ViewCache cache = (ViewCache) view.getTag();
			cache.nameBuffer = cursor.getString(nameColumnIndex);
			cache.dataBuffer = cursor.getString(dataColumnIndex);
			String data = getUIData(cache.nameBuffer,// 显示数据
					cache.dataBuffer);
			NLog.e(Tag, "cursor data1:" + cursor.getString(0));
			NLog.e(Tag, "cursor data2:" + cursor.getString(1));
			NLog.e(Tag, "bindView data:" + data + "");
			cache.data.setText(data ); // 显示
		}

		/**
		 * Reuses convertView only when it carries a ViewCache tag, otherwise inflates a new row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {// 每一个列表项
			Cursor cursor = mCursor;
			cursor.moveToPosition(position);
			View v;
			if (convertView == null || convertView.getTag() == null) {
				v = newView(mAdapterContext, cursor, parent);
			} else {
				v = convertView;
			}
			// Runs before bindView so an exact filter match sets returnStr and checks the row as
			// it is drawn.
			setItemCheckedByFilter(cursor, position);
			bindView(v, PickContactsNew20.this, cursor);// 绑定数据与视图
			return v;
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {// 创建新视图
			
			View v = mInflater.inflate(
					R.layout.simple_list_item_single_choice20, parent, false);
			ViewCache views = new ViewCache();
			views.data = (CheckedTextView) v.findViewById(R.id.contactText);
			// The ViewCache tag lets bindView reach the CheckedTextView without another lookup.
			v.setTag(views);
			return v;
		}

		class ViewCache {
			public CheckedTextView data;
			public String nameBuffer;
			public String dataBuffer;
		}

		/**
		 * Formats a row as "name:\nnumber". A name of up to 15 characters is kept whole; a
		 * 20-character name becomes its first 14 characters plus "...:\n". A number longer than
		 * 100 characters keeps its first 99 plus "...". A null name or number becomes empty, and
		 * if both are empty the result is "".
		 */
		private String getUIData(String name, String phone) {
			String data = "";
			if (name == null) {
				name = "";
			} else if (name.length() <= 15) {
				name = name + ":\n";
			} else if (name.length() > 15) {
				name = name.substring(0, 14) + "...:\n";
			}

			if (phone == null) {
				phone = "";
			} else if (phone.length() > 100) {
				phone = phone.substring(0, 99) + "...";
			}
			if (name.length() > 0 || phone.length() > 0) {
				data = name + phone;
			}
			return data;
		}

		/**
		 * Acts only when the filter text equals the row's name exactly; a partial match returns
		 * without change. On a match, returnStr takes that row's display text and confirm is
		 * enabled.
		 */
		private void setItemCheckedByFilter(Cursor cursor, int position) {
			String filter = editText.getText().toString();
			String phoneName = cursor.getString(nameColumnIndex);
			String phoneNum = cursor.getString(dataColumnIndex);

			if (!filter.equals("")) {
				if (filter.equals(phoneName)) {
					selectItemIndexForFilter = position;
				} else {
					return;
				}
			} else {
				// filter为空返回
				return;
			}
			String data = getUIData(phoneName, phoneNum);
			returnStr = data;

			if (selectItemIndexForFilter >= 0) {
				// The row is checked only while position_sign is 0; setting it to 1 keeps later
				// redraws of that row from checking it again until the text changes.
				if (listView != null&&position_sign==0) {
					listView.setItemChecked(selectItemIndexForFilter,
							true);
					position_sign=1;
				}
				if (mButtonConfirm!=null) {
					mButtonConfirm.setEnabled(true);
				}
				// Reset so that the next setListAdapInit disables confirm until a new match is
				// drawn.
				selectItemIndexForFilter = -1;
			}else{
				mButtonConfirm.setEnabled(false);
			}
		}
	}
}
