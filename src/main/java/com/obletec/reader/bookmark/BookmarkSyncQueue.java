/*
 * Sends bookmark add and remove requests for one content id to the server one at a time. Requests
 * are queued as PendingOp entries, and sendNext starts the first one only while no request is in
 * flight. BookmarkResponseHandler clears current and calls sendNext on each reply, so requests go
 * out in the order they were queued.
 */
package com.obletec.reader.bookmark;

import android.os.Bundle;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkSyncQueue
{
	String contentId;

	BookmarkCallback callback;

	List<PendingOp> pending = new ArrayList<PendingOp>();

	PendingOp current;

	RequestCallback handler = new BookmarkResponseHandler(this);

	public BookmarkSyncQueue(String contentId, BookmarkCallback callback)
	{
		this.contentId = contentId;
		this.callback = callback;
	}

	public void addBookmark(BookMark bm)
	{
		if (pending == null)
		{
			pending = new ArrayList<PendingOp>();
		}

		// Type 1 marks an add. sendNext sends nothing while another request is still in flight.
		pending.add(new PendingOp(bm, 1));

		sendNext();
	}

	public void removeBookmark(BookMark bm)
	{
		if (pending == null)
		{
			pending = new ArrayList<PendingOp>();
		}

		pending.add(new PendingOp(bm, 2));

		sendNext();
	}

	void sendNext()
	{
		// Entries with a null bookmark, and removes whose bookmark has no server id, are dropped,
		// and the loop tries the next entry. A send breaks out of the loop, leaving current set
		// until the reply arrives.
		while (current == null && pending != null && pending.size() > 0)
		{
			current = pending.remove(0);

			BookMark bmark = current.mark;
			if (bmark == null)
			{
				current = null;
			}
			else if (current.type == 1)
			{
				new StringBuilder("zxc Login sendNextAddUserBookMarkRequest() = ").append(bmark.getChapterName())
						.append(", offset = ").append(bmark.getPosition());
				AddUserBookmarkPresenter presenter = new AddUserBookmarkPresenter(4, handler, null);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isBackgoundRequest", true);
				bundle.putString("contentID", contentId);
				bundle.putString("chapterID", bmark.getChapterId());
				bundle.putInt("position", bmark.getPosition());
				bundle.putString("addTime", bmark.getAddTime());
				bundle.putString("quote", bmark.getQuote());
				presenter.setBookMark(bmark);
				presenter.sendRequest(bundle);
				break;
			}
			else if (current.type == 2)
			{
				if (bmark.getBookMarkId() == null || bmark.getBookMarkId().length() <= 0)
				{
					current = null;
					continue;
				}
					
				DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(38, handler, null);
				Bundle bundle = new Bundle();
				bundle.putString("bookmarkId", bmark.getBookMarkId());
				presenter.setBookMark(bmark);
				presenter.sendRequest(bundle);

				break;
			}
			else
			{
				break;
			}
		}
	}

	public boolean isPending(BookMark bm)
	{
		// Matches by reference, not equals, checking the in-flight operation first and then the
		// queue.
		if (current != null && current.mark == bm)
		{
			return true;
		}

		if (pending == null || pending.size() <= 0)
		{
			return false;
		}

		for (PendingOp op : pending)
		{
			if (op != null && op.mark == bm)
			{
				return true;
			}
		}

		return false;
	}

	final class PendingOp
	{
		BookMark mark;

		/**
		 * 1 for add and 2 for remove, as read by sendNext.
		 */
		int type;

		PendingOp(BookMark bookmark, int type)
		{
			mark = bookmark;
			this.type = type;
		}
	}

	public static interface BookmarkCallback
	{
		void onBookmarkSynced(BookMark localBookMark, BookMark serverBookmark);
	}
}
