/*
 * Shows one book's notes, whose id comes from the CONTENT_ID_TAG intent extra, loading them from
 * the server twenty at a time and letting the user delete them. onCreate builds the views and
 * calls loadNotes, which sends request 133 for the current page. handleResponse then merges new
 * notes into the shared notes list by id and switches between the list and the empty view. An
 * upward swipe in dispatchTouchEvent increments page and loads more. A 137 reply with result 0
 * re-requests the list with refreshing set, so the list is cleared and rebuilt. onCreate finishes
 * any earlier screen and stores itself in the static instance.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.model.NoteItem;
import com.renvilia.reader.ui.model.NoteListParser;
import com.renvilia.reader.ui.model.NoteListResult;

import java.util.ArrayList;

/**
 * 笔记管理
 */
public class NoteManager extends ScreenManager {

	/**
	 * Most recently created screen. onCreate replaces it, and onDestroy clears it only while it
	 * still points to this object; dispatchKeyEvent takes the window manager from it.
	 */
	private static NoteManager instance;
	/** 弹出框 */
	private LoadingDialog progress;

	/**
	 * Popup menu added directly to the window manager on each menu key press rather than through
	 * the activity's options menu.
	 */
	MenuPopup actionMenu;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;
	private MenuData menuData;
	/** 笔记列表 */
	private ListView listView;
	/** 笔记 */
	ArrayList notes;
	/** 删除书摘提醒 */
	com.renvilia.reader.ui.component.WaitingDialog waitDialog;
	/** 笔记标题 */
	private TextView titleView;
	/** 无收藏笔记 */
	private TextView emptyView;
	/** 笔记列表解析结果 */
	private NoteListResult noteListResult;
	/** 笔记的总数 */
	int totalCount;
	/** 书的CONTENT_ID */
	String contentId;
	/** 每页笔记数 */
	private final int PAGE_SIZE = 20;
	/**
	 * 1-based number of the last requested page. loadNotes maps it to a start index, e.g. page 3
	 * gives (3-1)*20+1 = 41, with 20 items. handleResponse rolls it back when a later load fails.
	 */
	int page = 1;
	/** 默认页数 */
	int defaultPage = 1;
	/** 笔记Adapter */
	private NoteListAdapter adapter;
	/** 待添加笔记 */
	private ArrayList pendingNotes;
	/** 页面状态 */
	private int state = 0;
	/** 删除类型 */
	int deleteType = 0;
	/**
	 * Y of the last ACTION_DOWN seen while pullToLoad is set; every ACTION_UP resets it to 0.
	 */
	private float downY = 0;
	/**
	 * handleResponse acts only while this is false; loadNotes and both delete branches set it
	 * false before sending.
	 */
	boolean idle = true;
	/**
	 * True until the first list response is handled; while true, a failed load leaves page
	 * unchanged.
	 */
	boolean firstLoad = true;
	boolean loading = false;
	/**
	 * Set after a successful delete. The next list response then clears notes first and scrolls to
	 * the top, and a failed load resets page to defaultPage instead of decrementing it.
	 */
	boolean refreshing = false;
	/**
	 * The adapter is attached to listView only on the first non-empty result; later results just
	 * notify it.
	 */
	boolean needAdapterSet = true;
	/**
	 * Only when true does dispatchTouchEvent treat an upward swipe as a request for the next page.
	 */
	boolean pullToLoad = false;
	private boolean backPressed = false;

	private AbsListView.OnScrollListener scrollListener = new NoteScrollListener(this);

	/**
	 * 请求当前页的笔记列表
	 */
	public final void loadNotes() {
		// The spinner is shown before sending, so that every branch of handleResponse can hide it.
		if (null != progress)
			progress.showLoading();
		idle = false ;
		RequestBuilder.getInstance();
		// Asks for 20 notes starting at the page's first 1-based position, e.g. page 1 gives items
		// 1–20. The reply arrives in handleResponse with code 133.
		CM_Utility.sendRequest(133, RequestBuilder.buildNoteListRequest(
				contentId, (page - 1) * 20 + 1, 20), RequestType.NOTE_MANAGER);
	}

	/**
	 * 处理Server请求
	 */
	public final boolean handleResponse(int ntfCode) {
		// Notifications are ignored unless a request is outstanding; true is returned in every
		// case.
		if (!idle) {
			String s = CM_Utility.getResultCode(ntfCode);
			// Result -1 or 7071 hides the spinner, rolls back the page and offers a retry dialog.
			if (null != s
					&& (s.equalsIgnoreCase("-1")||s.equalsIgnoreCase("7071"))) {
				if (null != progress)
					progress.hideLoading();
				loading = false;
				// For a paged load, page-- undoes the ++page from dispatchTouchEvent, e.g. page 3
				// fails back to 2. A failure on the first load changes nothing.
				if (!firstLoad && ntfCode == 133) {// 加载失败页码还原
					if (!refreshing) {
						page--;
					} else {// 刷新失败页码为默认页
						page = defaultPage;
						refreshing = false;
					}
				}
				// Only one error dialog is shown at a time; the retry listener receives the same
				// ntfCode.
				if (!ErrorDialogHelper.isShowing(this)) {
					new ErrorDialogHelper(this).show(
							s,
							new ResponseRetryListener(this, ntfCode));
				}
			} else if (null != s
					&& s.equals("-2")) {
				// -2 shows its mapped message, if there is one, and closes the screen.
				if (null != progress)
					progress.hideLoading();
				final String msg = CM_Utility.getErrorMessage(s);
				if (null != msg && !msg.equals(""))
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 请求处理成功
				switch (ntfCode) {
				case 133:
					loading = false;
					try {
						dismissDialogs();
						final Response resp = CM_Utility.getResponse(ntfCode,
								"null");
						if (null != resp) {
							// On a refresh the old rows are dropped, so the reloaded range
							// replaces them instead of merging with them.
							if (refreshing && null != notes
									&& !notes.isEmpty()) {
								notes.clear();
							}
							noteListResult = new NoteListParser(resp)
									.parse();
							totalCount = noteListResult.getTotalCount();
							pendingNotes = noteListResult.getNotes();
							if (null != pendingNotes) {
								int size = pendingNotes.size();
								// Each incoming note is appended only if no existing note has the
								// same id, found by linear scan; n incoming notes against m
								// existing ones cost up to n*m comparisons.
								for (int i = 0; i < size; i++) {
									NoteItem pendingNote = (NoteItem) pendingNotes
											.get(i);
									boolean need = true;
									for (int j = 0; j < notes.size(); j++) {
										final NoteItem note = (NoteItem) notes
												.get(j);
										if (pendingNote.getId().equals(
												note.getId())) {// 如果笔记已经存在,则不加到前台列表
											need = false;
											break;
										}
									}
									if (need)
										notes.add(pendingNote);
								}
								listView.setVisibility(View.VISIBLE);
							}
							firstLoad = false;
							adapter.notifyDataSetChanged();
							if (null != notes && !notes.isEmpty()) {
								emptyView.setVisibility(View.GONE);
								// First non-empty result: attach the adapter once and clear the
								// flag, so later results go through notifyDataSetChanged.
								if (needAdapterSet) {
									listView.setAdapter(adapter);
									needAdapterSet = false;
								} else
									adapter.notifyDataSetChanged();
								// After a refresh, jump back to the first row and reset the flag.
								if (refreshing) {
									refreshing = false;
									listView.setSelection(0);
									listView.scrollTo(0, 0);
								}
							} else {
								// An empty list hides the ListView and shows the two-line empty
								// message.
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {// 没有收到请求
							// A null response is treated as a busy server.
							Toast.makeText(this,
									getString(R.string.server_busy),
									Toast.LENGTH_SHORT).show();
							progress.hideLoading();
						}
					} catch (Exception e) {
						// Any failure while parsing or updating views only hides the spinner;
						// notes keeps whatever was merged before the exception.
						if (null != progress)
							progress.hideLoading();
						e.printStackTrace();
					}
					break;

				// Delete result; only result "0" triggers a reload.
				case 137:
					if (null != s && s.equalsIgnoreCase("0")) {
						// Type 3 reloads every page seen so far in one request, e.g. page 2 asks
						// for items 1–40, so the depth the user reached is kept.
						if (deleteType == 3) {
							Toast.makeText(this,
									R.string.note_manager_delete_success3,
									Toast.LENGTH_SHORT).show();
							refreshing = true;
							idle = false ;
							RequestBuilder.getInstance();
							CM_Utility.sendRequest(133, RequestBuilder.buildNoteListRequest(this.contentId,
									1, page * 20), RequestType.NOTE_MANAGER);
						} else if (deleteType == 2) {
							Toast.makeText(this,
									R.string.note_manager_delete_success2,
									Toast.LENGTH_SHORT).show();
							// Type 2 restarts from the first 20 notes. page becomes 0, so the next
							// swipe's ++page requests page 1.
							refreshing = true;
							page = 0;
							idle = false ;
							RequestBuilder.getInstance();
							CM_Utility.sendRequest(133, RequestBuilder.buildNoteListRequest(this.contentId,
									1, 20), RequestType.NOTE_MANAGER);
						}
					} else {
						// A failed delete shows the mapped message, if any, and closes the waiting
						// dialog.
						if (null != CM_Utility.getErrorMessage(s)
								&& !"".equals(CM_Utility.getErrorMessage(s))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(s),
									Toast.LENGTH_LONG).show();
						}
						if (waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}
					break;
				default:
					break;
				}
			}
		}
		return true;
	}

	/**
	 * 删除书摘前的确认对话框
	 */
	final void showConfirmDialog(int deleteType, final String deleteId,
			final String noteId) {
		// The message depends on deleteType: 3 or 2 each get their own text, and any other value
		// keeps the layout's text. ConfirmListener receives both ids for the positive button.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_no_title, null);
		final TextView dialogMsg = (TextView) view
				.findViewById(R.id.alert_text);
		final ImageView alertIcon = (ImageView) view
				.findViewById(R.id.alert_icon);
		if (deleteType == 3)
			dialogMsg.setText(getResources().getString(
					R.string.note_manager_delete_alert3));
		else if (deleteType == 2)
			dialogMsg.setText(getResources().getString(
					R.string.note_manager_delete_alert2));

		alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this).setView(view).setPositiveButton(
				R.string.note_issue_button_verify,
				new ConfirmListener(this, deleteType, deleteId, noteId)).setNegativeButton(
				R.string.button_cancel,
				new CancelListener(this)).show();
	}

	/**
	 * @return the instance
	 */
	public static NoteManager getInstance() {
		return instance;
	}

	/**
	 * 取消目前打开的弹出框
	 */
	final void dismissDialogs() {
		// Each dialog is checked for null and visibility before closing, so this can be called in
		// any state.
		if (null != progress && progress.isLoadingShown())
			progress.hideLoading();
		if (null != waitDialog && waitDialog.isShowing())
			waitDialog.dismiss();
	}

	/**
	 * 网络不可用时提示并返回true
	 */
	final boolean hasNetworkError() {
		// Uses the same message that server code -2 maps to.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this,
					CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/** 取得页面状态值
	 * @return 页面状态值
	 */
	public final int getState() { 
		// 1 between onCreate and onDestroy, 0 otherwise.
		return state;
	}

	/**
	 * 设置按键行为
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Any earlier popup reference is dropped, so the block below always builds a new popup
			// from menu set 38.
			if (actionMenu != null) {
				actionMenu = null;
			}
			if (actionMenu == null) {
				menuData = new MenuData();
				menuData.load(38);
				actionMenu = new MenuPopup(appContext, menuData.getIconIds(), menuData
						.getTitleIds(), menuData.getActionIds());
				actionMenu.setMenuStyle(1);
				// When totalCount is 0, meaning no notes were reported or nothing was parsed yet,
				// menu item index 1 is disabled.
				if (0 == totalCount)
					actionMenu.disableItem(1);
				actionMenu.setVisibility(View.VISIBLE);
				windowManager = instance.getWindowManager();
				actionMenu.attachWindowManager(windowManager);
				int implicitWidth = MenuPopup.getMenuWidth(appContext);
				menuLayoutParams = new WindowManager.LayoutParams(implicitWidth,
						WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								| WindowManager.LayoutParams.FLAG_DITHER,
						PixelFormat.TRANSPARENT);
				menuLayoutParams.gravity = Gravity.CENTER;
				actionMenu.setMenuClickListener(menuClickListener);
			}
			// The popup is added only if it is not already attached to a window.
			if (actionMenu.getParent() == null) {
				actionMenu.prepareToShow();
				windowManager.addView(actionMenu, menuLayoutParams);
			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back finishes only on an UP that follows a DOWN seen here. Every key event is
			// consumed by the final return true and never reaches super.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backPressed = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (backPressed) {
					backPressed = false;
					finish();
				}
			}
		}
		return true;
	}

	/** 菜单监听事件*/
	protected View.OnClickListener menuClickListener = new NoteClickListener(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullToLoad) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				final float nowY = ev.getY();
				// A swipe counts when the finger rises more than 1/20 of the screen height, e.g.
				// 96 px on a 1920 px display.
				final float step = getResources().getDisplayMetrics().heightPixels / 20.0F;
				if (downY - nowY > step) {
					if (null != notes && !hasNetworkError()) {
						int size = notes.size();
						// Loads more only if at least one full page is shown, the server reports
						// more notes and no load is in flight; e.g. 40 of 55 with page 2 requests
						// page 3.
						if (size >= PAGE_SIZE && size < totalCount && !loading) {
							loading = true;
							++page;
							loadNotes();
						}
					}
				}
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_UP)
			downY = 0;

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		// Menu info that is not an AdapterContextMenuInfo makes this return false.
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		// The position indexes notes directly, the same list the adapter was built on.
		NoteItem note = (NoteItem) notes.get(info.position);
		String noteId = note.getId();
		switch (item.getItemId()) {
		// Item 0 is the single delete entry that onCreateContextMenu adds.
		case 0:
			deleteType = 3;
			showConfirmDialog(deleteType, contentId, noteId);
			break;
		}
		return true;
	}

	/**
	 * 页面第一次创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_manager);

		// finish() only schedules closing; the rest of onCreate still runs.
		if (hasNetworkError())
			finish();

		state = 1;
		// An earlier screen is closed so that instance refers to this one.
		if (null != instance && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		appContext = this.getApplicationContext();
		notes = new ArrayList();
		contentId = getIntent().getStringExtra("CONTENT_ID_TAG");

		waitDialog = DialogFactory.createWaitingDialog(this);
		waitDialog.setMessageText(getString(R.string.modify_to_server));
		waitDialog.setCancelable(false);

		progress = new LoadingDialog(this, false);
		LoadingDialog.prepare();
		progress.setCallback(new NoteProgressCallback(this));

		titleView = (TextView) findViewById(R.id.note_manager_title);
		titleView.setText(R.string.note_manager_title);
		emptyView = (TextView) findViewById(R.id.data_empty);
		emptyView.setText(getString(R.string.note_manager_no_data) + "\n"
				+ getString(R.string.note_manager_no_data2));

		listView = (ListView) findViewById(R.id.note_list);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new NoteItemClickListener(this));
		// The adapter wraps the same notes list that handleResponse appends to, so notifications
		// reflect the merges.
		adapter = new NoteListAdapter(this, this, notes);
		registerForContextMenu(listView);

		progress.showLoading();
		loadNotes();
	}

	/**
	 * 创建上下文菜单时调用
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View parentView,
			ContextMenu.ContextMenuInfo info) {
		menu.add(0, 0, 0, R.string.note_manager_delete);
	}

	/**
	 * 销毁页面的时调用(onPause之后)
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		listView = null;
		titleView = null;
		emptyView = null;
		if (null != progress) {
			if (progress.isLoadingShown())
				progress.hideLoading();
			progress.release();
			progress = null;
		}
		if (null != waitDialog) {
			if (waitDialog.isShowing())
				waitDialog.dismiss();
			waitDialog = null;
		}
		// notes and pendingNotes are cleared and nulled only when they are non-empty.
		if (null != notes && !notes.isEmpty()) {
			notes.clear();
			notes = null;
		}
		if (null != pendingNotes && !pendingNotes.isEmpty()) {
			pendingNotes.clear();
			pendingNotes = null;
		}
		adapter = null;
		noteListResult = null;
		state = 0;
		contentId = null;
		// Cleared only when a newer screen has not already replaced it.
		if (instance == this)
			instance = null;
	}

	/**
	 * 回到本页面时调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
