/*
 * Drives the book store screen of LocalMainActivity. bindView looks up the title bar, search bar,
 * buttons and bottom navigation bar, wires their listeners, and posts a background task that loads
 * and requests search data. Tab switches go through changeTab, which turns a channel tag into an
 * index from 0 to 4 via switchTabIndex and into one of three fragments via showFragment: a
 * bookshelf fragment, a recommend web fragment, and one web fragment shared by the member,
 * classification and find tabs, each of which loads its own URL into it. currentTab and
 * currentTabTag record the selection, and they steer key handling, refresh, scroll-to-top and the
 * web view lifecycle calls in onPause and onResume. release drops the search cache, which turns
 * the null-checked search tasks and callbacks into no-ops.
 */
package com.obletec.bplusc.bookstore;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.bookshelf.BookShelfFragment;
import com.obletec.bplusc.bookshelf.BookShelfView;
import com.obletec.bplusc.bookshelf.HomePageGuideManager;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.stealbook.LocationUploader;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.BookStoreBottomNavigationBar;
import com.obletec.bplusc.web.fragment.MainWebPageFragment;
import com.obletec.bplusc.web.fragment.RecomendWebPageFragment;
import com.obletec.bplusc.websearch.SearchCache;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.uilib.view.CMToolBar;
import com.obletec.utils.LooperThread;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;

/**
 * 书城主页View
 * 管理底部Tab及各Tab页面的切换
 */
public class BookStoreMainView {
    /**
     * 书城Activity上下文实例
     */
    Context context;

    /**
     * Callbacks from BookShelfFragment back to this view; BookShelfListenerImp, the implementation
     * below, is handed to the fragment in showFragment when the fragment is first created.
     */
    public interface BookShelfListener {
        /**
         * BookShelf打开
         */
        void onShelfOpened();

        /**
         * BookShelf关闭
         */
        void onShelfClosed();

        /**
         * BookShelf刷新
         */
        void onShelfRefresh();

        /**
         * BookShelf是否可以处理返回事件
         */
        boolean canHandleBack();
    }

    /**
     * Created in both constructors so it exists before showFragment first builds the bookshelf
     * fragment and passes it in.
     */
    private BookShelfListener bookShelfListener;

    /**
     * Channel tags accepted by changeTab and selectTab, which compare them case-insensitively;
     * TAB_TAG_BOOKSTORE is an alias that changeTab rewrites to TAB_TAG_RECOMMEND.
     */
    public static final String TAB_TAG_BOOKSHELF = "TAB_TAG_BOOKSHELF";
    public static final String TAB_TAG_RECOMMEND = "TAB_TAG_RECOMMEND";
    public static final String TAB_TAG_CLASSIFICATION = "TAB_TAG_CLASSIFICATION";
    public static final String TAB_TAG_MEMBER = "TAB_TAG_MEMBER";
    public static final String TAB_TAG_FIND = "TAB_TAG_FIND";
    public static final String TAB_TAG_BOOKSTORE = "TAB_TAG_BOOKSTORE";

    // fragment的tag
    private static final String STR_TAG_OTHER_WEB = "book_store_other_web_fragment";
    /**
     * FragmentManager tags, one per fragment kept in content_view; STR_TAG_OTHER_WEB names the
     * single web fragment that the member, classification and find tabs share.
     */
    private static final String STR_TAG_RECOMMEND_WEB = "book_store_recommend_web_fragment";
    private static final String STR_TAG_BOOKSHELF = "book_shelf_fragment";

    public final String tag = "BookStoreMainView";

    private String defaultUrl = UrlConfig.comprehensiveHomeUrl;
    /**
     * Pages that changeTab loads into the shared web fragment for the member, classification and
     * find tabs respectively.
     */
    private String memberUrl = UrlConfig.memberPageUrl;
    private String classificationUrl = UrlConfig.categoryUrl;
    private String findUrl = UrlConfig.discoverUrl;
    private String bookshelfUrl = UrlConfig.sortUrl;

    /**
     * Root view found under id main in bindView; it is null until then, and getMainView returns it
     * as is.
     */
    private View mainView;

    // 书城底栏容器
    public BookStoreBottomNavigationBar bottomNavigationBar;

    /**
     * Fallback personal button, with the message badge below, both bound in bindView;
     * getPersonalButton and getMsgRemindImage prefer the recommend fragment's own widgets once
     * that fragment exists.
     */
    private ImageButton personalButton;
    /**
     * Hidden by changeTab on the bookshelf tab and made visible again on every other tab.
     */
    private CMTitleBar titleBar;

    // 书城搜索数据管理
    SearchCache webSearchManager;

    /**
     * Cleared and set to null by release; hideSearchTitle relies on it, so that method must run
     * between bindView and release.
     */
    private LinearLayout searchLayout;
    private ImageButton searchButton;
    private ImageView messageRemindImage;

    // 推荐页
    private RecomendWebPageFragment recommendWebFragment;
    /**
     * Assigned only when showFragment creates the shared web fragment; when an existing one is
     * found by tag, that instance is reused and this field is left unchanged.
     */
    private MainWebPageFragment otherWebFragment;
    /**
     * Set when showFragment first adds the shelf; the shelf helper methods below check it and do
     * nothing while it is null.
     */
    private BookShelfFragment bookShelfFragment;
    private FrameLayout contentView;

    /**
     * 当前的页面
     */
    private int currentTab = -1;

    private boolean initialized = false;
    /**
     * 用户是否通过底栏切换过tab
     */
    public boolean tabSwitchedByUser = false;

    /**
     * Set on a back key down outside the bookshelf tab and checked on the matching up, so only a
     * full press returns to the bookshelf.
     */
    private boolean backKeyPressed;

    /**
     * showFragment passes this only to a newly created recommend fragment, so it must be set
     * before that fragment is first built; later calls do not reach an existing fragment.
     */
    private View.OnClickListener listeningClickListener;

    /**
     * onPause后置位，onResume时据此刷新推荐Tab的搜索图标
     */
    private boolean pendingRecommendRefresh = false;

    /**
     * 当前tab tag
     */
    String currentTabTag = null;

    /**
     * 更新搜索图标监听器
     */
    private MainWebPageFragment.UpdateWebSearchDataObserver updateWebSearchObserver;

    /**
     * Casts context to LocalMainActivity, so context must be that activity or the cast throws
     * ClassCastException; the observer and shelf listener are created here so showFragment can
     * hand them out.
     */
    public BookStoreMainView(Context context) {
        this.context = context;
        activity = (LocalMainActivity) this.context;
        this.updateWebSearchObserver = new UpdateWebSearchDataObserverImp();
        bookShelfListener = new BookShelfListenerImp();

    }

    /**
     * Unlike the one-argument constructor, this one does not assign activity, and showFragment
     * returns at once while activity is null.
     */
    public BookStoreMainView(Context context, AttributeSet attrs) {
        this.context = context;
        this.updateWebSearchObserver = new UpdateWebSearchDataObserverImp();
        bookShelfListener = new BookShelfListenerImp();
    }

    /**
     * 当前选中的tab index
     */
    public final int getTabIndex() {
        // Returns -1 until the first switchTabIndex call; after that 0 is the bookshelf, 1
        // recommend, 2 member, 3 classification and 4 find, as set in switchTabIndex.
        return currentTab;
    }

    /**
     * 是否是推荐Tab
     * @return boolean
     */
    public final boolean isRecommendTab() {
        return 1 == currentTab;
    }

    /**
     * 是否是发现Tab
     * @return boolean
     */
    public final boolean isFindTab() {
        return 4 == currentTab;
    }

    /**
     * 判断是否在书架tab
     *
     * @return boolean
     */
    public final boolean isBookshelfTab() {
        if (currentTab == 0) { // 切换到书架时
            return true;
        }

        return false;
    }

    /**
     * Runs the search-hint rotation deferred by onPause only if the recommend tab is current, then
     * resumes the current web view; the flag is cleared even when the rotation is skipped.
     */
    public final void onResume() {
        if (this.pendingRecommendRefresh) {
            this.pendingRecommendRefresh = false;
            // 刷新搜索图标
            if (null != webSearchManager && null != currentTabTag && currentTabTag.equalsIgnoreCase(BookStoreMainView.TAB_TAG_RECOMMEND)) {
                webSearchManager.showNext();
            }
        }
        AdvancedWebView webView;
        if ((webView = this.getCurrentWebView()) != null) {
            webView.onResume();
        }
    }

    public final void onPause() {
        // Marks that onResume should rotate the search hint, then pauses the current web view and
        // the shelf and stops the listening animation, whichever tab is current.
        this.pendingRecommendRefresh = true;
        AdvancedWebView webView;
        if ((webView = this.getCurrentWebView()) != null) {
            webView.onPause();
        }
        if (bookShelfFragment != null) {
            bookShelfFragment.onPause();
        }
        if (recommendWebFragment != null) {
            recommendWebFragment.stopListeningAnimation();
        }
    }

    /**
     * 清除Tab刷新标志
     */
    public final void clearPendingRefresh() {
        // Lets a caller suppress the rotation that onResume would otherwise run after a pause;
        // changeTab does the same when it sees TAB_TAG_BOOKSTORE.
        this.pendingRecommendRefresh = false;
    }

    /**
     * 获得MainView
     * @return View
     */
    public final View getMainView() {
        return this.mainView;
    }

    /**
     * Sets up what the tab and search code reads later: it resolves every widget, installs the
     * click and tab listeners, takes the SearchCache singleton, and reports recommend as the
     * initial tab to the bar and the activity.
     */
    public final void bindView(View view) {
        this.mainView = view.findViewById(com.obletec.web.R.id.main);
        this.contentView = (FrameLayout) this.mainView.findViewById(R.id.content_view);
        // Assigned before NetworkRefreshTask is posted below, because that task reads
        // webSearchManager on the looper thread.
        webSearchManager = SearchCache.getInstance();
        // 底部栏
        bottomNavigationBar = (BookStoreBottomNavigationBar) mainView
                .findViewById(R.id.bottom_navigation_bar_view);
        bottomNavigationBar
                .setOnTabSelectedListener(new TabSelectedListener(BookStoreMainView.this));
        // 进入搜索界面按钮
        searchLayout = (LinearLayout) mainView
                .findViewById(R.id.bookstore_search_layout);
        searchLayout.setOnClickListener(new SearchClickListener(BookStoreMainView.this));
        // 个人中心按钮
        personalButton = (ImageButton) mainView
                .findViewById(R.id.btn_bookstore_personal);
        personalButton.setOnClickListener(new PersonalClickListener(BookStoreMainView.this));
        // 搜索图标按钮
        searchButton = (ImageButton) mainView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchButtonClickListener(BookStoreMainView.this));
        // 消息提醒
        messageRemindImage = (ImageView) mainView.findViewById(R.id.iv_message_remind);
        // 标题栏
        titleBar = (CMTitleBar) mainView.findViewById(com.obletec.reader.R.id._title_bar);
        bottomNavigationBar.reloadTabs(TAB_TAG_RECOMMEND);
        ((LocalMainActivity) activity).onRecommendTabShown();

        // 异步加载搜索缓存并请求搜索数据
        LooperThread.getInstance().post(new NetworkRefreshTask(BookStoreMainView.this));
    }

    /**
     * Assigned only by the one-argument constructor, from the same object as context; several
     * methods cast it to LocalMainActivity.
     */
    SuperAbstractActivity activity;
    /**
     * Builds one transaction that shows the fragment for tag and hides or removes the others.
     * Switching to the bookshelf or recommend tab removes the shared web fragment outright, while
     * the shelf and recommend fragments are only hidden, and each is added the first time it is
     * needed. For any other tag the shared web fragment is created with url, or, if it is already
     * present, told to load url.
     */
    private void showFragment(final String tag, final String url) {
        // A fragment transaction needs a live activity, so a null or finishing activity makes the
        // whole switch a no-op.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentMgr = activity.getSupportFragmentManager();
        FragmentTransaction fragementTransaction = fragmentMgr.beginTransaction();
        if (fragementTransaction != null) {
            Fragment webFragment;
            if (TAB_TAG_BOOKSHELF.equalsIgnoreCase(tag)) {
                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_OTHER_WEB);
                if (null != webFragment) {
                    // Removed rather than hidden, so the next member, classification or find
                    // switch creates a fresh web fragment with its URL.
                    fragementTransaction.remove(webFragment);
                }

                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_RECOMMEND_WEB);
                if (null != webFragment) {
                    // While hidden behind the shelf, the recommend page has its web timers turned
                    // off; the recommend branch turns them back on when it shows the page again.
                    fragementTransaction.hide(webFragment);
                    ((RecomendWebPageFragment) webFragment).enableWebTimerForAll(false);
                }

                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_BOOKSHELF);
                if (webFragment == null) {
                    // First visit: the new fragment gets the shelf listener before it is added
                    // under its tag, so later findFragmentByTag calls return it.
                    bookShelfFragment = new BookShelfFragment();
                    bookShelfFragment.setBookShelfListener(bookShelfListener);
                    fragementTransaction.add(R.id.content_view, bookShelfFragment, STR_TAG_BOOKSHELF);
                }
                else {
                    fragementTransaction.show(webFragment);
                }
            }
            else if (TAB_TAG_RECOMMEND.equalsIgnoreCase(tag)) {
                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_OTHER_WEB);
                if (null != webFragment) {
                    fragementTransaction.remove(webFragment);
                }
                // 隐藏书架
                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_BOOKSHELF);
                if (null != webFragment) {
                    fragementTransaction.hide(webFragment);
                }
                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_RECOMMEND_WEB);

                if (webFragment == null) {
                    // Created once with the listening-button listener, the cached home page guide
                    // nodes and the search observer; later switches only show it and re-enable its
                    // timers.
                    recommendWebFragment = new RecomendWebPageFragment();

                    recommendWebFragment
                            .setListeningBtnOnClickListener(listeningClickListener);
                    recommendWebFragment.setDataList(HomePageGuideManager.getCachedNodeInfoList());
                    recommendWebFragment.setmNeedCheckListeningAnim(true);
                    // 注册搜索数据更新监听
                    if (this.updateWebSearchObserver != null) {
                        recommendWebFragment.registerUpdateWebSearchDataObserver(this.updateWebSearchObserver);
                    }

                    fragementTransaction.add(R.id.content_view, recommendWebFragment,
                            STR_TAG_RECOMMEND_WEB);
                }

                else {
                    fragementTransaction.show(webFragment);
                    ((RecomendWebPageFragment) webFragment).enableWebTimerForAll(true);
                }
            }

            else {
                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_RECOMMEND_WEB);
                if (webFragment != null) {
                    fragementTransaction.hide(webFragment);
                    ((RecomendWebPageFragment) webFragment).enableWebTimerForAll(true);
                }

                // 隐藏书架
                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_BOOKSHELF);
                if (null != webFragment) {
                    fragementTransaction.hide(webFragment);
                }

                webFragment = fragmentMgr.findFragmentByTag(STR_TAG_OTHER_WEB);
                // One fragment serves all three web tabs. If none exists, a new one is added with
                // a non-empty url, and an empty url adds nothing. If one exists, a non-empty url
                // replaces its page through loadUrl(url, false).
                if (webFragment == null) {
                    otherWebFragment = new MainWebPageFragment();
                    if (!TextUtils.isEmpty(url)) {
                        otherWebFragment.setUrl(url);
                        otherWebFragment.setIsNeedTitlebarPaddingTop(true);
                        fragementTransaction.add(R.id.content_view, otherWebFragment, STR_TAG_OTHER_WEB);
                    }
                }

                else if (!TextUtils.isEmpty(url) && webFragment instanceof MainWebPageFragment) {
                    // 刷新WebView中的Url
                    ((MainWebPageFragment) webFragment).loadUrl(url, false);
                }
            }

            try {
                // commitAllowingStateLoss lets the switch go through after the activity has saved
                // its state, at the cost that the change may be lost on restore; an
                // IllegalStateException is printed, not propagated.
                fragementTransaction.commitAllowingStateLoss();
            }
            catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 切换tab，并同步底栏选中状态
     *
     * @param channelTag String
     */
    public final void selectTab(final String channelTag) {
        // Programmatic switch: it passes isAnim true so switchTabIndex also moves the bottom bar's
        // selection, and it catches any Exception or Error so a failed switch does not reach the
        // caller.
        try {
            this.changeTab(channelTag, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by TabSelectedListener just before it calls changeTab, so a bottom-bar tap on recommend
     * is not skipped; changeTab clears it whenever it goes ahead.
     */
    boolean tabChangePending = false;
    /**
     * 切换tab
     *
     * @param channelTag String
     */
    public final void changeTab(String channelTag, final boolean isAnim) {
        String event = "";
        // Recorded before the skip test below, so currentTabTag changes even when the rest of the
        // switch is skipped.
        currentTabTag = channelTag;

        // TAB_TAG_BOOKSTORE is handled as recommend and also cancels the rotation pending for
        // onResume.
        if (TAB_TAG_BOOKSTORE.equalsIgnoreCase(channelTag)) {
            channelTag = TAB_TAG_RECOMMEND;
            currentTabTag = TAB_TAG_RECOMMEND;
            pendingRecommendRefresh = false;
        }

        // 已在推荐Tab时再次切到推荐不处理，除非由底栏触发
        if (tabChangePending || this.currentTab != 1 || !channelTag.equalsIgnoreCase(TAB_TAG_RECOMMEND)) {
            // Reached unless recommend is already current, the target is recommend and no
            // bottom-bar tap is pending; for example, selectTab(TAB_TAG_RECOMMEND) with currentTab
            // 1 only updates currentTabTag.
            tabChangePending = false;
            // An Error from the shelf or title bar change is caught here, so the fragment switch
            // below still runs.
            try {
                // 书架
                if (channelTag.equalsIgnoreCase(TAB_TAG_BOOKSHELF)) {
                    setBookshelfVisible(true);
                    if (titleBar != null) {
                        titleBar.setVisibility(View.GONE);
                    }
                }
                else {
                    setBookshelfVisible(false);
                    if (titleBar != null) {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            catch (Error e) {
                new StringBuilder("changeTabView:").append(e.toString());
            }
			// The bookshelf sets its index before showing its fragment, while the other tabs show
			// their fragment first.
			if (channelTag.equalsIgnoreCase(TAB_TAG_BOOKSHELF)) {
				// 书架
				event = "bookshelf_enterBookShelf";
				switchTabIndex(0, isAnim);
				showFragment(TAB_TAG_BOOKSHELF, null);
			}
            // 推荐
            else if (channelTag.equalsIgnoreCase(TAB_TAG_RECOMMEND)) {
                event = "bookstore_enterRecommend";
                // Re-registers the observer on an existing recommend fragment; a fragment that
                // showFragment creates below is registered there instead.
                if (null != updateWebSearchObserver && null != recommendWebFragment) {
                    //注册监听
                    recommendWebFragment.registerUpdateWebSearchDataObserver(updateWebSearchObserver);
                }

                showFragment(TAB_TAG_RECOMMEND, null);
                switchTabIndex(1, isAnim);

                // 刷新搜索图标
                if (null != webSearchManager) {
                    // Rotates the search hint on every entry to the recommend tab that is not
                    // skipped.
                    webSearchManager.showNext();
                }
            }
            // 分类
            else if (channelTag.equalsIgnoreCase(TAB_TAG_CLASSIFICATION)) {
                event = "bookstore_enterClass";
                showFragment(TAB_TAG_CLASSIFICATION, classificationUrl);
                switchTabIndex(3, isAnim);
            }
            // 会员
            else if (channelTag.equalsIgnoreCase(TAB_TAG_MEMBER)) {
                event = "bookstore_enterFree";
                showFragment(TAB_TAG_MEMBER, memberUrl);
                switchTabIndex(2, isAnim);
            }
            // 发现
            else if (channelTag.equalsIgnoreCase(TAB_TAG_FIND)) {
                event = "bookstore_enterDiscovery";
                showFragment(TAB_TAG_FIND, findUrl);
                switchTabIndex(4, isAnim);
                // 上报用户的位置信息
                new StringBuilder("[BookStoreMainView] uploadUserLocation isLogin = ").append(LoginManager2.isLogin());
                // Location work runs only for logged-in users: every visit calls
                // requestServerUpload, the first visit to find also requests a location at once
                // and clears the first-visit flag, and later visits go through checkAndUpload.
                if (LoginManager2.isLogin()) {
                    LocationUploader.requestServerUpload();
                    if (LoginManager2.getInstance().isFirstEnterDiscovery()) {
						// 首次进入发现时立即上报位置
                        LocationUploader.requestLocation(context);
                        LoginManager2.getInstance().setFirstEnterDiscovery(false);
                    }
                    else {
                        LocationUploader.checkAndUpload(context);
                    }
                }
            }

            // event stays empty for an unrecognised tag; such a tag only toggles the shelf and
            // title bar and leaves currentTab and the fragments unchanged.
            if (!StringUtils2.isEmpty(event)) {
                PerformanceTracker.trackEvent(context, event);
            }
        }
    }

    /**
     * 进入发现tab
     */
    public final void enterDiscovery() {
        // Shows the find tab without going through changeTab, so currentTabTag, shelf visibility,
        // the title bar and the location upload are left as they were, and the bar selection is
        // always moved.
        PerformanceTracker.trackEvent(activity, "discovery_enterDiscovery");
        currentTab = 4;
        showFragment(TAB_TAG_FIND, findUrl);
        switchTabIndex(currentTab, true);
    }

    /**
     * 切换tab index
     * @param index int
     */
    private void switchTabIndex(final int index, boolean isAnim) {
        // Each case stores currentTab first, then moves the bar selection when isAnim is set, then
        // notifies the activity. Any Throwable after the assignment is ignored, so currentTab
        // still reflects the request. Indexes outside 0 to 4 change nothing.
        switch (index) {
            case 0:
                try {
                    currentTab = 0;
                    if (isAnim && bottomNavigationBar != null) {
                        bottomNavigationBar.selectTab(TAB_TAG_BOOKSHELF);
					}

                    // 调用LocalMainActivity中的方法切换书架Tab
                    ((LocalMainActivity) activity).onBookshelfTabShown();

                }
                catch (Throwable t) {
                    // 切换失败时忽略
                }
                break;
            case 1:
                try {
                    currentTab = 1;
                    if (isAnim && bottomNavigationBar != null) {
                        bottomNavigationBar.selectTab(TAB_TAG_RECOMMEND);
                    }
                    ((LocalMainActivity) activity).onRecommendTabShown();

                }
                catch (Throwable t) {
                    // 切换失败时忽略
                }
                break;
            case 2:
                try {
                    currentTab = 2;
                    if (isAnim && bottomNavigationBar != null) {
                        bottomNavigationBar.selectTab(TAB_TAG_MEMBER);
                    }
                    ((LocalMainActivity) activity).onMemberTabShown();

                }
                catch (Throwable t) {
                    // 切换失败时忽略
                }
                break;
            case 3:
                try {
                    currentTab = 3;
                    if (isAnim && bottomNavigationBar != null) {
                        bottomNavigationBar.selectTab(TAB_TAG_CLASSIFICATION);
                    }
                    ((LocalMainActivity) activity).onClassificationTabShown();

                }
                catch (Throwable t) {
                    // 切换失败时忽略
                }
                break;
            case 4:
                try {
                    currentTab = 4;
                    if (isAnim && bottomNavigationBar != null) {
                        bottomNavigationBar.selectTab(TAB_TAG_FIND);
                    }
                    ((LocalMainActivity) activity).onFindTabShown();
                }
                catch (Throwable t) {
                    // 切换失败时忽略
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏书城搜索栏
     */
    public final void hideSearchTitle() {
        ((CMToolBar) mainView.findViewById(R.id.bookstore_search_title)).setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    public final CMTitleBar getTitleBar() {
        return this.titleBar;
    }

    public final ImageButton getPersonalButton() {
        if (recommendWebFragment != null) {
            return recommendWebFragment.getBtnBookstorePersonal();
        }
        return personalButton;
    }

    public final ImageView getMsgRemindImage() {
        if (recommendWebFragment != null) {
            return recommendWebFragment.getMsgRemindImage();
        }
        return messageRemindImage;
    }

    /**
     * 书架Tab下按键交给书架处理；其他Tab下菜单键打开菜单，返回键抬起时回到书架
     * @param event KeyEvent
     * @return boolean
     */
    public final boolean handleKeyEvent(KeyEvent event) {
        // On the bookshelf tab, every event goes to the shelf manager first, and the method then
        // returns false so the caller still sees the event.
        if (currentTab == 0) {
            final LocalBookShelfManager shelfMgr = getBookshelfManager();
            if (shelfMgr != null) {
                shelfMgr.dispatchKeyEvent(event);
            }

            // A back down reaches the fragment only when currentTabTag also names the bookshelf;
            // currentTab 0 alone is not enough.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // 书架返回事件
                if (null != bookShelfFragment && TAB_TAG_BOOKSHELF.equalsIgnoreCase(currentTabTag)) {
                    bookShelfFragment.onBackKeyDown();
                }
            }
            else if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP)) {
                // A menu up opens the shelf menu unless the shelf is being arranged; here
                // currentTabTag must be the TAB_TAG_BOOKSHELF constant itself, because it is
                // compared with ==.
                if (currentTabTag == TAB_TAG_BOOKSHELF && !AppPreferences.isArrangeBookshelfState()
                    && bookShelfFragment != null) {
                    bookShelfFragment.onMenuKeyUp();
                }
            }
        }
        else {
            // A menu down opens the main menu and is consumed even when no LocalMainActivity
            // instance exists.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (null != LocalMainActivity.getInstance()) {
                    LocalMainActivity.getInstance().openMainMenu();
                }
                return true;
            }
            else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                // A back key is consumed for every action. The return to the bookshelf happens on
                // the up event, and only when this view saw the matching down; an up without a
                // down only clears the flag.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    this.backKeyPressed = true;
                    return true;
                }
                else if ((event.getAction() == KeyEvent.ACTION_UP)) {
                    if (this.backKeyPressed && null != LocalMainActivity.getInstance()) {
                        LocalMainActivity.getInstance().backToBookshelf();
                        PerformanceTracker.trackEvent(ObletecApplication.getInstance(), "bookstore_clickBackToBookshelf");
                    }
                    this.backKeyPressed = false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 加载Url
     * @param url String
     */
    public final void loadFindUrl(final String url) {

        // 若当前页面在发现Tab页，则刷新为新的Url
        if (null != this.otherWebFragment && currentTab == 4) {
            // Acts only on the find tab once the shared web fragment exists; showFragment then
            // reloads that fragment with url, and an empty url does nothing.
            showFragment(TAB_TAG_FIND, url);
        }
    }

    /**
     * 刷新当前Tab页面
     */
    public final void refreshCurrentTab() {
        // Index 1 refreshes the recommend fragment, and 2, 3 and 4 all refresh the one shared web
        // fragment; the bookshelf and -1 do nothing.
        switch (currentTab) {
            case 3:
                if (this.otherWebFragment != null) {
                    this.otherWebFragment.refresh();
                }
                break;

            case 1:
                if (this.recommendWebFragment != null) {
                    this.recommendWebFragment.refresh();
                }
                break;

            case 2:
                if (this.otherWebFragment != null) {
                    this.otherWebFragment.refresh();
                }
                break;

            case 4:
                if (this.otherWebFragment != null) {
                    this.otherWebFragment.refresh();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 回到页首并重新加载数据
     */
    public final void scrollCurrentTabToTop() {
        // Handles recommend, member and find; classification (3), the bookshelf and -1 fall to
        // default and do nothing. TabSelectedListener calls this when a bottom tab is reselected.
        switch (currentTab) {
            case 1:
                if (this.recommendWebFragment != null) {
                    this.recommendWebFragment.scrollTopAndReload();
                }
                break;

            case 2:
                if (this.otherWebFragment != null) {
                    this.otherWebFragment.scrollTopAndReloadUrl();
                }
                break;

            case 4:
                if (this.otherWebFragment != null) {
                    this.otherWebFragment.scrollTopAndReloadUrl();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 刷新会员页面
     */
    public final void refreshOtherTab() {
        // 刷新会员页面
        if (currentTab == 2) {
            if (this.otherWebFragment != null) {
                this.otherWebFragment.refresh();
            }
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Drops the search views' backgrounds and resets the search cache. Once webSearchManager
        // is null, NetworkRefreshTask, SearchDataUpdateTask and the search observer all skip their
        // work. The fragments and mainView stay in place.
        if (searchLayout != null) {
            searchLayout.removeAllViews();
            searchLayout.setBackgroundDrawable(null);
            searchLayout = null;
        }
        if (personalButton != null) {
            personalButton.setBackgroundDrawable(null);
            personalButton = null;
        }
        if (searchButton != null) {
            searchButton.setBackgroundDrawable(null);
            searchButton = null;
        }
        if (webSearchManager != null) {
            webSearchManager.reset();
            webSearchManager = null;
        }
        updateWebSearchObserver = null;
    }

    /**
     * 获取WebView
     * @return AdvancedWebView
     */
    public final AdvancedWebView getWebView() {
        return getCurrentWebView();
    }

    private AdvancedWebView getCurrentWebView() {
        // The recommend fragment is chosen only when currentTabTag is the TAB_TAG_RECOMMEND
        // constant itself (compared with ==); any other tag, including null before the first
        // changeTab, goes to the shared web fragment.
        if (TAB_TAG_RECOMMEND == currentTabTag) {
            if (this.recommendWebFragment != null) {
                return this.recommendWebFragment.getWebView();
            }
        }
        else {
            if (this.otherWebFragment != null) {
                return this.otherWebFragment.getWebView();
            }
        }

        return null;
    }

    /**
     * 重新显示推荐页
     */
    public final void reloadRecommend() {
        // Only redoes the fragment transaction; currentTab, currentTabTag and the bar selection
        // are not updated.
        this.showFragment(TAB_TAG_RECOMMEND, null);
    }

    // 将书架状态改为非排序状态
    public final void refreshBookshelfState() {
        // Acts only while the shelf is in arrange state: it leaves arrange mode, then resets the
        // activity's bottom bar and menu state, and resets the title bar too except on the
        // recommend tab.
        if (getBookshelfManager() != null) {
            BookShelfView shelfView = getBookshelfManager().getShelfView();
            if (shelfView != null && AppPreferences.isArrangeBookshelfState()) {
                shelfView.exitArrangeMode();
                if (!isRecommendTab()) {
                    LocalMainActivity.getInstance().resetTitleBar();
                }
                LocalMainActivity.getInstance().resetBottomBar();
                LocalMainActivity.getInstance().refreshMenuState();
            }
        }
    }

    public final void resumeBookshelf() {
        if (null != bookShelfFragment) {
            bookShelfFragment.resumeShelf();
        }
    }

    public final void pauseBookshelf() {
        if (null != bookShelfFragment) {
            bookShelfFragment.pauseShelf();
        }
    }

    /**
     * 停止推荐页收听动画
     */
    public final void stopRecommendAnimation() {
        if (recommendWebFragment != null) {
            recommendWebFragment.stopListeningAnimation();
        }
    }

    /**
     * 开始推荐页收听动画
     */
    public final void startRecommendAnimation() {
        if (this.isRecommendTab()) {
            if (recommendWebFragment != null) {
                recommendWebFragment.startListeningAnimation();
            }
        }
    }

    public final void setListeningClickListener(View.OnClickListener listener) {
        this.listeningClickListener = listener;
    }

    /**
     * 在书架Tab时为书架重新绑定Context
     * @param context Context
     */
    public final void bindBookshelfContext(final Context context) {
        if (TAB_TAG_BOOKSHELF.equalsIgnoreCase(this.currentTabTag) && bookShelfFragment != null) {
            bookShelfFragment.bindContext(context);
        }
    }

    /**
     * 推荐页收听动画是否正在运行
     * @return boolean
     */
    public final boolean isRecommendAnimationRunning() {
        boolean b = false;
        if (recommendWebFragment != null) {
            b = recommendWebFragment.isListeningAnimationRunning();
        }
        return b;
    }

    /**
     * 获得书架管理实例
     * @return LocalBookShelfManager
     */
    public final LocalBookShelfManager getBookshelfManager() {
        return null == bookShelfFragment ? null : bookShelfFragment.getBookShelfManager();
    }

    /**
     * 显示书架分类
     * @param categoryName String
     */
    public final void showBookshelfCategory(String categoryName) {
        if (null != bookShelfFragment) {
            bookShelfFragment.showCategory(categoryName);
        }
    }

    /**
     * 重置书架编辑模式
     */
    public final void resetBookshelfEdit() {
        if (this.bookShelfFragment != null) {
            // Resets only when a controller exists and it reports that editing is in progress.
            if (this.bookShelfFragment.editController != null && this.bookShelfFragment.editController.isEditing()) {
                this.bookShelfFragment.editController.resetEdit();
            }
        }
    }

    /**
     * 结束书架编辑
     */
    public final void finishBookshelfEdit() {
        if (this.bookShelfFragment != null) {
            this.bookShelfFragment.editController.finishEdit();
        }
    }

    /**
     * 书架是否正在编辑
     * @return boolean
     */
    public final boolean isBookshelfEditing() {
        // The edit flag is read statically from BookShelfFragment, but only after an instance
        // exists; before that the result is false.
        return bookShelfFragment == null ? false : BookShelfFragment.isInEditMode();
    }

    public final ImageButton getBookshelfSearchButton() {
        return bookShelfFragment == null ? null : bookShelfFragment.getSearchButton();
    }

    /**
     * 搜索数据请求回调
     */
    RequestCallback searchCallback = new WebSearchCallback(this);

    /**
     * 显示书架
     * @param visible boolean
     */
    private void setBookshelfVisible(boolean visible) {
        if (null != bookShelfFragment) {
            this.bookShelfFragment.setShelfVisible(visible);
        }
    }

    /**
     * 书架页面的状态回调
     */
    private class BookShelfListenerImp implements BookShelfListener {

        /**
         * 是否是文件分类状态，默认为不是文件分类界面
         */
        boolean isBookshelfCategory = false;

        /**
         * Opening and closing a category both keep the shelf visible and post a redraw of
         * mainView; the only difference is isBookshelfCategory, which gates onShelfRefresh.
         */
        @Override
        public void onShelfOpened() {
            this.isBookshelfCategory = true;
            if (bookShelfFragment != null) {
                bookShelfFragment.setShelfVisible(true);
            }

            if (mainView != null) {
                mainView.postInvalidate();
            }
        }

        @Override
        public void onShelfClosed() {
            this.isBookshelfCategory = false;
            if (bookShelfFragment != null) {
                bookShelfFragment.setShelfVisible(true);
            }

            if (mainView != null) {
                mainView.postInvalidate();
            }
        }

        /**
         * 处于分类状态时刷新分类
         */
        @Override
        public void onShelfRefresh() {
            // Re-shows the category only while one is open, as tracked by onShelfOpened and
            // onShelfClosed.
            if (isBookshelfCategory && null != bookShelfFragment) {
                bookShelfFragment.showCategory("");
            }
        }

        /**
         * @return boolean
         */
        @Override
        public boolean canHandleBack() {
            // 书架界面暂不处理返回操作
            return false;
        }
    }

    /**
     * Called by the recommend fragment, which registered it, when search data changes; it rotates
     * the search hint and does nothing after release.
     */
    private class UpdateWebSearchDataObserverImp implements MainWebPageFragment.UpdateWebSearchDataObserver {
        @Override
        public void onWebSearchDataUpdated() {
            if (null != webSearchManager) {
                webSearchManager.showNext();
            }
        }
    }

    /** Told when a page of the book store has finished loading. */
    public interface OnPageLoadListener {
        void onPageLoadFinished();
    }
}
