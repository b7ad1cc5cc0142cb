/*
 * Shows a book's table of contents. onCreate first finishes any running reader activity and any
 * earlier instance of this screen. It then reads the book's details from the intent and, for
 * content type "1", creates a BookChapterListPage and a BookChapterLoader and starts loading. The
 * callback objects hold this activity and report back through the static handlers.
 * handleLoadResult builds the page layout on the first success: a swipe-refresh layout around the
 * chapter list, with a floating bar pinned to the bottom, all in content_layout. It then passes
 * the catalog to the list. clear() releases the list, loader, dialogs and layouts and drops the
 * static instance.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.ChapterLoadCallback;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.floatbar.PageFloatBar;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.FloatBarListener;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.chapter.ChapterCatalog;
import com.obletec.web.R;

public class ChapterListActivity extends SupportActivity {
    LogionLoadingHintView loadingView;

    LoadingDialog dialog;

    PageFloatBar floatingBar;

    // 窗口硬件
    DisplayMetrics displayMetrics;

    private LinearLayout topLayout;

    LinearLayout contentLayout;

    // 最外层UI布局，摆放刷新和浮动view
    RelativeLayout rootLayout;

    MySwipeRefreshLayout refreshLayout;

    // -------------页面相关资源
    Context context;

    /**
     * The one static reference to the current screen. onCreate finishes any other instance before
     * replacing it, and clear() resets it only if it still points to this activity.
     */
    private static ChapterListActivity instance;

    // 目录view
    ChapterListView listView;

    /**
     * 书籍对应的章节数据缓存
     */
    ChapterCatalog chapterInfo;

    // 章节加载器
    ChapterLoader loader;

    // -----逻辑上使用的数据资源
    private String fascicleId;

    String contentId;

    String bookName;

    private String pageId;

    private String blockId;

    String bigLogo;

    String authorName;

    private String chargeMode;

    /**
     * Overwritten from the intent in onCreate. "6" is mapped to "2", and a null value finishes the
     * activity at once.
     */
    String contentType = "1";

    private boolean fromOffline = false;

    private boolean downloadFlag = false;

    boolean firstLoad = true;

    boolean showLoading = true;

    // 控制页码
    private final int pageSize = 100;

    /**
     * Reset to 0 in onCreate and passed to loadPage after each load result.
     */
    int pageIndex = 0;

    /**
     * handleLoadResult resets this to 1 on success; loadPage compares the page against it.
     */
    int firstPage = 1;

    /**
     * loadPage changes the floating-bar buttons only while this is false; onCreate sets it to
     * true.
     */
    boolean started = true;

    int loadState = 0;

    // --------------回调处理
    MySwipeRefreshLayout.ScrollUpChecker refreshListener = new ChapterScrollUpChecker(this);

    FloatBarListener retryListener = new ChapterFloatBarListener(this);

    ChapterCallback callback = new ChapterResultCallback(this);

    private ChapterLoadCallback loadListener = new ChapterPageLoadCallback(this);

    MySwipeRefreshLayout.PullRefreshListener pullRefreshListener = new ChapterPullRefreshListener(this);

    // 处理章节加载结果，首次成功时创建页面布局
    static void handleLoadResult(ChapterListActivity activity, String resultCode, Object result, boolean showToast) {
        if (resultCode == null) {
            activity.dismissDialog();
            if (showToast) {
                ToastUtil.show(activity.context, activity.getResources().getString(R.string.network_error_hint), 1);
            }
            activity.loadPage(activity.pageIndex);
            if (activity.firstLoad) {
                activity.finish();
            }
        } else if (!resultCode.equalsIgnoreCase("0")) {
            activity.dismissDialog();
            if (showToast) {
                ToastUtil.show(activity.context, AppConfig.getMessage(resultCode));
            }
            activity.loadPage(activity.pageIndex);
            if (activity.firstLoad) {
                activity.finish();
            }
        } else if (result != null && result instanceof ChapterCatalog) {
            activity.chapterInfo = (ChapterCatalog) result;
            if (activity.bigLogo == null) {
                activity.bigLogo = activity.chapterInfo.getBigLogo();
            }
            activity.firstPage = 1;
            // For content type "3", the catalog is stored but no layout is built and the list
            // receives no data.
            if (!activity.contentType.equals("3")) {
                // firstLoad ensures the page layout is built only once, however many results
                // arrive.
                if (activity.firstLoad) {
                    activity.firstLoad = false;
                    activity.contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
                    activity.displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(activity.displayMetrics);
                    activity.setTitleBarText(activity.getString(R.string.abstract_contentlist));
                    com.neusoft.track.util.Logger.debug("Alder", "setTitle : " + String.valueOf(activity.getClass()));
                    activity.setTitleBarSearchVisibility(View.GONE);
                    activity.setTitleBarBookStoreVisibility(View.GONE);
                    activity.floatingBar = new PageFloatBar(activity.context, activity.retryListener);
                    int orientation = activity.getResources().getConfiguration().orientation;
                    activity.floatingBar.initView();
                    activity.floatingBar.setVisibility(View.INVISIBLE);
                    PageFloatBar floatingBar = activity.floatingBar;
                    int widthPixels = activity.displayMetrics.widthPixels;
                    float density = activity.displayMetrics.density;
                    floatingBar.setBarWidth(widthPixels);
                    // The layout params start as a copy of the bar's own params and are then
                    // anchored to the bottom of the root layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.floatingBar.getLayoutParams());
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    activity.refreshLayout = new MySwipeRefreshLayout(activity.context);
                    activity.refreshLayout.setPullRefreshListener(activity.pullRefreshListener);
                    activity.refreshLayout.setScrollUpChecker(activity.refreshListener);
                    activity.refreshLayout.setProgressColors(new int[]{com.renvilia.reader.ui.R.color.swipe_refresh_layout_progress_color});
                    // The chapter list page is itself a view, so it fills the refresh layout
                    // directly.
                    activity.refreshLayout.addView((View) activity.listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    activity.rootLayout = new RelativeLayout(activity.context);
                    activity.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    activity.rootLayout.addView(activity.refreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    activity.rootLayout.addView(activity.floatingBar, params);
                    activity.contentLayout.addView(activity.rootLayout);
                    activity.loadingView.stopLoading();
                    activity.loadingView.setVisibility(View.GONE);
                }
                if (activity.chapterInfo != null) {
                    activity.listView.setBookInfo(activity.contentId, activity.bigLogo, activity.authorName, activity.bookName);
                    // showLoading is passed as hasNext, and complete and hasPrevious are both
                    // false. Load-more therefore requests the next page while showLoading is true.
                    activity.listView.setChapterData(activity.chapterInfo, activity.showLoading, false, false);
                }
                activity.loadPage(activity.pageIndex);
            }
            activity.dismissDialog();
        } else {
            activity.dismissDialog();
        }
    }

    /**
     * Footer state 4 clears the footer hint, and the loader is reset so another load can be
     * started.
     */
    static void handleLoadFailed(ChapterListActivity activity) {
        if (activity.listView != null) {
            activity.listView.onFooterState(4);
        }
        if (activity.loader != null) {
            activity.loader.resetLoading();
        }
    }

    // ------------------ 基础接口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().finish();
        }
        if (ListeningBookActivity.getInstance() != null) {
            ListeningBookActivity.getInstance().finish();
        }
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        if (instance != null && instance != this) {
            instance.finish();
        }
        instance = this;
        context = ChapterListActivity.this;
        setContentView(com.renvilia.reader.ui.R.layout.activity_chapter_list);
        loadingView = (LogionLoadingHintView) findViewById(com.renvilia.reader.ui.R.id.logion_loading_data_view_layout);
        loadingView.setBackgroundColor(ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
        loadingView.startLoading();
        Intent intent = getIntent();
        fromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        if ("6".equals(contentType)) {
            contentType = "2";
        }
        chargeMode = intent.getStringExtra("CHARGEMODE");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        authorName = intent.getStringExtra("authorName");
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // A missing or empty page id defaults to "-99", and a missing or empty block id to "-1".
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }

        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }
        pageIndex = 0;
        if (contentType == null) {
            finish();
        } else {
            // Only content type "1" creates a list and a loader. For "2", "5" or any other value
            // both stay null, so startLoad is never called.
            if ("1".equalsIgnoreCase(contentType)) {
                listView = new BookChapterListPage(context);
                listView.setLoadListener(loadListener);
                loader = new BookChapterLoader(context, contentId, callback);
            } else if ("2".equalsIgnoreCase(contentType)) {
            } else if ("5".equalsIgnoreCase(contentType)) {
            }
            started = true;
            if (loader != null) {
                loader.startLoad();
            }
        }
        // 处理menu键
        try {
            // FLAG_NEEDS_MENU_KEY is looked up by reflection. If the field is missing or
            // inaccessible, the exception is ignored and no flag is added.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listView != null) {
            listView.notifyDataChanged();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key press is consumed here and never reaches the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back first dismisses a visible loading dialog, and the event still goes on to
                // the default handling.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // -------------UI刷新和资源释放
    public final void onRefreshRequested() {
        // Ends the pull-to-refresh animation immediately without reloading anything.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public static ChapterListActivity getInstance() {
        return instance;
    }

    /**
     * Runs only while the dialog is showing. It detaches the callback, releases the dialog and
     * drops the reference. If dismiss throws IllegalArgumentException, the trace is printed and
     * the reference is kept.
     */
    final void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    dialog.setCallback((LoadingDialog.Callback) null);
                    dialog.release();
                    dialog = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 更新浮动按钮的前后翻页状态
    final void loadPage(int page) {
        // Example with started false: page 0 or 1 gives (false, true). Page 3 with firstPage 3
        // gives (true, false), and page 3 with firstPage 1 gives (true, true).
        if (!this.started) {
            if (floatingBar != null) {
                if (page <= 1) {
                    floatingBar.setPageButtonsEnabled(false, true);
                } else {
                    if (page == firstPage) {
                        floatingBar.setPageButtonsEnabled(true, false);
                    } else {
                        floatingBar.setPageButtonsEnabled(true, true);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released after the framework's own destroy handling.
        super.onDestroy();
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }

        loadListener = null;
        context = null;
        chapterInfo = null;
        if (loadingView != null) {
            loadingView.release();
            loadingView = null;
        }
        if (instance == this) {
            instance = null;
        }
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
        if (floatingBar != null) {
            floatingBar.release();
            floatingBar = null;
        }

        displayMetrics = null;
        if (topLayout != null) {
            topLayout.removeAllViews();
            topLayout = null;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (refreshLayout != null) {
            refreshLayout.removeAllViews();
            refreshLayout.setBackgroundDrawable(null);
            refreshLayout = null;
        }
    }
}
