package com.obletec.booknote.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.booknote.adapter.BookNoteContentAdapter;
import com.obletec.booknote.notesmanager.UserNotesCacheManager;
import com.obletec.booknote.presenter.BookNoteSecondControl;
import com.obletec.bplusc.reader.book.picshare.PicShareDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * 一本书的笔记 (我的笔记里点开一本书): 分页的笔记列表, 先显示缓存, 再从服务器刷新. 长按一条笔记可分享,
 * 编辑或删除, 点开进入笔记详情. extras contentId 和 contentName.
 */
public class BookNoteSecondPage extends CMActivity {

    String mContentId;
    String mContentName;
    String mNoteId;
    /** 长按或分享的那条笔记; 删除成功后从列表里去掉 */
    NoteInfo mNoteInfo;
    final ArrayList<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
    BookNoteContentAdapter mAdapter;
    ListView mListView;
    View mListViewFooter;
    View footerLayoutHolder;
    ProgressBar mProgressBar;
    View mLoadingTipLayout;
    TextView mLoadingTip;
    View errorView;
    LoadingDialog mLoadingDialog;
    PicShareDialog mPicShareMainView;
    BookNoteSecondControl bookNoteSecondControl;
    /** 请求方式: 1 下一页, 2 刷新, 3 第一次 */
    String mSendType = "3";
    boolean isPullLoading;
    boolean isCacheDataShow;
    boolean isNeedRefresh;
    int mYDown;
    int mLastY;
    final Handler mHandler = new BookNoteSecondPageFooterHandler(this);
    private NoteInfoOperateDialog operateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.book_note_second_page);
        mContentId = getIntent().getStringExtra("contentId");
        mContentName = getIntent().getStringExtra("contentName");
        setTitleBarText(mContentName);

        mListView = (ListView) findViewById(com.renvilia.reader.ui.R.id.book_note_second_list);
        errorView = findViewById(com.renvilia.reader.ui.R.id.book_note_second_error);
        errorView.setOnClickListener(new BookNoteSecondRetryListener(this));
        mListViewFooter = LayoutInflater.from(this).inflate(com.renvilia.reader.ui.R.layout.book_note_list_footer, null);
        footerLayoutHolder = mListViewFooter.findViewById(com.renvilia.reader.ui.R.id.book_note_footer_holder);
        mProgressBar = (ProgressBar) mListViewFooter.findViewById(com.renvilia.reader.ui.R.id.book_note_footer_progress);
        mLoadingTipLayout = mListViewFooter.findViewById(com.renvilia.reader.ui.R.id.book_note_footer_tip_layout);
        mLoadingTip = (TextView) mListViewFooter.findViewById(com.renvilia.reader.ui.R.id.book_note_footer_tip);
        mListView.addFooterView(mListViewFooter);
        mListViewFooter.setVisibility(View.GONE);

        ArrayList<NoteInfo> cached = UserNotesCacheManager.getInstance().getSecondNotes(mContentId);
        if (cached != null && !cached.isEmpty()) {
            noteInfos.addAll(cached);
            isCacheDataShow = true;
        }
        mAdapter = new BookNoteContentAdapter(this, noteInfos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new BookNoteSecondItemClickListener(this));
        mListView.setOnItemLongClickListener(new BookNoteSecondItemLongClickListener(this));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The last row is on screen: the next page is asked for, once at a time, and not
                // while the footer shows (a page on its way, or no more notes).
                if (!isPullLoading && !isCacheDataShow && total > 1 && first + visible >= total
                        && !mListViewFooter.isShown() && bookNoteSecondControl != null) {
                    isPullLoading = true;
                    mListViewFooter.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mLoadingTipLayout.setVisibility(View.GONE);
                    bookNoteSecondControl.mCurrPageIndex++;
                    getNoteDetailData(mContentId, "1");
                }
            }
        });

        mLoadingDialog = new LoadingDialog(this, false);
        bookNoteSecondControl = BookNoteSecondControl.getInstance();
        bookNoteSecondControl.registorGetDataCallback(new BookNoteSecondCallback(this));
        bookNoteSecondControl.mCurrPageIndex = 1;
        getNoteDetailData(mContentId, "3");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            bookNoteSecondControl.mCurrPageIndex = 1;
            getNoteDetailData(mContentId, "2");
        }
    }

    /** 请求一页笔记: sendType 1 下一页, 2 刷新, 3 第一次 */
    final void getNoteDetailData(String contentId, String sendType) {
        mSendType = sendType;
        bookNoteSecondControl.getNoteDetailRequst(contentId, sendType);
    }

    final void dismissProgressAlertDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isDialogShowing()) {
            mLoadingDialog.dismissDialog();
        }
    }

    /** 长按一条笔记: 分享, 编辑, 删除 */
    final void showNoteOperateDialog(NoteInfo noteInfo) {
        if (operateDialog == null) {
            operateDialog = new NoteInfoOperateDialog(this, new NoteInfoActionObserver(this));
        }
        operateDialog.show(noteInfo);
    }

    final void showDeleteNoteDialog(String contentId, String noteId) {
        CommonDialogs.showFullDialogCancelable(this, null, getString(R.string.recently_read_delete_dialog),
                getString(R.string.button_confirm), getString(R.string.button_cancel),
                new NoteDeleteConfirmListener(this, contentId, noteId), new NoteDialogDismissListener(this),
                null, true);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressAlertDialog();
        super.onDestroy();
    }

    /** 第一页的笔记存为这本书的缓存, 下次先显示它 */
    final class NoteCacheLoadTask extends AsyncTask<Integer, Void, Void> {
        private final ArrayList<NoteInfo> notes = new ArrayList<NoteInfo>(noteInfos);

        @Override
        protected Void doInBackground(Integer... params) {
            UserNotesCacheManager.getInstance().writeSecondPageNotes(mContentId, notes);
            return null;
        }
    }
}
