package com.renvilia.reader.ui.book;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageview.BookInfo;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_PageInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class BookReader extends ScreenManager implements PageFlipObserver {
    private boolean mAnimationOn = false;
    private ProgressAlertDialog mNextDialog = null;
    private LinearLayout mReadonlineBodyBlock = null;
    private ImageView mGuideView = null;
    private PageLayout mContentView;
    private DisplayMetrics mMetrics;
    private int mContentViewWidth;
    private int mContentViewHeight;
    private ChapterInfo2Rsp mCurrentPageRsp;
    private ReadPanel    mReaderPannel;
    private ReadingStatusBar mStatusBar;
    private Rect mShowToolbarRect;
    private TextView mTitle;
    private BookScrollableIndicatorBar mScrollableIndicatorBar;
    private int mPageOffsetCache;
    private boolean mIsDrop;
    private int mFontSize;
    private int mBrightNess;
    private BookReaderToolbar mBookReaderToolBar;
    private BottomToolbar mBottomToolbar;
    private ParsingContentThread mCurrentParsingThread;
    private boolean getBigLogo;
    private String mBigLogo = null;
    private String mContentImage = null;
    private String mPageId;
    private String mContentID = null;
    private String mBlockId;
    private String mChapterID = null;
    private String mLastChapterID = null;
    private int mOffset = -1;
    private Context mContext;
    private int mContentLength;
    private int mCurrPageIndex = 0;
    private int mLastPageIndex = 0;
    private boolean mNightMode = false;
    private boolean isOnLine = true;
    private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
    private boolean mJumpToNextPreparedDownloadPage = false;
    private boolean mJumpToPreviousPreparedDownloadPage = false;
    private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();
    private int actionNumber = 0;

    /**
     * Pages are 1-based here while mCurrPageIndex is 0-based, so page N maps to index N - 1. The
     * request is clamped to 1..getTotalPage() first, and a null mCurrentPageRsp ignores the call.
     */
    private void seekToPage(int page) {
        if (null == mCurrentPageRsp) {
            return;
        }
        if (page < 1) {
            page = 1;
        } else if (page > mCurrentPageRsp.getTotalPage()) {
            page = mCurrentPageRsp.getTotalPage();
        }
        // The last page and chapter are recorded before any branch changes the index, so they hold
        // the position the reader is leaving.
        mLastPageIndex = mCurrPageIndex;
        mLastChapterID = mChapterID;
        actionNumber = 5;
        if (isOnLine) {
            if (page - 1 == mCurrPageIndex) {
                // Do nothing.
                actionNumber = 0;
                return;
            } else if (page - 1 == mCurrPageIndex - 1) {
                // Go to the previous page.
                actionNumber = 2;
                // mPreparedDownloadRsp is keyed by 0-based page index. A hit is shown at once with
                // no network request.
                if (mPreparedDownloadRsp
                        .get(Integer.valueOf(mCurrPageIndex - 1)) != null) {
                    mCurrentPageRsp = mPreparedDownloadRsp
                            .get(Integer.valueOf(mCurrPageIndex - 1));
                    updateUI();
                } else {
                    // The progress dialog shows before the pending-download scan. If a prepared
                    // download for this page is already in flight, only the jump flag is set and
                    // no second request is sent.
                    mNextDialog.show();
                    for (int i = 0; i < mPreparedDownloadLinkedList.size(); i++) {
                        if (mPreparedDownloadLinkedList.get(i).pageNumber == (mCurrPageIndex - 1)) {
                            mJumpToPreviousPreparedDownloadPage = true;
                            return;
                        }
                    }
                    // This branch reaches the server only when neither the cache nor the pending
                    // list covers the page, so the index is moved before the request is built.
                    actionNumber = 5;
                    mLastPageIndex = mCurrPageIndex;
                    mCurrPageIndex--;
                    // mBlockId must hold a decimal integer, or Integer.parseInt throws
                    // NumberFormatException before any request goes out.
                    CM_Utility
                            .Get(32,
                                    CM_Utility.buildGetChapterInfo2Param(
                                            null, mContentID, mChapterID,
                                            mCurrPageIndex, -1, mPageId, Integer
                                                    .parseInt(mBlockId)),
                                    CM_ActivityList.READ_ONLINE);
                }
            } else if (page - 1 == mCurrPageIndex + 1) {
                // Go to the next page.
                actionNumber = 3;
                if (mPreparedDownloadRsp
                        .get(Integer.valueOf(mCurrPageIndex + 1)) != null) {
                    mCurrentPageRsp = mPreparedDownloadRsp
                            .get(Integer.valueOf(mCurrPageIndex + 1));
                    updateUI();
                } else {
                    mNextDialog.show();
                    for (int i = 0; i < mPreparedDownloadLinkedList.size(); i++) {
                        if (mPreparedDownloadLinkedList.get(i).pageNumber == (mCurrPageIndex + 1)) {
                            mJumpToNextPreparedDownloadPage = true;
                            return;
                        }
                    }
                    actionNumber = 5;
                    mLastPageIndex = mCurrPageIndex;
                    mCurrPageIndex++;
                    CM_Utility
                            .Get(32,
                                    CM_Utility.buildGetChapterInfo2Param(
                                            null, mContentID, mChapterID,
                                            mCurrPageIndex, -1, mPageId, Integer
                                                    .parseInt(mBlockId)),
                                    CM_ActivityList.READ_ONLINE);
                }
            } else {
                // Jump to another page.
                mCurrPageIndex = page - 1;
                if (mPreparedDownloadRsp
                        .get(Integer.valueOf(mCurrPageIndex)) != null) {
                    mCurrentPageRsp = mPreparedDownloadRsp
                            .get(Integer.valueOf(mCurrPageIndex));
                    updateUI();
                } else {
                    mNextDialog.show();
                    CM_Utility
                            .Get(32,
                                    CM_Utility.buildGetChapterInfo2Param(
                                            null, mContentID, mChapterID,
                                            mCurrPageIndex, -1, mPageId, Integer
                                                    .parseInt(mBlockId)),
                                    CM_ActivityList.READ_ONLINE);
                }
            }
        } else {
            // Offline, only the index moves. No response is swapped and no request is sent.
            if (page - 1 != mCurrPageIndex) {
                mCurrPageIndex = page - 1;
            }
        }
    }

    public int getCurrPageIndex() {
        return mCurrPageIndex;
    }

    private void setNightMode() {
        if (mNightMode) {
            // Set background color for the night mode.
            mReadonlineBodyBlock.setBackgroundResource(R.drawable.cmcc_reader_bg_night);
            mContentView.setBackPageColor(0xff000000);
            // Set text color for the night mode.
            mReaderPannel.setTextColor(0xff424542);
            mTitle.setTextColor(0xff424542);
            mStatusBar.setTextColor(0xff424542);

        } else {
            // Set background color for the day mode.
            mReadonlineBodyBlock.setBackgroundResource(R.drawable.cmcc_reader_bg);
            mContentView.setBackPageColor(0xffdbdbdb);
            // Set text color for the day mode.
            mReaderPannel.setTextColor(0xff4a3831);
            mTitle.setTextColor(0xff4a3831);
            mStatusBar.setTextColor(0xff4a3831);

        }
        mReadonlineBodyBlock.setPadding(0, 0, 0, 0);
        mBottomToolbar.setNightModeButton(mNightMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScrollableIndicatorBar.setScreenSize(mMetrics.widthPixels,
                mMetrics.density);
        if (mGuideView.getVisibility() == View.VISIBLE) {
            // The old guide bitmap is detached from the view before it is recycled, so the view
            // never draws a recycled bitmap.
            BitmapDrawable bd = (BitmapDrawable) mGuideView.getDrawable();
            mGuideView.setImageDrawable(null);
            if (bd != null) {
                Bitmap bt = bd.getBitmap();
                if (bt != null && !bt.isRecycled()) {
                    bt.recycle();
                }
            }
            updateGuideView();
        }

        // The reading offset is taken before the layout changes, so the position can be found
        // again after re-pagination.
        mOffset = mReaderPannel.getOffsetByPage(mReaderPannel.getCurrentPageNum());
        // Orientation changed: swap the content view's width and height
        int factor = mContentViewHeight;
        mContentViewHeight = mContentViewWidth;
        mContentViewWidth = factor;
        // The flip area is 12dp narrower, and the text panel loses a further 37dp in width and
        // 70dp in height. Example: density 1.5 and 480x800 give a flip width of 462 and a panel of
        // 406x695.
        mContentView.setFlipScreenSize((int) (mContentViewWidth - 12 * mMetrics.density),
                mContentViewHeight);
        mReaderPannel.layoutChanged((int) (mContentViewWidth - 12 * mMetrics.density - 37 * mMetrics.density),
                (int) (mContentViewHeight - 70 * mMetrics.density));
        // Trigger rects are rebuilt only after the swap because they are computed from the new
        // size.
        configTirggerRect(0.3f);
        if (mCurrentParsingThread != null) {
        	mCurrentParsingThread.reParseBookInfo();
        }
        
    }

    private void updateGuideView() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outWidth = getWindowManager().getDefaultDisplay().getWidth();
        opt.outHeight = getWindowManager().getDefaultDisplay().getHeight();
        // RGB_565 takes 2 bytes per pixel, half of ARGB_8888, which matters for a full-screen
        // image.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap stockImage = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.comic_wholescreen, opt);
        mGuideView.setImageBitmap(stockImage);
    }

    private void checkImage() {
        if (mBigLogo != null && mBigLogo.startsWith("http://")) {
            String fileName = CM_Utility.getImageName(mBigLogo);
            if (fileName != null) {
                fileName = CM_Utility.getImagePath() + fileName;
                if (BakDownloadImageUtil.checkImageFile(fileName)) {
                    mContentImage = fileName;
                    return;
                }
                // The download is requested only when the network is up. getBigLogo marks that a
                // request is pending.
                if (AirplaneMode.isNetworkAvailable(this)) {
                    getBigLogo = true;
                    CM_Utility.Post(
                            30,
                            CM_Utility.buildGetResourcesParam(mBigLogo),
                            CM_ActivityList.READ_ONLINE, false, null, 5);
                }
            }
        }
    }

    private void nextScreen() {
        int nextPageNum = mReaderPannel.getCurrentPageNum() + 1;
        mReaderPannel.seekToPageByNum(nextPageNum);
        String strPercentage = mScrollableIndicatorBar
                .getScrollPercent(nextPageNum);
        mStatusBar.setPageIndicator(strPercentage, mCurrPageIndex);
    }

    private void previousScreen() {
        int preNum = mReaderPannel.getCurrentPageNum() - 1;
        mReaderPannel.seekToPageByNum(preNum);
        String strPercentage = mScrollableIndicatorBar.getScrollPercent(preNum);
        mStatusBar.setPageIndicator(strPercentage, mCurrPageIndex);
    }

    private int getPageCurrentOffset() {

        int offset = 0;
        // The page-info path runs only while mCurrPageIndex is a valid index into the page list.
        // Anything else falls back to the reader's own offset.
        if (isOnLine // Online read
                && mCurrPageIndex >= 0
                && mCurrentPageRsp != null
                && mCurrentPageRsp.getPageInfoList() != null
                && mCurrPageIndex < mCurrentPageRsp.getPageInfoList().size()) {

            ChapterInfo2Rsp_PageInfo pi = (ChapterInfo2Rsp_PageInfo) mCurrentPageRsp.getPageInfoList().get(
                    mCurrPageIndex);
            offset += pi.getOffset();
            // ...+current offset in this page*page length/total page length
            if (mContentLength > 0) {
                // The page's share of the chapter is scaled by how far the reader is into the
                // parsed content. The multiplication comes before the division so the integer
                // ratio is not truncated to zero. Example: offset 10000, count 4000, reader offset
                // 1500, mContentLength 6000 gives 10000 + 4000 * 1500 / 6000 = 11000.
                int cof = pi.getCount()
                        * mReaderPannel.getOffsetByPage(mReaderPannel
                                .getCurrentPageNum()) / mContentLength;
                offset += cof;
                NLog.v("BookReader", "get offset:" + pi.getOffset() + "+" + cof + "="
                        + offset);
                NLog.v("BookReader", "real offset:"
                        + mReaderPannel.getOffsetByPage(mReaderPannel
                                .getCurrentPageNum()));
            }
        } else {
            // Otherwise use the real offset from the reader
            offset = mReaderPannel.getOffsetByPage(mReaderPannel.getCurrentPageNum());
        }
        return offset;
    }

    @Override
    public Bitmap getPageBitmap(int pg) {

        if (mCurrentPageRsp == null) {
            return null;
        }

        int preOrNextPageNum = mReaderPannel.getCurrentPageNum();
        switch (pg) {
            case 0:
                // The animation is started, store the current page number
                mPageOffsetCache = preOrNextPageNum;
                break;

            case 1:
                // Can't drag any more
                if (mCurrentPageRsp.getPrevChapterID() == null
                        && preOrNextPageNum == 1 && mCurrPageIndex == 0) {
                    Toast.makeText(mContext,
                            getString(R.string.bookreader_reach_head),
                            Toast.LENGTH_SHORT).show();
                    return null;
                }

                // Chapter ID and page index are captured before turning, so a real turn can be
                // told apart from a no-op afterwards.
                String tmpId = new String(mCurrentPageRsp.getChapterID());
                int tmpPageIndex = mCurrPageIndex;

                if (preOrNextPageNum > 1) {
                    previousScreen();
                } else {
                    previousPage();
                }
                // Turning to the previous page may leave no response loaded, so the null check
                // repeats before the response is read again.
                if (mCurrentPageRsp == null) {
                    return null;
                }

                String tmpId2 = new String(mCurrentPageRsp.getChapterID());
                if (tmpId.equals(tmpId2) && tmpPageIndex == mCurrPageIndex) {
                    // Page not turned, don't disable flip and drop
                } else {
                     // Flip-drop stays disabled only after a real page or chapter change.
                     // flipOverNotify turns it back on.
                     mContentView.setDisableFlipDrop(true);
                }
                break;

            case 2:
                // Can't drag any more
                if (mCurrentPageRsp.getNextChapterID() == null
                        && preOrNextPageNum == mReaderPannel.getPageCount()
                        && mCurrPageIndex >= mCurrentPageRsp.getTotalPage() - 1) {
                   if(!isOnLine)
                       Toast.makeText(mContext,getString(R.string.bookreader_reach_end),
                                                       Toast.LENGTH_SHORT).show();
                    else
                      startNewActivity();
                    return null;
                }

                String tmpId3 = new String(mCurrentPageRsp.getChapterID());
                int tmpPageIndex2 = mCurrPageIndex;
                if (preOrNextPageNum < mReaderPannel.getPageCount()) {
                    nextScreen();
                } else {
                    nextPage();
                }
                if (mCurrentPageRsp == null) {
                    return null;
                }
                String tmpId4 = new String(mCurrentPageRsp.getChapterID());
                if (tmpId3.equals(tmpId4) && tmpPageIndex2 == mCurrPageIndex) {
                    // Page not turned, don't disable flip and drop
                } else {
                     mContentView.setDisableFlipDrop(true);
                }
                break;

            default:
                break;
        }
        // A bitmap is captured for pg 0 every time, and for turns only while the animation is on.
        // Otherwise null is returned.
        if (mAnimationOn || pg == 0) {
            return getViewBitmap(mReadonlineBodyBlock);
        } else {
            return null;
        }
    }

    private Bitmap getViewBitmap(View layout) {
        // The view must already be laid out, since a zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bm = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout.draw(canvas);
        return bm;
    }

    @Override
    public void dropFlip() {
        // A drop counts only while the animation is on. Otherwise there is no flip to undo.
        if (mAnimationOn) {
            mIsDrop = true;
        }
    }

    @Override
    public void flipOverNotify() {
        // A dropped flip goes back to the screen cached when pg 0 was requested, and the flag is
        // cleared so the next flip is not affected.
        if (mIsDrop) {
            mReaderPannel.seekToPageByNum(mPageOffsetCache);
            mIsDrop = false;
        }
         mContentView.setDisableFlipDrop(false);
    }

    /**
     * Each corner rect is factor of the width and height. The toolbar rect is the middle area left
     * between them. Example: 480x800 at 0.3 gives r1 (0,0,144,240) and a toolbar rect of
     * (144,240,336,560).
     */
    private void configTirggerRect(float factor) {
        // left top
        Rect r1 = new Rect(0, 0, (int) (mContentViewWidth * factor),
                (int) (mContentViewHeight * factor));
        // left bottom
        Rect r2 = new Rect(0, (int) (mContentViewHeight * (1 - factor)),
                (int) (mContentViewWidth * factor), mContentViewHeight);
        // right top
        Rect r3 = new Rect((int) (mContentViewWidth * (1 - factor)), 0,
                mContentViewWidth, (int) (mContentViewHeight * factor));
        // right bottom
        Rect r4 = new Rect((int) (mContentViewWidth * (1 - factor)),
                (int) (mContentViewHeight * (1 - factor)), mContentViewWidth,
                mContentViewHeight);
        mContentView.setPageDragTriggerRect(r1, r2, r3, r4);
        mShowToolbarRect = new Rect(r1.right, r1.bottom, r3.left, r4.top);
        mBookReaderToolBar.setContentViewSize(mContentViewWidth,
                mContentViewHeight);
    }

    private void setToolbarFontButton() {
        // The font size is clamped to 16..35, and the matching button is disabled at each bound.
        if (mFontSize >= 35) {
            mFontSize = 35;
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.FONT_INCREASE, false);
        } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.FONT_INCREASE, true);
        }

         if (mFontSize <= 16) {
             mFontSize = 16;
             mBottomToolbar
                     .setButtonEnabled(BottomToolbar.ButtonType.FONT_DECREASE, false);
         } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.FONT_DECREASE, true);
         }

    }

    private void setToolbarBrightnessButton() {
        // Brightness is clamped to 30..255, and the matching button is disabled at each bound.
        if (mBrightNess >= 255) {
            mBrightNess = 255;
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_UP, false);
        } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_UP, true);
        }

        if (mBrightNess <= 30) {
            mBrightNess = 30;
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_DOWN, false);
        } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_DOWN, true);
        }
    }

    private void updateStatusTime() {
        Date nowTime = new Date(System.currentTimeMillis());
        // HH gives a 24-hour clock.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm");
        String retStrFormatNowDate = sdFormatter.format(nowTime);
        mStatusBar.updateTime(retStrFormatNowDate);
    }

    private final class BookInfoNode {
        public BookInfo mBookInfo;
        public int mFontSize;
    }

    private final class ImageLoader {
        ArrayList<String> mImageUrlList;
        private String mPathBody;
        private String mChapterId;
        private String mChapterPath;

        public void Init(String pathBody, String chapterId, String chapterPath,
                ArrayList<String> imageUrlList) {
            mPathBody = pathBody;
            mChapterId = chapterId;
            mChapterPath = chapterPath;
            mImageUrlList = imageUrlList;
        }

        /**
         * Init must run first. A null list loads nothing.
         */
        public void Load() {
            if (null != mImageUrlList) {
                for (String url : mImageUrlList) {
                    cacheOfflineImages(mPathBody, mChapterId, mChapterPath, url);
                }
            }
        }
    }

}
