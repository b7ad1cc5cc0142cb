package com.obletec.booknote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.booknote.adapter.ReplyNoteAdapter;
import com.obletec.booknote.ui.NoteRefreshLayout;
import com.obletec.bplusc.presenter.booknote.ReplyNoteModel;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 我的笔记的第二页: 我回复过的笔记.
 */
public class ReplyNoteFragment extends Fragment {

    Context mContext;
    ListView mListView;
    ReplyNoteAdapter mAdapter;
    NoteRefreshLayout refreshLayout;
    SwipeRefreshLayout emptyRefresh;
    View errorView;
    View contentEmptyLayout;
    ReplyNoteControl replyNoteControl;
    ArrayList<ReplyNoteModel> myReplyNote;
    /** The list is loaded the first time, and shown from the cache until the server answers. */
    boolean isFirst = true;
    boolean isCacheDataShow = true;
    /** An item opened another page: the list is loaded again when the tab shows. */
    boolean needRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View root = inflater.inflate(com.renvilia.reader.ui.R.layout.book_note_list_fragment, container, false);
        refreshLayout = (NoteRefreshLayout) root.findViewById(com.renvilia.reader.ui.R.id.note_list_refresh);
        mListView = (ListView) root.findViewById(com.renvilia.reader.ui.R.id.note_list);
        emptyRefresh = (SwipeRefreshLayout) root.findViewById(com.renvilia.reader.ui.R.id.note_list_empty_refresh);
        contentEmptyLayout = root.findViewById(com.renvilia.reader.ui.R.id.note_list_empty);
        errorView = refreshLayout;
        myReplyNote = new ArrayList<ReplyNoteModel>();
        mAdapter = new ReplyNoteAdapter(mContext, myReplyNote);
        mListView.setAdapter(mAdapter);
        refreshLayout.setListView(mListView);
        refreshLayout.setOnRefreshListener(new ReplyNoteRefreshListener(this));
        refreshLayout.setOnLoadListener(new ReplyNoteLoadMoreListener(this));
        emptyRefresh.setOnRefreshListener(new ReplyNoteSwipeRefreshListener(this));
        errorView.setOnClickListener(new ReplyNoteRetryClickListener(this));
        mListView.setOnItemClickListener(new ReplyNoteItemClickListener(this));

        replyNoteControl = ReplyNoteControl.getInstance(mContext);
        replyNoteControl.registorGetDataCallback(new ReplyNoteControlCallback(this));
        setRefresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            setRefresh();
        }
    }

    /** Loads the first page of the list again. */
    public final void setRefresh() {
        if (replyNoteControl != null) {
            replyNoteControl.mCurrPageIndex = 1;
            replyNoteControl.getReplyNoteRequst(isFirst ? "3" : "2");
        }
    }

    final boolean isNetWorkConnected() {
        boolean connected = NetworkMonitor.getInstance().isConnected();
        if (!connected) {
            ToastUtil.showToast(mContext, mContext.getString(com.obletec.web.R.string.network_error_hint));
        }
        return connected;
    }

    @Override
    public void onDestroyView() {
        if (replyNoteControl != null) {
            replyNoteControl.clear();
        }
        super.onDestroyView();
    }
}
