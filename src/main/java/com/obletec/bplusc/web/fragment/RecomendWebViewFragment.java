/*
 * Hosts the home recommendation web page and puts a "last read" record above its WebView. The
 * inherited WebView is wrapped in a RecentReadFrameLayout that serves as the pull-to-refresh
 * content. After the first page finishes, a delayed task loads the newest reading record, shows it
 * and auto-refreshes the layout. Tapping the record opens the reader that matches its content
 * type. Page URLs get a persistent uuid parameter. First-screen timing runs from view creation,
 * through a documentReady URL signal intercepted in overrideUrlLoading, to onPageFinished, which
 * reports it once.
 */
package com.obletec.bplusc.web.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obletec.bplusc.bookshelf.BookshelfBookOpener;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.recentlyread.RecentlyReadSyncManager;
import com.obletec.common.presenter.TimeConsumeFeedbackPresenter;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.utils.AppConfig;
import com.obletec.utils.FileUtils;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;
import com.obletec.web.view.ReadRecordView;
import com.obletec.web.view.RecentReadFrameLayout;
import com.obletec.web.view.ptr.PtrFrameLayout;
import com.obletec.web.view.ptr.PtrHandler;

import java.util.List;
import java.util.UUID;

public class RecomendWebViewFragment extends MainWebPageFragment {

    private static final String TAG = "OBLETEC_RecomendWebViewFragment";
    
    /**
     * SharedPreferences key that holds the generated identity returned by getIdentity.
     */
    private static final String PREFS_UNIQUE_ID = "unique_identifier";
    
    protected RecentReadFrameLayout mRecentReadFrameLayout;
    ReadRecordView mLastReadView;
    /**
     * Written by the delayed task in showLastReadView and read by the click listener; while it is
     * null, taps on the record do nothing.
     */
    CacheRow mLastSystemBookmark;
    private View.OnClickListener mLastReadOnClickListener;
    
    /**
     * Start time in milliseconds for first-screen measurement; 0 means measuring is off or already
     * done.
     */
    private long mTime = 0;
    /**
     * Time from load start to the documentReady signal; 0 until onDocumentReady sets it.
     */
    private long mTimeInterval; // 首屏加载耗时
    /**
     * Makes sure showLastReadView is scheduled only after the first finished page, not on every
     * reload.
     */
    private boolean mIsShowedLastRead;
    
    /**
     * Built in onCreateView so it exists before onViewCreated attaches it to mLastReadView.
     */
    private void createListener() {
        mLastReadOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastSystemBookmark == null || mActivity == null)
                    return;
                
                CacheRow bookmark = mLastSystemBookmark;
                Context context = mActivity;
                String contentId = bookmark.getText2();
                String chapterId = bookmark.getText8();
                String bookName = null;
                String authorName = bookmark.getText14();
                // The chapter number comes from the row's version and falls back to 0 when the
                // version is null.
                int chapterNum = 0;
                if (bookmark.getVersion() == null)
                {
                	chapterNum = 0;
                }
                else
                {
                	chapterNum = bookmark.getVersion().intValue();
                }

                // Logging sits in its own try block, so a failure while building the log line
                // cannot stop the reader from opening.
                try {

                    bookName = bookmark.getText3();
                    String returnCode = ReturnCodes.serviceCodePrefix + (ReturnCodes.serviceCodeIndex + 1);
                    String sendLogMessage = "BookReader/ComicReader/MagazineReader/ListeningBookActivity entered: mContentID=" + contentId
                            + ", mchapterID=" + chapterId + ", mcontentName=" + bookName;
                    // 发送日志
                    CMTrackLog.getInstance().logEvent(new TrackEvent("Service", returnCode),
                            null, sendLogMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The content type is read from text4; if it is missing or not a number, type 1
                // (book) is used.
                int nConType = StringUtils2.parseIntOr(bookmark.getText4(), 1);
                switch (nConType) {
                    case 1: {
                        // With a content id the book is opened by id; with no id the row is
                        // treated as a local file, opened by path from text6.
                        if (!TextUtils.isEmpty(contentId))
                        {
                        	DownloadItem itemBook = BookDatabaseManager.getInstance().getBook(contentId);
                            Intent intent;
                            // Only a stored download whose file path ends in ".txt" goes to
                            // LocalBookReader, which also gets that path; every other case uses
                            // BookReader.
                            if (itemBook != null && itemBook.filePath != null && itemBook.filePath.endsWith(".txt"))
                            {
                            	intent = new Intent(context, LocalBookReader.class);
                            	intent.putExtra(LocalBookReader.EXTRA_FROM, LocalBookReader.EXTRA_LOCAL_FILE_IMPORT);
                            	intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, itemBook.filePath);
                            }
                            else
                            {
                            	intent = new Intent(context, BookReader.class);
                            }

                            intent.putExtra("CONTENT_ID_TAG", contentId);
                            intent.putExtra("CHAPTER_ID_TAG", chapterId);
                            intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                            intent.putExtra("BOOKNAME_TAG", bookName);
                            intent.putExtra("BIG_LOGO_TAG", bookmark.getText5());
                            intent.putExtra("RECENTLYREAD_FLAG", true);
                            intent.putExtra("AUTHOR_NAME_TAG", authorName);
                            
                            // A book whose download extInfo contains "isPreSetBook=1" is flagged
                            // as preset and gets its name under a second key.
                            if ((itemBook != null) && (itemBook.extInfo != null) 
                            && (itemBook.extInfo.contains("isPreSetBook=1"))) 
                            {
                            	intent.putExtra("IS_PRESET", true);
                            	intent.putExtra(IntentKeys.bookNameKey, bookName);
                            }
							// Only the book branch guards startActivity; a failure here is printed
							// and the click handling goes on to tracking.
							try {
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
                        } else {
                            BookshelfBookOpener bookOpener = new BookshelfBookOpener(context);
                            DownloadItem downloadItem = new DownloadItem();
                            downloadItem.filePath = bookmark.getText6();
                            downloadItem.chapterId = bookmark.getText8();
                            downloadItem.chapterNum = chapterNum;
                            // The file type is the suffix of the stored path, for example "epub"
                            // for ".../a.epub", so the opener can pick a reader.
                            downloadItem.fileType = FileUtils.getSuffix(downloadItem.filePath);
                            bookOpener.openLocalFile(downloadItem);
                        }
                        break;
                    }
                    case 2: {
                        // Rows whose text18 equals "4.0" open the Webp comic reader; other comic
                        // rows open the plain ComicReader.
                        if ("4.0".equals(bookmark.getText18())) {
                            Intent intent = new Intent(context, ComicReaderWebp.class);
                            intent
                            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("CONTENT_ID_TAG", contentId);
                            intent.putExtra("CHAPTER_ID_TAG", chapterId);
                            intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                            intent.putExtra("BOOKNAME_TAG", bookName);
                            intent.putExtra("BIG_LOGO_TAG", bookmark.getText5());
                            intent.putExtra("RECENTLYREAD_FLAG", true);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ComicReader.class);
                            intent
                            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("CONTENT_ID_TAG", contentId);
                            intent.putExtra("CHAPTER_ID_TAG", chapterId);
                            intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                            intent.putExtra("BOOKNAME_TAG", bookName);
                            intent.putExtra("BIG_LOGO_TAG", bookmark.getText5());
                            intent.putExtra("RECENTLYREAD_FLAG", true);
                            context.startActivity(intent);
                        }
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(context, MagazineReader.class);
                        intent.putExtra("CONTENT_ID_TAG", contentId);
                        intent.putExtra("CHAPTER_ID_TAG", chapterId);
                        intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                        intent.putExtra("BOOKNAME_TAG", bookName);
                        intent.putExtra("BIG_LOGO_TAG", bookmark.getText5());
                        intent.putExtra("RECENTLYREAD_FLAG", true);
                        context.startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(context, ListeningBookActivity.class);
                        // The description is looked up by content and chapter and added only when
                        // it is non-empty.
                        String desc = NotificationUtils.queryContentField(contentId, chapterId, null);
                        if ((desc != null && !desc.equals(""))) {
                            intent.putExtra("BOOK_DESC_TAG", desc);
                        }
                        intent.putExtra("CONTENT_ID_TAG", contentId);
                        intent.putExtra("CHAPTER_ID_TAG", chapterId);
                        intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                        intent.putExtra("BOOKNAME_TAG", bookName);
                        intent.putExtra("BIG_LOGO_TAG", bookmark.getText5());
                        intent.putExtra("RECENTLYREAD_FLAG", true);
                        context.startActivity(intent);
                        break;
                    }
                    case 6: {
                        // Type 6 also opens ComicReader, without the "4.0" check used for type 2.
                        Intent intent = new Intent(context, ComicReader.class);
                       intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("CONTENT_ID_TAG", contentId);
                        intent.putExtra("CHAPTER_ID_TAG", chapterId);
                        intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                        intent.putExtra("BOOKNAME_TAG", bookName);
                        intent.putExtra("BIG_LOGO_TAG", bookmark.getText5());
                        intent.putExtra("RECENTLYREAD_FLAG", true);
                        context.startActivity(intent);
                        break;
                    }
                    // Unknown types open nothing, but the tracking and click report below still
                    // run.
                    default:
                        // 不处理
                        break;
                }
                // These reports run for every tap that gets past the null check, whatever the
                // content type.
                PerformanceTracker.trackEvent(context, "bookshelf_clickRecentlyRead_enterReaderPage");
                StatisticsReporter.reportBookClick(contentId);
            }
        };    
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The listener must exist before the superclass builds the view, because onViewCreated
        // attaches it right after.
        createListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on addViewToRootView having created mRecentReadFrameLayout; if it was not
        // created, this dereference fails.
        mLastReadView = mRecentReadFrameLayout.getRecordReadView();
        if (mLastReadView != null) {
            mLastReadView.setOnClickListener(mLastReadOnClickListener);
        }
        
        // Starts first-screen timing: interval cleared and a non-zero start time so onPageStarted
        // and onDocumentReady take part.
        mTimeInterval = 0;
        mTime = System.currentTimeMillis();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the layout's resources and drops the views and listener so the fragment's
        // references do not keep them alive after destroy.
        if (mRecentReadFrameLayout != null) {
            mRecentReadFrameLayout.releaseResource();
            mRecentReadFrameLayout = null;
        }
        
        if (mLastReadView != null) {
            mLastReadView.setOnClickListener(null);
            mLastReadView = null;
        }
        
        if (mLastReadOnClickListener != null) {
            mLastReadOnClickListener = null;
        }
    }
    
    @Override
    protected void addViewToRootView(ViewGroup container) {
        // The layout is rebuilt here first; if mActivity is null it stays null and the guard below
        // returns without adding views.
        initRecentReadView();
        if (mWebView == null || mPtrFrame == null
                || mErrorView == null || this.mRecentReadFrameLayout == null) {
            return;
        }
        
        // The WebView goes inside the recent-read layout, and that layout becomes the
        // pull-to-refresh frame's content, so the frame wraps both.
        mRecentReadFrameLayout.addViewForPtrFrameLayout(mWebView);
        mPtrFrame.setContent(mRecentReadFrameLayout);
        
        container.addView(mPtrFrame);
        container.addView(mErrorView);
    }
    
    private void initRecentReadView() {
        if (mActivity != null) {
            // Refreshing is only started by code: pull-to-refresh is turned off and
            // checkCanDoRefresh returns false, so a drag by the user cannot begin it.
            mRecentReadFrameLayout = new RecentReadFrameLayout(mActivity);

            mRecentReadFrameLayout.setPullToRefresh(false);
            mRecentReadFrameLayout.disableWhenHorizontalMove(true);
            mRecentReadFrameLayout.setRatioOfHeaderHeightToRefresh(1f);
            mRecentReadFrameLayout.setLayoutParams(
                    new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT));

            mRecentReadFrameLayout.setPtrHandler(new PtrHandler() {

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                     return false;
                 }

                 @Override
                 public void onRefreshBegin(final PtrFrameLayout frame) {
                     if (frame == null) {
                         return;
                     }
                     
                     frame.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             if (frame != null) {
                                 frame.refreshComplete();
                             }
                         }
                     }, 10000);
                 }
            });
        }
    }
    
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        super.onPageStarted(url, favicon);
        // Timing only continues while mTime is set. Before documentReady the start is moved to
        // this page start; once an interval exists, a new page start ends the measurement by
        // clearing mTime.
        if (mTime > 0) {
            if (mTimeInterval == 0) {
                mTime = System.currentTimeMillis();
                new StringBuilder("onPageStarted -- mTime:").append(mTime);
            } else {
                mTime = 0;
            }
        }
    }
    
    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        // The last-read record is scheduled once, on the first finished page.
        if (!mIsShowedLastRead) {
            showLastReadView();
            mIsShowedLastRead = true;
        }
        
        // A report is sent only if documentReady came before this finish. Example: start 1000,
        // ready 2500 gives interval 1500; finish 3200 gives offset 2200. mTime is then cleared, so
        // no later finish reports again.
        if (mTime > 0) {
            if (mTimeInterval > 0) {
                final long offset = System.currentTimeMillis() - mTime;
                TimeConsumeFeedbackPresenter presenter = new TimeConsumeFeedbackPresenter(
                        216, new RequestCallback() {
                            @Override
                            public void onSuccess(int responseCode, String responseMessage, Object handlerID, Bundle usrData) {
                            }
                        }, null);
                
                // The request carries the type code, the persistent uuid, the first-screen
                // interval and the total load time, all as strings.
                Bundle bundle = new Bundle();
                bundle.putString("type", "4");
                bundle.putString("uuid", getIdentity());
                bundle.putString("timeInterval", "" + mTimeInterval);
                bundle.putString("timeConsume", String.valueOf(offset));
                new StringBuilder("onPageFinished -- feedback params:").append(bundle);
                presenter.sendRequest(bundle);
            }
            mTime = 0;
        }
    }
    
    private void showLastReadView() {
        if (mRecentReadFrameLayout != null) {
            // The record is loaded 2000 ms after scheduling, on the layout's thread; the layout
            // may be released by then, hence the null check after the lookup.
            mRecentReadFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                	// Cleared first, so a list with no non-null rows leaves no stale bookmark for
                	// the click listener.
                	mLastSystemBookmark = null;
                	List<CacheRow> bookmarkLists = new RecentlyReadSyncManager().getRecentlyRead();
                	// The first non-null row of the recently-read list is taken as the last read
                	// item.
                	for (int nIndex = 0; nIndex < bookmarkLists.size(); nIndex++)
					{
						CacheRow bookmark = bookmarkLists.get(nIndex);
						if (bookmark != null)
						{
		                    mLastSystemBookmark = bookmark;
							break;
						}
					}
                	
 
                    if (mLastSystemBookmark == null 
                            || mRecentReadFrameLayout == null) {
                        return;
                    }

                    // Page text defaults to text9; type "3" uses text12 instead.
                    String title = mLastSystemBookmark.getText3();
                    String page = mLastSystemBookmark.getText9();
                    if ("3".equals(mLastSystemBookmark.getText4())) 
                    {
                     page = mLastSystemBookmark.getText12();
                    }
                    else if ("6".equals(mLastSystemBookmark.getText4()))
                    {
                        // For type "6", text12 is cut to start at the page-name marker from
                        // resources; without the marker, text9 is kept.
                        String mark = mLastSystemBookmark.getText12();
                        if (!TextUtils.isEmpty(mark)) 
                        {
                            int posZheng = mark.indexOf(getString(R.string.book_mark_page_name_1));
                            if (posZheng >=0)
                            {
                                mark = mark.substring(posZheng);
                                page = mark;
                            }
                        }                       
                    }

                    // The record is filled only when a title or a page is available; an empty
                    // record keeps whatever the view already shows.
                    if (mLastReadView != null 
                            && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(page))) {
                        mLastReadView.setReadRecord(title, page);
                    }
                    
                    // Auto-refresh starts the refresh that onRefreshBegin ends after 10 seconds;
                    // the layout is then disabled.
                    mRecentReadFrameLayout.autoRefresh(true);
                    mRecentReadFrameLayout.setEnabled(false);
                }
            }, 2000);
        }
    }
    
    @Override
    public void loadUrl(String url, boolean isNeedPd) {
        if (url != null && url.indexOf("uuid=") < 0) {
            if (url.indexOf("?") > 0) {
                url += ("&" + "uuid=" + getIdentity());
            } else {
                url += ("?" + "uuid=" + getIdentity());
            }
        }
        
        super.loadUrl(url, isNeedPd);
    }
    
    private void onDocumentReady() {
        // 统计首屏加载耗时
        if (mTime > 0 && mTimeInterval == 0) {
            mTimeInterval = System.currentTimeMillis() - mTime;
            new StringBuilder("onDocumentReady() -- mTimeInterval:").append(mTimeInterval);
        }
    }
    
    @Override
    protected boolean overrideUrlLoading(WebView view, String url) 
    {
        boolean ret;
        // The page reports first-screen readiness by navigating to this custom-scheme URL.
        // Returning true consumes it so the WebView does not load it; other URLs go to the
        // superclass.
        if (url != null && url.startsWith("obletec-objc://documentReady.undefined#")) 
        {
            // 首屏加载成功
            onDocumentReady();
            ret = true;
        } else {
            ret = super.overrideUrlLoading(view, url);
        }

        return ret;
    }
    
    /**
     * Returns an identity kept in default SharedPreferences. On first use, or when the stored
     * value is empty, a random UUID with its dashes removed (32 hex characters) is created and
     * saved with commit, so later calls and URLs share it.
     */
    public String getIdentity() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getContext());
		String id = "";
		if (sharedPrefs != null) {
			id = sharedPrefs.getString(PREFS_UNIQUE_ID, null);
		}
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			if (sharedPrefs != null) {
				sharedPrefs.edit().putString(PREFS_UNIQUE_ID, id).commit();
			}
		}
		return id;
	}
}
