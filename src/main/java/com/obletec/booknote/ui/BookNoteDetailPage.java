package com.obletec.booknote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.booknote.adapter.NoteDetailReplyAdapter;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.booknote.AbetOrCancelNotePresenter;
import com.obletec.bplusc.presenter.booknote.AddNoteReplyPresenter;
import com.obletec.bplusc.presenter.booknote.DeleteNoteReplyPresenter;
import com.obletec.bplusc.presenter.booknote.DeleteUserNotePresenter;
import com.obletec.bplusc.presenter.booknote.GetNoteReplyListPresenter;
import com.obletec.bplusc.presenter.booknote.GetNoteReplyListRsp;
import com.obletec.bplusc.presenter.booknote.GetNotePraiseListPresenter;
import com.obletec.bplusc.presenter.booknote.GetNotePraiseListRsp;
import com.obletec.bplusc.presenter.booknote.GetNotesInfoPresenter;
import com.obletec.bplusc.presenter.booknote.GetNotesInfoRsp;
import com.obletec.bplusc.presenter.booknote.NoteReplyInfo;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情页: 一条笔记 (引文, 笔记内容, 所在的书), 它的点赞和回复. 从消息, 我的笔记, 阅读器和网页打开,
 * extras noteId, msisdn (笔记主人) 和 from_Where (BookReader 或 BookNoteSecondPage, 删除后的返回方式).
 */
public class BookNoteDetailPage extends CMActivity implements NoteDetailReplyAdapter.ReplyNoteCallback {

    /** 一页回复的条数 */
    private static final int PAGE_COUNT = 20;

    BookNoteDetailPage mSelf;
    String mNoteId;
    String msisdn;
    String mFrom;

    /** 笔记详情的应答 */
    GetNotesInfoRsp noteInfo;
    /** 点赞状态: 1 已点赞, 2 未点赞 */
    String mAbetFlag = "2";
    /** 详情页内的编辑已改动笔记, 回到阅读器时阅读器重新加载笔记 */
    boolean mNoteEdited;
    /** 回到本页时重新加载 (登录或编辑之后) */
    boolean isNeedRefresh;
    boolean isFirst = true;
    boolean isRefresh;
    boolean isLoading;
    boolean isErrorShow;
    boolean isReplyFirst = true;
    /** 回复请求的方式: 0 第一页, 1 下一页 */
    String mRequestType = "0";
    int mCurrentPage = 1;
    /** 延后显示的回复页应答 */
    Object mResult;

    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout errorSwipeRefresh;
    View bookNoteScrollView;
    View bookNoteOperateLyout;
    View noteFailLayout;
    View noteErrorView;
    View replyEmptyLayout;
    View mReplyError;
    View bookNoteLikeOprateLayout;
    ImageView bookNoteLikeIv;
    private TextView nickNameText;
    private TextView timeText;
    private TextView quoteText;
    private TextView contentText;
    private TextView bookNameText;
    private TextView likeNumText;
    private TextView replyNumText;
    private ListView replyListView;
    private NoteDetailReplyAdapter replyAdapter;
    private final List<NoteReplyInfo> replies = new ArrayList<NoteReplyInfo>();

    AddNoteReplyDialog replyDialog;
    GetNotesInfoPresenter notesInfoPresenter;
    DeleteUserNotePresenter mDeleteNotesPresenter;
    private GetNoteReplyListPresenter replyListPresenter;
    private GetNotePraiseListPresenter praiseListPresenter;
    private AbetOrCancelNotePresenter abetPresenter;
    private AddNoteReplyPresenter addReplyPresenter;
    private DeleteNoteReplyPresenter deleteReplyPresenter;

    final NoteRequestCallback resultListener = new NoteRequestCallback(this);
    final Handler mHandler = new BookNoteDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
        setContentView(com.renvilia.reader.ui.R.layout.book_note_detail_page);
        Intent intent = getIntent();
        mNoteId = intent.getStringExtra("noteId");
        msisdn = intent.getStringExtra("msisdn");
        if (TextUtils.isEmpty(msisdn)) {
            msisdn = LoginPreferences.getIdentityId();
        }
        mFrom = intent.getStringExtra("from_Where");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.renvilia.reader.ui.R.id.note_detail_swipe_refresh);
        errorSwipeRefresh = (SwipeRefreshLayout) findViewById(com.renvilia.reader.ui.R.id.note_detail_error_refresh);
        bookNoteScrollView = findViewById(com.renvilia.reader.ui.R.id.note_detail_content);
        bookNoteOperateLyout = findViewById(com.renvilia.reader.ui.R.id.note_detail_operate_layout);
        noteFailLayout = findViewById(com.renvilia.reader.ui.R.id.note_detail_fail_layout);
        noteErrorView = findViewById(com.renvilia.reader.ui.R.id.note_detail_error_view);
        nickNameText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_nick_name);
        timeText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_time);
        quoteText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_quote);
        contentText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_text);
        bookNameText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_book_name);
        bookNoteLikeOprateLayout = findViewById(com.renvilia.reader.ui.R.id.note_detail_like_layout);
        bookNoteLikeIv = (ImageView) findViewById(com.renvilia.reader.ui.R.id.note_detail_like_icon);
        likeNumText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_like_num);
        replyNumText = (TextView) findViewById(com.renvilia.reader.ui.R.id.note_detail_reply_num);
        replyEmptyLayout = findViewById(com.renvilia.reader.ui.R.id.note_detail_reply_empty);
        mReplyError = findViewById(com.renvilia.reader.ui.R.id.note_detail_reply_error);
        replyListView = (ListView) findViewById(com.renvilia.reader.ui.R.id.note_detail_reply_list);

        replyAdapter = new NoteDetailReplyAdapter(this, replies, this);
        replyListView.setAdapter(replyAdapter);
        swipeRefreshLayout.setOnRefreshListener(new NoteRefreshListener(this));
        errorSwipeRefresh.setOnRefreshListener(new NoteFailRefreshListener(this));
        findViewById(com.renvilia.reader.ui.R.id.note_detail_retry).setOnClickListener(new BookNoteDetailRetryClickListener(this));
        nickNameText.setOnClickListener(new OpenHomePageClickListener(this));
        bookNameText.setOnClickListener(new OpenBookDetailClickListener(this));
        quoteText.setOnClickListener(new OpenBookReaderClickListener(this));
        bookNoteLikeOprateLayout.setOnClickListener(new BookNoteDetailLoginClickListener(this));
        mReplyError.setOnClickListener(new ReplyFirstClickListener(this));
        findViewById(com.renvilia.reader.ui.R.id.note_detail_reply).setOnClickListener(new OpenReplyDialogListener(this));
        findViewById(com.renvilia.reader.ui.R.id.note_detail_edit).setOnClickListener(new EditNoteClickListener(this));
        findViewById(com.renvilia.reader.ui.R.id.note_detail_delete).setOnClickListener(new DeleteNoteClickListener(this));

        notesInfoPresenter = new GetNotesInfoPresenter(206, resultListener, GetNotesInfoRsp.class);
        getNoteData(mNoteId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            isRefresh = true;
            getNoteData(mNoteId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            mNoteEdited = true;
        }
    }

    /** 请求笔记详情 (206) */
    final void getNoteData(String noteId) {
        if (!isNetWorkConnected()) {
            if (isFirst) {
                noteErrorView.setVisibility(View.VISIBLE);
                noteFailLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("noteId", noteId);
        bundle.putString("msisdn", msisdn);
        notesInfoPresenter.sendRequest(bundle);
    }

    /** 请求回复: type 0 第一页, 1 下一页 (209) */
    final void getNoteReplyData(String noteMsisdn, String type) {
        mRequestType = type;
        if ("0".equals(type)) {
            mCurrentPage = 1;
        }
        if (replyListPresenter == null) {
            replyListPresenter = new GetNoteReplyListPresenter(209, resultListener, GetNoteReplyListRsp.class);
        }
        setLoading(true);
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", noteMsisdn);
        bundle.putString("noteId", mNoteId);
        bundle.putString("start", String.valueOf((mCurrentPage - 1) * PAGE_COUNT + 1));
        bundle.putString("count", String.valueOf(PAGE_COUNT));
        bundle.putString("orderType", "0");
        replyListPresenter.sendRequest(bundle);
    }

    /** 请求点赞的人 (208) */
    final void getNoteLikeData(String noteMsisdn) {
        if (praiseListPresenter == null) {
            praiseListPresenter = new GetNotePraiseListPresenter(208, resultListener, GetNotePraiseListRsp.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", noteMsisdn);
        bundle.putString("noteId", mNoteId);
        bundle.putString("start", "1");
        bundle.putString("count", String.valueOf(PAGE_COUNT));
        bundle.putString("orderType", "0");
        praiseListPresenter.sendRequest(bundle);
    }

    /** 显示笔记详情, 然后取它的回复和点赞 */
    final void loadingData(Object res) {
        noteInfo = (GetNotesInfoRsp) res;
        isFirst = false;
        isRefresh = false;
        noteErrorView.setVisibility(View.GONE);
        noteFailLayout.setVisibility(View.GONE);
        nickNameText.setText(noteInfo.getNickname());
        timeText.setText(noteInfo.getCreateTime());
        quoteText.setText(noteInfo.getQuote());
        contentText.setText(noteInfo.getContent());
        bookNameText.setText(noteInfo.getContentName());
        likeNumText.setText(noteInfo.getAbetNum());
        replyNumText.setText(noteInfo.getReplyNum());
        if (!TextUtils.isEmpty(noteInfo.getAbetFlag())) {
            mAbetFlag = noteInfo.getAbetFlag();
        }
        bookNoteLikeIv.setImageResource("1".equals(mAbetFlag) ? R.drawable.book_detail_note_liked_icon
                : R.drawable.book_detail_note_disliked_icon);
        boolean mine = checkNoteOwner();
        findViewById(com.renvilia.reader.ui.R.id.note_detail_edit).setVisibility(mine ? View.VISIBLE : View.GONE);
        findViewById(com.renvilia.reader.ui.R.id.note_detail_delete).setVisibility(mine ? View.VISIBLE : View.GONE);
        replyAdapter.setMineFlag(mine);
        isReplyFirst = true;
        getNoteReplyData(msisdn, "0");
        getNoteLikeData(msisdn);
    }

    /** 显示一页回复: 第一页替换列表, 后面的页接在后面 */
    final void loadingReplyData(Object res) {
        setLoading(false);
        GetNoteReplyListRsp rsp = (GetNoteReplyListRsp) res;
        if (isReplyFirst || "0".equals(mRequestType)) {
            replies.clear();
        }
        isReplyFirst = false;
        if (rsp.getNoteReplyInfoList() != null) {
            replies.addAll(rsp.getNoteReplyInfoList());
        }
        mReplyError.setVisibility(View.GONE);
        replyEmptyLayout.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        replyAdapter.setListItems(replies);
        if (!TextUtils.isEmpty(rsp.getTotalCount())) {
            replyNumText.setText(rsp.getTotalCount());
        }
    }

    /** 显示点赞数 */
    final void loadingLikeData(Object res) {
        GetNotePraiseListRsp rsp = (GetNotePraiseListRsp) res;
        if (!TextUtils.isEmpty(rsp.getTotalCount())) {
            likeNumText.setText(rsp.getTotalCount());
        }
    }

    final void setLoading(boolean loading) {
        isLoading = loading;
    }

    /** 点赞或取消点赞 (210) */
    final void abetOprate() {
        if (noteInfo == null) {
            return;
        }
        if (abetPresenter == null) {
            abetPresenter = new AbetOrCancelNotePresenter(210, resultListener, null);
        }
        bookNoteLikeOprateLayout.setClickable(false);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", noteInfo.getContentId());
        bundle.putString("noteId", mNoteId);
        bundle.putString("noteMsisdn", msisdn);
        bundle.putString("optType", "1".equals(mAbetFlag) ? "2" : "1");
        abetPresenter.sendRequest(bundle);
    }

    /** 发表回复 (211), 由回复框交来 */
    final void addMyNoteReply(String replyText) {
        if (noteInfo == null || !isNetWorkConnected()) {
            return;
        }
        if (TextUtils.isEmpty(replyText)) {
            ToastUtil.showToast(this, getString(R.string.book_note_reply_content_empty));
            return;
        }
        if (addReplyPresenter == null) {
            addReplyPresenter = new AddNoteReplyPresenter(211, resultListener, null);
        }
        Bundle bundle = new Bundle();
        bundle.putString("noteId", mNoteId);
        bundle.putString("replyContent", replyText);
        bundle.putString("noteMsisdn", msisdn);
        bundle.putString("contentId", noteInfo.getContentId());
        addReplyPresenter.sendRequest(bundle);
    }

    /** 删除自己的回复 (212) */
    final void deleteNoteReply(String replyId) {
        if (noteInfo == null) {
            return;
        }
        if (deleteReplyPresenter == null) {
            deleteReplyPresenter = new DeleteNoteReplyPresenter(212, resultListener, null);
        }
        Bundle bundle = new Bundle();
        bundle.putString("noteId", mNoteId);
        bundle.putString("noteMsisdn", msisdn);
        bundle.putString("contentId", noteInfo.getContentId());
        bundle.putString("replyId", replyId);
        deleteReplyPresenter.sendRequest(bundle);
    }

    final void showDeleteNoteDialog() {
        CommonDialogs.showFullDialogCancelable(this, null, getString(R.string.recently_read_delete_dialog),
                getString(R.string.button_confirm), getString(R.string.button_cancel),
                new DeleteNoteConfirmListener(this), new CancelDialogListener(this), null, true);
    }

    /** 回复列表里的删除: 确认后删除那条回复 */
    @Override
    public void replyClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer && (Integer) tag < replies.size()) {
            NoteReplyInfo reply = replies.get((Integer) tag);
            CommonDialogs.showFullDialogCancelable(this, null, getString(R.string.recently_read_delete_dialog),
                    getString(R.string.button_confirm), getString(R.string.button_cancel),
                    new DeleteReplyConfirmListener(this, reply), new DismissDialogListener(this), null, true);
        }
    }

    /** 笔记是当前用户自己的 */
    final boolean checkNoteOwner() {
        return noteInfo != null && LoginManager2.isLoggedIn()
                && !TextUtils.isEmpty(noteInfo.getMsisdn())
                && noteInfo.getMsisdn().equals(LoginPreferences.getIdentityId());
    }

    final boolean isNetWorkConnected() {
        boolean connected = NetworkMonitor.getInstance().isConnected();
        if (!connected) {
            ToastUtil.showToast(this, getString(R.string.network_error_hint));
        }
        return connected;
    }

    /** 请求失败时提示: 有错误返回 true */
    final boolean requstExceptionHanle(int tid, String resCode, Object res) {
        if (resCode == null || "-1".equals(resCode) || "7071".equals(resCode)) {
            if (!isFirst || tid != 206) {
                ToastUtil.showToast(this, getString(R.string.network_error_hint));
            }
            return true;
        }
        return !getString(R.string.book_note_string0).equals(resCode);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
        }
        super.onDestroy();
    }
}
