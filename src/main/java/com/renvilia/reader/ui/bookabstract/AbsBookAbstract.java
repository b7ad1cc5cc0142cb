/*
 * Base screen for a book abstract page. onCreate reads the content, catalog, page and block ids
 * from the launching intent, checks the network, and then either shows a loading dialog or leaves
 * the screen. A subclass then fetches data, fills the blocks list through initBlocks, and calls
 * initViews to put each block's view into the scroll container. The static instance field keeps at
 * most one live screen, and a static FIFO of content ids lets response handling match an answer to
 * the request that caused it. The menu key opens a popup built by setupMenu once data has loaded,
 * and a full back press finishes the screen.
 */
package com.renvilia.reader.ui.bookabstract;

import com.renvilia.reader.ui.NLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.ui.CustomedScrollView;
import com.renvilia.reader.ui.ErrorDialogHelper;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.LoadingDialog;
import com.renvilia.reader.ui.MenuData;
import com.renvilia.reader.ui.MenuPopup;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BottomBar;
import com.renvilia.reader.ui.block.CommentBlock;
import com.renvilia.reader.ui.component.ScrollLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class AbsBookAbstract extends ScreenManager {

    /**
     * Set only in onCreate's connected branch and cleared in onDestroy if it still points to this
     * screen; a newer screen's onCreate finishes the older one.
     */
    static AbsBookAbstract instance = null;
    public LoadingDialog primaryDialog;
    public LoadingDialog secondaryDialog;

    /**
     * Cache flag sent with requests; MnAbstract stores here the value used for the product info
     * request so the follow-up resource request reuses it.
     */
    public boolean pageCache;

    protected Context context;

    protected CustomedScrollView scrollView;

    protected MenuPopup menuView;

    protected MenuData menuModel;
    protected int menuResId;

    protected WindowManager.LayoutParams menuLayoutParams;

    protected BottomBar bottomBar;
    protected CommentBlock progressBlock;

    protected LinearLayout blockContainer;

    protected IntroBlock introBlock;

    protected String contentId = null;
    protected String catalogId = null;
    protected String blockId;
    protected String pageId;

    protected TextView titleView;

    /**
     * dataRequested is false after onCreate and onNewIntent, so the subclass's next onResume sends
     * one request; dataLoaded decides in dispatchKeyEvent whether setupMenu or setCenterMenuFail
     * runs.
     */
    protected boolean dataRequested = false;
    protected boolean dataLoaded = false;

    /** 
     * ContentID of the abstract currently shown
     */
    public String currentContentId = null;

    /**
     * Raw list of BaseBlock objects in display order; null entries are skipped both when views are
     * added and when blocks are destroyed.
     */
    protected ArrayList blocks = new ArrayList();

    public boolean enabled = true;
    /**
     * Set on back key down, so onKeyUp closes the screen only for a press whose down event this
     * screen received.
     */
    protected boolean backPressed = false;
    protected boolean fromAction;
    protected boolean fromWidget;

    /** 
     * Content ids of requests that are still waiting for a response
     */
    private static LinkedList pendingQueue = new LinkedList();

    /**
     * Appends to the tail while pollPending removes from the head, so ids come back in the order
     * the requests were sent.
     */
    protected static void pushPending(String str) {
        pendingQueue.add(str);
    }

    public static AbsBookAbstract getInstance() {
        return instance;
    }

    /**
     * Removes and returns the oldest pending id, or null when nothing is queued.
     */
    public static String pollPending() {
        if (pendingQueue != null && pendingQueue.size() > 0) {
            return (String) pendingQueue.poll();
        } else {
            return null;
        }
    }

    /**
     * Must run after the blocks list is filled. It replaces the content view, which drops any
     * loading view set earlier, then adds one view per non-null block in list order.
     */
    protected void initViews() {

        setContentView(R.layout.book_abstract_page);
        titleView = (TextView) findViewById(R.id.block_separator_comm_title);

        blockContainer = (LinearLayout) findViewById(R.id.book_main_page_layout);
        blockContainer.removeAllViews();
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i) != null) {
                blockContainer.addView(((BaseBlock) blocks.get(i)).getView());
            }
        }
        blockContainer.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

        scrollView = (CustomedScrollView) findViewById(R.id.book_main_page_scrollview);
        // Each newly shown abstract starts at the top.
        scrollView.scrollTo(0, 0);
        
    }

    public abstract boolean handleResult(int resultType);

    protected abstract void initBlocks();

    protected abstract void setupMenu();

    protected abstract void setCenterMenuFail();

    protected final void resetBlocks() {
        blocks.clear();
        initBlocks();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyEvent keyEvent = event;
        int keyCode = keyEvent.getKeyCode();
        boolean isHandled = false;
        // The menu key is always consumed, on both down and up. On key down the menu is rebuilt,
        // or the failure hook runs when data is missing, and the popup is added to the window only
        // if it has no parent yet, so the same view is never added twice.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (dataLoaded) {
                    setupMenu();
                } else {
                    setCenterMenuFail();
                }
                if (menuView != null && menuView.getParent() == null) {
                    getWindowManager().addView(menuView, menuLayoutParams);
                }
            }
            isHandled = true;
        } else {
            isHandled = super.dispatchKeyEvent(event);
        }
        return isHandled;
    }

    /**
     * 0 before setup and after onDestroy, 1 after a connected onCreate.
     */
    protected int state = 0;

    public final int getState() {
        return state;
    }

    public ErrorDialogHelper loginHelper = null;

    /** 
     * Whether the network may be used (not in airplane mode, or on a WiFi proxy)
     */
    protected final boolean canConnect(Activity activity) {
        boolean isEnable = false;
        // Airplane mode off, or a WiFi proxy type, passes the first check. DataManager is then
        // initialized before its network-disabled flag is read, and that flag can still refuse the
        // connection.
        if (Settings.System.getInt(getContentResolver(), "airplane_mode_on", 0) == 0
                || CM_Utility.getProxyType() == CM_ProxyType.PROXY_WIFI) {
            DataManager.init(activity);
            if (!DataManager.isNetworkDisabled()) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    /**
     * When the screen was started from outside, clears that flag, closes all screens and returns
     * to the local bookshelf. If both the Loading screen and the shelf layout exist, the shelf is
     * first scrolled to its saved position. finish runs in every case.
     */
    protected final void exitAbstract() {
        if (DataManager.isStartedFromOutside()) {
            DataManager.setStartedFromOutside(false);
            DataManager.resetMainScreen();
            currentContentId = null;
            ScreenManager.closeAllScreens();
            if (Loading.getInstance() != null && ScrollLinearLayout.getInstance() != null) {
                ScrollLinearLayout.getInstance().scrollSettle(
                                ScrollLinearLayout.getInstance().getScrollX(),
                                Loading.getBookshelfScrollX(), 0);
            }
            if (Loading.getInstance() != null) {
                Loading.getInstance().showLocalBookshelf();
            } else {
                returnToBookshelf();
            }
        }
        finish();
    }

    /**
     * Either dialog may be null or hidden; only a dialog that is showing is dismissed.
     */
    protected final void dismissDialogs() {
        if (primaryDialog != null) {
            if (primaryDialog.isShowing()) {
                primaryDialog.dismiss();
            }
        }
        if (secondaryDialog != null) {
            if (secondaryDialog.isShowing()) {
                secondaryDialog.dismiss();
            }
        }
    }

    protected final void returnToBookshelf() {
          // REORDER_TO_FRONT brings an existing Loading activity forward instead of stacking a new
          // one, and the extra asks it for the local bookshelf.
          Intent intent = new Intent(context, Loading.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          intent.putExtra("return_local_bookshelf", true);
          startActivity(intent);      
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before super.onCreate and before any content view is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Only one abstract screen is kept: an earlier, different instance is finished here.
        if (instance != null) {
            if (instance != this) {
                instance.finish();
                instance = null;
            }
        }
        this.context = this;
        loginHelper = new ErrorDialogHelper(this);

        Intent intent = getIntent();
        fromAction = intent.getBooleanExtra("from_action", false);
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        catalogId = intent.getStringExtra("SpecialArea_ID");
        fromWidget = intent.getBooleanExtra("from_widget", false);

        // Missing or empty ids fall back to fixed values: -99 for catalog and page, -1 for block.
        if (catalogId == null || catalogId.equals("")) {
            catalogId = "-99";
        }

        pageId = intent.getStringExtra("PAGE_ID_TAG");
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }

        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }

        NLog.i("BookAbstract", "AbsBookAbstract.getIntentData(), mContentID="
                        + contentId + ", mCatalogID=" + catalogId + ", mPageId="
                        + pageId + ", mBlockId=" + blockId);

        // A missing content id is replaced by a fixed default id, so the request always has an id
        // to send.
        if (contentId == null) {
            contentId = "6146864";
        }
        if (canConnect(this)) {
            getWindow().getDecorView().setBackgroundColor(
                            getResources().getColor(R.color.background_color_oct));
            primaryDialog = new LoadingDialog(this, false);
            LoadingDialog.reset();
            primaryDialog.setCallback(new DialogCallbackA(this));
            secondaryDialog = new LoadingDialog(this, false);
            LoadingDialog.reset();
            secondaryDialog.setCallback(new DialogCallbackB(this));
            // The second dialog is shown at once, so loading is visible while the subclass
            // requests data in onResume.
            secondaryDialog.show();
            state = 1;
            dataRequested = false;
            instance = this;
        } else {
            // Without network, the head of the pending queue is dropped and the screen closes,
            // through exitAbstract when opened by an action and otherwise with an error toast.
            pendingQueue.poll();
            if (fromAction) {
                exitAbstract();
            } else {
                Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT)
                                .show();
                finish();
            }
        }
    }

    /**
     * Releases the popup, the menu model and every non-null block. instance is cleared only if it
     * still refers to this screen, so a newer screen's reference survives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.state = 0;
        if (menuView != null) {
            menuView.removeAllViews();
            menuView.release();
            menuView = null;

        }
        if (menuModel != null) {
            menuModel.clear();
            menuModel = null;

        }
        currentContentId = null;
        pageId = null;
        blockId = null;

        if (blocks != null) {
            if (!blocks.isEmpty()) {
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i) != null) {
                        ((BaseBlock) blocks.get(i)).destroy();
                    }
                }
                blocks.clear();
                blocks = null;
            }
        }

        if (instance != null) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Back key down is consumed and only recorded; the screen closes on key up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEvent keyEvent = event;
        int keyCode2 = keyEvent.getKeyCode();
        boolean isHandled = false;
        if (keyCode2 == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            backPressed = true;
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        KeyEvent keyEvent = event;
        int keyCode2 = keyEvent.getKeyCode();
        boolean isHandled = false;
        if (keyCode2 == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // only a back press that started in this screen closes it
            if (backPressed) {
                backPressed = false;
                finish();

                // A screen opened from a widget also starts the Loading screen on the bookshelf
                // after finishing.
                if (fromWidget) {
                    returnToBookshelf();
                }
                
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyUp(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Reuses this screen for a new content id: resetting dataRequested makes the next onResume
     * request the new product. Catalog, page and block ids are not read again and keep their old
     * values.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        fromAction = intent.getBooleanExtra("from_action", false);
        dataRequested = false;
    }
}
