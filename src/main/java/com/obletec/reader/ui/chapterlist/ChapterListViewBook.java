/*
 * Implements the panel the reader switches to for a book's table of contents, its bookmarks and
 * its notes, as a LinearLayout with three tabs over one inflated layout. The constructors register
 * a broadcast receiver and bind the views; readIntentData then sets initialized, and only after
 * that does handleMessage act on the results that chapter loaders, bookmark updates and note
 * requests feed into it. Chapter lists come from ChapterListLoader instances (the active
 * chapterLoader plus a prepared nextChapterLoader) and flow through handleChapterResult and
 * updateData into ChapterListLayout and the host reader's menu items. dispatchTouchEvent adds an
 * elastic pull-down on the list container, which computeScroll animates back. release()
 * unregisters the receiver, frees dialogs, bitmaps and loaders and drops the context, so the view
 * must not be used afterwards.
 */
package com.obletec.reader.ui.chapterlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.presenter.reader.DeleteUserNotePresenter;
import com.obletec.common.reader.ReaderListener;
import com.obletec.meb.ImageDownloader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.chapter.ChapterLoader;
import com.obletec.reader.ui.BookmarkOperateDialog;
import com.obletec.reader.ui.BookmarkOperateListener;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.reader.ui.booknote.BookNoteAdapter;
import com.obletec.reader.ui.booknote.BookNoteOperateDialog;
import com.obletec.reader.ui.booknote.BookNoteOperationListener;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.model.SubInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书阅读章节界面类
 */
public class ChapterListViewBook extends LinearLayout implements ReaderListener {
	private final String TAG = "ChapterListViewBook";

	/**
	 * Duration in milliseconds, passed to Scroller.startScroll, of the bounce-back that returns a
	 * pulled-down list container to its resting padding.
	 */
	private final int scrollDuration = 200;

	protected DisplayMetrics displayMetrics;
	protected LayoutInflater layoutInflater;
	protected IntentFilter intentFilter;
	private RelativeLayout localMainLayout = null;
	private RelativeLayout chapterlistContainer = null;

	/** 主题索引, 对应ReaderThemeConfig中的颜色数组 */
	public int themeIndex;

	/**
	 * Values compared with tabIndex; they pick which list canScrollUp inspects, which tab
	 * applyThemeColors highlights, and whether handleMessage applies note or bookmark results.
	 */
	protected final int TAB_CHAPTER = 0;
	protected final int TAB_BOOKMARK = 1;
	protected final int TAB_BOOKNOTE = 2;

	/**
	 * One-based page of 200 chapters, computed in readIntentData; handleChapterResult copies it
	 * into savedChapterPage on success and restores it from savedChapterPage when the server
	 * returns an error code.
	 */
	protected int chapterPage = 1;
	protected int startIndex = 1;

	/**
	 * Both set to 1 together when a chapter list result is accepted in handleChapterResult.
	 */
	protected int loadState = 1;
	protected int lastLoadState = 1;
	protected int readMode = 0;
	protected int tabIndex = 0;
	protected int volumeIndex = 1;
	protected boolean nightMode = false;
	protected boolean keyBackPressed = false;
	/**
	 * Chooses the loader in loadChapters and loadChapterListNow: true starts the
	 * ReloadChapterCallback loader, false the one built with imageDownloader;
	 * prepareNextChapterLoader forces it to true when it promotes a ready loader.
	 */
	protected boolean isOnline = true;
	protected boolean downloadFlag = false;
	protected boolean comeFromOffline = false;
	protected SubInfo subInfo = null;
	protected ImageDownloader imageDownloader = null;
	protected TimeoutDialogManager loadingDialog;
	protected TimeoutDialogManager timeoutDialog = null;
	protected int pendingRequests = 0;

	/**
	 * Stays false after construction and becomes true only in readIntentData; while false,
	 * handleMessage returns false and handleChapterResult returns without touching state.
	 */
	protected boolean initialized = false;
	/**
	 * True while the bounce-back Scroller runs; dispatchTouchEvent drops every event during that
	 * time and computeScroll clears it when the scroll finishes.
	 */
	private boolean animating = false;
	private boolean finished = false;

	/**
	 * Last chapter page that loaded successfully, used to roll chapterPage back after a failed
	 * request.
	 */
	protected int savedChapterPage;
	private Scroller scroller;
	private int scrollDistance;

	private ImageView backToReaderButton;
	protected TextView chapterListButton;
	private LinearLayout chapterListBaseline;
	protected TextView bookmarkButton;
	private LinearLayout bookmarkBaseline;
	protected TextView booknoteButton;
	private LinearLayout booknoteBaseline;
	private int backgroundColor;

	protected String contentType;
	protected String contentId;
	protected String bookName;
	protected String fascicleId;
	protected String bigLogoUrl;
	String authorName;
	protected String chapterId;
	protected String blockId;

	protected String pageId;
	protected String extraId;
	protected String extraValue;

	protected ResponseInfo chapterList = null;
	protected String pendingChapterId;
	/**
	 * Chapter id and position stored by setBookmarkLimitTipPending; relocatePendingChapter later
	 * moves the list to that chapter id.
	 */
	protected int pendingPosition;
	protected String loadedChapterId;
	/**
	 * Set to 1 after a note is deleted or the note list is reloaded.
	 */
	protected int dataChanged;

	protected RelativeLayout mainPage = null;
	protected LinearLayout bookmarkLayout = null;
	protected LinearLayout booknoteLayout = null;
	protected BlockListView bookmarkList = null;
	protected BlockListView booknoteList = null;
	protected ImageView booknoteFlag = null;
	protected ImageView bookmarkFlag = null;

	protected List<BookMark> bookmarks = null;
	protected Bitmap bookmarkBitmap = null;
	protected Bitmap booknoteBitmap = null;

	protected BookNote currentNote = null;
	private LinearLayout titleBarTopLine;
	private LinearLayout titleLine1;
	private LinearLayout titleLine2;

	private boolean dragging = false;
	private int downX;
	private int downY;

	/**
	 * The 10 here is only the starting value; dispatchTouchEvent overwrites it on every event with
	 * the system's scaled touch slop.
	 */
	private int touchSlop = 10;// 手指是否可滑动的阀值
	/**
	 * Upper bound of an upward pull, used as -pullLimit; it is private and keeps its declared 0
	 * here, so upward drags clamp at offset 0 and leave the container padding unchanged.
	 */
	private int pullLimit = 0;
	/**
	 * Top padding currently applied to chapterlistContainer; for downward drags it is the finger
	 * distance divided by 3, and computeScroll resets it to 0 when the bounce ends.
	 */
	private int pullOffset = 0;// 正：下滑，负：上滑

	private boolean touchEnabled = true;
	/**
	 * True once a move has been taken over by the drag and a cancel event has been sent to
	 * localMainLayout; when the offset returns to its limit, a fresh down event is sent to the
	 * children and this is cleared.
	 */
	private boolean pulled = false;

	ReaderTask saveNoteTask = new SaveNoteTask(this);

	protected List<BookNote> booknotes;
	protected TextView bookNotesPageBottom;
	protected ChapterListLayout chapterListLayout;

	protected BookMarkAdapter bookmarkAdapter;
	protected BookNoteAdapter booknoteAdapter;
	protected DeleteUserNotePresenter deleteNotePresenter;

	protected Context context;
	protected int displayMode;
	
	/**
	 * Static, so every instance shares one value; dispatchTouchEvent sets it true on each down
	 * event and false once a drag is in progress or released.
	 */
	public static boolean interceptTouch = true;

	/**
	 * All three constructors store the context first, because initReceiver registers the receiver
	 * through this.context, and run initReceiver before initViews because initViews reads
	 * nightMode, backgroundColor and textColor that initReceiver sets.
	 */
	@SuppressLint("NewApi")
	public ChapterListViewBook(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initReceiver();
		// Any failure while inflating or binding views is only printed, so the object still exists
		// but some view fields may stay null.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ChapterListViewBook(Context context) {
		super(context);
		this.context = context;
		initReceiver();
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ChapterListViewBook(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initReceiver();
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers tabReceiver for two actions and loads theme settings; the tabReceiver field
	 * initializer has already run, as Java runs field initializers before the constructor body,
	 * and release() performs the matching unregisterReceiver.
	 */
	private void initReceiver() {
		this.intentFilter = new IntentFilter();
		this.intentFilter.addAction("READER_PAGEcom.ophone.reader.ui");
		this.intentFilter.addAction("CHAPTER_LIST_PAGEcom.ophone.reader.ui");
		this.context.registerReceiver(this.tabReceiver, this.intentFilter);
		// Night mode overrides the saved reader theme by forcing themeIndex 5, the index later
		// checked when choosing night title colors.
		this.nightMode = AppPreferences.isNightTheme();
		if (this.nightMode)
			this.themeIndex = 5;
		else
			this.themeIndex = AppPreferences.getBookReaderTheme();
		this.flippingMode = AppPreferences.getFlippingMode();
		try {
			// The length checks keep an out-of-range saved theme from indexing past the color
			// arrays; the fields then keep their previous values, which default to 0 here.
			if (this.themeIndex < ReaderThemeConfig.textColorsAlt.length)
				this.backgroundColor = ReaderThemeConfig.textColorsAlt[this.themeIndex];
			if (this.themeIndex < ReaderThemeConfig.highlightColors.length)
				this.textColor = ReaderThemeConfig.highlightColors[this.themeIndex];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	private void initViews() {
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; inflating with this
		// as root attaches the layout's children directly to this LinearLayout.
		this.layoutInflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
		this.layoutInflater.inflate(R.layout.book_chapterlist_mark_note, this);
		this.displayMetrics = new DisplayMetrics();
		// Requires the context to be an Activity; any other context throws ClassCastException
		// here, which the constructor catches, leaving the remaining views unbound.
		final Activity activity = (Activity) this.context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

		/** 主布局 */
		this.localMainLayout = ((RelativeLayout) findViewById(R.id.local_main_layout));
		// Top padding equal to the status bar height keeps the panel's content below the status
		// bar.
		this.localMainLayout.setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0);

		this.chapterlistContainer = ((RelativeLayout) findViewById(R.id.chapterlist_container_layout));

		/** 返回阅读按钮 */
		backToReaderButton = (ImageView) findViewById(R.id.back_to_reader);
		backToReaderButton.setOnClickListener(this.backClickListener);

		if (this.nightMode) {
			this.backToReaderButton.setBackgroundResource(R.drawable.back_to_reader_night);
		} else {
			this.backToReaderButton.setBackgroundResource(R.drawable.back_to_reader_day);
		}

		this.chapterListButton = (TextView) findViewById(R.id.read_chapter_list);
		this.chapterListButton.setBackgroundDrawable(null);
		this.chapterListButton.setOnClickListener(this.chapterTabClickListener);

		this.chapterListBaseline = ((LinearLayout) findViewById(R.id.read_chapter_list_baseline));

		this.bookmarkButton = ((TextView) findViewById(R.id.bookmark));
		this.bookmarkButton.setOnClickListener(this.markTabClickListener);
		this.bookmarkBaseline = ((LinearLayout) findViewById(R.id.read_bookmark_baseline));

		this.booknoteButton = ((TextView) findViewById(R.id.booknote));
		this.booknoteButton.setOnClickListener(this.booknoteTabClickListener);
		this.booknoteBaseline = ((LinearLayout) findViewById(R.id.read_booknote_baseline));

		this.mainPage = ((RelativeLayout) findViewById(R.id.book_main_page));
		this.mainPage.setBackgroundColor(0);

		this.bookmarkLayout = ((LinearLayout) findViewById(R.id.bookmark_layout));
		this.booknoteLayout = ((LinearLayout) findViewById(R.id.booknote_layout));

		this.bookmarkList = ((BlockListView) findViewById(R.id.bookmark_list));
		this.bookmarkList.setVerticalScrollBarEnabled(false);
		// Both lists use the same selector drawable for the pressed item background.
		this.bookmarkList.setSelector(this.context.getResources().getDrawable(R.drawable.blocklist_item_bg));// 设置选中背景色
		this.bookmarkList.setOnItemClickListener(this.bookmarkClickListener);
		this.bookmarkList.setOnItemLongClickListener(this.bookmarkLongClickListener);

		this.booknoteList = ((BlockListView) findViewById(R.id.booknote_list));
		this.booknoteList.setVerticalScrollBarEnabled(false);
		this.booknoteList.setSelector(this.context.getResources().getDrawable(R.drawable.blocklist_item_bg));// 设置选中背景色
		this.booknoteList.setOnItemClickListener(this.booknoteClickListener);
		this.booknoteList.setOnItemLongClickListener(this.booknoteLongClickListener);

		// This view is handed to the chapter layout as its listener, which gives the layout access
		// to the ReaderListener methods onConfirm, onPayTypeSelected and onCancel below.
		this.chapterListLayout = ((ChapterListLayout) findViewById(R.id.chapterlist_layout));
		this.chapterListLayout.setListener(this);

		this.bookNotesPageBottom = ((TextView) findViewById(R.id.book_notes_page_bottom));

		this.bookmarkFlag = ((ImageView) findViewById(R.id.bookmark_flag));
		this.booknoteFlag = ((ImageView) findViewById(R.id.booknote_flag));

		this.titleBarTopLine = ((LinearLayout) findViewById(R.id.title_bar_layout_top_line));
		this.titleLine1 = ((LinearLayout) findViewById(R.id.clvb_title_line1));
		this.titleLine2 = ((LinearLayout) findViewById(R.id.clvb_title_line2));
		// The notes tab, its list and its empty-state flag are hidden unless the host is a
		// BookReader or LocalBookReader.
		if (!(this.context instanceof BookReader) && !(context instanceof LocalBookReader)) {
			this.booknoteButton.setVisibility(View.GONE);
			this.booknoteList.setVisibility(View.GONE);
			this.hideBooknoteFlag();
		}
		this.refreshTheme();

		// Results arriving before readIntentData are ignored because this stays false until then.
		this.initialized = false;
		return;
	}

	/**
	 * Color from ReaderThemeConfig.highlightColors for the current theme, passed to
	 * bookmarkAdapter.setSelectedPosition and ChapterListLayout.setColors.
	 */
	protected int textColor;

	public int flippingMode;

	/**
	 * Listener objects created as field initializers so that they exist before the constructor's
	 * initViews attaches them; release() nulls them.
	 */
	private BroadcastReceiver tabReceiver = new ChapterListTabReceiver(this);

	private OnClickListener backClickListener = new BackToReaderClickListener(this);

	private OnClickListener chapterTabClickListener = new ChapterTabClickListener(this);

	private OnClickListener markTabClickListener = new MarkTabClickListener(this);

	private OnClickListener booknoteTabClickListener = new BookNoteTabClickListener(this);

	/**
	 * 处理UIMessage消息
	 * 
	 * @param result
	 *            消息结果
	 * @param what
	 *            消息类型
	 * @param data
	 *            消息体
	 * @return 是否成功处理
	 */
	public final boolean handleMessage(String result, int what, Object data) {
		// Returns false before readIntentData and true for any message type afterwards, including
		// unknown ones. Type 67 goes to handleChapterResult with relocation; 91 applies note
		// results, 68 bookmark results and 90 a note deletion result. For 91 and 68 the tab must
		// match, otherwise the result is dropped.
		boolean handled = false;
		if (this.initialized) {
			switch (what) {
			case 67:
				handleChapterResult(result, data, true);
				break;
			case 91:
				// Note results only touch the UI while the notes tab is selected, and the loading
				// dialog is closed before any toast or list change.
				if (tabIndex == TAB_BOOKNOTE) {
					// 隐藏ProgressDialog的loading
					dismissLoadingDialog();
					if (result == null) {
						// The network toast is skipped when the host is a BookReader that already
						// reports a network error.
						if (context == null || !(context instanceof BookReader) || !((BookReader) context).isNetworkError()) {
							ToastUtil.showToastWithDuration(context, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
						}
					} else if (result != null && result.equals("0")) {
						if (booknotes != null && booknotes.size() != 0) {
							// The first successful result creates the adapter and attaches it to
							// the list; later results reuse it through replaceNotes so the list
							// keeps its adapter.
							if (booknoteAdapter == null) {
								booknoteAdapter = new BookNoteAdapter(context, booknotes);
								booknoteAdapter.notifyDataSetChanged();
								booknoteList.setAdapter(booknoteAdapter);
							} else {
								booknoteAdapter.replaceNotes(booknotes);
								booknoteAdapter.notifyDataSetChanged();
							}
							// A non-empty list hides both empty-state flags; an empty or null list
							// clears the adapter and shows only the notes flag.
							hideBookmarkFlag();
							hideBooknoteFlag();
						} else {
							if (booknoteAdapter != null) {
								booknoteAdapter.releaseNotes();
								booknoteAdapter.notifyDataSetChanged();
							}
							hideBookmarkFlag();
							showBooknoteFlag();
						}
					} else if (context == null || !(context instanceof BookReader) || !((BookReader) context).isNetworkError()) {
						// Result codes "-1" and "-2" get the generic network message; any other
						// code is mapped to text by MainRouter.getErrorMessageById.
						if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("-2"))) {
							ToastUtil.showToastWithDuration(context, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
						} else {
							String errorString = MainRouter.getErrorMessageById(context, result);
							ToastUtil.showToast(context, errorString);
						}
					}
				}
				break;
			case 68:
				// Bookmark results are accepted for codes "0" and "9009"; other codes, including
				// null, leave the dialog and list unchanged.
				if (result != null && (result.equals("0") || result.equals("9009"))) {
					// 隐藏ProgressDialog的loading
					dismissLoadingDialog();

					if (tabIndex == TAB_BOOKMARK) {
						// A null bookmarks list is the empty case; refreshBookmarks and
						// removeBookmark turn an empty list into null before calling here.
						if (bookmarks == null) {
							if (this.bookmarkAdapter != null) {
								this.bookmarkAdapter.clear();
								this.bookmarkAdapter.notifyDataSetChanged();
							}
							hideBooknoteFlag();
							showBookmarkFlag();
						} else {
							if (bookmarkAdapter == null) {
								// Created on the first non-empty result with the current
								// textColor; later results swap the list into the existing
								// adapter.
								this.bookmarkAdapter = new BookMarkAdapter(this.context, this.bookmarks, this.contentType);
								this.bookmarkAdapter.setSelectedPosition(this.textColor);
								this.bookmarkList.setAdapter(this.bookmarkAdapter);
							} else {
								this.bookmarkAdapter.setBookMarks(bookmarks);
								this.bookmarkAdapter.notifyDataSetChanged();
							}
							hideBooknoteFlag();
							hideBookmarkFlag();
						}
					}
				}
				break;
			case 90:
				// On "0" the user sees a success toast and the host BookReader removes
				// currentNote, the note the operation was started for.
				if (result != null && result.equalsIgnoreCase("0")) {
					ToastUtil.showToast(context, getResources().getString(R.string.note_manager_delete_success3));

					this.dataChanged = 1;
					if (BookReader.getCurrent() != null) {
						BookReader.getCurrent().deleteNote(currentNote);
					}
				} else {
					// Code "7071" does not show an error; it registers a NetworkStateListener with
					// ReaderService instead.
					if (result != null && result.equalsIgnoreCase("7071")) {
						if (ReaderService.getInstance() != null) {
							ReaderService.getInstance().registerCallback(context, new NetworkStateListener(this));
						}
					} else {
						String errorString = MainRouter.getErrorMessageById(context, result);
						// The dialog is dismissed only when a non-empty error message was found;
						// for other codes it stays up.
						if (errorString != null && !"".equals(errorString)) {
							ToastUtil.showToastWithDuration(context, errorString, Toast.LENGTH_LONG);
							dismissLoadingDialog();
						}
					}
				}
				break;
			default:
				break;
			}
			handled = true;
		}
		return handled;
	}

	void handleChapterResult(String result, Object data, boolean relocate) {
		// Applies a chapter-list result: null shows a network toast, a non-"0" code shows the
		// mapped error and rolls chapterPage back, and "0" stores the list, refreshes the layout
		// and optionally scrolls to the current chapter.
		if (!initialized) {
			return;
		}
		if (result == null) {
			dismissLoadingDialog();
			if (context == null || !(context instanceof BookReader) || !((BookReader) context).isNetworkError()) {
				ToastUtil.showToastWithDuration(context, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
			return;
		}
		if (!result.equalsIgnoreCase("0")) {
			dismissLoadingDialog();
			if (context == null || !(context instanceof BookReader) || !((BookReader) context).isNetworkError()) {
				String errorString = MainRouter.getErrorMessageById(context, result);
				ToastUtil.showToast(context, errorString);
			}
			// Rolling back to savedChapterPage undoes a page change whose request failed; for
			// example a move from page 2 to 3 that returns an error leaves chapterPage at 2.
			this.chapterPage = this.savedChapterPage;
			return;
		}
		chapterList = (ResponseInfo) data;

		// A "0" result with null data changes nothing and leaves the loading dialog as it was.
		if (chapterList != null) {
			// The logo URL from the intent wins; the list's next token is used only when the
			// intent supplied none.
			if (this.bigLogoUrl == null) {
				this.bigLogoUrl = this.chapterList.getNextToken();
			}
			// displayMode 1 makes updateData pass true as showPayDialog's last argument, since
			// that argument is displayMode != 2.
			this.displayMode = 1;
			this.lastLoadState = (this.loadState = 1);
			// Recording the page only after success is what lets the error branch above restore
			// it.
			this.savedChapterPage = this.chapterPage;
			updateData();
			if (relocate) {
				updateCurrentChapter(chapterId);
			}
			dismissLoadingDialog();
		}
	}

	/**
	 * 获取键盘事件
	 * 
	 * @param keyCode
	 *            键盘ID
	 * @param event
	 *            事件
	 * @return 是否成功处理
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on both down and up; onSecondaryAction fires only on an up preceded by
		// a down this view saw, so a back press that started elsewhere is swallowed silently. The
		// host context must implement ReaderCallback.
		boolean handled = false;// 键盘事件是否被处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (this.keyBackPressed) {
					this.keyBackPressed = false;
					((ReaderCallback) this.context).onSecondaryAction();
				}
			}
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Marks that the back press began here, which onKeyUp requires before acting.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.keyBackPressed = true;
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu key events go to the default dispatch like every other key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			event.getAction();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 设置夜间模式
	 * 
	 * @param nightMode
	 *            夜间模式标记
	 */
	public final void setNightMode(boolean nightMode) {
		// Updates the page background, list dividers and empty-state flags for the new mode,
		// recolors and hides the chapter layout, then refreshes the back button.
		this.nightMode = nightMode;
		if (this.nightMode) {
			if (this.mainPage != null) {
				this.mainPage.setBackgroundColor(-14737373);
			}
		} else {
			if (this.mainPage != null) {
				this.mainPage.setBackgroundColor(0);
			}
		}
		if (this.booknoteList != null) {
			this.booknoteList.setDividerHeight(0);
		}
		if (this.bookmarkList != null) {
			this.bookmarkList.setDividerHeight(0);
		}
		if (this.tabIndex == TAB_BOOKMARK) {
			if ((this.bookmarks == null) || (this.bookmarks.size() == 0)) {
				// hideBookmarkFlag recycles the cached bitmap, so the following show reloads it
				// using the day or night drawable that matches the new nightMode.
				this.hideBooknoteFlag();
				this.hideBookmarkFlag();
				this.showBookmarkFlag();
			}
		}
		if (this.tabIndex == TAB_BOOKNOTE) {
			if ((this.booknotes == null) || (this.booknotes.size() == 0)) {
				this.hideBookmarkFlag();
				this.hideBooknoteFlag();
				this.showBooknoteFlag();
			}
		}

		if (this.chapterListLayout != null) {
			int titleColor = 0;

			// The title color depends on themeIndex being 5, not on the nightMode argument, so
			// both must be updated together for night colors to appear.
			if (this.themeIndex == 5) {
				titleColor = this.context.getResources().getColor(R.color.booklist_title_click_night_color);
			} else {
				titleColor = this.context.getResources().getColor(R.color.booklist_title_click_color);
			}

			this.chapterListLayout.setColors(this.textColor, titleColor);
			this.chapterListLayout.hide();
		}
		this.refreshTheme();
		return;
	}

	/**
	 * Offline, only the loading dialog is closed and a toast shown; online, ReaderService is asked
	 * to show its message for this content and the current BookReader is finished.
	 */
	public final void onNetworkBackClicked() {
		if (!NetworkMonitor.getInstance().isConnected()) {
			dismissLoadingDialog();
			ToastUtil.showToastWithDuration(context, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
			if (ReaderService.getInstance() != null) {
				ReaderService.getInstance().showMessage(this.context, this.contentType, this.contentId);
			}
			if (BookReader.getCurrent() != null) {
				BookReader.getCurrent().finish();
			}
		}
	}

	/**
	 * Re-renders bookmark rows and swaps the back button between its day and night drawables.
	 */
	private void refreshTheme() {
		if (bookmarkAdapter != null) {
			bookmarkAdapter.notifyDataSetChanged();
		}
		if (backToReaderButton != null) {
			if (this.nightMode) {
				this.backToReaderButton.setBackgroundResource(R.drawable.back_to_reader_night);
			} else {
				this.backToReaderButton.setBackgroundResource(R.drawable.back_to_reader_day);
			}
		}
	}

	/**
	 * 响应手指操作事件
	 * 
	 * @param ev
	 * 
	 * @return 是否被处理了
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false with no dispatch drops the whole event, including for children, while
		// the bounce animation runs or the host BookReader reports a network error.
		boolean bProc = false;
		if ((this.context == null) || this.animating || (this.context instanceof BookReader) && ((BookReader) this.context).isNetworkError()) {
			return bProc;
		}
		if (!this.touchEnabled) {
			bProc = super.dispatchTouchEvent(ev);
			return bProc;
		}

		// Refreshed each time so the drag threshold matches the device density.
		this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
		int curX = (int) ev.getX();
		int curY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts with the drag state cleared and the origin recorded for the
			// slop checks below.
			interceptTouch = true;
			this.downX = curX;
			this.downY = curY;
			this.dragging = false;
			this.pulled = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a completed downward drag animates; the Scroller runs from 0 to pullOffset and
			// computeScroll turns its progress into shrinking padding.
			if (dragging) {
				interceptTouch = false;
				if (pullOffset > 0) {
					this.animating = true;
					this.scrollDistance = pullOffset;
					if (this.scroller == null) {
						this.scroller = new Scroller(this.context, new AccelerateDecelerateInterpolator());
					}
					this.scroller.startScroll(0, 0, 0, scrollDistance, scrollDuration);
					this.postInvalidate();
				}
				this.dragging = false;
			}
			this.chapterlistContainer.postInvalidate();
			this.postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			int diffY = curY - downY;
			// A move is handed to children until vertical travel reaches the slop and exceeds
			// horizontal travel; with slop 16, a move of dy 20, dx 5 starts dragging, while dy 10
			// or dy 20 with dx 30 does not.
			if (!dragging && (Math.abs(diffY) < touchSlop || Math.abs(diffY) < Math.abs(curX - downX))) {
				return super.dispatchTouchEvent(ev);
			}
			// At the upward limit with the list not at its top, the list scrolls normally instead
			// of the container moving.
			if (pullOffset == -pullLimit && !canScrollUp()) {
				this.chapterlistContainer.postInvalidate();
				this.postInvalidate();
				return super.dispatchTouchEvent(ev);
			}
			// A downward move also goes to the children when canScrollUp returns false, meaning
			// the active list is not at its top or the chapter layout is hidden.
			if (diffY > 0 && !canScrollUp()) {
				return super.dispatchTouchEvent(ev);
			}
			if (!dragging) {
				this.downX = curX;
				// Offsetting the origin by the current pullOffset makes a drag that resumes
				// mid-bounce continue from the present padding instead of jumping.
				this.downY = (curY - pullOffset);
				this.dragging = true;
			}
			interceptTouch = false;
			this.pullOffset = (curY - downY);
			if (this.pullOffset > -pullLimit) {
				if (this.pullOffset > 0) {
					// Downward pulls move the container a third of the finger distance, for
					// example 90 px of travel gives 30 px of padding; the matching negative bottom
					// padding shifts the content rather than growing it.
					this.pullOffset /= 3;
					this.chapterlistContainer.setPadding(0, pullOffset, 0, -pullOffset);
				} else {
					this.chapterlistContainer.setPadding(0, pullOffset, 0, 0);
				}
			} else {
				this.pullOffset = (-pullLimit);
				this.chapterlistContainer.setPadding(0, pullOffset, 0, 0);
			}
			this.chapterlistContainer.postInvalidate();
			this.postInvalidate();
			// Returning to the limit after a pull sends localMainLayout a new down event (action
			// 0, ACTION_DOWN) so its children can take over the rest of the gesture.
			if (this.pullOffset == -pullLimit) {
				if (this.pulled) {
					this.pulled = false;
					MotionEvent downEvent = MotionEvent.obtain(ev);
					downEvent.setAction(0);
					this.localMainLayout.dispatchTouchEvent(downEvent);
				}
				return super.dispatchTouchEvent(ev);
			}
			// While the container is being pulled, children get a cancel (action 3, ACTION_CANCEL)
			// so they stop tracking the gesture, and the move is reported as consumed.
			this.pulled = true;
			MotionEvent cancelEvent = MotionEvent.obtain(ev);
			cancelEvent.setAction(3);
			this.localMainLayout.dispatchTouchEvent(cancelEvent);
			return true;
		default:
			break;
		}

		bProc = super.dispatchTouchEvent(ev);
		return bProc;
	}

	private boolean canScrollUp() {
		// Returns true when the current tab's content is at its top edge, which is when a downward
		// drag may pull the container; an unknown tab or missing view counts as true.
		boolean can = true;
		switch (tabIndex) {
		case TAB_CHAPTER:
			can = chapterListLayout != null ? chapterListLayout.isShowing() : true;
			break;
		case TAB_BOOKMARK:
			can = bookmarkList != null ? isListAtTop(bookmarkList) : true;
			break;
		case TAB_BOOKNOTE:
			can = booknoteList != null ? isListAtTop(booknoteList) : true;
			break;

		default:
			break;
		}
		return can;
	}

	private static boolean isListAtTop(ListView listView) {
		// An empty list counts as at the top; otherwise the first item must be position 0 and
		// fully visible vertically, so a 100 px first row showing only 80 px returns false.
		boolean may = true;
		if (listView.getChildCount() > 0) {
			int firstPos = listView.getFirstVisiblePosition();
			Rect rect = new Rect();
			View firstView = listView.getChildAt(0);
			firstView.getGlobalVisibleRect(rect);
			may = firstPos == 0 && rect.bottom - rect.top >= firstView.getHeight();
		}
		return may;
	}

	@Override
	public void computeScroll() {
		// Padding during the bounce is pullOffset minus the Scroller's current Y, so with
		// pullOffset 30 and currY 10 the top padding is 20; when the Scroller finishes, the offset
		// returns to 0 and touches are accepted again.
		if (this.animating) {
			if (this.scroller != null && this.scroller.computeScrollOffset()) {
				int offsetY = this.scroller.getCurrY();
				if (this.pullOffset > 0) {
					this.chapterlistContainer.setPadding(0, this.pullOffset - offsetY, 0, offsetY - this.pullOffset);
				}
			} else {
				this.pullOffset = 0;
				this.animating = false;
			}
			this.chapterlistContainer.postInvalidate();
			this.postInvalidate();
		}
	}

	/**
	 * 设置主题
	 * 
	 * @param index
	 *            主题索引
	 */
	public final void setTheme2(int index) {
		// Each block has its own try so that a missing view in one step does not stop the later
		// color updates; the outer try covers the rest.
		try {
			this.themeIndex = index;
			try {
				if (this.themeIndex < ReaderThemeConfig.textColorsAlt.length)
					this.backgroundColor = ReaderThemeConfig.textColorsAlt[this.themeIndex];
				if (this.themeIndex < ReaderThemeConfig.highlightColors.length)
					this.textColor = ReaderThemeConfig.highlightColors[this.themeIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.localMainLayout.setBackgroundColor(this.backgroundColor);

				this.mainPage.setBackgroundColor(0);
				this.booknoteLayout.setBackgroundColor(0);
				this.bookmarkLayout.setBackgroundColor(0);
				this.chapterListLayout.setBackgroundColor(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (this.bookmarkAdapter != null) {
				this.bookmarkAdapter.setSelectedPosition(this.textColor);
			}
			if (this.booknoteAdapter != null) {
				this.booknoteAdapter.notifyDataSetChanged();
			}
			// Tab text and underline colors depend on tabIndex, so they are recomputed here for
			// the new theme.
			this.applyThemeColors(this.themeIndex);

			this.bookmarkList.setDividerHeight(0);
			this.booknoteList.setDividerHeight(0);
			if (this.chapterListLayout != null) {
				int titleColor = 0;
				if (this.themeIndex == 5) {
					titleColor = this.context.getResources().getColor(R.color.booklist_title_click_night_color);
				} else {
					titleColor = this.context.getResources().getColor(R.color.booklist_title_click_color);
				}
				this.chapterListLayout.setColors(this.textColor, titleColor);
				this.chapterListLayout.hide();
			}

			new StringBuilder("setTheme() contentColor = ").append(this.textColor);
			// The title bar separator lines take the theme's paper color when the index is in
			// range.
			if (this.themeIndex < ReaderThemeConfig.paperColors.length) {
				this.titleBarTopLine.setBackgroundColor(ReaderThemeConfig.paperColors[this.themeIndex]);
				this.titleLine1.setBackgroundColor(ReaderThemeConfig.paperColors[this.themeIndex]);
				this.titleLine2.setBackgroundColor(ReaderThemeConfig.paperColors[this.themeIndex]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isOnline() {
		return this.isOnline;
	}

	/**
	 * Only stores the chapter id and position; relocatePendingChapter reads the chapter id later.
	 */
	public final void setBookmarkLimitTipPending(String chapterID, int pos) {
		this.pendingChapterId = chapterID;
		this.pendingPosition = pos;
	}

	void applyThemeColors(int themeIndex) {
		// Both colors default to 0, a fully transparent color int, when themeIndex is outside the
		// config arrays.
		int pageColor = 0;
		int nightColor = 0;
		try {
			if (themeIndex < ReaderThemeConfig.nightColors.length) {
				nightColor = ReaderThemeConfig.nightColors[themeIndex];
			}
			if (themeIndex < ReaderThemeConfig.pageColors.length) {
				pageColor = ReaderThemeConfig.pageColors[themeIndex];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The selected tab gets pageColor on its text and underline; the other underlines blend in
		// with paperColors and the other labels use nightColor.
		if (this.tabIndex == TAB_BOOKMARK) {
			this.bookmarkButton.setTextColor(pageColor);
			this.bookmarkBaseline.setBackgroundColor(pageColor);
			try {
				if (themeIndex < ReaderThemeConfig.paperColors.length) {
					this.booknoteBaseline.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
					this.chapterListBaseline.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.booknoteButton.setTextColor(nightColor);
			this.chapterListButton.setTextColor(nightColor);
		} else if (this.tabIndex == TAB_BOOKNOTE) {
			this.booknoteButton.setTextColor(pageColor);
			this.booknoteBaseline.setBackgroundColor(pageColor);
			try {
				if (themeIndex < ReaderThemeConfig.paperColors.length) {
					this.bookmarkBaseline.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
					this.chapterListBaseline.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.bookmarkButton.setTextColor(nightColor);
			this.chapterListButton.setTextColor(nightColor);
		} else if (this.tabIndex == TAB_CHAPTER) {
			this.chapterListButton.setTextColor(pageColor);
			this.chapterListBaseline.setBackgroundColor(pageColor);
			try {
				if (themeIndex < ReaderThemeConfig.paperColors.length) {
					this.booknoteBaseline.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
					this.bookmarkBaseline.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.bookmarkButton.setTextColor(nightColor);
			this.booknoteButton.setTextColor(nightColor);
		}
	}

	/**
	 * 判断是否有弹框显示
	 * 
	 * @return 是否有弹框显示
	 */
	public final boolean isDialogShowing() {
		// True when either the loading dialog or the note operation dialog is on screen.
		return (loadingDialog != null && loadingDialog.isShowing()) || (booknoteDialog != null && booknoteDialog.isShowing());
	}

	/**
	 * 刷新书签列表
	 */
	public final void refreshBookmarks() {
		// Applies only on the bookmarks tab for content type "1" with a BookReader host; an empty
		// list becomes null so handleMessage's empty branch shows the flag, and the update reuses
		// message type 68 with code "0".
		if (this.tabIndex == TAB_BOOKMARK && this.contentType != null && "1".equalsIgnoreCase(this.contentType) && (context instanceof BookReader)) {
			List<BookMark> tmpBookmarks = ((BookReader) this.context).getBookmarks();
			if ((tmpBookmarks != null) && (tmpBookmarks.size() == 0)) {
				this.bookmarks = null;
			} else {
				this.bookmarks = tmpBookmarks;
			}
			this.handleMessage("0", 68, null);
		}
	}

	/**
	 * 子模块资源回收
	 */
	public final void release() {
		// The receiver is unregistered through the context before the context is cleared at the
		// end; tabReceiver is nulled so a second call skips the unregister.
		if (this.tabReceiver != null) {
			this.context.unregisterReceiver(this.tabReceiver);
		}
		this.tabReceiver = null;
		if (this.bookmarks != null) {
			this.bookmarks = null;
		}
		this.contentType = null;
		this.contentId = null;
		this.bookName = null;
		this.fascicleId = null;

		this.authorName = null;
		this.bigLogoUrl = null;
		this.pageId = null;
		this.blockId = null;
		this.extraId = null;
		this.extraValue = null;
		if (this.bookmarkAdapter != null) {
			this.bookmarkAdapter.release();
			this.bookmarkAdapter = null;
		}
		if (this.booknoteAdapter != null) {
			this.booknoteAdapter.clearNotes();
			this.booknoteAdapter = null;
		}
		if (this.subInfo != null) {
			this.subInfo.clear();
			this.subInfo = null;
		}
		if (this.chapterList != null) {
			this.chapterList.clear();
			this.chapterList = null;
		}
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog.release();
			this.loadingDialog = null;
		}
		this.displayMetrics = null;
		this.layoutInflater = null;
		this.intentFilter = null;
		if (this.bookmarkLayout != null) {
			this.bookmarkLayout.removeAllViews();
			this.bookmarkLayout.setBackgroundDrawable(null);
			this.bookmarkLayout = null;
		}
		if (this.booknoteLayout != null) {
			this.booknoteLayout.removeAllViews();
			this.booknoteLayout.setBackgroundDrawable(null);
			this.booknoteLayout = null;
		}
		if (this.mainPage != null) {
			this.mainPage.removeAllViews();
			this.mainPage.setBackgroundDrawable(null);
			this.mainPage = null;
		}

		this.chapterListButton = null;
		this.bookmarkButton = null;
		this.booknoteButton = null;

		this.bookNotesPageBottom = null;

		if (this.bookmarkFlag != null) {
			this.bookmarkFlag.setImageDrawable(null);
			this.bookmarkFlag.setBackgroundDrawable(null);
			this.bookmarkFlag = null;
		}

		// Each flag ImageView is cleared before its bitmap is recycled, so no view is left holding
		// a recycled bitmap.
		if (this.bookmarkBitmap != null && !(this.bookmarkBitmap.isRecycled())) {
			this.bookmarkBitmap.recycle();
		}

		this.bookmarkBitmap = null;

		if (this.booknoteFlag != null) {
			this.booknoteFlag.setImageDrawable(null);
			this.booknoteFlag.setBackgroundDrawable(null);
			this.booknoteFlag = null;
		}

		if (this.booknoteBitmap != null && !(this.booknoteBitmap.isRecycled())) {
			this.booknoteBitmap.recycle();
		}

		this.bookmarkBitmap = null;

		// The chapter layout is shown again before the reference is dropped.
		if (this.chapterListLayout != null) {
			this.chapterListLayout.show();
			this.chapterListLayout = null;
		}
		if (this.bookmarkList != null) {
			this.bookmarkList.destroyDrawingCache();
			this.bookmarkList.setAdapter(null);
		}

		if (this.booknoteList != null) {
			this.booknoteList.destroyDrawingCache();
			this.booknoteList.setAdapter(null);
		}

		this.bookmarkList = null;
		this.booknoteList = null;

		if (this.bookmarks != null) {
			this.bookmarks = null;
		}

		if (this.booknotes != null) {
			this.booknotes = null;
		}

		if (this.imageDownloader != null) {
			this.imageDownloader.release();
			this.imageDownloader = null;
		}

		this.chapterId = null;

		if (deleteNotePresenter != null) {
			deleteNotePresenter.destroy();
			deleteNotePresenter = null;
		}

		if (timeoutDialog != null) {
			timeoutDialog.dismiss();
			timeoutDialog.release();
			timeoutDialog = null;
		}

		pendingChapterId = null;
		
		loadedChapterId = null;
		
		if (menuItems != null) {
			menuItems.clear();
			menuItems = null;
		}

		if (backToReaderButton != null) {
			backToReaderButton.setImageDrawable(null);
			backToReaderButton.setBackgroundDrawable(null);
			backToReaderButton = null;
		}

		if (localMainLayout != null) {
			localMainLayout.removeAllViews();
			localMainLayout.setBackgroundDrawable(null);
			localMainLayout = null;
		}

		if (chapterlistContainer != null) {
			chapterlistContainer.removeAllViews();
			chapterlistContainer.setBackgroundDrawable(null);
			chapterlistContainer = null;
		}

		if (scroller != null) {
			scroller.abortAnimation();
			scroller = null;
		}

		if (chapterListBaseline != null) {
			chapterListBaseline.setBackgroundDrawable(null);
			chapterListBaseline = null;
		}

		if (bookmarkBaseline != null) {
			bookmarkBaseline.setBackgroundDrawable(null);
			bookmarkBaseline = null;
		}

		if (booknoteBaseline != null) {
			booknoteBaseline.setBackgroundDrawable(null);
			booknoteBaseline = null;
		}

		// Both loaders get refresh() before being dropped, the same call used elsewhere to discard
		// a loader.
		if (chapterLoader != null) {
			chapterLoader.refresh();
			chapterLoader = null;
		}

		if (nextChapterLoader != null) {
			nextChapterLoader.refresh();
			nextChapterLoader = null;
		}
		
		if (bookmarkDialog != null) {
			bookmarkDialog.clearState();
			bookmarkDialog = null;
		}

		// After this the context and most views are null, and most methods here dereference them,
		// so the instance must not be reused.
		this.context = null;
		this.removeAllViews();
		this.setBackgroundDrawable(null);

		this.backClickListener = null;
		this.requestCallback = null;
		this.chapterTabClickListener = null;
		this.markTabClickListener = null;
		this.booknoteTabClickListener = null;
		this.booknoteLongClickListener = null;
		this.bookmarkClickListener = null;
		this.booknoteClickListener = null;
		this.noteOperationListener = null;
		this.saveNoteTask = null;
		return;
	}

	/**
	 * Created per instance with a reference back to this view; release() clears it.
	 */
	RequestCallback requestCallback = new BookChapterCallback(this);

	/**
	 * 设置章节列表的Intent数据
	 * 
	 * @param intent
	 *            Intent数据
	 */
	public final void readIntentData(Intent intent) {
		// Non-silent load: shows the loading dialog when a new loader has to start.
		readIntentData(intent, false);
	}

	/**
	 * silent: the list is not opened; its chapters are fetched without a dialog (ChapterListLoadTask),
	 * and once they come the reader's progress panel has its catalogue.
	 */
	public final void readIntentData(Intent intent, boolean silent) {
		// initialized is set first so that results delivered while the intent is still being read
		// are processed.
		this.initialized = true;
		int chapterNum = 0;
		chapterNum = intent.getIntExtra("CURRENT_CHAPTER_NUM_TAG", 1);
		this.comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		this.fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		this.isOnline = intent.getBooleanExtra("isonline", false);
		this.contentId = intent.getStringExtra("CONTENT_ID_TAG");
		this.bookName = intent.getStringExtra("BOOK_NAME_TAG");
		this.downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		this.contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		this.bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
		this.chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		this.authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
		this.finished = intent.getBooleanExtra("isFinished", false);

		new StringBuilder("zxc getIntentData() mContentID = ").append(this.contentId);
		int orderNum = intent.getIntExtra("ORDER_NUM", 1);
		// For online books the chapter number comes from ORDER_NUM instead of
		// CURRENT_CHAPTER_NUM_TAG.
		if (this.isOnline) {
			chapterNum = orderNum;
		}
		this.pageId = intent.getStringExtra("PAGE_ID_TAG");
		// A missing page id becomes "-99" and a missing block id becomes the empty string.
		if ((this.pageId == null) || (this.pageId.equals("")))
			this.pageId = "-99";
		this.blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if((this.blockId == null) || this.blockId.equals(""))
			this.blockId = "";
		
		// The number is made zero-based before dividing into pages of 200: chapter 1 gives page 1,
		// chapter 200 page 1 and chapter 201 page 2.
		chapterNum--;
		this.chapterPage = (chapterNum / 200 + 1);
		this.startIndex = 1;
		this.readMode = 1;
		this.savedChapterPage = 1;

		// No load starts while the host BookReader reports a network error; a silent load is
		// posted so it runs after the current message instead of inside it.
		if (this.context == null || !(this.context instanceof BookReader) || !((BookReader) this.context).isNetworkError()) {
			if (silent) {
				post(new ChapterListLoadTask(this));
			} else {
				loadChapters();
			}
		}
	}

	/**
	 * 更新当前章节
	 * 
	 * @param strCurrentChapterId
	 *            当前章节ID
	 */
	public final void updateCurrentChapter(String strCurrentChapterId) {
		// Records the chapter as current and loaded, then asks the layout to scroll to it; a miss
		// either shows the loading dialog and updates the online loader, or, offline, posts
		// LocateChapterRunnable to the view's handler.
		chapterId = strCurrentChapterId;
		loadedChapterId = strCurrentChapterId;
		if (chapterListLayout != null) {
			boolean sc = chapterListLayout.scrollToChapter(strCurrentChapterId);
			if (!sc && this.isOnline && chapterLoader != null && chapterLoader.hasPrevious() && !chapterLoader.hasNext()) {
				new StringBuilder("updateCurChapterColor() 2 mChapterList = ").append(this.chapterList);
				showLoadingDialog();
				chapterLoader.setLoading(false);
			} else if (!sc && !this.isOnline) {
				getHandler().post(new LocateChapterRunnable(this));
			}
		}
	}

	public ArrayList<BaseItem> menuItems;

	/**
	 * Content type "3" never updates the layout; otherwise the bottom view is hidden, the pay
	 * request and dialog are fed the current list, the reader's ChapterLoader receives it, and
	 * dispatchChapterData pushes menu items to the reader.
	 */
	protected final void updateData() {
		new StringBuilder("updateData mContentType= ").append(this.contentType);
		if ("3".equals(this.contentType)) {
			return;
		}
		if (chapterListLayout != null) {
			chapterListLayout.hideBottomView();
			if (this.chapterList != null) {
				chapterListLayout.sendPayRequest(this.contentId, this.bigLogoUrl, this.authorName, this.bookName);
				if (readerChapterLoader != null) {
					readerChapterLoader.setChapterList(contentId, chapterList);
				}
				chapterListLayout.showPayDialog(chapterList, this.isOnline, this.finished, this.displayMode != 2);
				dispatchChapterData();
			}
		}

	}

	/**
	 * 横竖屏切换配置函数
	 * 
	 * @param newConfig
	 *            横竖屏配置
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	protected final void showLoadingDialog() {
		try {
			// Created once and reused; the close listener is set on every show because
			// dismissLoadingDialog clears it before dismissing.
			if (loadingDialog == null) {
				loadingDialog = new TimeoutDialogManager(this.context, false, (byte) 0);
			}
			if (!loadingDialog.isShowing()) {
				// A cancel by the user or a timeout closes the dialog through this listener.
				loadingDialog.setOnCloseListener(new DialogCancelHandler(this));
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void dismissLoadingDialog() {
		// Clears the listener, dismisses and releases the dialog, then drops it so the next show
		// builds a new one; an IllegalArgumentException during dismissal is caught and ignored.
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			try {
				loadingDialog.setOnCloseListener(null);
				loadingDialog.dismiss();
				loadingDialog.release();
				loadingDialog = null;
			} catch (IllegalArgumentException e) {
				new StringBuilder("IllegalArgumentException").append(e.toString());
			}
		}
	}

	/**
	 * chapterLoader supplies the displayed list; nextChapterLoader is built by
	 * prepareNextChapterLoader and promoted into chapterLoader once it has data.
	 */
	ChapterListLoader chapterLoader;
	ChapterListLoader nextChapterLoader;
	private ChapterLoader readerChapterLoader;

	/**
	 * Supplies the reader's chapter loader, which updateData feeds each new list, the image
	 * downloader used by the offline loader, and the display mode.
	 */
	public final void setReaderData(ChapterLoader loader, ImageDownloader downloader, int mode) {
		this.readerChapterLoader = loader;
		this.imageDownloader = downloader;
		this.displayMode = mode;
	}

	private void showBookmarkFlag() {
		// The bitmap is loaded only when missing or recycled; screens narrower than 480 px pass 2
		// instead of 1 to loadCompressedResource, and an OutOfMemoryError leaves the bitmap null
		// so the flag simply stays hidden.
		if (this.bookmarkBitmap == null || this.bookmarkBitmap.isRecycled()) {
			try {
				int flagResId = R.drawable.no_bookmark;
				if (this.nightMode) {
					flagResId = R.drawable.night_no_bookmark;
				}
				if (ScreenUtils.getScreenWidth(this.context) < 480) {
					this.bookmarkBitmap = BitmapUtil.loadCompressedResource(getContext(), flagResId, 2);
				} else {
					this.bookmarkBitmap = BitmapUtil.loadCompressedResource(getContext(), flagResId, 1);
				}
			} catch (OutOfMemoryError e) {
				if (this.bookmarkBitmap != null && !(this.bookmarkBitmap.isRecycled())) {
					this.bookmarkBitmap.recycle();
				}
				this.bookmarkBitmap = null;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.bookmarkBitmap != null) {
			this.bookmarkFlag.setImageBitmap(this.bookmarkBitmap);
			this.bookmarkFlag.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideBookmarkFlag() {
		// The ImageView is cleared before the bitmap is recycled, and the field is nulled so the
		// next show reloads it.
		this.bookmarkFlag.setImageBitmap(null);
		if (this.bookmarkBitmap != null && !(this.bookmarkBitmap.isRecycled())) {
			this.bookmarkBitmap.recycle();
			this.bookmarkBitmap = null;
		}
		this.bookmarkFlag.setVisibility(View.GONE);
	}

	private void showBooknoteFlag() {
		// Same loading rule as showBookmarkFlag, using the note drawables.
		if (booknoteBitmap == null || (booknoteBitmap.isRecycled())) {
			try {
				int flagId = R.drawable.no_note;
				if (nightMode) {
					flagId = R.drawable.night_no_note;
				}
				if (ScreenUtils.getScreenWidth(this.context) < 480) {
					booknoteBitmap = BitmapUtil.loadCompressedResource(context, flagId, 2);
				} else {
					booknoteBitmap = BitmapUtil.loadCompressedResource(context, flagId, 1);
				}
			} catch (OutOfMemoryError e) {
				if (booknoteBitmap != null && !(booknoteBitmap.isRecycled())) {
					booknoteBitmap.recycle();
				}
				this.booknoteBitmap = null;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.booknoteBitmap != null) {
			this.booknoteFlag.setImageBitmap(this.booknoteBitmap);
			this.booknoteFlag.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideBooknoteFlag() {
		this.booknoteFlag.setImageBitmap(null);
		if (this.booknoteBitmap != null && !(this.booknoteBitmap.isRecycled())) {
			this.booknoteBitmap.recycle();
			this.booknoteBitmap = null;
		}
		this.booknoteFlag.setVisibility(View.GONE);
	}

	@Override
	public final void onConfirm() {
		// Runs prepareNextChapterLoader without showing the loading dialog first.
		prepareNextChapterLoader(false);
	}

	@Override
	public final void onPayTypeSelected(String payType) {
	}

	@Override
	public final void onCancel() {
		// Offline, the user sees a toast and the layout progress is reset to -1; online with a
		// loader that has earlier data but no next, loading is resumed; otherwise only the
		// progress is reset.
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(context, getResources().getString(R.string.network_error_hint));
			chapterListLayout.setProgress(-1);
		} else if (isOnline && chapterLoader != null) {
			if (chapterLoader.hasPrevious() && !chapterLoader.hasNext()) {
				chapterLoader.setLoading(true);
			}
		} else {
			chapterListLayout.setProgress(-1);
		}
	}

	/** The view is refreshing while its loading dialog shows. */
	final boolean isRefreshing() {
		// Uses the same visibility test as the loading part of isDialogShowing.
		return loadingDialog != null && loadingDialog.isShowing();
	}

	public final boolean isInitialized() {
		return initialized;
	}

	protected final void showDataMessage(String eventId, String data) {
		// Logs the event through CMTrack with this view's context.
		CMTrack.getInstance();
		CMTrack.logEvent(this.context, eventId, data);
	}

	public final void refreshBookNotes(String result, boolean refresh) {
		// Works only on the notes tab and requires BookReader.getCurrent() to be non-null; refresh
		// true reattaches the adapter, and the result code is then applied through message type
		// 91.
		if (this.tabIndex == TAB_BOOKNOTE) {
			booknotes = BookReader.getCurrent().getBookNotes();
			this.dataChanged = 1;
			if (booknoteAdapter != null) {
				booknoteAdapter.setNotes(booknotes);
				booknoteAdapter.notifyDataSetChanged();
				if (refresh && booknoteList != null) {
					booknoteList.setAdapter(booknoteAdapter);
				}
			}
			handleMessage(result, 91, null);
		}
	}

	BookmarkOperateDialog bookmarkDialog;
	protected BookNoteOperateDialog booknoteDialog;

	public final boolean hasActiveLoaderBookmark() {
		// Drops a loader that belongs to another book, or one for this book that has no earlier
		// data and is not requesting; returns true when no loader is left, for example after
		// switching books.
		if (chapterLoader != null && contentId != null
				&& contentId.equalsIgnoreCase(chapterLoader.getContentId())) {
			if (!chapterLoader.hasPrevious() && !chapterLoader.isRequesting()) {
				chapterLoader.refresh();
				chapterLoader = null;
			}
		} else if (chapterLoader != null) {
			chapterLoader.refresh();
			chapterLoader = null;
		}
		return chapterLoader == null;
	}

	final void loadChapters() {
		// A loader for this book that already has data is delivered synchronously through message
		// type 67; one still requesting only shows the dialog and is kept; any other loader is
		// discarded and replaced below.
		if (chapterLoader != null && contentId != null
				&& contentId.equalsIgnoreCase(chapterLoader.getContentId())) {
			if (chapterLoader.hasPrevious()) {
				handleMessage("0", 67, chapterLoader.getChapterList());
			} else {
				if (chapterLoader.isRequesting()) {
					showLoadingDialog();
				} else {
					chapterLoader.refresh();
					chapterLoader = null;
				}
			}
		} else if (chapterLoader != null) {
			chapterLoader.refresh();
			chapterLoader = null;
		}
		if (chapterLoader == null) {
			// Offline books use the loader built with the image downloader and
			// InitialLoadCallback; online books use ReloadChapterCallback.
			if (!isOnline) {
				startFallbackChapterLoader(false);
			} else {
				startChapterLoader(false);
			}
		}
	}

	public final void loadChapterListNow() {
		// Same loader reuse rules as loadChapters, but it never delivers existing data and starts
		// any new loader without a dialog.
		if (chapterLoader != null && contentId != null
				&& contentId.equalsIgnoreCase(chapterLoader.getContentId())) {
			if (!chapterLoader.hasPrevious() && !chapterLoader.isRequesting()) {
				chapterLoader.refresh();
				chapterLoader = null;
			}
		} else if (chapterLoader != null) {
			chapterLoader.refresh();
			chapterLoader = null;
		}
		if (chapterLoader == null) {
			if (!isOnline) {
				startFallbackChapterLoader(true);
			} else {
				startChapterLoader(true);
			}
		}
	}

	private void startChapterLoader(boolean silent) {
		if (!silent) {
			showLoadingDialog();
		}
		// Replaces chapterLoader; results reach this view through the callback.
		chapterLoader = new ChapterListLoader(context, contentId, createChapterCallback());
	}

	final ChapterDataListener createChapterCallback() {
		return new ReloadChapterCallback(this);
	}

	private void startFallbackChapterLoader(boolean silent) {
		if (!silent) {
			showLoadingDialog();
		}
		chapterLoader = new ChapterListLoader(context, contentId, imageDownloader, new InitialLoadCallback(this));
	}

	public final void retryChapterLoad() {
		// Resumes loading only when online and the loader has earlier data but no next.
		if (isOnline && chapterLoader != null && chapterLoader.hasPrevious() && !chapterLoader.hasNext()) {
			chapterLoader.setLoading(true);
		}
	}

	public final void prepareNextChapterLoader(boolean nextFirst) {
		// showLoadingDialog does nothing when the dialog is already up, so the second call at the
		// requesting branch causes no duplicate.
		if (nextFirst) {
			showLoadingDialog();
		}
		if (nextChapterLoader != null && contentId != null
				&& contentId.equalsIgnoreCase(nextChapterLoader.getContentId())) {
			// A ready loader for this book is promoted, marks the book online, delivers its list
			// through message type 67 and clears the layout progress; nextChapterLoader is then
			// null, so a new one starts at the end.
			if (nextChapterLoader.hasPrevious()) {
				chapterLoader = nextChapterLoader;
				isOnline = true;
				handleMessage("0", 67, nextChapterLoader.getChapterList());
				nextChapterLoader = null;
				if (chapterListLayout != null) {
					chapterListLayout.setProgress(-1);
				}
			} else {
				if (nextChapterLoader.isRequesting()) {
					if (nextFirst) {
						showLoadingDialog();
					}
				} else {
					nextChapterLoader.refresh();
					nextChapterLoader = null;
				}
			}
		} else if (nextChapterLoader != null) {
			nextChapterLoader.refresh();
			nextChapterLoader = null;
		}
		if (nextChapterLoader == null) {
			nextChapterLoader = new ChapterListLoader(context, contentId,
					new RefreshLoadCallback(this, nextFirst));
		}
	}

	void dispatchChapterData() {
		// A flat element list goes to the reader unchanged; a grouped list is flattened, and items
		// in named groups are modified in place, with the group name as icon and the one-based
		// group index as caption, so items of the second group get caption "2".
		if (chapterList == null) {
			return;
		}
		if (chapterList.getElements() != null) {
			List<BaseItem> items = chapterList.getElements();
			BookReader reader = BookReader.getInstance();
			if (reader != null) {
				reader.setMenuItems(items);
			}
		} else {
			ArrayList<ItemList> groups = chapterList.getItemLists();
			String groupId;
			ItemList group;
			BaseItem item;
			List<BaseItem> groupItems;
			List<BaseItem> items2 = new ArrayList<BaseItem>();
			if (groups != null) {
				int groupCount = groups.size();
				for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
					group = groups.get(groupIndex);
					groupId = group.getGroupName();
					if (StringUtils2.isEmpty(groupId)) {
						groupItems = group.getGroupItems();
						if (groupItems != null) {
							items2.addAll(group.getGroupItems());
						}
					} else {
						groupItems = group.getGroupItems();
						if (groupItems != null) {
							int itemCount = group.getGroupItems().size();
							for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
								item = (BaseItem) group.getGroupItems().get(itemIndex);
								item.setIcon(groupId);
								int groupNumber = groupIndex + 1;
								item.setCaption(String.valueOf(groupNumber));
							}
							items2.addAll(group.getGroupItems());
						}
					}
				}
				// The reader receives grouped items only when at least one item was collected.
				if (items2.size() != 0) {
					BookReader reader = BookReader.getInstance();
					if (reader != null) {
						reader.setMenuItems(items2);
					}
				}
			}
		}
	}

	protected AdapterView.OnItemLongClickListener booknoteLongClickListener = new BookNoteLongClickListener(this);

	void showDeleteTip(String tips) {
		// Confirmation dialog whose positive button uses NetworkSettingsClickListener and whose
		// negative button uses DialogDismissListener.
		CommonDialogs.showFullDialog(this.context, context.getResources().getString(R.string.tip), tips, context
				.getResources().getString(R.string.positive), context.getResources().getString(R.string.negative),
				new NetworkSettingsClickListener(this), new DialogDismissListener(this), null);
	}

	void showBookNoteDialog(BookNote note) {
		// One dialog instance is created lazily and reused for every note.
		if (booknoteDialog == null) {
			booknoteDialog = new BookNoteOperateDialog(context, noteOperationListener);
		}
		booknoteDialog.showFor(note);
	}

	void relocatePendingChapter() {
		// page is read from chapterPage just before the comparison, so the branch rests on
		// loadedChapterId: once a chapter has been located the list rescrolls, otherwise the
		// chapters are loaded.
		chapterId = pendingChapterId;
		int page = chapterPage;
		if (loadedChapterId != null && chapterPage == page) {
			updateCurrentChapter(pendingChapterId);
		} else {
			chapterPage = page;
			loadChapters();
		}
	}

	void showBookmarkDialog(BookMark mark) {
		// One dialog instance is created lazily and reused for every bookmark.
		if (bookmarkDialog == null) {
			bookmarkDialog = new BookmarkOperateDialog(context, bookmarkOperateListener);
		}
		bookmarkDialog.showBookmark(mark);
	}

	void showBookmarkLimitDialog() {
		CommonDialogs.showSimpleDialog(context, context.getResources().getString(R.string.bookmark_reach_limit),
				context.getResources().getString(R.string.bookmark_reach_limit_tip),
				context.getResources().getString(R.string.bookmark_reach_limit_confirm));
	}

	void removeBookmark(BookMark mark) {
		// Deletes through BookReader.getInstance(), rereads the list from the context, which must
		// be a BookReader, and replays message type 68 so an empty result shows the empty flag.
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().deleteBookmark(mark);
			List<BookMark> tmpBookmarks = ((BookReader) context).getBookmarks();
			if ((tmpBookmarks != null) && (tmpBookmarks.size() == 0)) {
				this.bookmarks = null;
			} else {
				this.bookmarks = tmpBookmarks;
			}
			handleMessage("0", 68, null);
		}
	}

	protected AdapterView.OnItemClickListener bookmarkClickListener = new BookMarkItemClickListener(this);

	protected AdapterView.OnItemClickListener booknoteClickListener = new BookNoteItemClickListener(this);

	private AdapterView.OnItemLongClickListener bookmarkLongClickListener = new BookMarkItemLongClickListener(this);

	void handleBookmarkSelect(BookMark mark) {
		String contentId = mark.getContentId();
		String cptId = mark.getChapterId();
		int pos = mark.getPosition();
		// Offline, a bookmark whose chapter the reader cannot open shows the network tip;
		// otherwise an intent carrying the bookmark's position is handed to the host, and
		// handleIntent runs before onPrimaryAction.
		if (!NetworkMonitor.getInstance().isConnected()
				&& !BookReader.getInstance().canReadChapter(cptId, pos)) {
			showDeleteTip(context.getString(R.string.bookmark_connect_wifi));
		} else {
			Intent intent = new Intent();
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", cptId);
			intent.putExtra("BLOCK_ID_TAG", "-1");
			intent.putExtra("CHAPTER_NUM_TAG", pos);
			intent.putExtra("AUTHOR_NAME_TAG", authorName);
			intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
			intent.putExtra("isFromBookMarkList", true);
			((ReaderCallback) context).handleIntent(intent);
			((ReaderCallback) context).onPrimaryAction();
		}
	}

	// 书签编辑对话框监听
	BookmarkOperateListener bookmarkOperateListener = new BookMarkSelectHandler(this);

	// 笔记编辑对话框监听
	BookNoteOperationListener noteOperationListener = new NoteActionHandler(
			this);
}
