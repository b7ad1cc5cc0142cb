package com.obletec.booknote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.booknote.adapter.PublishNoteAdapter;
import com.obletec.booknote.ui.NoteRefreshLayout;
import com.obletec.booknote.presenter.PublishNoteControl;
import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.uilib.dialog.CommonDialogs;

import java.util.ArrayList;

/**
 * 我的笔记的第一页: 我写过笔记的书, 按书列出. 长按一本书删除它的全部笔记.
 */
public class PublishNoteFragment extends Fragment {

    Context mContext;
    ListView mListView;
    PublishNoteAdapter mAdapter;
    NoteRefreshLayout refreshLayout;
    SwipeRefreshLayout emptyRefresh;
    View errorView;
    View contentEmptyLayout;
    PublishNoteControl publishNoteControl;
    ArrayList<PublishNoteModel> myPublishNote;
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
        myPublishNote = new ArrayList<PublishNoteModel>();
        mAdapter = new PublishNoteAdapter(mContext, myPublishNote);
        mListView.setAdapter(mAdapter);
        refreshLayout.setListView(mListView);
        refreshLayout.setOnRefreshListener(new PublishNoteRefreshListener(this));
        refreshLayout.setOnLoadListener(new PublishNoteLoadListener(this));
        emptyRefresh.setOnRefreshListener(new PublishNoteReloadListener(this));
        errorView.setOnClickListener(new PublishNoteRetryClickListener(this));
        mListView.setOnItemClickListener(new PublishNoteItemClickListener(this));
        mListView.setOnItemLongClickListener(new PublishNoteItemLongClickListener(this));
        publishNoteControl = PublishNoteControl.getInstance(mContext);
        publishNoteControl.registorGetDataCallback(new PublishNoteControlCallback(this));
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
        if (publishNoteControl != null) {
            publishNoteControl.mCurrPageIndex = 1;
            publishNoteControl.getBookNoteRequst(isFirst ? "3" : "2");
        }
    }

    final boolean isNetWorkConnected() {
        boolean connected = NetworkMonitor.getInstance().isConnected();
        if (!connected) {
            ToastUtil.showToast(mContext, mContext.getString(com.obletec.web.R.string.network_error_hint));
        }
        return connected;
    }

    /** Asks before the notes of a book are deleted. */
    final void showDeleteNoteDialog(String contentId, int position) {
        CommonDialogs.showFullDialogCancelable(mContext, null,
                mContext.getString(com.obletec.web.R.string.recently_read_delete_dialog),
                mContext.getString(com.obletec.web.R.string.button_confirm),
                mContext.getString(com.obletec.web.R.string.button_cancel),
                new DeleteNoteDialogListener(this, contentId, position),
                new PublishNoteDialogDismissListener(this), null, true);
    }

    @Override
    public void onDestroyView() {
        if (publishNoteControl != null) {
            publishNoteControl.clear();
        }
        super.onDestroyView();
    }
}
