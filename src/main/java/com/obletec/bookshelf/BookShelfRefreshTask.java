package com.obletec.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bookshelf.model.NewBookmarkData;
import com.obletec.bookshelf.presenter.model.GetNewBookmarkRsp;
import com.obletec.common.presenter.GetNewBookmarkPresenter;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.net.RequestCallback;

import java.util.List;

/**
 * The shelf's pull-to-refresh: asks the server for the user's new bookmarks (request 37),
 * merges the shelf bookmarks among them into the local shelf, and reports to the shelf's handler
 * with message 37, whose data holds "bookmark_update_result", the text to show (how many books
 * changed, or that none did). A cancelled or stopped task reports nothing.
 */
public class BookShelfRefreshTask {

    /** The request type, and the message the handler receives. */
    public static final int MSG_BOOKMARK_UPDATE = 37;
    public static final String KEY_RESULT = "bookmark_update_result";

    private final Context context;
    private final Handler handler;
    private GetNewBookmarkPresenter presenter;
    private volatile boolean cancelled = false;

    public BookShelfRefreshTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Starts the refresh; markType tells which bookmarks to ask for (2 the shelf's). */
    public void execute(int markType) {
        cancel();
        cancelled = false;
        presenter = new GetNewBookmarkPresenter(MSG_BOOKMARK_UPDATE, new RequestCallback() {
            @Override
            public void onSuccess(int id, String url, Object result, Bundle args) {
                onAnswer(result);
            }

            @Override
            public void onFailure(int id, String url, Object result, Bundle args) {
                // the spinner stops; nothing changed
                report(null);
            }
        }, GetNewBookmarkRsp.class);
        Bundle bundle = new Bundle();
        bundle.putInt("markType", markType);
        try {
            presenter.sendRequest(bundle);
        } catch (RuntimeException e) {
            e.printStackTrace();
            report(null);
        }
    }

    void onAnswer(Object result) {
        if (cancelled) {
            return;
        }
        int changed = 0;
        if (result instanceof GetNewBookmarkRsp) {
            NewBookmarkData data = NewBookmarkParser.parseBookmarks((GetNewBookmarkRsp) result);
            List<SyncRow> rows = data == null ? null : data.getShelfBookmarkList();
            if (rows != null && !rows.isEmpty()) {
                MergeBookmarkManager.mergeShelfBookmarks(rows);
                changed = rows.size();
            }
        }
        BookshelfManager.notifyShelf();
        report(resultText(changed));
    }

    /** The text shown after the refresh. */
    String resultText(int changed) {
        if (context == null) {
            return null;
        }
        if (changed <= 0) {
            return context.getString(com.obletec.web.R.string.local_bookshelf_bookmark_noupdate);
        }
        return context.getString(com.obletec.web.R.string.local_bookshelf_bookmark_updated, changed);
    }

    private void report(String text) {
        if (cancelled || handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_BOOKMARK_UPDATE);
        Bundle data = new Bundle();
        data.putString(KEY_RESULT, text);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** Drops the answer of a running refresh. */
    public void cancel() {
        cancelled = true;
        if (presenter != null) {
            try {
                presenter.destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            presenter = null;
        }
    }

    /** Stops the refresh before the spinner is taken down. */
    public void stop() {
        cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
