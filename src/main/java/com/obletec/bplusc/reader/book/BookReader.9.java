package com.obletec.bplusc.reader.book;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import com.obletec.book.readduration.ReadDurationRecorder;
import com.obletec.bplusc.account.AccountState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorCodeDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.mark.BookMark;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.preload.PreloadManager;
import com.obletec.bplusc.presenter.ReservePresenter;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.ReaderRootLayout;
import com.obletec.bplusc.reader.ReserveStateChecker;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.NoteOperateType;
import com.obletec.bplusc.reader.book.info.BookInfo;
import com.obletec.bplusc.reader.mark.BookMarkManager;
import com.obletec.bplusc.reader.note.BookNoteManager;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsPlayer;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.config.toolbar.ToolbarButtonType;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ArrangerListener;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.callback.RequestCallback;
import com.obletec.utils.chapter.ChapterInfo;
import com.obletec.utils.network.NetworkType;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.ReadDurationStat;
import com.obletec.utils.stat.StatParams;
import com.obletec.utils.stat.StatReporter;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.reader.content.ContentPage;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读引擎全书模式，具体操作实现添加到此文件中
 */
public class BookReader extends CMActivity implements ReaderHost, BookContentManager.Callback,
        TtsPlayer.Listener {

    public static BookReader instance = null;

    ChapterInfo prevChapterInfo;
    ChapterInfo currentChapterInfo;
    ChapterInfo nextChapterInfo;
    DisplayMetrics displayMetrics;
    ContentDisplayView contentView;
    PullAddBookMarkView bookmarkView;
    int pageIndex;
    ReaderRootLayout rootLayout;
    ChapterListViewBook chapterListView;
    boolean finishing;
    Context appContext;
    int screenWidth;
    int screenHeight;
    float touchDownY;
    boolean touchMoved;
    ReaderProgressView progressView;
    ReaderLightSettingView lightSettingView;
    MoreView moreView;
    int themeMode;
    float touchDownX;
    float flipStartX;
    BookBottomMrc bottomMenu;
    BookInfo bookInfo;
    PullBookmarkController pullBookmarkController;
    String reserveHint;
    ReservePresenter reservePresenter;
    String operationType;
    private long lastActiveTime;
    boolean fullScreen;
    GuideDialog guideDialog;
    TtsPlayer ttsPlayer;
    ReadStatRecorder readingRecord;
    BookNoteManager noteManager;
    BookMarkManager bookMarkManager;
    public ReaderToolsBar toolsBar;
    private boolean downloadFlag = false;
    public boolean autoFlip = false;
    BookFlipAnimationLayout flipLayout = null;
    protected Thread loadThread = null;
    String bookPath = null;
    String contentId = null;
    String bookName = null;
    String chapterName = null;
    String authorName = null;
    ChapterInfo cachedChapterInfo = null;
    ChapterInfo pendingChapterInfo = null;
    private final float scaleFactor;
    int flipMode;
    GestureDetector gestureDetector;
    private boolean ttsFirstClick;
    boolean chaptersLoaded;
    protected String bookMarkId;
    private boolean isAutoPay;
    boolean reserved;
    String reserveFlag;
    boolean reserveEnabled;
    private int pageTurnCount;
    BookContentManager bookManager;
    boolean nightMode;
    boolean needRefreshUser;
    boolean otherViewsInited;
    private boolean fromDeepLink;
    PullBookmarkController.Listener pullBookmarkListener;
    ToolbarListener toolbarListener;
    LoginCallback loginCallback;
    LoginCallback accountCallback;
    ChapterInfo requestedChapterInfo;
    boolean waitingForChapter;
    ProgressSeekListener progressSeekListener;
    GestureDetector.OnGestureListener gestureListener;
    BookBottomMrc.Listener bottomMenuListener;
    RequestCallback reserveCallback;
    ReadDurationRecorder readDurationRecorder;
    private LoadingDialog shareLoadingDialog;
    private BookNote bookNote;

    private void recordReadStat(String contentId2) {
        Intent intent = getIntent();
        if (intent != null) {
            // Clears the isFromQxt extra on the launching intent before the event is reported.
            intent.putExtra("isFromQxt", false);
        }
        StatParams dms = new StatParams();
        dms.put("pageType", "1");
        dms.put("bookID", contentId2);
        dms.put("fromCoApp", "1");
        StatReporter.report(3910001L, dms);
    }

    @Override
    public final Bundle buildShareBundle() {
        // Created once and not cancelable. It stays up until hideShareDialog is called, so every
        // call here needs a matching hide.
        if (shareLoadingDialog == null) {
            shareLoadingDialog = new LoadingDialog(this, false, (byte) 0);
            shareLoadingDialog.setCancelable(false);
        }
        if (!shareLoadingDialog.isShowing()) {
            shareLoadingDialog.showDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterId", getChapterId());
        // The offset is sent as a string.
        bundle.putString("offSet", String.valueOf(getCurrentOffset()));
        return bundle;
    }

    @Override
    public final void hideShareDialog() {
        if (shareLoadingDialog != null && shareLoadingDialog.isShowing()) {
            shareLoadingDialog.dismissDialog();
        }
    }

    @Override
    public void overridePendingTransition(Intent intent) {
        ComponentName cn = intent.getComponent();
        // An intent with no explicit component gets the standard entry animation.
        if (cn == null) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
            return;
        }
        String clsName = cn.getClassName();
        if (TextUtils.isEmpty(clsName)) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
        } else if (clsName.contains("ProductChargeActivity")) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in_for_charge, com.obletec.web.R.anim.anim_out_none);
        } else if (!clsName.contains("Dialog") &&
                !clsName.contains("BookOpenAnimation")) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
        }
    }

    /**
     * 阅读引擎持久化processID
     */
    @Override
    public boolean persistProcessId() {
        // Stores this process id in the settings and saves it right away.
        ReaderSettings.setProcessId(android.os.Process.myPid());
        ReaderSettings.save();
        return true;
    }

    @Override
    protected boolean canActivityBeRecreate(Bundle savedInstanceState) {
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

    private boolean hasNoteAnnotations(ReaderPage page) {
        // False when there is no page, no page content or no note manager. Otherwise it fills the
        // page and reports whether any note overlaps it.
        if (page == null || page.getPageContent() == null
                || noteManager == null) {
            return false;
        }

        return applyNoteAnnotations(page.getPageContent());
    }

    private boolean applyNoteAnnotations(ContentPage page) {
        List<BookNote> notes = null;
        // fetch chapter notes from the note manager
        if (noteManager != null) {
            notes = noteManager.getNotes();
        }

        // Old annotations are cleared first so that a deleted or edited note never stays drawn on
        // a page that is filled again.
        page.clearExtraAnnotations();
        if (notes == null) {
            // The page is marked as filled even when there are no notes, so a null list still
            // counts as a completed pass.
            page.setHasFillExtraAnt(true);
            return false;
        }
        boolean flag = false;
        String chapterId = page.getChapterId();
        // The page range and the note positions are compared after transformOffset(..., true), and
        // only matching notes are mapped back with false for drawing.
        int begin = page.transformOffset(page.getOffset(), true);
        int end = page.transformOffset(page.getContentLength() + page.getOffset(), true);
        for (BookNote note : notes) {
            if (note != null) {
                // Chapter ids match case-insensitively, and notes with a null chapter id are
                // skipped.
                if (note.getChapterId() != null &&
                        note.getChapterId().equalsIgnoreCase(chapterId)) {
                    int nbegin = note.getStartPosition();
                    int nend = note.getEndPosition();
                    // Half-open overlap test in transformed offsets: a page spanning 100..200
                    // picks up a note at 150..250, but not one at 200..300, because 200 > 200 is
                    // false.
                    if (begin < nend && end > nbegin) {
                        // intersected with current note
                        nbegin = page.transformOffset(nbegin, false);
                        nend = page.transformOffset(nend, false);
                        BookNoteAnnotation annotation = new BookNoteAnnotation(
                                note.getNoteId(), nbegin, nend,
                                note.getQuote(), note.getContent());
                        // keep a copy of original note information
                        annotation.setRelatedData(note);
                        page.addExtraAnnotion(annotation);
                        flag = true;
                    }
                }
            }
        }
        page.setHasFillExtraAnt(true);
        return flag;
    }

	public final List<BookNote> getNotes() {
		if (noteManager != null)
			return noteManager.getNotes();

		return null;
	}

	public final List<BookMark> getBookmarks() {
		if (bookMarkManager != null) {
			return bookMarkManager.getBookMarks();
		}
		return null;
	}

	public final boolean hasNotes() {
		return noteManager != null ? noteManager.hasNotes() : false;
	}

	public final void deleteNote(BookNote note) {
		if (noteManager == null || note == null) {
			return;
		}
		// Pages are redrawn only after the manager reports success. On failure the view is left as
		// it is and a toast is shown.
		if (noteManager.deleteNote(note)) {
			// update page content view
			refreshPages();
			if (chapterListView != null) {
				chapterListView.onBookNotesLoaded("0", false);
			}
		} else {
			ToastUtils.show(getString(com.renvilia.reader.ui.R.string.delete_booknote_fail), 0);
		}
	}

	public final void deleteBookmark(BookMark mark) {
		if (bookMarkManager == null || mark == null) {
			return;
		}
		// On success only the bookmark state is refreshed, not the page content.
		if (bookMarkManager.deleteBookMark(contentId, mark)) {
			// update bookmark state on page view
			refreshBookmarkState();
		}else{
			ToastUtils.show(getString(com.renvilia.reader.ui.R.string.delete_bookmark_fail), 0);
		}
	}

	private void addNote(BookNote note) {
		if (note == null || noteManager == null || note == null) {
			return;
		}
		if (noteManager.addNote(note)) {
			// update page content view
			refreshPages();
			if (chapterListView != null) {
				chapterListView.onBookNotesLoaded("0", true);
			}
		} else {
			ToastUtils.show(getString(com.renvilia.reader.ui.R.string.add_booknote_fail), 0);
		}
	}

	public final void modifyNote(BookNote note) {
		openNoteEditor(note, NoteOperateType.modify);
	}

	private void openNoteEditor(final BookNote note, NoteOperateType type) {
		if (note == null) {
			return;
		}
		// Remembered so that saveNoteEdit can apply the edited text when the editor returns.
		bookNote = note;
		// A null type falls back to add.
		if (type == null) {
			type = NoteOperateType.add;
		}
		Intent intent = new Intent(this, BookNoteEditActivity.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("startPosition", note.getStartPosition());
		intent.putExtra("endPosition", note.getEndPosition());
		intent.putExtra("digest", note.getQuote());
		intent.putExtra("content", note.getContent());
		intent.putExtra("operate", type.toString());
		intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
		intent.putExtra("CHAPTER_NAME_TAG", note.getChapterName());
		intent.putExtra("from_Where", "BookReader");
		intent.putExtra("clientVerType", "0");
		startActivity(intent);
	}

	public final void saveNoteEdit(String content, NoteOperateType type) {
		// Works on the note remembered by openNoteEditor. Without one, or without a note manager,
		// the edit is dropped.
		if (bookNote == null || noteManager == null) {
			return;
		}
		switch (type) {
		case add:
			// The new text is set on the note before it is handed to addNote.
			bookNote.setContent(content);
			addNote(bookNote);
			break;
		case modify:
			BookNote note = bookNote;
			// On a failed update the old text is put back, so the in-memory note matches what the
			// manager holds.
			if (note != null) {
				String oldContent = note.getContent();
				note.setContent(content);
				if (!noteManager.updateNote(note)) {
					note.setContent(oldContent);
					ToastUtils.show(getString(com.renvilia.reader.ui.R.string.edit_booknote_fail), 0);
				} else {
					// update page content view
					refreshPages();
					if (chapterListView != null) {
						chapterListView.onBookNotesLoaded("0", true);
					}
				}
			}
			break;
		default:
			break;
		}
	}

    final void initStatRecorder() {
        readingRecord = new ReadStatRecorder();
        // counts page flips for the reading statistics
        ArrangerListener.getInstance().addListener(new PageFlipStatListener(this));
    }

    static void toggleGuideDialog(BookReader reader) {
        // Runs only while the guide has never been shown and the toolbar is absent or hidden.
        if (!ReaderSettings.isGuideShown() && (reader.toolsBar == null || reader.toolsBar.isToolbarHidden())) {
            if (reader.guideDialog != null && reader.guideDialog.isShowing()) {
                reader.guideDialog.dismissGuide();
            } else {
                if (reader.guideDialog == null) {
                    reader.guideDialog = new GuideDialog(reader.appContext, (byte) 0);
                }
                reader.guideDialog.setGuideType(4);
                reader.guideDialog.show();
                // Marked as shown when it is displayed, so this branch opens the guide at most
                // once while the setting holds.
                ReaderSettings.setGuideShown();
            }
        }
    }

    static void copyTextToClipboard(BookReader reader, String text) {
        ClipboardManager manager = null;
        try {
            // A failed lookup or cast leaves manager null, which selects the
            // android.text.ClipboardManager path below.
            manager = (ClipboardManager) reader.getSystemService("clipboard");
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String bookNameLabel = reader.getResources().getString(com.obletec.web.R.string.pic_share_bookreader_copy_bookname);
            String authorLabel = reader.getResources()
                    .getString(com.obletec.web.R.string.pic_share_bookreader_copy_authorname);
            String originLabel = reader.getResources().getString(com.obletec.web.R.string.pic_share_bookreader_copy_origin);
            String appName = reader.getResources().getString(com.obletec.web.R.string.pic_share_appname_text);
            // A null author becomes an empty string.
            String author = reader.authorName == null ? "" : reader.authorName;
            // The clip holds the selection, then three line breaks, then the book name, author and
            // origin lines.
            String clipText = text + "\n\n\n" + bookNameLabel + reader.bookName + "\n" + authorLabel + author + "\n"
                    + originLabel + appName + "\n";
            if (manager != null) {
                manager.setText(clipText);
            } else {
                // fallback for platforms without android.content.ClipboardManager
                ((android.text.ClipboardManager) reader.getSystemService("clipboard")).setText(clipText);
            }
            ToastUtils.show(reader, reader.getResources().getString(com.obletec.web.R.string.text_copy_success), 1);
            // The selection is cleared only after a successful copy; any failure is only logged.
            reader.hideTextSelection();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void loginWithAccountCallback(BookReader reader) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginHelper.startLogin(reader, reader.accountCallback);
        } else {
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    static void loginWithLoginCallback(BookReader reader) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginHelper.startLogin(reader, reader.loginCallback);
        } else {
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    static void requestReserveUpdate(BookReader reader) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint));
        } else {
            // Created lazily once, so it keeps the reserveCallback that was set when it was first
            // built.
            if (reader.reservePresenter == null) {
                reader.reservePresenter = new ReservePresenter(reader.reserveCallback);
            }
            Bundle bundle = new Bundle();
            HashMap map = new HashMap<>();
            // The msisdn goes as a request header, not as a bundle field.
            map.put("x-obletec-msisdn", LoginState.getMsisdn());
            bundle.putSerializable("headers", map);
            bundle.putString("contentId", reader.contentId);
            bundle.putString("operationType", reader.operationType);
            reader.reservePresenter.requestReserve(bundle);
        }
    }

    static void onChapterInfoResult(BookReader reader, String code, Object result) {
        int resultCode = -1;
        try {
            // A code that is not a number stays -1 and is handled as a generic failure.
            resultCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (resultCode == 0) {
            // The result is stored even when nothing is waiting for it. Content loads only if it
            // is non-null and a chapter request is pending.
            if ((reader.requestedChapterInfo = (ChapterInfo) result) != null && reader.waitingForChapter) {
                reader.dismissLoading();
                reader.loadChapterContent();
            }
        } else if (resultCode == 7071) {
            // The 7071 dialog is shown only if one is not already showing, so repeated results do
            // not stack dialogs.
            if (!ErrorCodeDialog.isShowing(reader.appContext)) {
                new ErrorCodeDialog(reader.appContext).show("7071", new AccountErrorListener(reader));
            }
        } else if (reader.waitingForChapter) {
            reader.dismissLoading();
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    static void checkReserveState(BookReader reader) {
        // Reserve state is checked only when there is a network and the user is logged in.
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginState.isLoggedIn()) {
            new ReserveStateChecker(reader, new ReserveStateListener(reader));
        }
    }

    static void startReadingRecord(BookReader reader) {
        // Requires a current chapter. The chapter length is passed as a string.
        if (reader.readingRecord != null && reader.currentChapterInfo != null) {
            reader.readingRecord.start(reader.contentId, reader.bookName, reader.authorName,
                    reader.currentChapterInfo.getChapterId(), "" + reader.currentChapterInfo.getChapterLength());
        }
    }

    static void recordReadDuration(BookReader reader) {
        // Durations are recorded only for logged-in users with a current chapter and a book
        // manager.
        if (LoginState.isLoggedIn() && reader.readDurationRecorder != null && reader.currentChapterInfo != null
                && reader.bookManager != null) {
            reader.readDurationRecorder.record(reader.contentId, reader.currentChapterInfo.getChapterId(),
                    reader.currentChapterInfo.chapterLength, reader.bookManager.isLocalBook());
        }
    }

    static void initOtherView(BookReader reader) {
        new StringBuilder("zxc_opt: ").append(reader.getClass().getSimpleName()).append(" initOtherView() ");
        // Runs only once a content view exists and the activity is not finishing. otherViewsInited
        // is set before any view is built.
        if (reader.contentView != null && !reader.finishing) {
            reader.otherViewsInited = true;
            reader.chapterListView = new ChapterListViewBook(reader);
            reader.chapterListView.setVisibility(4);
            // Inserted at index 0 so it lies beneath the other children of the root layout.
            reader.rootLayout.addView(reader.chapterListView, 0);
            // The chapter list is filled from the book manager only for non-local books.
            if (!reader.bookManager.isLocalBook()) {
                reader.chapterListView.initChapters(reader.bookManager, reader.bookManager.getChapterList(),
                        reader.bookManager.getCurrentChapterId());
            }
            reader.contentView.initBottomMenu();
            // bottomMrc is read only after initBottomMenu has run.
            reader.bottomMenu = reader.contentView.bottomMrc;
            reader.bottomMenu.setListener(reader.bottomMenuListener);
            reader.toolsBar = new ReaderToolsBar(reader, reader.contentView);
            reader.toolsBar.setToolbarListener(reader.toolbarListener);
            reader.toolsBar.setVisibility(4);
            reader.toolsBar.setScreenSize(reader.screenWidth, reader.screenHeight);
            // A hint that arrived before the toolbar existed is applied here.
            if (reader.reserveHint != null) {
                reader.toolsBar.initReserveHint(reader.reserveHint);
            }
            reader.bookmarkView.addView(reader.toolsBar);
            reader.initToolbarState();
            reader.applyThemeMode(reader.themeMode);
            reader.gestureDetector = new GestureDetector(reader, reader.gestureListener);
            reader.applyFullScreen(reader.fullScreen);
            reader.pullBookmarkController = new PullBookmarkController(reader, reader.bookmarkView);
            reader.pullBookmarkController.setListener(reader.pullBookmarkListener);
            // The progress view is looked up and wired only once. A failure is logged, and the
            // rest of the setup still runs.
            if (reader.progressView == null) {
                try {
                    reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(com.renvilia.reader.ui.R.id.reader_bottombar_progress);
                    int widthPixels = reader.displayMetrics.widthPixels;
                    float density = reader.displayMetrics.density;
                    ReaderProgressView.resetPosition();
                    reader.progressView.setSeekListener(reader.progressSeekListener);
                    reader.toolsBar.setProgressView(reader.progressView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader.moreView == null) {
                reader.moreView = new MoreView(reader);
            }
            // The plugin download is started or stopped only on WiFi, according to the auto-update
            // setting. Off WiFi it is left as it is.
            pluginCheck: {
                if (ReaderSettings.isPluginAutoUpdateEnabled()) {
                    NetworkManager.getInstance();
                    if (NetworkManager.getNetworkType() == NetworkType.WIFI) {
                        PluginManager.getInstance().startPluginDownload();
                        NetworkManager.getInstance().updateNetworkInfo(NetworkManager.getInstance().getNetworkInfo());
                        break pluginCheck;
                    }
                }
                if (!ReaderSettings.isPluginAutoUpdateEnabled()) {
                    NetworkManager.getInstance();
                    if (NetworkManager.getNetworkType() == NetworkType.WIFI) {
                        PluginManager.getInstance().stopPluginDownload();
                        NetworkManager.getInstance().updateNetworkInfo(NetworkManager.getInstance().getNetworkInfo());
                    }
                }
            }
            // Recorded as checked whatever the network type was.
            ReaderSettings.markPluginChecked();
            setupStatusBar(reader);
            reader.setSupportActionBar(reader.toolsBar.toolbar);
            if (reader.needRefreshUser) {
                try {
                    // The pending-refresh flag is cleared before the refresh call, so it stays
                    // cleared even if the refresh throws.
                    AccountState.pendingRefresh = false;
                    LoginState.getUserManager().refreshUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader.bookInfo != null) {
                if (reader.bottomMenu != null) {
                    reader.bottomMenu.setBookInfo(reader.bookInfo);
                }
                if (reader.ttsPlayer != null) {
                    reader.ttsPlayer.onBookInfoLoaded();
                }
                if (reader.toolsBar != null) {
                    String title = reader.bookInfo.getToolbarTitle();
                    reader.toolsBar.setTitle(title);
                }
                // The reserve-upgrade button is shown only when reserving is enabled, the flag is
                // "1" and the book is not yet reserved.
                if (reader.toolsBar != null && reader.reserveEnabled && "1".equals(reader.reserveFlag) && !reader.reserved) {
                    reader.toolsBar.setButtonType(ToolbarButtonType.RESERVEUPGRADE);
                    reader.reserveHint = reader.bookInfo.getReserveUpgradeText();
                    if (reader.reserveHint != null) {
                        reader.toolsBar.setReserveHint(reader.reserveHint);
                    }
                    // The toolbar is redrawn only while it is visible.
                    if (reader.toolsBar != null && !reader.toolsBar.isToolbarHidden()) {
                        reader.refreshToolbar();
                    }
                }
            }
            // Preloading starts only when the book manager asks for it.
            if (reader.bookManager != null && reader.bookManager.needPreload()) {
                PreloadManager.getInstance().start();
            }
        }
    }

    private final class ReadStatRecorder {
        String bookId;
        String bookName;
        String bookAuthor;
        String chapterId;
        String chapterLength;
        long startTime;
        String bookType = "ebook";

        private ReadStatRecorder() {}

        public final void start(String bookId, String bookName, String bookAuthor,
                String chapterId, String chapterLength) {

            // The previous span is reported only when the book or the chapter changes; calling
            // start again for the same chapter just restarts the clock.
            if (!TextUtils.isEmpty(this.bookId) && !TextUtils.isEmpty(this.chapterId) && this.startTime != 0
                    && (!this.bookId.equals(bookId) || !this.chapterId.equals(chapterId))) {
                //记录上一次阅读时长
                long now = System.currentTimeMillis();
                // Whole seconds, truncated: 2999 ms elapsed reports 1.
                long duration = (now - this.startTime)/1000;
                report(duration);
            }

            //重设阅读数据
           this.bookId = bookId;
           this.bookName = bookName==null?"":bookName;
           this.bookAuthor = bookAuthor==null?"":bookAuthor;
           this.chapterId = chapterId;
           this.chapterLength = chapterLength;
           this.startTime= System.currentTimeMillis();
        }

        public final void stop() {
            if (!TextUtils.isEmpty(bookId)
                    && !TextUtils.isEmpty(chapterId)
                    && this.startTime != 0) {
                long now = System.currentTimeMillis();
                // Nothing here clears startTime, so each later stop reports the time counted from
                // the last start.
                long duration = (now - this.startTime)/1000;
                report(duration);
            }

        }

        private void report(long duration) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("book_id", bookId);
            params.put("book_name", bookName);
            params.put("book_author", bookAuthor);
            params.put("book_type", bookType);
            params.put("chapter_id", chapterId);
            params.put("chapter_length", chapterLength);
            params.put("duration", String.valueOf(duration));
            ReadDurationStat.report(BookReader.this.appContext, params);
        }

    }

    /**
     * State codes run from 1 to 4, with none at 0.
     */
    static final class ReaderMode {
        public final static int IDLE = 1;
        public final static int LOADING = 2;
        public final static int LOADED = 3;
        public final static int CLOSED = 4;

        private final static int[] RES_STATES = {IDLE, LOADING, LOADED, CLOSED};

        protected ReaderMode() {
        }
    }

}
