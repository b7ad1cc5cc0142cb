package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obletec.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf as the web pages, the login screens and the book reader reach it: the readers' part
 * (putting books on the shelf and keeping their progress) is com.obletec.bookshelf's
 * BookshelfManager; this one adds the refresh state that a login or logout sets, the listeners
 * told of a change, a login started for a web page, and the gold rain page.
 */
public class BookshelfManager extends com.obletec.bookshelf.BookshelfManager {

    /** Refresh states: -1 nothing to do, 1 the shelf must reload (after a login or logout). */
    public static final int REFRESH_NONE = -1;
    public static final int REFRESH_NEEDED = 1;

    private static BookshelfManager instance;

    private final List<BookshelfListener> listeners = new ArrayList<BookshelfListener>();
    private int refreshState = REFRESH_NONE;

    protected BookshelfManager() {
    }

    public static synchronized BookshelfManager getInstance() {
        if (instance == null) {
            instance = new BookshelfManager();
        }
        return instance;
    }

    /** Puts a book that the reader describes on the shelf. */
    public final void add(Object record) {
        addBook(record);
        notifyListeners();
    }

    public final void setRefreshFlag(int flag) {
        refreshState = flag;
    }

    public final void setRefreshState(int state) {
        refreshState = state;
    }

    /** The same as setRefreshState, under the login screens' other name. */
    public final void update(int state) {
        refreshState = state;
    }

    public final int getRefreshState() {
        return refreshState;
    }

    /** Reloads the shelf now (the shelf's broadcast) and tells the listeners. */
    public final void refreshBookshelf() {
        refreshState = REFRESH_NONE;
        notifyShelf();
        notifyListeners();
    }

    public final void addListener(BookshelfListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(BookshelfListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (BookshelfListener listener : new ArrayList<BookshelfListener>(listeners)) {
            listener.onBookshelfChanged();
        }
    }

    /** Starts a login for the shelf's callers; the main screen registers itself as the starter. */
    public interface LoginStarter {
        void startLogin(LoginListener listener);
    }

    private static LoginStarter loginStarter;

    public static void setLoginStarter(LoginStarter starter) {
        loginStarter = starter;
    }

    /**
     * Starts a login for a web page: the main screen keeps the listener as its login target and
     * tells it when the login succeeds. Without the main screen the listener hears a failure.
     */
    public final void requestLogin(final LoginListener listener) {
        LoginStarter starter = loginStarter;
        if (starter == null) {
            if (listener != null) {
                listener.loginFailed();
            }
            return;
        }
        starter.startLogin(listener);
    }

    /** Opens the gold rain (reward) page at the url in the app's web page. */
    public final void openGoldRainPage(String url) {
        Context context = AppConfig.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.obletec.bplusc.web.SimpleWebPage");
        intent.putExtra("URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
