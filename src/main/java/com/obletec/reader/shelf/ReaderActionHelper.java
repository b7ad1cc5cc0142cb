package com.obletec.reader.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.bookshelf.BookShelfView;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.book.ShareDialog2;
import com.obletec.reader.R;
import com.obletec.reader.request.ResponseHandler;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.preferences.AppPreferences;

/**
 * What the reader's menus do outside the page: put the open book on the shelf, share the book
 * through the app's share dialog, and a passage of it through the system's share sheet.
 */
public class ReaderActionHelper {

    /**
     * Puts the reader's book on the shelf as the store's pages do (CallTypeJSHandler.addToBookShelf):
     * a book already there is only said to be there; otherwise, once the user is logged in, the
     * server is asked to keep it (a Migu login), its shelf row is written and the handler told. The
     * book is the one the activity's intent names.
     */
    public void addToBookShelf(final Activity reader, final ResponseHandler handler) {
        final Intent intent = reader.getIntent();
        final String contentId = intent == null ? null : intent.getStringExtra("CONTENT_ID_TAG");
        if (contentId == null) {
            return;
        }
        if (isOnShelf(contentId)) {
            ToastUtil.showToastWithDuration(reader,
                    reader.getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_LONG);
            return;
        }
        LoginManager.requireLogin(reader, new LoginCallback() {
            @Override
            public void execute() {
                if (LoginManager2.isMiguLogin()) {
                    new BookmarkManager(reader).addBookmarkWithType(contentId, 0,
                            intent.getStringExtra("CHAPTER_ID_TAG"), false, null, "1", true, null);
                }
                ShelfBookmark row = new ShelfBookmark();
                row.setUserId(LoginManager2.isMiguLogin() ? AppPreferences.getUserId() : "00001");
                row.setContentId(contentId);
                row.setContentName(intent.getStringExtra("BOOKNAME_TAG"));
                row.setContentType("1");
                row.setChapterId(intent.getStringExtra("CHAPTER_ID_TAG"));
                row.setBigLogo(intent.getStringExtra("BIG_LOGO_TAG"));
                row.setAuthorName(intent.getStringExtra("AUTHOR_NAME_TAG"));
                row.setReadProgress("");
                row.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                BookShelfManager2.getInstance().addRecentBook(row);
                BookShelfView.forceRefresh = true;
                handler.onResponse(true);
            }
        });
    }

    /** Whether the book is on the shelf: its shelf row, or the book downloaded. */
    public boolean isOnShelf(String contentId) {
        return contentId != null && (ShelfBookmarkStore.getInstance().findBookmarkById(contentId) != null
                || BookDatabaseManager.getInstance().getBookDetail(contentId) != null);
    }

    /**
     * Shares the book as the shelf does (BookDetailDialog.showShareDialog): the app's share dialog,
     * whose targets take the server's link for the book when no link is handed in.
     */
    public void shareBook(Activity reader, String contentName, String contentUrl, String contentId) {
        new ShareDialog2(reader, contentName, null, "1", contentId, null, null, null, "1", contentUrl).show();
    }

    public void shareText(Context context, String text, String contentName, String chapterTitle, String contentId) {
        StringBuilder subject = new StringBuilder();
        if (contentName != null) {
            subject.append(contentName);
        }
        if (chapterTitle != null) {
            if (subject.length() > 0) {
                subject.append(' ');
            }
            subject.append(chapterTitle);
        }
        share(context, subject.toString(), text);
    }

    private static void share(Context context, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
