/*
 * Activity that shows phone contacts and, when the SIM is ready, SIM contacts in one radio-button
 * list, lets the user filter them by name, pick one row and return its number to the caller.
 * onResume calls startQuery, which fills the shared adapterlist either directly or on a background
 * thread; that thread sets isLoadSim, and a timer task polling every 100 ms turns the flag into an
 * initView call on the UI thread. Typing in the search box rebuilds adapterlist with only matching
 * names. The picked row's id is kept in _id and handed to the PickListView, which rechecks that
 * row after each layout; the choose menu item returns the checked row's number under SELECTPHONE.
 */
package com.android.neusoft.contacts;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.common.NightSeekbar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class PickContacts extends ScreenManager implements View.OnClickListener {

	/**
	 * When the OPERATION extra ends with this text, onCreate uses the recently-contacts layout
	 * instead of the plain picker layout.
	 */
	public static final String MESSAGE_RECENTLY_CONTACTS = "recentlyContacts";

	public static final String OPERATION = "operation";

	/**
	 * This and MODE_MESSAGE_PICKER are the values onKeyDown compares mMode against to decide where
	 * DPAD left and right move focus.
	 */
	public final int MODE_MESSAGE_RECENTLY = 69;

	public final int MODE_MESSAGE_PICKER = 70;

	private int mMode;

	private Intent intent;

	private Context mContext;

	/**
	 * The *_COLUMN_INDEX constants below address positions in this array, so reordering it means
	 * changing them together.
	 */
	private static final String[] PEOPLE_PROJECTION = new String[] {
			People._ID, // 0
			People.NAME, // 1
			Phones.NUMBER, // 2
			Phones.TYPE, // 3
			Phones.LABEL, // 4
			Contacts.People.PRIMARY_PHONE_ID, // 5
	};

	static final int ID_COLUMN_INDEX = 0;

	static final int NAME_COLUMN_INDEX = 1;

	static final int NUMBER_COLUMN_INDEX = 2;

	static final int TYPE_COLUMN_INDEX = 3;

	static final int LABEL_COLUMN_INDEX = 4;

	static final int PRIMARY_PHONE_ID_COLUMN_INDEX = 5;

	static final String NAME_COLUMN = People.NAME;

	static final String SORT_ORDER = NAME_COLUMN + " COLLATE LOCALIZED ASC";

	private static long mGroupId;

	public static long getGroupId() {
		return mGroupId;
	}

	/**
	 * One list row. For phone rows _id is the phone label string followed by the contact _ID; for
	 * SIM rows it is the SIM label string followed by a running index, so the prefix keeps ids
	 * from the two sources apart.
	 */
	public final static class TelephonyInfoInner {
		public String _id;

		// 号码
		public String number;

		public String label;

		// 名字
		public String name;

	}

	private boolean mIsSearch;

	SearchEditText searchView;

	private static ProgressDialog mLoadingDialog = null;

	/**
	 * The same list instance is shared with the adapter and is cleared and refilled in place by
	 * the search, by startQuery and by its loader thread.
	 */
	private ArrayList<TelephonyInfoInner> adapterlist; // 存数据用的数组

	private PickListView mList; // 自定义列表

	private PhoneAdapter adapter; // 创建adapter对象

	Cursor cursorSim = null;

	Thread threadGetSimContacts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is static, so each onCreate replaces the instance that startQuery shows and
		// its loader thread dismisses.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.picker_please_wait));

		mContext = this;
		intent = getIntent();
		String operation = getIntent().getStringExtra(OPERATION);
		// Both layouts hold the list, search and empty views that the findViewById calls below need.
		if (operation == null || !operation.endsWith(MESSAGE_RECENTLY_CONTACTS)) {
			setContentView(R.layout.contact_picker);
		} else {
			setContentView(R.layout.contact_picker_recently);
		}

		setTitle(getString(R.string.select_contact));

		final PickListView mListView = (PickListView) findViewById(R.id.phone_list);

		mListView.setItemsCanFocus(false);

		mListView.setSaveEnabled(false);// 是否允许保存数据

		itemStatus = new Hashtable<String, Boolean>();

		adapterlist = new ArrayList<TelephonyInfoInner>();

		adapter = new PhoneAdapter(this, adapterlist); // 创建adapter

		mListView.setAdapter(adapter);// 把adapter加载进去

		initialSearchView();

		// Same view as mListView, found by the same id; the adapter, the key listener and the menu
		// code all go through this field.
		mList = (PickListView) findViewById(R.id.phone_list);
		mList.setOnKeyListener(new View.OnKeyListener() {
			/** 键盘监听 */
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Arrow keys request a layout so PickListView.onLayout rechecks the picked row
				// among the rows now visible; returning false leaves normal key handling in place.
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					mList.requestLayout();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					mList.requestLayout();
					break;
				}
				return false;
			}
		});
		// Must run before the list's first layout, because PickListView.onLayout reads the list
		// reference set here.
		mListView.loadData(_id, mList);
		// The timer was built as a daemon; the task first runs after 10 ms and then every 100 ms
		// for the life of the activity.
		time.schedule(task, 10, 100);
	}

	private void initialSearchView() {
		searchView = (SearchEditText) this.findViewById(R.id.picker_search);
		searchView.init(adapter, this);
		mIsSearch = false;

		searchView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View view, int keyCode, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) searchView
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// DPAD center on the focused search box toggles the soft keyboard.
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						&& searchView.isFocused()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				return false;
			}
		});

		searchView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				searchView.setFocusableInTouchMode(true);
				searchView.requestFocus();
			}
		});
		searchView.addTextChangedListener(new TextWatcher() {

			// Runs after every edit, including one that empties the box: with an empty filter
			// indexOf returns 0 for every name, so clearing the text brings back the full list.
			public void afterTextChanged(Editable s) {
				doTextChange(searchView.getText());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchView.onTextChanged(s, start, before, count);
				// Non-empty text filters and sets mIsSearch so onResume does not reload the
				// unfiltered list over the search result; empty text only clears the flag here.
				if (s.length() > 0) {
					doTextChange(s);
					mIsSearch = true;
				} else
					mIsSearch = false;
			}
		});
	}

	/**
	 * Rebuilds adapterlist from scratch: phone contacts whose name contains the filter, then SIM
	 * contacts whose name contains it, then refreshes the view. Matching is a case-sensitive
	 * substring test, so "An" matches "Anna" but not "anna".
	 */
	private void doTextChange(CharSequence s) {
		String filter = s.toString();
		TelephonyInfoInner inner;
		int index;
		adapterlist.clear();
		ContentResolver cr = mContext.getContentResolver();
		Cursor people = cr.query(People.CONTENT_URI, PEOPLE_PROJECTION, null,
				null, SORT_ORDER);
		people.moveToFirst();
		// Bounded by the row count and also left when moveToNext reports no more rows; with zero
		// rows the body never runs.
		for (int i = 0; i < people.getCount(); i++) {
			String output = people.getString(NAME_COLUMN_INDEX);
			if (null != output) {
				if (output.indexOf(filter) >= 0) {
					inner = new TelephonyInfoInner();
					inner._id = getString(R.string.label_PHONE)
							+ people.getString(ID_COLUMN_INDEX);
					inner.name = people.getString(NAME_COLUMN_INDEX);
					// Column 2 of the projection is Phones.NUMBER.
					inner.number = people.getString(2);
					inner.label = getString(R.string.label_PHONE);
					adapterlist.add(inner);
				}
			}
			boolean bMore = people.moveToNext();
			if (!bMore)
				break;
		}
		if (people != null) {
			people.close();
		}
		// SIM
		Cursor simContacts = getSimContacts();
		if (simContacts.getCount() > 0) {

			simContacts.moveToFirst();
			// Counts only SIM rows that match, so ids here differ from startQuery's: if only the
			// 2nd and 4th SIM entries match they get the SIM label followed by 0 and 1.
			index = 0;
			for (int i = 0; i < simContacts.getCount(); i++) {

				String output = simContacts.getString(0);
				if (null != output) {
					if (output.indexOf(filter) >= 0) {
						inner = new TelephonyInfoInner();
						inner._id = getString(R.string.label_SIM) + index++;
						inner.name = simContacts.getString(0);
						inner.number = simContacts.getString(1);
						inner.label = getString(R.string.label_SIM);
						adapterlist.add(inner);
					}
				}
				boolean bMore = simContacts.moveToNext();
				if (!bMore)
					break;

			}

			if (simContacts != null) {
				simContacts.close();
			}
		}

		initView();
	}

	/**
	 * Reapplies the night brightness each time the screen returns, and reloads contacts only when
	 * no search is active.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NightSeekbar.updateScreenNight(this, ReaderPreferences.getNightValue());
		if (!mIsSearch)
			startQuery();
		initView();
	}

	/**
	 * Shows the empty-list text when adapterlist is empty and hides the view otherwise; nothing
	 * here makes it visible again once hidden. Resetting the adapter makes the list redraw from
	 * the current data, then focus returns to the search box.
	 */
	private void initView() {

		TextView no_contacts = (TextView) findViewById(R.id.emptyPicker);
		if (adapterlist.size() == 0) {
			no_contacts.setText(R.string.noContacts);
		} else {
			no_contacts.setVisibility(View.GONE);
		}

		adapter.updateAdapterList(adapterlist);
		mList.setAdapter(adapter);

		searchView.setFocusableInTouchMode(true);
		searchView.requestFocus();
	}

	/**
	 * Reads name and phone columns from the SIM ADN provider, sorted by name; managedQuery ties
	 * the cursor to the activity lifecycle.
	 */
	private Cursor getSimContacts() {

		Uri simUri = Uri.parse("content://icc/adn");

		String[] columnNames = { "name", "phone" };
		// 这里可以设定条件，将条件用？来占位
		String selection = null;
		String[] selectionArgs = null;

		String sortOrder = "name COLLATE LOCALIZED ASC";

		return this.managedQuery(simUri, columnNames, selection, selectionArgs,
				sortOrder);

	}

	/**
	 * Set by the loader thread in startQuery when loading ends and consumed by the timer task
	 * below.
	 */
	public boolean isLoadSim = false;

	Timer time = new Timer(true);

	/**
	 * Runs on the timer thread; it clears the flag before posting, so each finished load posts
	 * exactly one initView to the UI thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (isLoadSim) {
				isLoadSim = false;
				runOnUiThread(new Runnable() {
					public void run() {
						initView();
					}
				});
			}
		}
	};

	/**
	 * Shows the wait dialog, then branches on SIM state: without a ready SIM only phone contacts
	 * load, synchronously on the UI thread; otherwise a thread loads phone and SIM contacts and
	 * signals the timer task through isLoadSim.
	 */
	private void startQuery() {
		mLoadingDialog.show();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {

			adapterlist.clear();
			ContentResolver cr = mContext.getContentResolver();
			Cursor people = cr.query(People.CONTENT_URI, PEOPLE_PROJECTION,
					null, null, SORT_ORDER);
			people.moveToFirst();
			for (int i = 0; i < people.getCount(); i++) {
				TelephonyInfoInner inner = new TelephonyInfoInner();
				inner._id = getString(R.string.label_PHONE)
						+ people.getString(ID_COLUMN_INDEX);
				inner.name = people.getString(NAME_COLUMN_INDEX);
				inner.number = people.getString(2);
				inner.label = getString(R.string.label_PHONE);
				adapterlist.add(inner);
				boolean bMore = people.moveToNext();
				if (!bMore)
					break;
			}
			if (people != null) {
				people.close();
			}
			mLoadingDialog.dismiss();
			return;
		} else {
			threadGetSimContacts = new Thread() {

				@Override
				public void run() {
					super.run();
					int index;
					cursorSim = getSimContacts();
					// A null SIM cursor falls back to the phone-only load in the else branch.
					if (cursorSim != null) {
						adapterlist.clear();
						ContentResolver cr = mContext.getContentResolver();
						Cursor people = cr.query(People.CONTENT_URI,
								PEOPLE_PROJECTION, null, null,
								SORT_ORDER);
						people.moveToFirst();
						for (int i = 0; i < people.getCount(); i++) {
							TelephonyInfoInner inner = new TelephonyInfoInner();
							inner._id = getString(R.string.label_PHONE)
									+ people.getString(ID_COLUMN_INDEX);
							inner.name = people.getString(NAME_COLUMN_INDEX);
							inner.number = people.getString(2);
							inner.label = getString(R.string.label_PHONE);
							adapterlist.add(inner);
							boolean bMore = people.moveToNext();
							if (!bMore)
								break;
						}
						if (people != null) {
							people.close();
						}

						TelephonyInfoInner inner;
						// SIM rows are appended after all phone rows, numbered from 0 in the
						// cursor's name order.
						if (cursorSim.getCount() > 0) {
							cursorSim.moveToFirst();

							index = 0;
							for (int i = 0; i < cursorSim.getCount(); i++) {
								inner = new TelephonyInfoInner();
								inner._id = getString(R.string.label_SIM)
										+ index++;
								inner.name = cursorSim.getString(0);
								inner.number = cursorSim.getString(1);
								inner.label = getString(R.string.label_SIM);
								adapterlist.add(inner);
								boolean bMore = cursorSim.moveToNext();
								if (!bMore)
									break;
							}

							if (cursorSim != null) {
								cursorSim.close();
							}
						}
					} else {
						adapterlist.clear();
						ContentResolver cr = mContext.getContentResolver();
						Cursor people = cr.query(People.CONTENT_URI,
								PEOPLE_PROJECTION, null, null,
								SORT_ORDER);
						people.moveToFirst();
						for (int i = 0; i < people.getCount(); i++) {
							TelephonyInfoInner inner = new TelephonyInfoInner();
							inner._id = getString(R.string.label_PHONE)
									+ people.getString(ID_COLUMN_INDEX);
							inner.name = people.getString(NAME_COLUMN_INDEX);
							inner.number = people.getString(2);
							inner.label = getString(R.string.label_PHONE);
							adapterlist.add(inner);
							boolean bMore = people.moveToNext();
							if (!bMore)
								break;
						}
						if (people != null) {
							people.close();
						}
					}
					// All loaded, with or without SIM rows: close the dialog and signal the timer
					// task to refresh the view.
					mLoadingDialog.dismiss();
					isLoadSim = true;
				}
			};
			threadGetSimContacts.start();
			return;
		}
	}

	/**
	 * Row id to checked state; each radio click clears it before adding the clicked row, so it
	 * holds at most one entry.
	 */
	private Hashtable<String, Boolean> itemStatus;

	/**
	 * Id text of the picked row; getView and PickListView compare each visible row's hidden id
	 * text against it to restore the check.
	 */
	String _id = "";

	/**
	 * 加载列表项要显示的数据的适配器
	 */
	public final class PhoneAdapter extends BaseAdapter {

		protected Context mContext;

		protected LayoutInflater mInflater;

		/**
		 * Holds the same list reference as adapterlist, so changes to that list show after the
		 * next notify or adapter reset.
		 */
		private ArrayList<TelephonyInfoInner> mItems;

		public PhoneAdapter(Context context,
				ArrayList<TelephonyInfoInner> items) {
			mItems = items;
			mInflater = (LayoutInflater) (context
					.getSystemService(LAYOUT_INFLATER_SERVICE));
		}

		// 更新adapterlist 里的数据
		public void updateAdapterList(ArrayList<TelephonyInfoInner> items) {
			mItems = items;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * The row position doubles as its id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on each call, ignoring the recycled view, fills its texts and stores
		 * the row id in a hidden text view so other code can find a row from its view. It then
		 * rechecks whichever visible row matches _id and wires the radio click that changes the
		 * pick.
		 */
		public View getView(int position, View view, ViewGroup parent) {

			final ViewCache views = new ViewCache();
			view = mInflater.inflate(R.layout.contact_picker_item, parent,
					false);

			// 得到item中的view 的id
			views.name = (TextView) view.findViewById(R.id.name);
			views.label = (TextView) view.findViewById(R.id.label);
			views.number = (TextView) view.findViewById(R.id.number);
			views.rd_btn = (RadioButton) view.findViewById(R.id.isInGroup);
			views._idTextView = (TextView) view.findViewById(R.id._idTextView);
			view.setFocusable(false);

			views.name.setText(mItems.get(position).name);
			views.label.setText(mItems.get(position).label);
			views.number.setText(mItems.get(position).number);
			views._idTextView.setText(mItems.get(position)._id);

			final String personId = mItems.get(position)._id;

			RadioButton radioBtn = views.rd_btn;

			ViewCache viewsTemp = new ViewCache();

			// Runs past the child count; getChildAt returns null for an index outside the
			// children, and the null check skips those.
			for (int i = 0; i <= mList.getCount() + 1; i++) {
				View vTemp = mList.getChildAt(i);

				if (vTemp != null) {
					// 取得这一ITEM中的RadioButton的对象
					viewsTemp.rd_btn = (RadioButton) vTemp
							.findViewById(R.id.isInGroup);

					viewsTemp._idTextView = (TextView) vTemp
							.findViewById(R.id._idTextView);

					if (_id.equals((String) viewsTemp._idTextView.getText())) {
						viewsTemp.rd_btn.setChecked(true);
					}
				}
			}

			// Unchecks every visible radio, checks the clicked one, then copies the checked row's
			// id into _id and into the list view so the pick survives relayouts and scrolling.
			radioBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final PickListView listView = mList;

					for (int i = 0; i < listView.getCount(); i++) {
						View vTemp = listView.getChildAt(i);

						if (vTemp != null) {
							RadioButton rd_btn = (RadioButton) vTemp
									.findViewById(R.id.isInGroup);

							rd_btn.setChecked(false);
						}
					}

					itemStatus.clear();

					RadioButton rd_btn = (RadioButton) v;

					rd_btn.setChecked(true);

					for (int i = 0; i <= listView.getCount(); i++) {
						View vTemp = listView.getChildAt(i);

						if (vTemp != null) {
							// 取得这一ITEM中的RadioButton的对象
							RadioButton rd_btnTemp = (RadioButton) vTemp
									.findViewById(R.id.isInGroup);

							if (rd_btnTemp.isChecked()) {
								ViewCache viewsTemp = new ViewCache();
								viewsTemp.number = (TextView) vTemp
										.findViewById(R.id.number);
								viewsTemp._idTextView = (TextView) vTemp
										.findViewById(R.id._idTextView);

								_id = (String) viewsTemp._idTextView.getText();
								mList.loadData(_id, mList);

							}
						}
					}

					// 保存状态
					itemStatus.put(personId, rd_btn.isChecked());
				}

			});

			view.setTag(views);
			view.setFocusable(false);
			return view;
		}

		/**
		 * Holds the views of one row while getView fills it.
		 */
		class ViewCache {

			public TextView name;
			public TextView label;
			public TextView number;
			public RadioButton rd_btn;
			public TextView _idTextView = null;
		}
	}

	/**
	 * Adds the choose and cancel items the handler below checks for.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CHOOSE, 0, R.string.choose).setIcon(
				R.drawable.cmcc_toolbar_save);
		menu.add(0, MENU_CANCEL, 0, R.string.button_cancel).setIcon(
				R.drawable.cmcc_toolbar_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	public void onClick(View v) {
	}

	private static final int MENU_CHOOSE = Menu.FIRST;

	private static final int MENU_CANCEL = Menu.FIRST + 6;

	public boolean onOptionsItemSelected(MenuItem item) {
		// Choose with nothing checked shows a toast and keeps the screen open; otherwise it
		// returns the checked number with RESULT_OK. Cancel returns RESULT_CANCELED. Both finish
		// the activity.
		if (item.getItemId() == MENU_CHOOSE) {
			String returnStr = getPhoneNumbers();
			if (returnStr.trim().equals("")) {
				Toast.makeText(this, R.string.chosse_toast, Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			intent = getIntent();
			intent.putExtra("SELECTPHONE", returnStr);
			setResult(RESULT_OK, intent);
			finish();
		} else if (item.getItemId() == MENU_CANCEL) {
			intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Scans only the rows currently laid out; if more than one is checked, the last one's number
	 * wins. One trailing semicolon is dropped, so "12345;" becomes "12345".
	 */
	private String getPhoneNumbers() {
		String phoneNumber = "";
		final PickListView listView = mList;

		for (int i = 0; i < listView.getCount(); i++) {
			View vTemp = listView.getChildAt(i);

			if (vTemp != null) {
				// 取得这一ITEM中的RadioButton的对象
				RadioButton rd_btnTemp = (RadioButton) vTemp
						.findViewById(R.id.isInGroup);
				if (rd_btnTemp.isChecked()) {
					TextView vPhone = (TextView) vTemp
							.findViewById(R.id.number);

					phoneNumber = vPhone.getText().toString();
				}

			}
		}

		if (phoneNumber.endsWith(";")) {
			phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
		}

		return phoneNumber;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch requests a layout so PickListView.onLayout reapplies the picked row's check.
		mList.requestLayout();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always cancels, then DPAD left and right may move focus to the current tab of an
		// enclosing TabActivity, depending on mMode.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			TabActivity parent = (TabActivity) this.getParent();
			if (null != parent) {
				TabHost tabHost = parent.getTabHost();
				int focusId = this.getCurrentFocus().getId();
				switch (mMode) {
				case MODE_MESSAGE_RECENTLY:
					if (focusId == R.id.picker_search) {
						return super.onKeyDown(keyCode, event);
					}
					tabHost.getCurrentTabView().requestFocus();
					break;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			TabActivity parent = (TabActivity) this.getParent();
			if (null != parent) {
				TabHost tabHost = parent.getTabHost();
				int focusId = this.getCurrentFocus().getId();
				// While the search box has focus, right keeps its normal text-editing meaning
				// instead of jumping to the tab.
				if (focusId == R.id.picker_search)
					return super.onKeyDown(keyCode, event);
				switch (mMode) {
				case MODE_MESSAGE_RECENTLY:
				case MODE_MESSAGE_PICKER:
					tabHost.getCurrentTabView().requestFocus();
					break;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
