/*
 * Computes the screen point of the first book on the local shelf from the main activity's fragment
 * view. It returns null when the activity, the fragment or the view is absent. It also posts a
 * SelectPositionTask, and a static setter marks all shelves refreshed. The instance accessor uses
 * a holder-class singleton.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.Point;
import android.os.Handler;

/**
 * This class is used to get the book position in the local book shelf.
 */
public class BookItemPositionHelper {

    private static final String tag = BookItemPositionHelper.class.getSimpleName();

    private BookItemPositionHelper() {
    }

    public static BookItemPositionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Point getBookItemPoint() {
        Point point = null;
        if (null != LocalMainActivity.getInstance()
                && LocalMainActivity.getInstance().getBookShelfFragment() != null) {
            BookShelfView shelfView = LocalMainActivity.getInstance().getBookShelfFragment().getBookShelfView();
            if (shelfView != null) {
                // new Handler() binds to the calling thread's Looper, so this call needs a thread
                // that has one; the posted task runs only after this method has returned the
                // point.
                new Handler().post(new SelectPositionTask(shelfView));
                // One isFirst value feeds both coordinates, so x and y describe the same layout
                // case.
                boolean isFirst = shelfView.isDownloadingFirst();
                point = new Point();
                point.x = shelfView.getFirstItemX(isFirst);
                point.y = shelfView.getListTopOffset(isFirst);

                new StringBuilder("getBookItemPointAfterRefresh, Point = (").append(point.x).append(", ").append(point.y).append(")");
            }
        }
        return point;
    }

    /**
     * Marks the shelf as refreshed.
     */
    public static void markRefreshed() {
        BookShelfView.isRefreshed = true;
    }

    /**
     * The JVM creates INSTANCE only when getInstance first loads this holder, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final BookItemPositionHelper INSTANCE = new BookItemPositionHelper();
    }

}
