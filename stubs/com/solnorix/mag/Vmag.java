/*
 * Stand-in for the magazine engine's view (com.solnorix.mag.Vmag), a renderer that no registry
 * serves and that is not rebuilt here. It holds what the readers ask of it (the file, the page,
 * full screen, the catalog state, the text style) and shows one plain page; it parses no
 * magazine format. A file that exists counts as a magazine without a catalog of one page for
 * each KB it begins; a missing one is reported to the observer as a failed parse (state 2). Given
 * no file, it asks the observer for the content a KB at a time (pageData, with the KB's index as
 * the state that setPageData hands back) and counts a page for each KB up to the first that comes
 * back all zero (the host pads past the content's end with zeros); none is a failed parse. A tap
 * on the page toggles full screen and reports it (clickScreen, onTouchEvent_Vmag), as the
 * engine's page tap does. It fills the host that adds it.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.ireader.utils.DataObserver;

import java.io.File;

public class Vmag extends TextView {

    private final DataObserver observer;

    private String path;

    private int curPage;

    private int pageCount;

    private boolean fullScreen = true;

    private boolean catalog;

    private boolean offline;

    public Vmag(Activity activity, DataObserver observer, int page) {
        super(activity);
        this.observer = observer;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            changeFullScreen(!fullScreen);
            if (observer != null) {
                observer.onTouchEvent_Vmag(true);
            }
        });
        reStart(page);
    }

    /** Opens the magazine file (null: the observer serves the content through pageData). */
    public void open(String filePath) {
        path = filePath;
        if (filePath == null) {
            pageCount = 0;
            askPage(0);
            return;
        }
        if (new File(filePath).exists()) {
            pageCount = (int) Math.max(1, (new File(filePath).length() + 1023) / 1024);
            curPage = Math.min(curPage, pageCount - 1);
            setText(new File(filePath).getName());
            if (observer != null) {
                observer.vmagParseMessage(1);
                observer.isloaded(true);
            }
        } else {
            pageCount = 0;
            if (observer != null) {
                observer.vmagParseMessage(2);
            }
        }
    }

    public void reStart(int page) {
        curPage = Math.max(page, 0);
        open(path);
    }

    public void jumpPage(int page) {
        if (page >= 0 && page < pageCount) {
            curPage = page;
            if (observer != null) {
                observer.isJump(true);
                observer.EndOfMag(curPage + 1 == pageCount);
            }
        }
    }

    public int getCurPageNum() {
        return curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isCatalog() {
        return catalog;
    }

    public boolean isHasCatalog() {
        return false;
    }

    public void showCatalog() {
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Sets the mode without telling the observer (the view follows the reader). */
    public void setFullScreen(boolean full) {
        fullScreen = full;
    }

    /** The user toggles the mode: the observer is told (clickScreen). */
    public void changeFullScreen(boolean full) {
        fullScreen = full;
        if (observer != null) {
            observer.clickScreen(!full);
        }
    }

    public void setTextView(int textSize, int textColor, int backgroundColor, float lineSpace, boolean bold) {
        setTextSize(textSize);
        setTextColor(textColor);
        setBackgroundColor(backgroundColor);
        setLineSpacing(0, lineSpace);
    }

    public void setTextViewMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void cleanData() {
        path = null;
        pageCount = 0;
        curPage = 0;
    }

    public void release() {
        cleanData();
        setText(null);
    }

    public void setTextView(int textSize, int textColor, int backgroundColor, float lineSpace) {
        setTextView(textSize, textColor, backgroundColor, lineSpace, false);
    }

    /** Room kept free for the title bar above and the seek bar below (0, 0: full screen). */
    public void setTitileHeight(int titleHeight, int seekBarHeight) {
        setPadding(getPaddingLeft(), titleHeight, getPaddingRight(), seekBarHeight);
    }

    /** Whether the client lost its network (true) or has it again (false). */
    public void getClientNetworkStatus(boolean offline) {
        this.offline = offline;
    }

    /** Page data that the host fetched for a pageData request. */
    public void setPageData(int state, int pageType, byte[] data) {
        pageReceived(state, data);
    }

    /** Page data that the host decrypted for a decrypteContent request. */
    public void notifyRes(byte[] data, int state, int pageType) {
        pageReceived(state, data);
    }

    private void askPage(int page) {
        if (observer != null) {
            observer.pageData(page, 0, page * 1024, 1024);
        }
    }

    /** A KB that the observer served: a page, or (all zero) the content's end. */
    private void pageReceived(int page, byte[] data) {
        if (data == null || page != pageCount || path != null) {
            return;
        }
        for (byte b : data) {
            if (b != 0) {
                askPage(++pageCount);
                return;
            }
        }
        curPage = Math.max(0, Math.min(curPage, pageCount - 1));
        if (observer != null) {
            observer.vmagParseMessage(pageCount > 0 ? 1 : 2);
            if (pageCount > 0) {
                observer.isInit(true);
                observer.isloaded(true);
                observer.isJump(true);
            }
        }
    }
}
