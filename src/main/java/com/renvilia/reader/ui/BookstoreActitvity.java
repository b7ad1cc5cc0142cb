/*
 * Hosts a five-tab gallery and shows one content view at a time inside a FrameLayout, building
 * each view on first use and caching it by tab tag. Tabs are registered as tag/title pairs in
 * onCreate before the gallery is laid out, and their registration order fixes the position of each
 * tab. startContent swaps the cached view into the container and makes it mCurrentView. onResume
 * picks the tab to show from state held by NewMainScreen: a pending download intent, a menu flag
 * or a saved gallery position. Lifecycle, context menu and key events are then forwarded to
 * mCurrentView.
 */
package com.renvilia.reader.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;

import java.util.HashMap;

public class BookstoreActitvity extends SuperAbstractActivity {

    /**
     * Set in both onCreate and onResume and returned by Instance, so it is null until the first
     * onCreate; the quit dialog's listener also uses it as its Context.
     */
    private static BookstoreActitvity mSelf = null;

    // 画廊
    public TabGallery gallery;

    // tab键的父亲
    LinearLayout tabhost;

    /**
     * Orientation seen at onCreate or at the last onResume; onResume compares it with the current
     * one to decide whether to re-lay out the gallery.
     */
    private int mConfig;

    Context mContext;

    // 画廊中的内容容器
    private FrameLayout mActivityContent;

    // 画廊的容器
    private LinearLayout mGallery_Layout;

    // 现在显示的标签页
    AbstractContentView mCurrentView;

    /**
     * Cache of content views keyed by tab tag. Each entry is created once in startContent;
     * onResume removes "download" so the next start rebuilds that view from a new intent.
     */
    private HashMap<String, AbstractContentView> mHashMap = new HashMap<String, AbstractContentView>();

    /**
     * The same map instance is passed to every content view's constructor; onResume writes
     * "request" and "TAB" into it before starting a view.
     */
    HashMap<String, String> dataMap = new HashMap<String, String>();

    boolean isMenu = false;

    /**
     * Set just before startContent when the caller will itself call mCurrentView.onResume
     * afterwards, so the view is not resumed twice; startContent clears it.
     */
    private boolean noResume = false;

    public static BookstoreActitvity Instance() {
        return mSelf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
        setContentView(R.layout.main_activity_page);

        mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
        mActivityContent.setFocusable(true);
        mActivityContent.setFocusableInTouchMode(true);

        gallery = (TabGallery) findViewById(R.id.gallery);

        // The call order sets the tab positions: history 0, download 1, favorite 2, reserver 3,
        // reserve 4. The switches in setGalleryPositonAndroidContent and recoverPage rely on this
        // order.
        setupHistoryPage();
        setupDownloadPage();
        setupFavoritePage();
        setupReserverPage();
        steupeReserveUpdatePage();
        initGallery();
        // The item click listener comes from NewMainScreen's download component and is attached
        // only while NewMainScreen does not report a quit.
        if (!NewMainScreen.Instance_2().getIsQuit())
            gallery.setOnItemClickListener(NewMainScreen.Instance_2().getThirdDownLoad().getGalleryItemClickListener());
        // 当前屏幕方向
        mConfig = this.getResources().getConfiguration().orientation;
    }

    public TabGallery getGallery() {
        return gallery;
    }

    @Override
    public void activityOnConfiguarationChanged() {
        isNeedToCheckData = false;
        // Landscape uses the "_p" background and portrait the plain one, the same choice
        // initGallery makes.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
        else
            mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
        gallery.resetGallery();

        gallery.createGallery();
        // The scrolling init is used only when there are more tab items than getTabShowNumber. For
        // example, five items against a show number of 5 take initLowTab.
        if (gallery.tabItem.size() > gallery.getTabShowNumber())
            gallery.init();
        else
            gallery.initLowTab();

        gallery.resetInitAttr();
    }

    private boolean isNeedToCheckData = true;

    int firstTab = 0;

    private void initGallery() {
        mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);
        gallery.setTitleChangeable(true);
        gallery.setTabActivity(this);
        gallery.setGalleryTitle(getString(R.string.book_title));
        gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
        else
            mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
        gallery.resetGallery();

        gallery.createGallery();

        // Tab items are built only while the flag is true. It is then set back to true, so a false
        // value skips item creation for one call only.
        if (isNeedToCheckData) {
            gallery.createTabItem();
        }
        isNeedToCheckData = true;
        // A DOWNLOADFLAG extra opens the download tab (position 1) at once, before initAttr runs,
        // and records that position in firstTab.
        if (getIntent().getBooleanExtra("DOWNLOADFLAG", false)) {
            firstTab = 1;
            gallery.startGalleryIntent(gallery.tabItem.get(1), 1);
            gallery.setItemBackground(1);
        }
        gallery.initAttr();
        if (gallery.tabItem.size() > gallery.getTabShowNumber())
            gallery.init();
        else
            gallery.initLowTab();
    }

    /**
     * Maps a gallery position to its tab tag and starts that view. Positions outside 0..4 still
     * update the gallery selection but start no content.
     */
    public void setGalleryPositonAndroidContent(int position) {
        gallery.setClick(true);
        gallery.setSelection(position);
        gallery.setItemBackground(position);
        gallery.setCurrentTab(position);
        switch (position) {
            case 0:
                // history
                startContent("history");
                break;
            case 1:
                // downLoad
                startContent("download");
                break;
            case 2:
                // Favorite
                startContent("favorite");
                break;
            case 3:
                // reserver
                startContent("reserver");
                break;
            case 4:
                // reserve
                startContent("reserve");
                break;
        }
    }

    public void startGalleryIntent(int intentPosition) {
        // intentPosition indexes tabItem directly, so it must be below tabItem.size().
        gallery.startGalleryIntent(gallery.tabItem.get(intentPosition), intentPosition);
    }

    private void createGalleryTab(String specTag, CharSequence title) {
        // tabTag and tabNames are parallel lists, and the append order gives each tab's index.
        gallery.tabTag.add(specTag);
        gallery.tabNames.add(title);
    }

    private void setupHistoryPage() {
        createGalleryTab("history", getText(R.string.book_store_history));
    }

    private void setupDownloadPage() {
        createGalleryTab("download", getText(R.string.menu_download_list));
    }

    private void setupReserverPage() {
        createGalleryTab("reserver", getText(R.string.book_store_reserver));
    }

    private void setupFavoritePage() {
        createGalleryTab("favorite", getText(R.string.book_store_favorite));
    }

    private void steupeReserveUpdatePage() {
        createGalleryTab("reserve", getText(R.string.reserve));
    }

    // 截获滑屏后恢复页面的请求
    public void recoverPage() {
        // Re-attaches the cached view for the current tab. Unlike startContent, it neither builds
        // a missing view nor calls onResume.
        int currentPage = gallery.getCurrentTab();
        gallery.setSelection(currentPage);
        gallery.setItemBackground(currentPage);
        gallery.setCurrentTab(currentPage);
        switch (currentPage) {
            case 0:
                mCurrentView = mHashMap.get("history");
                break;
            case 1:
                mCurrentView = mHashMap.get("download");
                break;
            case 2:
                mCurrentView = mHashMap.get("favorite");
                break;
            case 3:
                mCurrentView = mHashMap.get("reserver");
                break;
            case 4:
                mCurrentView = mHashMap.get("reserve");
                break;
        }
        
        
        mActivityContent.removeAllViews();
        mActivityContent.addView(mCurrentView);
    }

    public DownLoadTabActivity getDownLoadObject() {
        return (DownLoadTabActivity) mHashMap.get("download");
    }

    @Override
    public void startContent(String tagname) {
        // A view is built only on the first request for its tag. Later calls reuse the cached
        // instance, so its state survives tab switches.
        AbstractContentView temptView = mHashMap.get(tagname);
        if (temptView == null) {
            if (tagname.equals("history")) {
                mHashMap.put(tagname, new BookstoreBookMark(this, dataMap));
            }

            else if (tagname.equals("download")) {
                // Nine intent extras are copied into dataMap just before the download view is
                // built. They are read only on first creation, which is why onResume drops the
                // cached view when a new download intent arrives.
                dataMap.put("CHARGEMODE", getIntent().getStringExtra("CHARGEMODE"));
                dataMap.put("CONTENTID", getIntent().getStringExtra("CONTENTID"));
                dataMap.put("CONTENTNAME", getIntent().getStringExtra("CONTENTNAME"));
                dataMap.put("AUTHORNAME", getIntent().getStringExtra("AUTHORNAME"));
                dataMap.put("CONTENTIMAGE", getIntent().getStringExtra("CONTENTIMAGE"));
                dataMap.put("CONTENTTYPE", getIntent().getStringExtra("CONTENTTYPE"));
                dataMap.put("CHAPTERID", getIntent().getStringExtra("CHAPTERID"));
                dataMap.put("IMAGEURI", getIntent().getStringExtra("IMAGEURI"));
                dataMap.put("CHAPTERNAME", getIntent().getStringExtra("CHAPTERNAME"));
                mHashMap.put(tagname, new DownLoadTabActivity(this, dataMap));
            }

            else if (tagname.equals("favorite")) {
                mHashMap.put(tagname, new MyFavoriter(this, dataMap));
            }

            else if (tagname.equals("reserver")) {
                mHashMap.put(tagname, new BookOrder(this, dataMap));
            }

            else if (tagname.equals("reserve")) {
                mHashMap.put(tagname, new MySpaceReserve(this, dataMap));
            }
        }
        
        
        // The container holds exactly one child at a time: the view for the requested tag.
        mActivityContent.removeAllViews();
        mActivityContent.addView(mHashMap.get(tagname));
        mCurrentView = mHashMap.get(tagname);
        if (noResume) {
            noResume = false;
        } else {
            mCurrentView.onResume();
        }
        // 刷新布局
        mActivityContent.requestLayout();
        mActivityContent.invalidate();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The current view sees the item first; its result is ignored and the superclass result is
        // returned.
        mCurrentView.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mCurrentView.onCreateContextMenu(menu, v, menuInfo);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {
        // Only mCurrentView receives onDestroy; other cached views are not notified.
        mCurrentView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mSelf = this;
        // A rotation while paused is handled here, and the recorded orientation is updated so the
        // re-layout happens once.
        if (mConfig != this.getResources().getConfiguration().orientation) {
            activityOnConfiguarationChanged();
            mConfig = this.getResources().getConfiguration().orientation;
        }

        // A missing "request" extra defaults to true, so the stored string is "true" unless the
        // intent says otherwise.
        dataMap.put("request", String.valueOf(getIntent().getBooleanExtra("request", true)));
        if (!NewMainScreen.Instance_2().getIsQuit()) {
            // With no pending download intent, the current view is resumed and the method returns
            // early, skipping every tab-selection branch below.
            if (NewMainScreen.Instance_2().getDownloadIntent() == null) {
                mCurrentView.onResume();
                super.onResume();
                return;
            }
            // The pending download intent replaces this activity's intent and is cleared in
            // NewMainScreen, so it is consumed only once. "request" is re-read from the new
            // intent.
            setIntent(NewMainScreen.Instance_2().getDownloadIntent());
            NewMainScreen.Instance_2().clearDownloadIntent();
            dataMap.put("request", String.valueOf(getIntent().getBooleanExtra("request", true)));
            mHashMap.remove("download");
            dataMap.put("TAB", "1");
            noResume = true;
            startContent("download");
            gallery.setItemBackground(1);
        } else {
            // Menu path: an existing download view is reset to sub-content 0, "TAB" is set to "0",
            // gallery position 1 is selected and the menu flag is cleared.
            if (NewMainScreen.Instance_2().getIsMenu()) {
                if (mHashMap.get("download") != null)
                    ((DownLoadTabActivity) mHashMap.get("download")).setContent(0);
                dataMap.put("TAB", "0");
                noResume = true;
                startContent("download");
                gallery.setCurrentTab(1);
                gallery.setItemBackground(1);
                NewMainScreen.Instance_2().setIsMenu(false);
            } else {
                // -1 means no saved position. The saved position is consumed and reset to -1 after
                // use.
                if (NewMainScreen.Instance_2().getGalleryPosition() != -1) {
                    noResume = true;
                    setGalleryPositonAndroidContent(NewMainScreen.Instance_2().getGalleryPosition());
                    noResume = false;
                    NewMainScreen.Instance_2().setGalleryPosition(-1);
                } else {
                    // On the first resume with no view built yet, the history tab (position 0) is
                    // opened.
                    if (mHashMap.size() == 0) {
                        dataMap.put("TAB", "0");
                        noResume = true;
                        startContent("history");
                        gallery.setCurrentTab(0);
                        gallery.setItemBackground(0);
                    }
                }
            }
        }

        // The single resume point for every branch that did not return early; the noResume flags
        // above keep startContent from resuming the view a second time.
        mCurrentView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only the current tab's view is paused.
        mCurrentView.onPause();
        super.onPause();
    }

    /**
     * 按键后的回调
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean drt = true;
        // MENU goes only to the current view and the method returns true, so the activity never
        // handles that key itself. Other keys go to the view once (directly only when it holds no
        // focus, since the activity's dispatch reaches a focused view) and to the activity, whose
        // result is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            mCurrentView.dispatchKeyEvent(event);
        } else {
            // 将按键消息传入
            if (!mCurrentView.hasFocus()) {
                mCurrentView.dispatchKeyEvent(event);
            }
            drt = super.dispatchKeyEvent(event);
        }
        return drt;
    }

    /**
     * Shows a confirm dialog. On confirm, it restores the APN if ScreenManager changed it, stops
     * two services, pops the other activities, finishes, restarts the package and sends signals to
     * end its own process.
     */
    public void showQuitAlert() {

        LayoutInflater factory = LayoutInflater.from(this);
        View quitView = factory.inflate(R.layout.alert_dialog_no_title, null);
        TextView textView = (TextView) quitView.findViewById(R.id.alert_text);
        ImageView mImageView = (ImageView) quitView.findViewById(R.id.alert_icon);
        {
            textView.setText(" " + getString(R.string.alert_quit_confirm) + "        \n  wap.reader.example");
        }
        mImageView.setImageResource(R.drawable.cmcc_dialog_question);
        new AlertDialog.Builder(this).setView(quitView).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (ScreenManager.isSetWap) {
                    ScreenManager screenManager = new ScreenManager();
                    screenManager.resumeApn(mSelf);
                }
                stopService(new Intent(mSelf, testInnerService.class));
                stopService(new Intent(mSelf, CM_Utility.class));
                ScreenManager.getScreenManager().popAllActivityExceptOne();

                BookstoreActitvity.this.finish();
                ActivityManager activityManager = (ActivityManager) BookstoreActitvity.this.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.restartPackage(BookstoreActitvity.this.getPackageName());
                Handler killHandler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        NLog.d("quit_1", "ObleTec killed");
                        Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
                    }
                };
                // The handler posts to the main thread's looper and sends SIGNAL_KILL 300 ms
                // later. SIGNAL_QUIT is sent at once on the next line.
                killHandler.sendMessageDelayed(new Message(), 300);
                Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond the dialog's default dismissal; setCancelable(true) also
            // lets the back key close it.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(true).show();
    }

}
