/*
 * The reading screen Activity: it links the shown page to the book's notes and bookmarks, and it
 * also handles copy-to-clipboard, ad and pre-subscription requests, chapter-info results, cloud
 * sync and reading-time statistics. Many helpers are static and take the reader as an argument,
 * then read and write its package-private fields directly. Notes use a two-step flow:
 * openNoteEditor stores the note in pendingNote and starts the editor, and saveNoteEdit later
 * applies the edited text to that same note. initOtherView builds the chapter list, menus, toolbar
 * and popup only once the menu exists and the activity is not finished. ReadDurationTracker times
 * one chapter at a time and reports the elapsed seconds when the chapter changes or when it is
 * flushed.
 */
package com.obletec.reader;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.AppConfig;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.widget.Toast;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.AddUserBookMarkRsp;
import com.obletec.common.reader.CloudSyncTask;
import com.obletec.config.reserve.ReserveState;
import com.obletec.network.core.state.NetworkStatus;
import com.obletec.reader.ad.AdRequest;
import com.obletec.reader.book.BookDataSource;
import com.obletec.reader.bookmark.BookMarkManager;
import com.obletec.reader.handler.ActivityResultHandler;
import com.obletec.reader.info.ChapterExtraInfo;
import com.obletec.reader.note.BookNoteManager;
import com.obletec.reader.preload.ReaderPreloader;
import com.obletec.reader.presenter.PreSubscriptionBookPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.readduration.ReadDurationRecorder;
import com.obletec.reader.session.BookSession;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.ProgressListener;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderContainerLayout;
import com.obletec.reader.ui.ReaderGuideDialog;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMenu;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderPopupView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.ToolbarListener;
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.reader.ui.booknote.NoteOperateType;
import com.obletec.reader.ui.chapterlist.ChapterListViewBook;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.TaskExecutor;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.UserUtils;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventParams;
import com.obletec.utils.stat.EventReporter;
import com.obletec.utils.stat.ReadStatReporter;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BookReader extends CMActivity implements BookDataSource.ReaderEventListener, TtsController.TtsListener,
		ReaderCallback {

	/**
	 * Public static handle to a reader that starts as null; anyone reading it must allow for null.
	 */
	public static BookReader instance = null;

	ChapterInfo2Rsp previousChapter;
	/**
	 * trackChapter and recordReadDuration both do nothing while this is null.
	 */
	ChapterInfo2Rsp currentChapter;
	ChapterInfo2Rsp nextChapter;
	DisplayMetrics displayMetrics;
	ReaderMenu readerMenu;
	PullAddBookMarkView bookmarkView;
	int pageCount;
	private AddUserBookMarkRsp addBookMarkRsp;
	ReaderContainerLayout readerContainer;
	ChapterListViewBook chapterListView;
	/**
	 * While true, initOtherView builds no views at all.
	 */
	boolean activityFinished;
	Context appContext;
	int viewWidth;
	int viewHeight;
	private Toast toast;
	float fontScale;
	ReaderProgressView progressView;
	ReaderLightSettingView lightSettingView;
	ReaderMoreView moreView;
	int readMode;
	float brightness;
	ChapterExtraInfo chapterExtraInfo;
	ReaderPopupView popupView;
	/**
	 * Given to the toolbar when it is built, and replaced by the chapter extra info's tip when a
	 * reserve upgrade is shown.
	 */
	String reserveTip;
	PreSubscriptionBookPresenter preSubscriptionPresenter;
	String operationType;
	private long localReadingDuration;
	private long lastTouch;
	ReaderGuideDialog guideDialog;
	boolean fullScreen;
	BookBottomMrc bottomMenu;
	TtsController ttsController;
	BookReader.ReadDurationTracker durationTracker;
	BookNoteManager bookNoteManager;
	BookMarkManager bookMarkManager;
	ActivityResultHandler activityResultHandler;
	public ReaderToolsBar toolsBar;
	private boolean resumed;
	private boolean loadFinished = false;
	public boolean isInBook = false;
	boolean chapterLoaded = false;
	private Dialog dialog = null;
	LoadingDialog loadingDialog = null;
	BookLoadingAnimationLayout loadingLayout = null;
	protected Thread loadThread = null;
	String contentId = null;
	String bookName = null;
	String authorName = null;
	private LinkedList<String> pageHistory = new LinkedList<String>();
	ChapterInfo2Rsp pendingChapter = null;
	String chargeOrderId;
	int chapterCount;
	GestureDetector gestureDetector;
	private boolean autoBuy;
	List<String> chapterIds;
	boolean reserveUpgraded;
	String reserveType;
	boolean supportReserve;
	BookDataSource bookLoader;
	boolean autoDownloadEnabled;
	boolean restorePending;
	boolean otherViewInited;
	ReaderPopupView.Callback popupCallback;
	ToolbarListener toolbarListener;
	/** 自定义广告布条展示条 */
	AdRequest adBannerRequest;
	/** 自定义广告弹框展示条 */
	AdRequest adPopupRequest;
	/**
	 * onChapterInfoResult stores every successful result here, but applies it only while
	 * waitingChapterInfo is true.
	 */
	ChapterInfo2Rsp fetchedChapter;
	boolean waitingChapterInfo;
	ProgressListener progressListener;
	GestureDetector.OnGestureListener gestureListener;
	BookBottomMrc.MenuListener bottomMenuListener;
	RequestCallback networkCallbacks;
	ReadDurationRecorder readDurationRecorder;
	private LoadingDialog progressDialog;
	/**
	 * Set by openNoteEditor and read by saveNoteEdit, so an edit result always applies to the last
	 * note that was opened.
	 */
	private BookNote pendingNote;

	/**
	 * Sets the launching intent's boolean extra to false, then reports a fixed event id with page
	 * type "1", the book id and fromCoApp "1".
	 */
	private void reportReadEvent(String bookId) {
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("isFromQxt", false);
		}

		EventParams eventParams = new EventParams();
		eventParams.put("pageType", "1");
		eventParams.put("bookID", bookId);
		eventParams.put("fromCoApp", "1");

		EventReporter.report(3910001L, eventParams);
	}

	/**
	 * Creates one non-cancelable loading dialog on first use and reuses it after that, shows it if
	 * it is hidden, and returns the content id, current chapter id and current offset (as a
	 * string). The dialog stays up until dismissShareDialog is called.
	 */
	@Override
	public final Bundle buildReadParams() {
		if(progressDialog == null)
		{
			progressDialog = new LoadingDialog(this, false,(byte)0);
			progressDialog.setCancelable(false);
		}
		if(!progressDialog.isShowing())
			progressDialog.show();
		Bundle bundle = new Bundle();
		bundle.putString("contentID", contentId);
		bundle.putString("chapterId",getCurrentChapterId());
		String sOffSet = String.valueOf(getCurrentOffset());
		bundle.putString("offSet", sOffSet);
		return bundle;
	}

	/**
	 * Does nothing if buildReadParams has never created the dialog or if the dialog is already
	 * hidden.
	 */
	@Override
	public final void dismissShareDialog() {
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Picks the entry animation from the target's class name. A missing component or empty name
	 * gets the default. A name containing "ProductChargeActivity" gets the charge animation. Names
	 * containing "Dialog" or "BookOpenAnimation" get no override. Any other name gets the default;
	 * for example ".ui.SettingsActivity" uses anim_in.
	 */
	@Override
	public void overridePendingTransition(Intent intent) {
		ComponentName componentName = intent.getComponent();
		if (componentName == null) {
			this.overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out_none);
		} else {
			String className = componentName.getClassName();
			if (TextUtils.isEmpty(className)) {
				this.overridePendingTransition(R.anim.anim_in,
						R.anim.anim_out_none);
			} else if (className.contains("ProductChargeActivity")) {
				this.overridePendingTransition(R.anim.anim_in_for_charge,
						R.anim.anim_out_none);
			} else if (className.contains("Dialog")
					|| className.contains("BookOpenAnimation")) {
				// 对于弹框和打开动画跳转方式的跳转不做overridePendingTransition
			} else {
				this.overridePendingTransition(R.anim.anim_in,
						R.anim.anim_out_none);
			}
		}
	}

	/**
	 * Saves this process's pid and commits it right away, so the value is stored before the method
	 * returns true.
	 */
	@Override
	public boolean persistProcessId() {
		ReaderSettings.setProcessId(android.os.Process.myPid());
		ReaderSettings.commit();
		return true;
	}

	/**
	 * This and the next two overrides return true whatever the input.
	 */
	@Override
	protected boolean canActivityBeRecreate(Bundle tmpBundle) {
		return true;
	}

	@Override
	protected boolean permissionIsReady() {
		return true;
	}

	@Override
	public boolean handleVolumeKey() {
		return true;
	}

	/**
	 * Returns false when there is no session, no page or no note manager; otherwise the result
	 * tells whether any note annotation was added.
	 */
	private boolean applyNotesToSession(BookSession session) {
		if(session == null) {
		    return false;	
		}
		
		com.neusoft.c.a.g readerPage = session.getPage();
		
	    if (readerPage == null || bookNoteManager == null){
           return false;
        }else {
            return addNoteAnnotations(readerPage);
        }
	}

	/**
	 * Rebuilds the page's note annotations. For each note whose chapter id matches the page's
	 * chapter id (ignoring case), it tests whether the note overlaps the page's converted range
	 * and, if so, adds an annotation.
	 */
	private boolean addNoteAnnotations(com.neusoft.c.a.g page) {
		List<BookNote> notes = null;
		if (bookNoteManager == null) {
			notes = null;
		} else {
			notes = bookNoteManager.getNotes();
		}
		// Old annotations are removed first, so a deleted or edited note leaves no stale mark
		// behind.
		page.clearExtraAnnotations();
		boolean existNote = false;
		
		if (notes != null) {
			String curChapterId = page.getChapterId();
			int screenStart = page.getOffset();
			// The page's end offset is its start offset plus its content length; for example,
			// offset 100 with length 50 gives 150.
			int screenEnd = screenStart + page.getContentLength();
			
			// Both page bounds are converted with the true flag before they are compared with the
			// note's stored positions. The annotation itself uses the note positions converted
			// with the false flag.
			int screenStart2 = page.transformOffset(screenStart, true);
			int screenEnd2 = page.transformOffset(screenEnd, true);
			for (BookNote note : notes) {
				if (note != null) {
					if (note.getChapterId() != null
							&& note.getChapterId().equalsIgnoreCase(curChapterId)) {
						boolean intersect = false;

						int noteStart = note.getStartPosition();
						int noteEnd = note.getEndPosition();
						// 笔记与当前页显示范围有交集时才加注释
						if ((screenStart2 < noteEnd)
								&& (screenEnd2 > noteStart)) {
							intersect = true;
						}
						

						if(intersect) {
							BookNoteAnnotation ant = new BookNoteAnnotation(
									note.getNoteId(), page.transformOffset(
											noteStart, false), page
											.transformOffset(noteEnd, false),
									note.getQuote(), note.getContent());
							// Attaches the BookNote itself to the annotation as its related data.
							ant.setRelatedData(note);
							page.addExtraAnnotion(ant);
							existNote = true;
						}
					}
				}
			}
			
		}
		
		// The page is marked as filled even when nothing was added, including when the note list
		// is null.
		page.setHasFillExtraAnt(true);
		return existNote;
	}

	/**
	 * 当前书籍的笔记集合
	 */
	public final List<BookNote> getBookNotes() {
		if(bookNoteManager == null){
			return null;
		}
		return bookNoteManager.getNotes();
	}
	
	/**
	 * 当前书籍的书签集合
	 */
	public final List<BookMark> getBookMarks() {
		if(bookMarkManager == null){
			return null;
		}
		return bookMarkManager.getBookMarks();
	}
	
	/**
	 * 当前是否存在书籍笔记
	 */
	public final boolean hasBookNotes() {
		if(bookNoteManager == null){
			return false;
		}
		return bookNoteManager.hasNotes();
	}
	
	/**
	 * 删除书籍笔记
	 * @param note
	 */
	public final void deleteBookNote(BookNote note) {
		if (bookNoteManager != null && note != null) {
			if(bookNoteManager.deleteNote(note)){
				refreshPage();
				if (chapterListView != null) {
					chapterListView.refreshTab("0", false);
				}
			} else {
				ToastUtils.show(getString(R.string.delete_booknote_fail),Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 删除书签
	 * @param bookMark
	 */
	public final void deleteBookMark(BookMark bookMark) {
		if (bookMarkManager != null && bookMark != null) {
			if (bookMarkManager.deleteBookMark(contentId, bookMark)) {
				updateBookmarkState();
			} else {
				ToastUtils.show(getString(R.string.delete_bookmark_fail),Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 添加书籍笔记
	 * @param note 书籍笔记
	 */
	private void addBookNote(BookNote note) {
		if(note == null) {
			return;
		}
		
		if(bookNoteManager != null && note != null){
			if(bookNoteManager.addNote(note)){
				refreshPage();
				if (chapterListView != null) {
					chapterListView.refreshTab("0", true);
				}
			} else {
				ToastUtils.show(getString(R.string.add_booknote_fail),Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 编辑书籍笔记
	 * @param selNote 要编辑的书籍笔记
	 */
	public final void editBookNote(BookNote selNote) {
		openNoteEditor(selNote, NoteOperateType.modify);
	}
	
	/**
	 * A null note does nothing and leaves pendingNote unchanged. A null operation defaults to add.
	 * The operation is sent as its enum name, together with the note's positions, quote, content
	 * and chapter details.
	 */
	private void openNoteEditor(BookNote selNote,NoteOperateType operate) {
		if(selNote != null) {
			pendingNote = selNote;
			if (operate == null){
				operate = NoteOperateType.add;
			}
			Intent in = new Intent(BookReader.this, BookNoteEditActivity.class);
			in.putExtra("CONTENT_ID_TAG", contentId);
			in.putExtra("startPosition",
					selNote.getStartPosition());
			in.putExtra("endPosition",
					selNote.getEndPosition());
			in.putExtra("digest",
					selNote.getQuote());
			in.putExtra("content",
					selNote.getContent());
			in.putExtra("operate", operate.toString());
			in.putExtra("CHAPTER_ID_TAG",
					selNote.getChapterId());
			in.putExtra("CHAPTER_NAME_TAG",
					selNote.getChapterName());
			in.putExtra("from_Where", "BookReader");
			in.putExtra("clientVerType", "0");
			
			startActivity(in);
		}
	}

	/**
	 * 保存笔记编辑的结果
	 * @param newContent 编辑后的笔记内容
	 * @param pendingOperate 笔记操作类型
	 */
	public final void saveNoteEdit(String newContent, NoteOperateType pendingOperate) {
		if(pendingNote == null || bookNoteManager == null) {
			return;
		}

		switch(pendingOperate){
			case add:
					pendingNote.setContent(newContent);
					addBookNote(pendingNote);
				break;	
			case modify:
				// This is the same object as pendingNote, not a copy, so setContent changes the
				// pending note directly; that is why the failure branch restores the old text.
				BookNote clone = pendingNote;
				if (clone != null) {
					String oldNoteContent = clone.getContent();
					clone.setContent(newContent);
					if(bookNoteManager.updateNote(clone)) {
						refreshPage();
						if (chapterListView != null) {
							chapterListView.refreshTab("0", true);
						}
					} else {
						clone.setContent(oldNoteContent);
						ToastUtils.show(getString(R.string.edit_booknote_fail),Toast.LENGTH_SHORT);
					}
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * The tracker is created before the load task is queued. trackChapter skips its work while the
	 * tracker is null.
	 */
	final void initDurationTracker() {
		durationTracker = new ReadDurationTracker();
		TaskExecutor.getInstance().execute(
				new ChapterLoadTask(this));
	}

	/**
	 * Shows the guide only if it has never been shown and the toolbar is absent or hidden. If the
	 * guide dialog is already showing, it is dismissed instead. Once shown, the guide is marked as
	 * seen, so it appears only once.
	 */
	static void showGuideDialog(BookReader reader) {
		if (!ReaderSettings.isGuideShown() && (reader.toolsBar == null || reader.toolsBar.isHidden())) {
			if (reader.guideDialog != null && reader.guideDialog.isShowing()) {
				reader.guideDialog.dismissGuide();
			} else {
				if (reader.guideDialog == null) {
					reader.guideDialog = new ReaderGuideDialog(reader.appContext, (byte) 0);
				}
				reader.guideDialog.setGuideType(4);
				reader.guideDialog.show();
				ReaderSettings.setGuideShown();
			}
		}
	}

	// 复制选中文字，并附上书名、作者和出处
	static void copyText(BookReader reader, String text) {
		// If the lookup fails, manager stays null and the text is written through the android.text
		// ClipboardManager below.
		ClipboardManager manager = null;
		try {
			manager = (ClipboardManager) reader.getSystemService("clipboard");
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String bookNameLabel = reader.getResources().getString(R.string.pic_share_bookreader_copy_bookname);
			String authorLabel = reader.getResources().getString(R.string.pic_share_bookreader_copy_authorname);
			String originLabel = reader.getResources().getString(R.string.pic_share_bookreader_copy_origin);
			String appName = reader.getResources().getString(R.string.pic_share_appname_text);
			String author = reader.authorName == null ? "" : reader.authorName;
			// For selected text "abc", the clipboard receives "abc", three line breaks, and then
			// the book-name, author and origin lines, each label followed by its value. A null
			// author becomes an empty string.
			String copyText = text + "\n\n\n" + bookNameLabel + reader.bookName + "\n" + authorLabel + author + "\n"
					+ originLabel + appName + "\n";
			if (manager != null) {
				manager.setText(copyText);
			} else {
				((android.text.ClipboardManager) reader.getSystemService("clipboard")).setText(copyText);
			}
			ToastUtils.show(reader, reader.getResources().getString(R.string.text_copy_success), 1);
			// The selection is cleared only after the copy and the toast succeed; a thrown error
			// is only printed.
			reader.clearSelection();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no network a toast is shown; with no handler the request is silently skipped.
	 */
	static void requestPopupAd(BookReader reader) {
		if (NetworkStatus.getInstance().isNetworkAvailable()) {
			if (reader.activityResultHandler != null) {
				reader.activityResultHandler.requestAd(reader.appContext, reader.adPopupRequest);
			}
		} else {
			ToastUtils.show(reader, reader.getString(R.string.network_error_hint), 1);
		}
	}

	/**
	 * The same flow as requestPopupAd, but it uses the banner request.
	 */
	static void requestBannerAd(BookReader reader) {
		if (NetworkStatus.getInstance().isNetworkAvailable()) {
			if (reader.activityResultHandler != null) {
				reader.activityResultHandler.requestAd(reader.appContext, reader.adBannerRequest);
			}
		} else {
			ToastUtils.show(reader, reader.getString(R.string.network_error_hint), 1);
		}
	}

	/**
	 * The presenter is created on first use and reused after that. Each request carries a header
	 * map with the user's MSISDN, the content id, the operation type and content type "1".
	 */
	static void requestPreSubscription(BookReader reader) {
		if (!NetworkStatus.getInstance().isNetworkAvailable()) {
			ToastUtils.show(reader, reader.getString(R.string.network_error_hint));
		} else {
			if (reader.preSubscriptionPresenter == null) {
				reader.preSubscriptionPresenter = new PreSubscriptionBookPresenter(168, reader.networkCallbacks, null);
			}
			Bundle bundle = new Bundle();
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", UserUtils.getMsisdn(reader));
			bundle.putSerializable("headers", headers);
			bundle.putString("contentId", reader.contentId);
			bundle.putString("operationType", reader.operationType);
			bundle.putString("contType", "1");
			reader.preSubscriptionPresenter.sendRequest(bundle);
		}
	}

	/**
	 * A result code that is not numeric leaves code at -1, so, for example, "abc" falls through to
	 * the error branch. Code 0 stores the chapter but dismisses loading and applies it only while
	 * waiting. Code 7071 passes to the handler with a RetryCallback when the handler instance
	 * exists. Any other code shows the network toast, and only while waiting.
	 */
	static void onChapterInfoResult(BookReader reader, String resultCode, Object result) {
		int code = -1;
		try {
			code = Integer.parseInt(resultCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (code == 0) {
			reader.fetchedChapter = (ChapterInfo2Rsp) result;
			if (reader.fetchedChapter != null && reader.waitingChapterInfo) {
				reader.dismissLoading();
				reader.applyChapterInfo();
			}
		} else if (code == 7071 && ActivityResultHandler.getInstance() != null) {
			ActivityResultHandler.getInstance().handleResult(reader.appContext, new RetryCallback(reader));
		} else if (reader.waitingChapterInfo) {
			reader.dismissLoading();
			ToastUtils.show(reader, reader.getString(R.string.network_error_hint), 1);
		}
	}

	/**
	 * Starts a CloudSyncTask only when the network is up and the user is logged in.
	 */
	static void syncCloudRecord(BookReader reader) {
		if (NetworkStatus.getInstance().isNetworkAvailable() && UserUtils.isLoggedIn(AppConfig.getContext())) {
			new CloudSyncTask(reader.appContext, new SyncCallback(reader));
		}
	}

	/**
	 * Passes the chapter's total count as a string chapter length; the tracker decides whether the
	 * previous chapter gets reported.
	 */
	static void trackChapter(BookReader reader) {
		if (reader.durationTracker != null && reader.currentChapter != null) {
			reader.durationTracker.switchChapter(reader.contentId, reader.bookName, reader.authorName,
					reader.currentChapter.getChapterID(), "" + reader.currentChapter.getTotalCount());
		}
	}

	/**
	 * Records only for a logged-in user when a recorder, a current chapter and a loader all exist,
	 * and passes the page order and whether the book is local.
	 */
	static void recordReadDuration(BookReader reader) {
		if (UserUtils.isLoggedIn(AppConfig.getContext()) && reader.readDurationRecorder != null
				&& reader.currentChapter != null && reader.bookLoader != null) {
			reader.readDurationRecorder.record(reader.contentId, reader.currentChapter.getChapterID(),
					reader.currentChapter.pageOrder, reader.bookLoader.isLocalBook());
		}
	}

	static void initOtherView(BookReader reader) {
		new StringBuilder("zxc_opt: ").append(reader.getClass().getSimpleName()).append(" initOtherView() ");
		// The guard keeps a finished activity, or one with no menu yet, from building any views.
		if (reader.readerMenu != null && !reader.activityFinished) {
			reader.otherViewInited = true;
			// The chapter list is added invisibly at index 0 of the container, and it is given
			// chapter data only for books that are not local.
			reader.chapterListView = new ChapterListViewBook(reader);
			reader.chapterListView.setVisibility(4);
			reader.readerContainer.addView(reader.chapterListView, 0);
			if (!reader.bookLoader.isLocalBook()) {
				reader.chapterListView.init(reader.bookLoader, reader.bookLoader.getBookInfo(),
						reader.bookLoader.getChapterList());
			}
			reader.readerMenu.init();
			// The bottom menu is read from the reader menu only after init, which runs just above.
			reader.bottomMenu = reader.readerMenu.bottomMenu;
			reader.bottomMenu.setMenuListener(reader.bottomMenuListener);
			reader.toolsBar = new ReaderToolsBar(reader, reader.readerMenu);
			reader.toolsBar.setToolbarListener(reader.toolbarListener);
			reader.toolsBar.setVisibility(4);
			reader.toolsBar.setViewSize(reader.viewWidth, reader.viewHeight);
			if (reader.reserveTip != null) {
				reader.toolsBar.setReserveTip(reader.reserveTip);
			}
			reader.bookmarkView.addView(reader.toolsBar);
			reader.initReaderSettings();
			reader.applyReadMode(reader.readMode);
			reader.gestureDetector = new GestureDetector(reader, reader.gestureListener);
			reader.updateFullScreen(reader.fullScreen);
			reader.popupView = new ReaderPopupView(reader, reader.bookmarkView);
			reader.popupView.setCallback(reader.popupCallback);
			// The progress view is looked up only once; a lookup error is printed and leaves the
			// toolbar without a progress view.
			if (reader.progressView == null) {
				try {
					reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(R.id.reader_bottombar_progress);
					int widthPixels = reader.displayMetrics.widthPixels;
					float density = reader.displayMetrics.density;
					ReaderProgressView.reset();
					reader.progressView.setProgressListener(reader.progressListener);
					reader.toolsBar.setProgressView(reader.progressView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (reader.moreView == null) {
				reader.moreView = new ReaderMoreView(reader);
			}
			// On Wi-Fi with auto download enabled, downloading starts and the prompt is skipped.
			// On Wi-Fi with it disabled, the user is prompted. Off Wi-Fi, nothing happens.
			autoDownload: {
				if (ReaderSettings.isWifiAutoDownload()) {
					NetworkStatus.getInstance();
					if (NetworkStatus.getNetworkType() == NetworkType.WIFI) {
						if (reader.activityResultHandler != null) {
							reader.activityResultHandler.startAutoDownload();
						}
						break autoDownload;
					}
				}
				if (!ReaderSettings.isWifiAutoDownload()) {
					NetworkStatus.getInstance();
					if (NetworkStatus.getNetworkType() == NetworkType.WIFI && reader.activityResultHandler != null) {
						reader.activityResultHandler.promptAutoDownload();
					}
				}
			}
			// Runs after the block whatever the network type.
			ReaderSettings.markAutoDownloadChecked();
			onOtherViewsInitialized(reader);
			// The action bar is set only after the toolbar has been created and added.
			reader.setSupportActionBar(reader.toolsBar.toolbar);
			// Saved state is restored before tasks resume; errors are printed and do not stop the
			// setup.
			if (reader.restorePending) {
				try {
					if (reader.activityResultHandler != null) {
						reader.activityResultHandler.restoreState();
						reader.activityResultHandler.resumeTasks();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (reader.chapterExtraInfo != null) {
				if (reader.bottomMenu != null) {
					reader.bottomMenu.setChapterExtraInfo(reader.chapterExtraInfo);
				}
				if (reader.ttsController != null) {
					reader.ttsController.refreshChapterInfo();
				}
				if (reader.toolsBar != null) {
					String chapterName = reader.chapterExtraInfo.getChapterName();
					reader.toolsBar.setChapterName(chapterName);
				}
				// The reserve-upgrade state is shown only when reserve is supported, the reserve
				// type is "1" and no upgrade has happened yet; the state is refreshed at once only
				// if the toolbar is visible.
				if (reader.toolsBar != null && reader.supportReserve && "1".equals(reader.reserveType)
						&& !reader.reserveUpgraded) {
					reader.toolsBar.setReserveState(ReserveState.RESERVEUPGRADE);
					reader.reserveTip = reader.chapterExtraInfo.getReserveTip();
					if (reader.reserveTip != null) {
						reader.toolsBar.updateReserveTip(reader.reserveTip);
					}
					if (reader.toolsBar != null && !reader.toolsBar.isHidden()) {
						reader.refreshReserveState();
					}
				}
			}
			if (reader.bookLoader != null && reader.bookLoader.isPreloadEnabled()) {
				ReaderPreloader.getInstance().start();
			}
		}
	}

	/**
	 * Holds one book and chapter at a time, together with the time reading of that chapter
	 * started.
	 */
	private final class ReadDurationTracker {

		String bookId;
		String bookName;
		String authorName;
		String chapterId;
		String chapterLength;
		long startTime;
		String bookType = "ebook";

		private ReadDurationTracker() {
		}
		
		public final void switchChapter(String bookId, String bookName, String authorName,
				String chapterId, String chapterLength) {
			// A report is made only when a chapter is already tracked and the new book or chapter
			// id differs. The elapsed time uses whole seconds; for example, a start at 10000 ms
			// and a switch at 75500 ms gives 65. Calling it again for the same chapter only
			// restarts the timer.
			if (!TextUtils.isEmpty(this.bookId) && !TextUtils.isEmpty(this.chapterId) && this.startTime != 0
					&& (!this.bookId.equals(bookId) || !this.chapterId.equals(chapterId))) {
				reportDuration((System.currentTimeMillis() - this.startTime) / 1000);
			}
			this.bookId = bookId;
			// Null names are stored as empty strings, so the report map never holds null for them.
			this.bookName = bookName == null ? "" : bookName;
			this.authorName = authorName == null ? "" : authorName;
			this.chapterId = chapterId;
			this.chapterLength = chapterLength;
			this.startTime = System.currentTimeMillis();
		}
		
		/**
		 * Neither the start time nor the ids are reset, so each flush reports the seconds since
		 * the last switchChapter.
		 */
		public final void flushDuration() {
			if (!TextUtils.isEmpty(this.bookId) && !TextUtils.isEmpty(this.chapterId) && this.startTime != 0) {
				reportDuration((System.currentTimeMillis() - this.startTime) / 1000);
			}
		}

		/**
		 * Builds the stat map from the tracked fields plus the given duration and sends it through
		 * the outer reader's application context.
		 */
		private void reportDuration(long time) {
			HashMap<String, String> durMap = new HashMap<String, String>();
			durMap.put("book_id", bookId);
			durMap.put("book_name", bookName);
			durMap.put("book_author", authorName);
			durMap.put("book_type", bookType);
			durMap.put("chapter_id", chapterId);
			durMap.put("chapter_length", chapterLength);
			durMap.put("duration", String.valueOf(time));
			ReadStatReporter.report(BookReader.this.appContext, durMap);
		}

	}

	/**
	 * Four int constants, 1 to 4; the protected constructor allows subclasses and blocks outside
	 * construction.
	 */
	static final class ReaderMode {

		public static final int LOADING = 1;
		public static final int STATE_LOADING = 2;
		public static final int FLIP = 3;
		public static final int STATE_ERROR = 4;
		private static final int[] MODE_VALUES = { LOADING, STATE_LOADING, FLIP,
				STATE_ERROR };

		protected ReaderMode() {
		}
	}

}
