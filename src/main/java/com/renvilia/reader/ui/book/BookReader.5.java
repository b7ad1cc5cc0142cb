package com.renvilia.reader.ui.book;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookMoreWonderFul;
import com.renvilia.reader.ui.ErrorDialog;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class BookReader extends ScreenManager implements PageFlipObserver {
    public static boolean ADD_SYSBOOKMARK = true;
    private TopToolbar mTopToolbar;

    /** 是否延时 */
    private boolean hasDelayed;

    private ParsingContentThread mCurrentParsingThread;
    protected Thread textDelayThread = null;
    private int mMebStatus;

    private String mContentID = null, mChapterID = null, mChargeMode = null;
    private TextView mTitle;
    /** 记录当前是第几页 */
    private int mCurrPageIndex = 0;
    private String mPreviousChapterID = null;
    private String mPreviousChapterName = null;
    private int mPreviousChapterOffset = 0;
    private boolean isFirstIn = true;
    private boolean mUpdateButtonShow = false;
    private boolean isOnLine = true;
    private boolean hasInitialized = false;

    private ChapterInfo2Rsp mCurrentPageRsp;
    private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;
    /**
     * Page index to prefetched response for the chapter in mChapterID. It is cleared on every
     * chapter change.
     */
    private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
    private boolean mJumpToNextPreparedDownloadPage = false;
    private boolean mJumpToPreviousPreparedDownloadPage = false;
    private boolean mJumpToNextPreparedDownloadChapter = false;
    private boolean mJumpToPreviousPreparedDownloadChapter = false;
    private boolean mPreparedDownloadNextChapterSubscribeError = false;
    /**
     * Outstanding prefetch requests, oldest first. Each response in handleReloadResult is checked
     * against the head and then removed.
     */
    private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();
    private LinkedList<String> mSubscribeContentChapterIDLinkedList = new LinkedList<String>();
    private String mPageId;
    private String mBlockId;

    private MebService mMebService = null;

    private int mfirstOffset = 0;

    private boolean hadSubscribe = false;
    /** 预下载是否在等待返回 */
    private boolean waitForReload = false;
    private boolean needCharge = false;
    private int actionNumber = 0;
    private int cancelCount = 0;
    private Context mContext;
    private boolean mSubscribeDelayed = false;
    private final Handler mHandler;

    private void updateUI() {

        // 需要计费时销毁当前界面
        if (needCharge) {
            // Static, so the flag applies to every reader instance, not just this one.
            ADD_SYSBOOKMARK = false;
            finish();
        }

        if (mCurrentPageRsp == null || mCurrentPageRsp.getContent() == null
                || mCurrentPageRsp.getChapterID() == null) {
            return;
        }
        NLog.d("BookReader", "mCurrentPageRsp.orderNum: " + mCurrentPageRsp.orderNum);

        if (mChapterID == null) {
            mChapterID = mCurrentPageRsp.getChapterID();
        }
        mChargeMode = mCurrentPageRsp.getContentChargeMode();
        mPreviousChapterID = mCurrentPageRsp.getChapterID();
        mPreviousChapterName = mCurrentPageRsp.getChapterName();
        // 设置当前页数: 1 上一章, 2 上一页, 3 下一页, 4 下一章
        if (actionNumber == 1) {
            mCurrPageIndex = 0;

        } else if (actionNumber == 2 && mCurrPageIndex > 0) {
            mCurrPageIndex = mCurrPageIndex - 1;
        } else if (actionNumber == 3 && (mCurrPageIndex + 1) < mCurrentPageRsp.getTotalPage()) {
            mCurrPageIndex = mCurrPageIndex + 1;
        } else if (actionNumber == 4) {
            mCurrPageIndex = 0;
        } else {
            NLog.d("BookReader", "Cancel Nothing");
        }
        if (hasInitialized) {
            mPreviousChapterOffset = this.getPageCurrentOffset();

        } else {
            mPreviousChapterOffset = mfirstOffset;
        }
        // Offline with a nonzero mMebStatus, the response is cleared and the status reset. The
        // next call then stops at the null check above.
        if (!isOnLine && mMebStatus != 0) {
            // 文件打开失败，文件不存在
            mCurrentPageRsp = null;
            mMebStatus = 0;
            return;
        }
        mTitle.setText(mCurrentPageRsp.getChapterName());
        if (isOnLine) {
            // 只有在线的情况下才进行解析
            if (mCurrentParsingThread == null) {
                mCurrentParsingThread = new ParsingContentThread();
            }
            mCurrentParsingThread.init(mCurrentPageRsp, null, 100);
            // run() is called directly, so parsing finishes on the calling thread before the
            // toolbar is updated.
            mCurrentParsingThread.run();
        }

        if (mTopToolbar != null) {
            boolean prevChapterEnable = true;
            boolean nextChapterEnable = true;
            if (mCurrentPageRsp != null) {
                if (mCurrentPageRsp.getPrevChapterID() == null) {
                    prevChapterEnable = false;
                }
                if (mCurrentPageRsp.getNextChapterID() == null) {
                    nextChapterEnable = false;
                }
            }
            mTopToolbar
                    .setButtonEnabled(TopToolbar.ButtonType.PREV_PAGE, prevChapterEnable);
            mTopToolbar
                    .setButtonEnabled(TopToolbar.ButtonType.NEXT_PAGE, nextChapterEnable);
        }
        mUpdateButtonShow = false;
        // Worked example: in the last chapter with getTotalPage() 3, the update button shows from
        // index 2 onwards.
        if (null != mCurrentPageRsp && mCurrentPageRsp.getNextChapterID() == null) { // 当前为最后一章
            if (mCurrPageIndex >= mCurrentPageRsp.getTotalPage() - 1) { // 最后一页
                mUpdateButtonShow = true;
            }
        }
        boolean getNextPage, getPrevPage;
        // 有付费章节不能进行预下载
        if ((mSubscribeContentChapterIDLinkedList == null || mSubscribeContentChapterIDLinkedList
                .size() == 0) && isOnLine && AirplaneMode.isNetworkAvailable(BookReader.this)) {
            getNextPage = true;
            getPrevPage = true;
            // A page request already queued for index plus or minus one in the current chapter is
            // not queued again. The next-chapter request is made either way.
            for (PreparedDownloadElement item : mPreparedDownloadLinkedList) {
                if (item.chapterID.equals(mChapterID)) {
                    if (item.pageNumber == mCurrPageIndex + 1) {
                        getNextPage = false;
                    } else if (item.pageNumber == mCurrPageIndex - 1) {
                        getPrevPage = false;
                    }
                }
            }
            getNextPreparedChapterInfo();
            if (getNextPage)
                this.getNextPreparedPageInfo();
            if (getPrevPage)
                this.getPreviousPreparedPageInfo();
        }

        // The system bookmark is written only after initialisation and only when online.
        if (hasInitialized && isOnLine) {
            addSystemBookMark();
        }
    }

    private void cacheOfflineImages(String assets, String contentID,
            String chapterID, String imgURL) {
        byte[] data = null;
        FileOutputStream fo = null;
        // hashCode() can be negative. Worked example: contentID "c1" and a hash of -42 give
        // "c1-42.jpg".
        String fileName = contentID + imgURL.hashCode();
        File file = new File(assets + fileName + ".jpg");
        // A file already on disk is kept as is and is never fetched again.
        if (file.exists()) {
            // 图片已经存在，不需要再读取
            return;
        }
        // The space check only posts a warning. The write below is still attempted.
        verifyStorage(true);
        try {
            if (mMebService != null) {
                data = mMebService.getResources(chapterID + imgURL);
            }
            // Without a MebService, or with no resource data, no file is created.
            if (data == null) {
                return;
            }
            fo = new FileOutputStream(file, false);
            fo.write(data);
            fo.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void verifyStorage(boolean isThreadFromUI) {
        // 5242880 is 5 * 1024 * 1024 and 20971520 is 20 * 1024 * 1024. The larger threshold
        // applies when isPhoneStorage() is false.
        long val = CM_Utility.isPhoneStorage() ? 5242880L : 20971520L;

        // With no handler, no warning is shown at all.
        if (mHandler != null && CM_Utility.getFreeSpace() < val) {
            // 通过mHandler在UI线程中弹出提示
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    CM_Utility.showSpaceNotEnoughToast(
                            getString(R.string.download_notenough_space), BookReader.this);
                }
            });
        }
    }

    private void checkFirstIn() {
        if (isFirstIn) {
            if (isOnLine) {
                // 等待延时结束
                while (!hasDelayed) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (textDelayThread != null) {
                    textDelayThread.stop();
                }
                // A delayed subscription gets message 0 after one second. Otherwise message 0 is
                // sent after 500 ms.
                if (mSubscribeDelayed) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                    }
                    return;
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    }

    private void startNewActivity() {
        if (mCurrentPageRsp == null) {
            return;
        }
        String isFinish = mCurrentPageRsp.getIsFinished();
        // Without an isFinished value, nothing is started and the reader stays open.
        if (isFinish == null) {
            return;
        }
        // Resetting actionNumber ensures a later updateUI moves no page.
        actionNumber = 0;
        Intent intent = new Intent(BookReader.this, BookMoreWonderFul.class);
        intent.putExtra("ContentId", mContentID);
        intent.putExtra("ISFINISH", isFinish);

        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);

        startActivity(intent);
        // The instance from Instance() is finished only when one exists.
        if (BookReader.Instance() != null) {
            BookReader.Instance().finish();
        }
    }

    /**
     * 处理预下载返回
     */
    public boolean handleReloadResult(int requestAction) {
        String responseCode = CM_Utility.getResponseCode(requestAction);

        // Only request action 32 is handled here. Every other action, and an empty request queue,
        // leaves all state unchanged. The method always returns true.
        if (requestAction == 32) {
            if (responseCode != null
                    && (responseCode.equalsIgnoreCase("0") || responseCode.equalsIgnoreCase("2016"))) {
                NLog.i("BookReader", "1974 handle preload");
                // 预下载的内容没有等到返回，此时选择跳转的话，执行跳转
                if (mPreparedDownloadLinkedList != null
                        && mPreparedDownloadLinkedList.size() > 0) {
                    // 只要有一个返回了数据，先从队列中把它删除
                    ChapterInfo2Rsp_XMLDataParser xmlParser = new ChapterInfo2Rsp_XMLDataParser(
                            CM_Utility.getSaxData(requestAction, "null"));

                    // A body that does not parse is treated like a failed request: the head
                    // request is dropped and any pending jump is undone.
                    if (null == xmlParser.getChapterInfo2Rsp()) {
                        waitForReload = false;
                        mPreparedDownloadLinkedList.removeFirst();
                        if (cancelCount > 0) {
                            cancelCount--;
                        }
                        if (mJumpToNextPreparedDownloadPage
                                || mJumpToPreviousPreparedDownloadPage
                                || mJumpToNextPreparedDownloadChapter
                                || mJumpToPreviousPreparedDownloadChapter) {
                            dismissDialogs();
                            Toast.makeText(mContext,
                                    getString(R.string.format_error),
                                    Toast.LENGTH_SHORT).show();

                            if (mJumpToPreviousPreparedDownloadPage) {
                                // 预取页之前回退
                                cancelAction(2);
                            } else if (mJumpToNextPreparedDownloadPage) {
                                // 预取页之后前进
                                cancelAction(3);
                            } else if (mJumpToNextPreparedDownloadChapter) {
                                // 预取章节前进
                                cancelCount--;
                                cancelAction(4);
                            } else if (mJumpToPreviousPreparedDownloadChapter) {
                                // 预取章节之前回退
                                cancelCount--;
                                cancelAction(1);
                            } else {
                                NLog.d("BookReader", "Cancel Nothing");
                            }
                        }
                    } else {
                        NLog.d("BookReader",
                                "mPreparedDownloadLinkedList.getFirst().pageNumber: "
                                        + mPreparedDownloadLinkedList.getFirst().pageNumber);
                        NLog.d("BookReader",
                                "mPreparedDownloadLinkedList.getFirst().chapterID: "
                                        + mPreparedDownloadLinkedList.getFirst().chapterID);
                        NLog.d("BookReader", "xmlParser.getChapterInfo2Rsp().getChapterID(): "
                                + xmlParser.getChapterInfo2Rsp().getChapterID());
                        NLog.d("BookReader", "mCurrPageIndex: "
                                + mCurrPageIndex);
                        // 请求队列中的第一项章节号与返回的章节号一致
                        if (mPreparedDownloadLinkedList.getFirst().chapterID
                                .equals(xmlParser.getChapterInfo2Rsp().getChapterID())) {
                            // 如果第一个指定页码为-1，说明将要预下载的为下一章的第一页
                            if (waitForReload
                                    && mPreparedDownloadLinkedList.getFirst().pageNumber == -1) {
                                NLog.d("BookReader", "to case 1: 1331");
                                waitForReload = false;
                                mPreparedDownloadNextChapterSubscribeError = false;
                                this.mPreparedDownloadLinkedList.removeFirst();
                                mPreparedDownloadNextChapterRsp = xmlParser
                                        .getChapterInfo2Rsp();
                                if (cancelCount > 0) {
                                    cancelCount--;
                                }
                                // 跳转到下一章 并且是预下载的下一章或是跳转到上一章 并且是预下载的上一章
                                if ((mJumpToNextPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
                                        .getChapterID().equals(
                                                mCurrentPageRsp.getNextChapterID()))
                                        || (mJumpToPreviousPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
                                                .getChapterID().equals(
                                                        mCurrentPageRsp
                                                                .getPrevChapterID()))) {
                                    // 跳转到前一章的情况下需要把预下载的上一章和将要显示的上一章互换
                                    if (mJumpToPreviousPreparedDownloadChapter) {
                                        ChapterInfo2Rsp temp = mCurrentPageRsp;
                                        mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
                                        mPreparedDownloadNextChapterRsp = temp;
                                    } else {
                                        mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
                                        mPreparedDownloadNextChapterRsp = null;
                                    }
                                    mJumpToNextPreparedDownloadChapter = false;
                                    mJumpToPreviousPreparedDownloadChapter = false;

                                    // Prefetched pages are keyed by page index within the shown
                                    // chapter only. A chapter change therefore empties the map and
                                    // seeds index 0 with the new chapter.
                                    mPreparedDownloadRsp.clear();
                                    mPreparedDownloadRsp.put(0, mCurrentPageRsp);
                                    dismissDialogs();
                                    updateUI();
                                }
                                // Returns true even when no jump was pending. The prefetched
                                // chapter is then only stored for a later jump.
                                return true;
                            } else if (mPreparedDownloadLinkedList.getFirst().chapterID
                                    .equals(mChapterID)
                                    && mPreparedDownloadLinkedList.getFirst().pageNumber == mCurrPageIndex + 1) {

                                // 预加载到了下一页，放到预加载章节中
                                NLog.d("BookReader", "to case 2: 1360");
                                mPreparedDownloadLinkedList.removeFirst();
                                // If a page is already cached at this index, it is kept and the
                                // new response is discarded.
                                if (mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null)
                                    mPreparedDownloadRsp.put(mCurrPageIndex + 1,
                                            xmlParser.getChapterInfo2Rsp());
                                if (mJumpToNextPreparedDownloadPage) {
                                    mJumpToNextPreparedDownloadPage = false;
                                    mCurrentPageRsp = mPreparedDownloadRsp
                                            .get(mCurrPageIndex + 1);

                                    dismissDialogs();
                                    updateUI();
                                }
                                return true;
                            } else if (mPreparedDownloadLinkedList.getFirst().chapterID
                                    .equals(mChapterID)
                                    && mPreparedDownloadLinkedList.getFirst().pageNumber == mCurrPageIndex - 1) {

                                // 预加载到了上一页，放到预加载章节中
                                NLog.d("BookReader", "to case 3: 1380");
                                mPreparedDownloadLinkedList.removeFirst();
                                if (mPreparedDownloadRsp.get(mCurrPageIndex - 1) == null)
                                    mPreparedDownloadRsp.put(mCurrPageIndex - 1,
                                            xmlParser.getChapterInfo2Rsp());
                                if (mJumpToPreviousPreparedDownloadPage) {
                                    // 如果跳转到上一页，在这里进行跳转
                                    mJumpToPreviousPreparedDownloadPage = false;
                                    mCurrentPageRsp = mPreparedDownloadRsp
                                            .get(mCurrPageIndex - 1);

                                    dismissDialogs();
                                    updateUI();
                                }
                                return true;
                            }
                            // 否则的话取消预下载的请求
                            else {
                                NLog.d("BookReader", "to case 4: 1399");
                                mPreparedDownloadLinkedList.removeFirst();
                            }
                        }
                        // 章节号不一致且返回2016时，未订购则转到订购信息
                        else if (waitForReload && responseCode.equalsIgnoreCase("2016")) {
                            // When hadSubscribe is set, this branch only logs. The queue head is
                            // not removed and no flag changes.
                            if (!hadSubscribe) {
                                if (cancelCount > 0) {
                                    cancelCount--;
                                }
                                waitForReload = false;
                                mPreparedDownloadNextChapterSubscribeError = true;
                                this.mPreparedDownloadLinkedList.removeFirst();
                                // The order screen opens only if the user is already waiting on a
                                // chapter jump. Otherwise only the error flag records the refusal
                                // for later.
                                if (mJumpToNextPreparedDownloadChapter
                                        || mJumpToPreviousPreparedDownloadChapter)
                                    gotoChapterProductInfo();
                                return true;
                            } else {
                                NLog.e("BookReader", "jump");
                            }
                        } else {
                            // 章节号不一致，只从队列中删除
                            NLog.d("BookReader", "chapterID is not match: 1422");
                            this.mPreparedDownloadLinkedList.removeFirst();
                        }
                    }
                }
            }
            // 请求失败
            else if (mPreparedDownloadLinkedList != null
                    && mPreparedDownloadLinkedList.size() > 0) {
                waitForReload = false;

                this.mPreparedDownloadLinkedList.removeFirst();
                if (cancelCount > 0) {
                    cancelCount--;
                }
                if (mJumpToPreviousPreparedDownloadPage
                        || mJumpToNextPreparedDownloadPage
                        || mJumpToNextPreparedDownloadChapter
                        || mJumpToPreviousPreparedDownloadChapter) {
                    dismissDialogs();
                    // The disconnect dialog is shown only for "-1" or "7071", and only once
                    // cancelCount has dropped to zero or below. Every other failure gets a toast
                    // instead.
                    if (responseCode != null
                            && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))
                            && cancelCount <= 0) {
                        dismissDialogs();
                        // cancel all
                        if (mJumpToPreviousPreparedDownloadPage) {
                            cancelAction(2);
                        } else if (mJumpToNextPreparedDownloadPage) {
                            // 预取页之后前进
                            cancelAction(3);
                        } else if (mJumpToNextPreparedDownloadChapter) {
                            // 预取章节前进
                            cancelAction(4);
                        } else if (mJumpToPreviousPreparedDownloadChapter) {
                            // 预取章节之前回退
                            cancelAction(1);
                        }
                        // 网络设置页
                        if (!ErrorDialog.isDisconnectDialogShowing())
                            new ErrorDialog(this).showDisconnectDialog(true,
                                    responseCode, new ErrorDialogCallback() {

                                        @Override
                                        public void resendRequest(
                                                boolean connectSucess) {
                                        }
                                    });
                    } else {
                        if (responseCode == null) {
                            Toast.makeText(mContext,
                                    getString(R.string.format_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    mContext,
                                    CM_Utility.getResponseInfo(responseCode),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (mJumpToPreviousPreparedDownloadPage) {
                            // 预取页之前回退
                            cancelAction(2);
                        } else if (mJumpToNextPreparedDownloadPage) {
                            // 预取页之后前进
                            cancelAction(3);
                        } else if (mJumpToNextPreparedDownloadChapter) {
                            // 预取章节前进
                            cancelCount--;
                            cancelAction(4);
                        } else if (mJumpToPreviousPreparedDownloadChapter) {
                            // 预取章节之前回退
                            cancelCount--;
                            cancelAction(1);
                        } else {
                            NLog.d("BookReader", "Cancel Nothing");
                        }
                    }
                }
            }
        }
        return true;
    }

}
