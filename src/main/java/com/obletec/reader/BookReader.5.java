/*
 * An Android reading activity that moves between chapters and saves the reader's position. Moving
 * to the next or previous chapter first tries a prefetched neighbouring chapter whose id matches
 * the target. If there is none, it writes the target id, page index and offset into fields, sets
 * the mode to loading, shows a progress dialog and asks the BookDataSource in mBookLoader2 to
 * load. The current position comes from mCurrentChapter plus the page mark of mCurrentPage, and
 * both must be set before anything is saved. The position is stored locally as a system bookmark
 * and a reading record, and it is uploaded when the network is up and the user is logged in. The
 * activity also derives corner touch regions from the view size and can close with a bookshelf
 * close animation.
 */
package com.obletec.reader;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.widget.Toast;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.config.type.ConfigKeys;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.book.BookDocument;
import com.obletec.reader.book.PrefetchedBook;
import com.obletec.reader.data.BookDataSource;
import com.obletec.reader.handler.ActivityResultHandler;
import com.obletec.reader.layout.PageContainer;
import com.obletec.reader.layout.PageRenderer;
import com.obletec.reader.loader.BookLoader;
import com.obletec.reader.loader.PrefetchManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.PageTurnView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.chapterlist.ChapterListViewBook;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.ErrorMessages;
import com.obletec.utils.ReaderConstants;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.BookshelfDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.text.StringUtils2;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as listener for the book data source, the speech controller and the reader UI callback, so
 * those components call back into the chapter, page and mode state held in the fields below.
 */
public class BookReader extends CMActivity implements BookDataSource.ReaderEventListener, TtsController.TtsListener,
        ReaderCallback
{
    /**
     * Returned by getInstance; it starts as null, so callers must check it before use.
     */
    public static BookReader instance = null;
    
    /**
     * Chapter staged for display; both navigation methods move a matching prefetched chapter here
     * just before calling showReadyChapter.
     */
    ChapterInfo2Rsp mReadyChapter;
    
    /**
     * Chapter currently shown; saveSystemBookmark, saveReadingRecord and syncReadingPosition all
     * do nothing unless both this and mCurrentPage are non-null.
     */
    ChapterInfo2Rsp mCurrentChapter;
    
    String mPageId;
    
    String mBlockId;
    
    PageContainer mPageController;
    
    PageTurnView mPageView;
    
    /**
     * Central page area between the four corner touch regions, rebuilt by layoutTouchAreas from
     * mViewWidth and mViewHeight.
     */
    Rect mPageRect;
    
    ChapterListViewBook mChapterListViewBook;
    
    /**
     * When true, openChapterList returns without opening the chapter list view.
     */
    boolean mSkipChapterList;
    
    /**
     * Document for the visible page; its page mark supplies getCurrentOffset, and goToPrevChapter
     * can replace it with a prefetched book.
     */
    BookDocument mCurrentPage;
    
    private BookDocument mPreviousDocument;
    
    BookLoader mBookLoader;
    
    /**
     * Width and height read by layoutTouchAreas; if they are still zero, every touch rectangle and
     * mPageRect come out empty.
     */
    int mViewWidth;
    
    int mViewHeight;
    
    private Toast mToast;
    
    boolean mMenuVisible;
    
    ReaderDisplaySettingView mDisplaySettingLayout;
    
    ReaderLightSettingView mLightSettingLayout;
    
    ReaderMoreView mMoreLayout;
    
    int mScreenOrientation;
    
    /**
     * Sent as bookshelf_item_location in the close-animation intent; exitReader2 skips the
     * animation while this is null.
     */
    private int[] mBookShelfLocation;
    
    private boolean mFromBookShelf;
    
    TtsController mTtsPlayer;
    
    ActivityResultHandler mActivityResultHandler;
    
    public ReaderToolsBar mReaderToolsBar;
    
    private boolean mIsDownloadBook = false;
    
    public boolean mIsReading = false;
    
    private boolean mFromOfflineBook = false;
    
    boolean mCanReadable = false;
    
    /**
     * Generic dialog that dismissDialogs closes when it is showing.
     */
    private Dialog mDialog = null;
    
    /**
     * Progress dialog shown by showLoadingDialog while a chapter request or load is outstanding,
     * and closed by dismissDialogs.
     */
    LoadingDialog mProgressDialog = null;
    
    /**
     * Opening animation that hideLoadingAnimation stops and hides once; showLoadingDialog also
     * consults isLoadingHidden before showing the progress dialog.
     */
    BookLoadingAnimationLayout mLoadingAnimation = null;
    
    protected Thread mLoadThread = null;
    
    String mBigLogo = null;
    
    private String mContentType = null;
    
    String mContentId = null;
    
    String mChapterId = null;
    
    private String mFascicleId = null;
    
    String mContentName = null;
    
    private String mChargeMode = null;
    
    String mSourceTag = null;
    
    String mAuthorName = null;
    
    private String mCoverPath = null;
    
    private LinkedList<String> mPageHistory = new LinkedList<>();
    
    /**
     * Prefetched chapters after and before the current one; each is consumed (set to null) when it
     * is used, and a chapter whose id differs from the navigation target is never shown.
     */
    ChapterInfo2Rsp mNextPrefetchChapter = null;
    
    ChapterInfo2Rsp mPreviousPrefetchChapter = null;
    
    /**
     * Copied into the chapter flag of each new ReadingRecord created by saveReadingRecord.
     */
    String mChapterFlag = "0";
    
    /**
     * Passed to the chapter list as CURRENT_CHAPTER_NUM_TAG.
     */
    private int mCurrentChapOrder;
    
    /**
     * Id of the chapter being navigated to; it is the id passed to mBookLoader2.loadChapter and
     * compared against the prefetched chapters.
     */
    String mChapterId2;
    
    /**
     * Target page within the chapter being opened: 0 means the first page, and in goToPrevChapter
     * -1 asks for the last page.
     */
    int pageIndex;
    
    /**
     * Character offset passed to loadChapter with pageIndex; it is 0 for a chapter head and -1
     * when the last page is requested.
     */
    int mOffset;
    
    /**
     * Set to 1 when navigation opens a chapter at its head and to 2 when it opens a previous
     * chapter at its last page.
     */
    int mCurrentPageIndex2;
    
    GestureDetector mGestureDetector;
    
    private boolean mFirstLayout;
    
    boolean mAutoScorll;
    
    /**
     * Holds one of the ReaderMode constants; both navigation methods set it to STATE_LOADING
     * before every loadChapter call.
     */
    int mMode;
    
    /**
     * How the current chapter jump was triggered; it is compared with ConfigKeys.NEXTBUTTON to
     * choose the end-of-book toast, and it is reset to null whenever navigation hits either end.
     */
    ConfigKeys mNavigateType;
    
    /**
     * Guards hideLoadingAnimation so that the animation is hidden and the chapter list is opened
     * at most once while this stays true.
     */
    boolean mLoadCompleted;
    
    /**
     * Gets the content id appended on each successful saveReadingRecord, with no duplicate check.
     */
    List<String> mBookVector;
    
    boolean isForceDownload;
    
    /**
     * Both must be true, together with an open current page, before goToPrevChapter searches
     * PrefetchManager; the second is cleared after a search finds nothing, so later calls skip the
     * lookup.
     */
    private boolean mIsPrefetchEnabled;
    
    private boolean mCanClickhapter;
    
    /**
     * Gates saveSystemBookmark and syncReadingPosition; neither does anything when this is false.
     */
    private boolean mIsBookShelfBook;
    
    /**
     * When set, reaching the end of a local book shows a download toast instead of exiting.
     */
    private boolean mIsDownloadedRead;
    
    boolean mIsFinished;
    
    /**
     * One-shot flag: the next saveReadingRecord that stores an online chapter clears it and calls
     * broadcastChapterChange.
     */
    boolean mPendingChapterBroadcast;
    
    private int mCurChapOrder;
    
    /**
     * Data source that loads chapters by id and reports whether the book is online, whether it is
     * a fascicle and whether a network error occurred; openChapterList and goToNextChapter use it
     * without a null check, so it must be set first.
     */
    BookDataSource mBookLoader2;
    
    /**
     * Set to true when moving to a next chapter and to false when moving to a previous one.
     */
    boolean chapterLocked;
    
    boolean isPageDirty;
    
    private boolean mIsOpeningAnimation;
    
    /**
     * Marks which direction has an adjacent-chapter request outstanding; it is set just before
     * requestAdjacentChapter is called.
     */
    boolean chapterPending;
    
    boolean prevChapterPending;

    // 阅读器加载状态
    static final class ReaderMode
    {
        public static final int STATE_IDLE;
        
        public static final int STATE_LOADING;
        
        public static final int STATE_READY;
        
        public static final int STATE_ERROR;
        
        private static final int[] VALUES;
        
        /**
         * The four states are assigned in this static initializer, and VALUES lists them in the
         * order idle, loading, ready, error.
         */
        static
        {
            STATE_IDLE = 1;
            STATE_LOADING = 2;
            STATE_READY = 3;
            STATE_ERROR = 4;
            VALUES = new int[] { STATE_IDLE, STATE_LOADING, STATE_READY, STATE_ERROR };
        }
        
        protected ReaderMode()
        {
        }
    }
    
    /**
     * Saves the position as a system bookmark. It sends the bookmark to the server when online and
     * logged in, or queues a delayed request when delayIfOffline is set. It then writes a local
     * SystemBookmark row and sets an OK result on the activity. Nothing happens for books off the
     * shelf, without a current chapter and page, or with a null chapter id.
     */
    private void saveSystemBookmark(boolean delayIfOffline)
    {
        if (mIsBookShelfBook && mCurrentChapter != null && mCurrentPage != null)
        {
            String chapterName = mCurrentChapter.getChapterName();
            if (chapterName != null)
            {
                chapterName.trim();
            }
            int offset = getCurrentOffset();
            String chapterId = mCurrentChapter.getChapterID();
            String resultChapterName = mCurrentChapter.getChapterName();
            if (chapterId != null)
            {
                // One bundle with content id, chapter id, offset, page order and isResponse 0 is
                // used for both the immediate and the delayed request.
                Bundle extras = new Bundle();
                extras.putString("contentID", mContentId);
                extras.putString("chapterID", chapterId);
                extras.putInt("position", offset);
                extras.putInt("isResponse", 0);
                extras.putInt("pageOrder", mCurrentChapter.pageOrder);
                AddSystemBookmarkPresenter addSystemBookmarkPresenter = new AddSystemBookmarkPresenter(5, null);
                // When offline or logged out and delayIfOffline is false, no server request is
                // made, but the local bookmark below is still saved and the result is still set.
                if (NetworkManager.getInstance().isNetworkAvailable()
                        && ErrorMessages.isLoggedIn(DeviceInfo.getContext()))
                {
                    addSystemBookmarkPresenter.sendRequest(extras);
                }
                else if (delayIfOffline)
                {
                    addSystemBookmarkPresenter.sendDelayedRequest(extras);
                }
                if (mActivityResultHandler != null)
                {
                    mActivityResultHandler.notifyBookmarkSaved();
                }
                
                SystemBookmark bookmark = new SystemBookmark();
                String bookmarkChapterId = mCurrentChapter.getChapterID();
                String bookmarkChapterName = mCurrentChapter.getChapterName();
                String chapterTitle = mCurrentChapter.getChapterName();
                String bookLevel = mCurrentChapter.getBookLevel();
                // When no user is logged in, the bookmark is stored under the fixed id "00001"
                // instead of the settings user id.
                String portalUserID = ErrorMessages.isLoggedIn(DeviceInfo.getContext()) ? ReaderSettings.getUserId()
                        : "00001";
                if (mAuthorName != null)
                {
                    bookmark.setAuthorName(mAuthorName);
                }
                if (mBigLogo != null)
                {
                    bookmark.setBigLogo(mBigLogo);
                }
                if (bookmarkChapterId != null)
                {
                    bookmark.setChapterId(bookmarkChapterId);
                }
                if (bookmarkChapterName != null)
                {
                    // Chapter and book names go through StringUtils2.encode, while the chapter
                    // title is stored unencoded.
                    bookmark.setChapterName(StringUtils2.encode(bookmarkChapterName));
                }
                bookmark.setContentId(mContentId);
                if (mContentName != null)
                {
                    bookmark.setBookName(StringUtils2.encode(mContentName));
                }
                bookmark.setBookmarkType("1");
                bookmark.setLastStatus("0");
                bookmark.setPosition(Long.valueOf(getCurrentOffset()));
                if (chapterTitle != null)
                {
                    bookmark.setChapterTitle(chapterTitle);
                }
                if (mContentType != null)
                {
                    bookmark.setContentType(mContentType);
                }
                if (bookLevel != null)
                {
                    bookmark.setBookLevel(bookLevel);
                }
                else
                {
                    SystemBookmark savedBookmark = SystemBookmarkDao.getInstance().query(mContentId);
                    if (savedBookmark != null && savedBookmark.getBookLevel() != null)
                    {
                        bookmark.setBookLevel(savedBookmark.getBookLevel());
                    }
                }
                // For a book present in the bookshelf table, the level is forced to "0" and update
                // runs before the timestamp and user id are set; save below still runs in every
                // case.
                if (bookmark.getContentId() != null
                        && BookshelfDao.getInstance().query(bookmark.getContentId()) != null)
                {
                    bookmark.setBookLevel("0");
                    SystemBookmarkDao.getInstance().update(bookmark);
                }
                bookmark.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                bookmark.setUserId(portalUserID);
                SystemBookmarkDao.getInstance().save(bookmark);
                
                // The launching intent is cloned so its original extras are kept; -1 is
                // Activity.RESULT_OK, and CHAPTER_NUM_TAG carries the offset, not a chapter
                // number.
                Intent i = (Intent) getIntent().clone();
                i.putExtra("CHAPTER_ID_TAG", chapterId);
                i.putExtra("CHAPTER_NAME_TAG", resultChapterName);
                i.putExtra("CHAPTER_NUM_TAG", offset);
                setResult(-1, i);
            }
        }
    }
    
    /**
     * Records the reading progress of an online chapter. It uploads the progress through the
     * result handler when online and logged in, then updates the local ReadingRecord or creates a
     * new one. Local chapters and chapters with a null id are skipped. The immediate flag is only
     * forwarded to uploadReadingProgress.
     */
    private void saveReadingRecord(boolean immediate)
    {
        if (mCurrentChapter != null && mCurrentPage != null)
        {
            String chapterName = mCurrentChapter.getChapterName();
            String trimmedName = chapterName == null ? "" : chapterName.trim();
            int offset = getCurrentOffset();
            String chapterId = mCurrentChapter.getChapterID();
            String recordChapterName = mCurrentChapter.getChapterName();
            String bookLevel = mCurrentChapter.getBookLevel();
            if (chapterId != null && mCurrentChapter.isOnlineChapter())
            {
                if (NetworkManager.getInstance().isNetworkAvailable()
                        && ErrorMessages.isLoggedIn(DeviceInfo.getContext()) && mActivityResultHandler != null)
                {
                    mActivityResultHandler.uploadReadingProgress(mContentId, offset, chapterId, immediate, bookLevel);
                }
                ReadingRecord record = BookDaoManager.getInstance().query(mContentId);
                if (record != null)
                {
                    // An existing record stored under user id "77777" is reassigned to the
                    // logged-in user.
                    if ("77777".equals(record.getUserId()) && ErrorMessages.isLoggedIn(DeviceInfo.getContext()))
                    {
                        record.setUserId(ReaderSettings.getUserId());
                    }
                    record.setChapterId(chapterId);
                    // An empty chapter name keeps the old name and title; note that the title
                    // written here is the trimmed name.
                    if (!TextUtils.isEmpty(recordChapterName))
                    {
                        record.setChapterName(recordChapterName);
                        record.setChapterTitle(trimmedName);
                    }
                    record.setPosition(Long.valueOf(offset));
                    // Every save resets these four flags to "0" and refreshes the update time.
                    record.setDeletedFlag("0");
                    record.setUploadedFlag("0");
                    record.setSharedFlag("0");
                    record.setSyncedFlag("0");
                    record.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                    if (bookLevel != null && !bookLevel.equals(""))
                    {
                        record.setBookLevel(bookLevel);
                    }
                    BookDaoManager.getInstance().update(record);
                }
                else
                {
                    // A new record is not written to BookDaoManager here; it is handed to
                    // addReadingRecord and is dropped when mActivityResultHandler is null.
                    record = new ReadingRecord();
                    record.setUserId(ErrorMessages.isLoggedIn(DeviceInfo.getContext()) ? ReaderSettings.getUserId()
                            : "00001");
                    if (!TextUtils.isEmpty(mContentId))
                    {
                        record.setContentId(mContentId);
                    }
                    if (!TextUtils.isEmpty(mContentName))
                    {
                        record.setBookName(mContentName);
                    }
                    record.setBookType("1");
                    record.setChapterId(chapterId);
                    if (!TextUtils.isEmpty(recordChapterName))
                    {
                        record.setChapterName(recordChapterName);
                        record.setChapterTitle(recordChapterName);
                    }
                    if (!TextUtils.isEmpty(mBigLogo))
                    {
                        record.setBigLogo(mBigLogo);
                    }
                    record.setPosition(Long.valueOf(offset));
                    if (!TextUtils.isEmpty(mAuthorName))
                    {
                        record.setAuthorName(mAuthorName);
                    }
                    if (!TextUtils.isEmpty(bookLevel))
                    {
                        record.setBookLevel(bookLevel);
                    }
                    record.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                    record.setChapterFlag(mChapterFlag);
                    record.setSourceTag(mSourceTag);
                    record.setDownloadAttribute(mCurrentChapter.downloadAttribueByChapters);
                    if (mActivityResultHandler != null)
                    {
                        mActivityResultHandler.addReadingRecord(record);
                    }
                }
                // This applies to both branches: a book on the shelf gets level "0" and one more
                // update call.
                if (record.getContentId() != null && BookshelfDao.getInstance().query(record.getContentId()) != null)
                {
                    record.setBookLevel("0");
                    BookDaoManager.getInstance().update(record);
                }
                if (mMoreLayout != null)
                {
                    mMoreLayout.updateState(true);
                }
                if (mBookVector != null)
                {
                    mBookVector.add(mContentId);
                }
                // The broadcast runs only after a record has been stored for an online chapter,
                // and the flag is cleared first so it fires once.
                if (mPendingChapterBroadcast)
                {
                    mPendingChapterBroadcast = false;
                    broadcastChapterChange();
                }
            }
        }
    }
    
    /**
     * Passes the chapter id, chapter name, offset and trimmed name to the result handler's
     * savePosition. It runs only for shelf books with a current chapter and page. Any exception
     * from the DAO or the handler is printed and swallowed, so the caller never sees a failure.
     */
    final void syncReadingPosition()
    {
        if (mIsBookShelfBook && mCurrentChapter != null && mCurrentPage != null)
        {
            String chapterName = mCurrentChapter.getChapterName();
            String trimmedName = chapterName == null ? "" : chapterName.trim();
            int offset = getCurrentOffset();
            String chapterId = mCurrentChapter.getChapterID();
            String positionChapterName = mCurrentChapter.getChapterName();
            try
            {
                // 本地章节只在书架中存在该书时才同步
                if (!mCurrentChapter.isOnlineChapter())
                {
                    String contentId = this.mContentId;
                    if (!BookshelfDao.getInstance().contains(contentId))
                    {
                        return;
                    }
                }
                if (mActivityResultHandler != null)
                {
                    mActivityResultHandler.savePosition(this.mContentId, chapterId, positionChapterName, offset,
                            trimmedName);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Opens the chapter list view with an intent describing the book. It is skipped when
     * mSkipChapterList is set, the view is null or the view is already showing. CHAPTER_ID_TAG is
     * first set from mChapterId and then overwritten with the current chapter's id when one
     * exists.
     */
    private void openChapterList()
    {
        if (!mSkipChapterList && mChapterListViewBook != null && !mChapterListViewBook.isShowing())
        {
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", mContentId);
            intent.putExtra("BOOK_NAME_TAG", mContentName);
            intent.putExtra("CONTENT_TYPE_TAG", "1");
            intent.putExtra("DOWNLOAD_FLAG", mIsDownloadBook);
            intent.putExtra("BIG_LOGO_TAG", mBigLogo);
            intent.putExtra("COME_FROM_OFFLINE", mFromOfflineBook);
            intent.putExtra("CHARGE_MODE_TAG", mChargeMode);
            intent.putExtra("CURRENT_CHAPTER_NUM_TAG", mCurrentChapOrder);
            intent.putExtra("CHAPTER_ID_TAG", mChapterId);
            intent.putExtra("PAGE_ID_TAG", mPageId);
            intent.putExtra("BLOCK_ID_TAG", mBlockId);
            intent.putExtra("AUTHOR_NAME_TAG", mAuthorName);
            intent.putExtra("isonline", mBookLoader2.isOnline());
            intent.putExtra("isFinished", mIsFinished);
            if (mBookLoader2.isOnline())
            {
                intent.putExtra("CHARGEMODE", mChargeMode);
            }
            intent.putExtra("FASCICLE_ID_TAG", mFascicleId);
            if (mCurrentChapter != null)
            {
                intent.putExtra("ORDER_NUM", mCurrentChapter.orderNum);
                int offset = getCurrentOffset();
                String chapterId = mCurrentChapter.getChapterID();
                String chapterName = mCurrentChapter.getChapterName();
                // The temp chapter id, name and offset extras are added only when the network is
                // available.
                if (NetworkManager.getInstance().isNetworkAvailable())
                {
                    intent.putExtra("tempChapterID", chapterId);
                    intent.putExtra("tempChaterName", chapterName);
                    intent.putExtra("tempOffset", offset);
                }
                intent.putExtra("CHAPTER_ID_TAG", chapterId);
            }
            mChapterListViewBook.open(intent);
        }
    }
    
    /**
     * Each dialog is dismissed only if it exists and is showing, so a call with nothing on screen
     * has no effect.
     */
    public final void dismissDialogs()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Ends the opening animation once: it stops the animation, hides the view (8 is View.GONE),
     * sets mLoadCompleted and then opens the chapter list.
     */
    final void hideLoadingAnimation()
    {
        if (mLoadingAnimation != null && !mLoadCompleted)
        {
            mLoadingAnimation.stopAnimation();
            mLoadingAnimation.setVisibility(8);
            mLoadCompleted = true;
            mLoadingAnimation.setAnimationListener(new LoadingAnimationEndListener(this));
            openChapterList();
        }
    }
    
    // 下一章
    final boolean goToNextChapter()
    {
        boolean reachedEnd = false;
        if (mCurrentChapter != null)
        {
            mCurChapOrder++;
            if (mCurrentChapter.getNextChapterID() == null)
            {
                // When auto reading is active, auto play stops at the last chapter and isPageDirty
                // records that the page needs attention.
                if (mTtsPlayer != null && mTtsPlayer.isAutoReading() && mPageView != null)
                {
                    mPageView.stopAutoPlay();
                    isPageDirty = true;
                }
                if (mCurrentChapter.isOnlineChapter())
                {
                    // A cached online chapter whose next chapter is unconfirmed, in a book not
                    // marked finished with "1", asks for the adjacent chapter instead of ending.
                    if (ReaderConstants.cache_chapter.equals(mCurrentChapter.mSourceType)
                            && !mCurrentChapter.mNextChapterConfirmed
                            && (mCurrentChapter.isFinished == null || !mCurrentChapter.isFinished.equalsIgnoreCase("1")))
                    {
                        showLoadingDialog();
                        chapterPending = true;
                        requestAdjacentChapter(mCurrentChapter);
                    }
                    else
                    {
                        if (mTtsPlayer != null && mTtsPlayer.isSpeaking())
                        {
                            mTtsPlayer.stop();
                            mTtsPlayer.release();
                        }
                        exitReader();
                        mNavigateType = null;
                        reachedEnd = true;
                    }
                }
                else if (isLocalBook())
                {
                    if (mTtsPlayer != null && mTtsPlayer.isSpeaking())
                    {
                        mTtsPlayer.stop();
                        mTtsPlayer.release();
                    }
                    dismissDialogs();
                    // For a downloaded book the reader stays open; the toast is shown unless the
                    // download record's extra info contains isPreSetBook=1.
                    if (mIsDownloadedRead)
                    {
                        ApkDownloadData downloadData = DownloadDao2.getInstance().query(mContentId);
                        if (downloadData == null || !downloadData.extraInfo.contains("isPreSetBook=1"))
                        {
                            ToastUtils.show(this, getString(R.string.preset_book_full_downloaded));
                        }
                    }
                    else if (NetworkManager.getInstance().isNetworkAvailable())
                    {
                        exitReader();
                    }
                    else if (mNavigateType == ConfigKeys.NEXTBUTTON)
                    {
                        ToastUtils.show(this, getString(R.string.bookreader_reach_last_chapter));
                    }
                    else
                    {
                        ToastUtils.show(this, getString(R.string.bookreader_reach_end));
                    }
                    // 章节跳转到头或跳完了以后需要重置章节跳转标识
                    mNavigateType = null;
                    reachedEnd = true;
                }
                else if (mCurrentChapter != null && mCurrentChapter.mNextChapterConfirmed)
                {
                    if (mTtsPlayer != null && mTtsPlayer.isSpeaking())
                    {
                        mTtsPlayer.stop();
                        mTtsPlayer.release();
                    }
                    if (NetworkManager.getInstance().isNetworkAvailable())
                    {
                        exitReader();
                    }
                    else if (mNavigateType == ConfigKeys.NEXTBUTTON)
                    {
                        ToastUtils.show(this, getString(R.string.bookreader_reach_last_chapter));
                    }
                    else
                    {
                        ToastUtils.show(this, getString(R.string.bookreader_reach_end));
                    }
                    // 章节跳转到头或跳完了以后需要重置章节跳转标识
                    mNavigateType = null;
                    reachedEnd = true;
                }
                else if (!NetworkManager.getInstance().isNetworkAvailable())
                {
                    if (mTtsPlayer != null && mTtsPlayer.isSpeaking())
                    {
                        mTtsPlayer.stop();
                        mTtsPlayer.release();
                    }
                    dismissDialogs();
                    // Offline with no next id: the toast is the network error hint when the loader
                    // saw a network error, otherwise the fascicle-end message.
                    if (mBookLoader2.hasNetworkError())
                    {
                        ToastUtils.show(this, getString(R.string.network_error_hint));
                    }
                    else
                    {
                        ToastUtils.show(this, getString(R.string.bookreader_fascile_reach_end));
                    }
                    // 章节跳转到头或跳完了以后需要重置章节跳转标识
                    mNavigateType = null;
                    reachedEnd = true;
                }
                else
                {
                    showLoadingDialog();
                    chapterPending = true;
                    requestAdjacentChapter(mCurrentChapter);
                }
            }
            else
            {
                if (mCurrentChapter != null)
                {
                    mChapterId2 = mCurrentChapter.getNextChapterID();
                }
                // The next chapter always opens at its head: page 0, offset 0 and head index 1.
                mCurrentPageIndex2 = 1;
                pageIndex = 0;
                mOffset = 0;
                chapterLocked = true;
                // 预取的下一章与目标章节不一致时丢弃
                if (mNextPrefetchChapter != null && mChapterId2 != null
                        && !mChapterId2.equalsIgnoreCase(mNextPrefetchChapter.getChapterID()))
                {
                    mNextPrefetchChapter = null;
                }
                if (mNextPrefetchChapter != null && mNextPrefetchChapter.getPageContent(pageIndex) != null)
                {
                    // Even with page 0 prefetched, the prefetch is discarded and the chapter is
                    // reloaded when content is already loaded and the prefetched chapter's
                    // mChargeOrAd is "2"; pending speech requests are cleared first.
                    if (hasLoadedContent() && isCurrentChapterLoaded() && "2".equals(mNextPrefetchChapter.mChargeOrAd))
                    {
                        showLoadingDialog();
                        mNextPrefetchChapter = null;
                        if (mTtsPlayer != null)
                        {
                            mTtsPlayer.clearPendingRequests();
                        }
                        mMode = BookReader.ReaderMode.STATE_LOADING;
                        // Because mNextPrefetchChapter was cleared just above, isHeader evaluates
                        // to true here.
                        boolean isHeader = mNextPrefetchChapter == null;
                        mBookLoader2.loadChapter(mChapterId2, pageIndex, mOffset, isHeader, true);
                    }
                    else
                    {
                        mReadyChapter = mNextPrefetchChapter;
                        mNextPrefetchChapter = null;
                        showReadyChapter();
                    }
                }
                else
                {
                    showLoadingDialog();
                    mMode = BookReader.ReaderMode.STATE_LOADING;
                    // In this branch isHeader is true when there was no prefetch and false when a
                    // prefetch existed without page 0.
                    boolean isHeader = mNextPrefetchChapter == null;
                    mBookLoader2.loadChapter(mChapterId2, pageIndex, mOffset, isHeader, true);
                }
            }
        }
        return reachedEnd;
    }
    
    // 上一章
    final boolean goToPrevChapter()
    {
        boolean isHead = true;
        boolean reachedHead = false;
        // A chapter with no previous id, flagged mIsSingleChapterMed and with its previous chapter
        // unconfirmed, asks for the adjacent chapter and marks prevChapterPending instead of
        // stopping at the head.
        if (mCurrentChapter != null && mCurrentChapter.getPrevChapterID() == null
                && mCurrentChapter.mIsSingleChapterMed && !mCurrentChapter.mPreChapterConfirmed)
        {
            showLoadingDialog();
            prevChapterPending = true;
            requestAdjacentChapter(mCurrentChapter);
        }
        else if (mCurrentChapter != null && mCurrentChapter.getPrevChapterID() != null)
        {
            showLoadingDialog();
            chapterLocked = false;
            mCurChapOrder++;
            mChapterId2 = mCurrentChapter.getPrevChapterID();
            if (mPreviousPrefetchChapter != null && mChapterId2 != null
                    && mChapterId2.equals(mPreviousPrefetchChapter.getChapterID()))
            {
                // -1 表示跳到上一章的最后一页
                if (pageIndex == -1)
                {
                    // Example: a prefetched chapter with 12 pages turns pageIndex -1 into 11, with
                    // offset -1, head index 2 and isHead false. Any pageIndex other than -1 or 0
                    // passes through unchanged.
                    pageIndex = mPreviousPrefetchChapter.getTotalPage() - 1;
                    mOffset = -1;
                    mCurrentPageIndex2 = 2;
                    isHead = false;
                }
                else if (pageIndex == 0)
                {
                    mCurrentPageIndex2 = 1;
                }
                // The prefetch is shown only if it holds the requested page; otherwise the loader
                // fetches that page.
                if (mPreviousPrefetchChapter.isContainPageContent(pageIndex))
                {
                    mReadyChapter = mPreviousPrefetchChapter;
                    mPreviousPrefetchChapter = null;
                    showReadyChapter();
                }
                else
                {
                    mMode = BookReader.ReaderMode.STATE_LOADING;
                    mBookLoader2.loadChapter(mChapterId2, pageIndex, mOffset, isHead, false);
                }
            }
            else
            {
                // Without a matching prefetch, -1 is passed to loadChapter unchanged for both page
                // and offset, with isHead false.
                if (pageIndex == -1)
                {
                    pageIndex = -1;
                    mOffset = -1;
                    mCurrentPageIndex2 = 2;
                    isHead = false;
                }
                else if (pageIndex == 0)
                {
                    pageIndex = 0;
                    mOffset = 0;
                    mCurrentPageIndex2 = 1;
                }
                showLoadingDialog();
                mMode = BookReader.ReaderMode.STATE_LOADING;
                mBookLoader2.loadChapter(mChapterId2, pageIndex, mOffset, isHead, false);
            }
        }
        else
        {
            PrefetchedBook nextBook;
            if (mIsPrefetchEnabled && mCurrentPage != null && mCanClickhapter && !mCurrentPage.isClosed()
                    && PrefetchManager.getInstance() != null)
            {
                // With no previous chapter, a prefetched book is looked up by cover image path and
                // the current chapter's next id.
                nextBook = PrefetchManager.getInstance().findBook(getCoverImagePath(),
                        mCurrentChapter.getNextChapterID());
                if (nextBook == null)
                {
                    mCanClickhapter = false;
                }
            }
            else
            {
                nextBook = null;
            }
            if (nextBook != null)
            {
                dismissDialogs();
                // Switching to the prefetched book resets the book loader, the page container and
                // the renderer cache before showing its page, so no pages from the old document
                // remain.
                mCurrentPage = nextBook;
                mChapterId2 = null;
                if (mBookLoader != null)
                {
                    mBookLoader.reset();
                }
                if (mPageController != null)
                {
                    PageContainer.reset();
                }
                if (PageRenderer.getInstance() != null)
                {
                    PageRenderer.getInstance().clearCache();
                }
                if (mChapterListViewBook != null)
                {
                    mChapterListViewBook.refresh(mCurrentChapter.getChapterID(), mCurrentChapter.orderNum);
                }
                showCurrentPage();
            }
            else
            {
                dismissDialogs();
                // A local chapter of a fascicle book gets the fascicle-head toast; every other
                // case gets the generic head toast.
                if (mBookLoader2 != null && mBookLoader2.isFascicle() && mCurrentChapter != null
                        && !mCurrentChapter.isOnlineChapter())
                {
                    ToastUtils.show(this, getString(R.string.bookreader_fascicle_reach_head));
                }
                else
                {
                    ToastUtils.show(this, getString(R.string.bookreader_reach_head));
                }
                // 章节跳转到头或跳完了以后需要重置章节跳转标识
                mNavigateType = null;
                reachedHead = true;
            }
        }
        return reachedHead;
    }
    
    /**
     * Returns 0 when there is no current page or the page has no page mark.
     */
    final int getCurrentOffset()
    {
        return mCurrentPage != null && mCurrentPage.getPageMark() != null ? mCurrentPage.getPageMark().getOffset() : 0;
    }
    
    // 四个角为点击区域，中间部分为页面区域
    final void layoutTouchAreas()
    {
        Rect areaTopLeft = new Rect(0, 0, (int) (mViewWidth * 0.167F * 2.0F), (int) (mViewHeight * 0.167F));
        Rect areaBottomLeft = new Rect(0, (int) (mViewHeight * 0.833F), (int) (mViewWidth * 0.167F * 2.0F),
                mViewHeight);
        Rect areaTopRight = new Rect((int) (mViewWidth * 0.666F), 0, mViewWidth, (int) (mViewHeight * 0.167F));
        Rect areaBottomRight = new Rect((int) (mViewWidth * 0.666F), (int) (mViewHeight * 0.833F), mViewWidth,
                mViewHeight);
        if (mPageController != null)
        {
            mPageController.setSize(mViewWidth, mViewHeight);
            mPageController.setTouchAreas(areaTopLeft, areaBottomLeft, areaTopRight, areaBottomRight);
        }
        // mPageRect is rebuilt even when there is no page controller; in the example above it is
        // (360, 320, 719, 1599).
        mPageRect = new Rect(areaTopLeft.right, areaTopLeft.bottom, areaTopRight.left, areaBottomRight.top);
        if (mReaderToolsBar != null)
        {
            mReaderToolsBar.setSize(mViewWidth, mViewHeight);
        }
    }
    
    /**
     * Returns the static instance field, which may be null.
     */
    public static BookReader getInstance()
    {
        return instance;
    }
    
    public final void showLoadingDialog()
    {
        // The dialog is not shown again while already visible, and it is only shown when
        // isLoadingHidden returns true.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && isLoadingHidden())
        {
            mProgressDialog.show();
        }
    }
    
    // 设置关闭滑动模式
    public final void setTouchInactive()
    {
        // mAutoScorll is passed to the page view after being cleared, so both the controller and
        // the view end up with touch disabled.
        mAutoScorll = false;
        if (mPageController != null)
        {
            mPageController.setTouchEnabled(false);
        }
        if (mPageView != null)
        {
            mPageView.setTouchEnabled(mAutoScorll);
        }
    }
    
    /**
     * Notifies the result handler and finishes the activity. A reader opened from the bookshelf
     * with a known item location also gets a close animation, but only when the handler allows it.
     * That animation intent carries the cover path, the shelf location, the content id and whether
     * the shelf item needs updating.
     */
    private void exitReader2()
    {
        if (mActivityResultHandler != null)
        {
            mActivityResultHandler.onExit();
        }
        finish();
        // 从书架打开时播放合书动画
        if (mFromBookShelf && mBookShelfLocation != null && mActivityResultHandler != null
                && mActivityResultHandler.canPlayCloseAnimation())
        {
            // The activity is paused and mIsOpeningAnimation is set before the handler starts the
            // close animation.
            onPause();
            mIsOpeningAnimation = true;
            Intent readIntent = new Intent();
            readIntent.putExtra("book_open_anim", true);
            readIntent.putExtra("open_book_animation", false);
            readIntent.putExtra("bookshelf_item_location", mBookShelfLocation);
            readIntent.putExtra("image_path", mCoverPath);
            readIntent.putExtra("need_update_shelf_item", isForceDownload);
            readIntent.putExtra("CONTENT_ID_TAG", mContentId);
            mActivityResultHandler.startCloseAnimation(readIntent);
        }
        finish();
    }
}
