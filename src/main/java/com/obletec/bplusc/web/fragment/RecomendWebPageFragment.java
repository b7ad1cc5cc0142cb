/*
 * Runs a bookstore recommendation screen: a title bar with personal, search and listening buttons
 * sits over a collapsible header, a tab strip and a ViewPager whose pages
 * RecommendNavigatorAdapter builds from a list of NodeInfo tabs. Callers must set the tab list,
 * the search observer and the listening click listener before onCreateView, because initView reads
 * them only once; if no list is set, six default tabs are used. Each page selection records the
 * index, tells the header layout which page scrolls and logs a tracking event. The header's scroll
 * position is cached as it moves and, when the finger lifts, used to animate the header open or
 * closed. onViewCreated starts fetching the search hint, which turnToWebSearchPage forwards to the
 * search activity once ready.
 */
package com.obletec.bplusc.web.fragment;

import com.obletec.utils.stat.EventTracker;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.listeningbook.ListeningPlayerEngine;
import com.obletec.bplusc.reader.listeningbook.PlayerManager;
import com.obletec.bplusc.web.adapter.RecommendNavigatorAdapter;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.websearch.SearchDefaults;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.bplusc.websearch.SearchCache;
import com.obletec.config.AppConfig;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.uilib.view.CMToolBar;
import com.obletec.uilib.view.LoadingView;
import com.obletec.uilib.view.viewpagerindicator.MagicIndicator;
import com.obletec.uilib.view.viewpagerindicator.MagicIndicatorHelper;
import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.MagicNavigator;
import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base.PagerIndicator;
import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base.PagerNavigatorAdapter;
import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base.PagerTitleView;
import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.indicators.LinePagerIndicator;
import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.titles.SimpleTitleView;
import com.obletec.web.controls.HeaderViewPagerHelper;
import com.obletec.web.fragment.WebFragment;
import com.obletec.web.model.NodeInfo;
import com.obletec.web.view.HeaderViewPagerLayout;
import com.obletec.web.view.ScrollableViewPager;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the child page adapter and the header layout; the public methods act on the page now shown
 * or on title bar views, and they return null or do nothing before initView has run or after
 * onDestroy has cleared the references.
 */
public class RecomendWebPageFragment extends Fragment {
    private static final String TAG = "RecomendWebPageFragment";

    /**
     * Captured in onCreate and cleared in onDestroy; every click handler and the tracking code
     * check it for null, so a click that arrives after destroy does nothing.
     */
    Activity mActivity;

    private View mRootView;

    ScrollableViewPager mViewPager;

    /**
     * Index i of this list is page i of the pager and tab i of the indicator; the same list object
     * goes to the pager adapter, the tab adapter and the event logging, so it must not be
     * reordered after the view is built.
     */
    List<NodeInfo> mDataList;

    private LinearLayout mListeningButton;

    private LoadingView mListeningButtonIcon;

    private View.OnClickListener mListeningTitleBarOnClickListener;

    private LinearLayout mSearchLayout;

    private TextView mDefaultSearchTextView;

    private ImageView mMsgRemindImage;

    /**
     * Set from outside and checked once in each onCreateView; it is cleared only when the
     * animation was actually started.
     */
    private boolean mNeedCheckListeningAnim = false;

    private SearchCache mWebSearchManagerInstance;

    /**
     * Stores the caller's list as is; only a call made before onCreateView affects the tabs, since
     * the adapters are built there.
     */
    public void setDataList(List<NodeInfo> nodes)
    {
        mDataList = nodes;
    }


    /**
     * Reset to 0 in onCreate and updated on every page selection.
     */
    int mCurrentPagePos;

    /**
     * Takes effect only if called before initView, because the observer is handed to the adapter
     * only at the moment the adapter is built.
     */
    public void registerUpdateWebSearchDataObserver(MainWebPageFragment.UpdateWebSearchDataObserver observer)
    {
        mUpdateWebSearchDataObserver = observer;
    }



    private MainWebPageFragment.UpdateWebSearchDataObserver mUpdateWebSearchDataObserver;


    /**
     * Delegates only when the shown page is a MainWebPageFragment; any other page type, or no
     * page, makes this a no-op.
     */
    public void refresh()
    {
        Fragment curFragment = getCurrentFragment();

        if (curFragment != null && curFragment instanceof MainWebPageFragment)
        {
            MainWebPageFragment mainWeb = (MainWebPageFragment)curFragment;

            mainWeb.refresh();
        }
    }

    /** The visible page goes back to its top and loads its address again. */
    public void scrollTopAndReload()
    {
        Fragment curFragment = getCurrentFragment();

        if (curFragment != null && curFragment instanceof MainWebPageFragment)
        {
            ((MainWebPageFragment) curFragment).scrollTopAndReloadUrl();
        }
    }

    /**
     * Returns null when no page is shown or the page is not a WebFragment, for example before the
     * view exists or after onDestroy cleared the adapter.
     */
    public AdvancedWebView getWebView()
    {
        Fragment curFragment = getCurrentFragment();

        if (curFragment != null && curFragment instanceof WebFragment)
        {
            WebFragment web = (WebFragment)curFragment;

            return web.getWebView();
        }

        return null;
    }

    public ImageButton getBtnBookstorePersonal()
    {
        if (mTitleBarPersonalBtn == null)
        {
            return null;
        }

        return mTitleBarPersonalBtn;
    }

    public LinearLayout getListeningButton()
    {
        return mListeningButton;
    }

    public LoadingView getListeningButtonIcon()
    {
        return mListeningButtonIcon;
    }

    /**
     * Reads the pager's current index, checks it against the tab list and asks the adapter for
     * that page; with the six default tabs and current index 2 it returns the adapter's page at 2,
     * and it returns null once the adapter or pager is null.
     */
    private Fragment getCurrentFragment()
    {
        Fragment curFragment = null;

        if (mNavigatorAdapter != null && mViewPager != null)
        {
            int curPos = mViewPager.getCurrentItem();
            if (mDataList != null &&
                    curPos >= 0 &&
                    curPos < mDataList.size())
            {
                curFragment = mNavigatorAdapter.getItemAt(curPos);
                if (curFragment != null)
                {
                    return curFragment;
                }
            }
        }

        return curFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new fragment instance starts on the first page.
        mCurrentPagePos = 0;

        mActivity = getActivity();

        // Sets a shared static flag to false every time this fragment is created, so any code
        // reading that flag sees it off from this point.
        com.obletec.bplusc.appcore.AppConfig.enabled = false;

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // A failed inflate is caught and logged, and the view falls back to a blank View below so
        // that a non-null view is returned when an activity exists.
        try {
            mRootView = inflater.inflate(R.layout.fragment_recommend_viewpager_parent, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mRootView == null) {
            if (mActivity != null && mRootView == null) {
                mRootView = new View(mActivity);
            }

        }


        // Defaults are added only when no tabs were supplied or the supplied list is empty; a
        // non-empty list from setDataList is kept unchanged.
        if (mDataList == null || mDataList.size() <= 0) {
            initDefaultData();
        }

        initView(mRootView);

        // Runs after initView because it needs mListeningButtonIcon to be found.
        checkListeningAnim();

        return mRootView;
    }

    /**
     * Appends six tabs in fixed order, each pairing a name with a URL taken from AppConfig; an
     * existing empty list is reused rather than replaced.
     */
    private void initDefaultData() {
        if (mDataList == null) {
            mDataList = new ArrayList<NodeInfo>();
        }

        // 初始化默认数据
        for (int i = 0; i < 6; i++) {
            NodeInfo node = new NodeInfo();
            if (i == 0) {
                node.setName("精选");
                node.setUrl(AppConfig.choiceUrl);
            } else if (i == 1) {
                node.setName("男生");
                node.setUrl(AppConfig.boyUrl);
            } else if (i == 2) {
                node.setName("女生");
                node.setUrl(AppConfig.girlUrl);
            } else if (i == 3) {
                node.setName("出版");
                node.setUrl(AppConfig.publishUrl);
            } else if (i == 4) {
                node.setName("二次元");
                node.setUrl(AppConfig.comicUrl);
            } else if (i == 5) {
                node.setName("听书");
                node.setUrl(AppConfig.listenUrl);
            }

            mDataList.add(node);
        }
    }

    private HeaderViewPagerLayout mHeaderViewPagerLayout;

    private RecommendNavigatorAdapter mNavigatorAdapter;

    private CMToolBar mTitleBar;
    private ImageButton mTitleBarPersonalBtn;
    private ImageButton mTitleBarPersonalBtnSearch;

    /**
     * The order of steps matters: the pager must be found before it is given to the header layout
     * and before initTabIndicator, which returns early without a tab strip when mViewPager is
     * null.
     */
    private void initView(View rootView) {
        if (rootView == null) return;

        mTitleBar = (CMToolBar) rootView.findViewById(R.id.recom_bookstore_search_title);

        mTitleBarPersonalBtn = (ImageButton) rootView.findViewById(R.id.recom_btn_bookstore_personal);
        mTitleBarPersonalBtn.setOnClickListener(new View.OnClickListener() { // 个人中心
            @Override
            public void onClick(View view) {

                if (mActivity != null && mActivity instanceof LocalMainActivity) {
                    LocalMainActivity localMainAct = (LocalMainActivity) mActivity;

                    localMainAct.openPersonalCenter();
                }
            }
        });


        // Both the search bar and the search button log the same two events and then open the
        // search page.
        mSearchLayout = (LinearLayout) rootView.findViewById(R.id.recom_default_search_layout);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    EventTracker.onEvent(mActivity, "bookstore_clickSearch_total");
                    EventTracker.onEvent(mActivity, "bookstore_clickSearch_recommend");
                }
                turnToWebSearchPage();
            }
        });

        mTitleBarPersonalBtnSearch = (ImageButton) rootView.findViewById(R.id.recom_btn_search);
        mTitleBarPersonalBtnSearch.setOnClickListener(new View.OnClickListener() { // 搜索
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    EventTracker.onEvent(mActivity, "bookstore_clickSearch_total");
                    EventTracker.onEvent(mActivity, "bookstore_clickSearch_recommend");
                }
                turnToWebSearchPage();
            }
        });

        mDefaultSearchTextView = (TextView) rootView.findViewById(R.id.recom_bookstore_default_search_text);
        // Shows placeholder text until SearchCache fills in a default hint after onViewCreated
        // hands it this view.
        if (mActivity != null) {
            String defaultNoContent =
                    mActivity.getResources().getString(com.obletec.web.R.string.no_search_text);
            mDefaultSearchTextView.setText(defaultNoContent);
        }

        mListeningButton = (LinearLayout) rootView.findViewById(R.id.recom_bookstore_title_bar_button_listening);
        mListeningButtonIcon = (LoadingView) rootView.findViewById(R.id.recom_bookstore_title_bar_button_listening_icon);
        // The listener is attached only if it was set before view creation; a later
        // setListeningBtnOnClickListener call does not reach this button.
        if (mListeningTitleBarOnClickListener != null) {
            mListeningButton.setOnClickListener(mListeningTitleBarOnClickListener);
        }

        mMsgRemindImage = (ImageView) rootView.findViewById(R.id.iv_message_remind);


        mHeaderViewPagerLayout = (HeaderViewPagerLayout) rootView.findViewById(R.id.scrollab_content_leLayout);
        // The listener stores each scroll position in fields that showOrHideTitleBar reads when
        // the finger lifts.
        mHeaderViewPagerLayout.setOnScrollListener(mHeaderViewPagerScrollListener);

        // 需要时为状态栏预留顶部空间
        if (StatusBarCompat.isNeedToResizeView(mActivity)) {
            // Top padding equal to the status bar height keeps the header from drawing under the
            // status bar.
            mHeaderViewPagerLayout.setPadding(0, StatusBarCompat.getStatusBarHeight(mActivity), 0, 0);
        }

        mViewPager = (ScrollableViewPager) rootView.findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mHeaderViewPagerLayout.setScrollViewPager(mViewPager);

        if (getChildFragmentManager() != null) {
            // Using the child fragment manager makes the pages belong to this fragment, and the
            // adapter shares mDataList with the tab strip.
            mNavigatorAdapter = new RecommendNavigatorAdapter(getChildFragmentManager(), mDataList);
            if (mUpdateWebSearchDataObserver != null) {
                mNavigatorAdapter.registerUpdateWebSearchDataObserver(mUpdateWebSearchDataObserver);
            }
            mViewPager.setAdapter(mNavigatorAdapter);
        }

        MagicIndicator indicator = (MagicIndicator) rootView.findViewById(R.id.sliding_tab_indicator);
        indicator.setBackgroundColor(Color.WHITE);

        initTabIndicator(indicator);
    }

    /**
     * Always opens the search activity with channel "0" and the bookstore flag; default search
     * type, word and URL are attached only when the cache state is 2 and its current parameters
     * are non-null, and any other state sends none.
     */
    final void turnToWebSearchPage() {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WebSearchActivity.class);
            intent.putExtra("channel", "0");
            intent.putExtra("fromBookstoreSearch", true);
            if (mWebSearchManagerInstance != null) {
                int isResourceRequestSuccess = mWebSearchManagerInstance.getState();
                if (isResourceRequestSuccess != 1) {
                    // 默认数据已就绪时，传递该默认数据到下一个页面：
                    if (isResourceRequestSuccess == 2 && mWebSearchManagerInstance != null) {
                        SearchDefaults info = mWebSearchManagerInstance.currentParam;
                        if (info != null) {
                            String type = info.getType();
                            String word = info.getWord();
                            String url = info.getUrl();

                            intent.putExtra("bookstore_default_search_type", type);
                            intent.putExtra("bookstore_default_search_word", word);
                            intent.putExtra("bookstore_default_search_url", url);
                        }
                    }
                }
            }

            mActivity.startActivity(intent);
            // The slide transition must follow startActivity directly to apply to that launch.
            mActivity.overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
        }
    }


    /**
     * Builds the tab strip only when the indicator, activity and pager all exist; the tab adapter
     * reads mDataList at each call, so its count is 0 while the list is null.
     */
    private void initTabIndicator(MagicIndicator indicator) {
        if (indicator == null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        if (mViewPager == null) {
            return;
        }

        MagicNavigator mTabNavigator = new MagicNavigator(mActivity);
        mTabNavigator.enableAdjustMode();
        mTabNavigator.setAdapter(new PagerNavigatorAdapter() {

            @Override
            public int getCount() {
                if (mDataList == null) {
                    return 0;
                }

                return mDataList.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                if (context == null) {
                    return null;
                }

                SimpleTitleView titleView = new SimpleTitleView(context);

                if (mDataList != null && index >= 0 && index < mDataList.size()) {
                    NodeInfo node = mDataList.get(index);
                    if (node != null) {
                        String text = node.getName();
                        if (!TextUtils.isEmpty(text)) {
                            titleView.setText(text);
                        }
                    }
                }

                Resources resource = context.getResources();

                titleView.setSelectedColor(ContextCompat.getColor(context, com.obletec.web.R.color.white));
                titleView.setNormalColor(ContextCompat.getColor(context, com.obletec.web.R.color.prime_text_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resource.getDimension(com.obletec.web.R.dimen.dip_size_30px));


                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The checks guard against a click after the list shrank or after
                        // onDestroy cleared the pager.
                        if (mDataList != null && index >= 0 && index < mDataList.size() && mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });

                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                if (context == null) {
                    return null;
                }

                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);

                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));


                Resources resources = context.getResources();

                // The indicator is a rounded bar 3/5 of the tab height, centred vertically: if the
                // dimension resolves to 80 pixels, the bar is 48 high with radius 24 and offset
                // (80 - 48) / 2 = 16.
                float tabSize = resources.getDimension(com.obletec.web.R.dimen.dip_size_80px);


                float width = tabSize * 3 / 5;

                linePagerIndicator.setLineHeight(width);
                linePagerIndicator.setRoundRadius(width / 2);

                linePagerIndicator.setYOffset((tabSize - width) / 2);
                linePagerIndicator.setColors(new Integer[]{ContextCompat.getColor(context, com.obletec.web.R.color.recommend_selected_tab_color)});

                return linePagerIndicator;
            }
        });

        indicator.setNavigator(mTabNavigator);

        // Ties the tab strip to the pager so swipes and page changes move the indicator.
        MagicIndicatorHelper.bind(indicator, mViewPager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page change listener reports only later selections, so page 0 is registered as the
        // scrollable container here.
        setCurrentScrollableContainer(0);

        mWebSearchManagerInstance = SearchCache.getInstance(); // 预取搜索框数据。
        // NoClassDefFoundError is caught as well as Exception, so a failure while loading the
        // search classes is only logged and does not stop the view from showing.
        try {
            if (mWebSearchManagerInstance != null) {
                // The hint view is handed over before the request starts, so the result can be
                // shown in it.
                mWebSearchManagerInstance.setTextView(mDefaultSearchTextView);
                mWebSearchManagerInstance.requestDefaultSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            mCurrentPagePos = position;

            // The header layout must follow the newly shown page, otherwise its scrolling stays
            // tied to the previous page.
            setCurrentScrollableContainer(position);

            // The bounds check keeps event logging from failing when the pager has more pages than
            // the list.
            if (mDataList != null &&
                    position >= 0 &&
                    position < mDataList.size()) {
                NodeInfo node = mDataList.get(position);
                recommendTabUmengEventLog(node);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Only pages that implement ScrollableContainer are passed on; for any other page the header
     * keeps its previous container.
     */
    final void setCurrentScrollableContainer(int position) {
        if (mNavigatorAdapter != null) {
            Fragment fragment = mNavigatorAdapter.getItemAt(position);
            if (fragment != null && fragment instanceof HeaderViewPagerHelper.ScrollableContainer) {
                HeaderViewPagerHelper.ScrollableContainer scrollableContainer = (HeaderViewPagerHelper.ScrollableContainer) fragment;
                if (mHeaderViewPagerLayout != null) {
                    mHeaderViewPagerLayout.setCurrentScrollableContainer(scrollableContainer);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners and backgrounds are cleared before the references are dropped, so the buttons
        // no longer point back to this fragment.
        if (mTitleBarPersonalBtn != null) {
            mTitleBarPersonalBtn.setOnClickListener(null);
            mTitleBarPersonalBtn.setBackgroundDrawable(null);
            mTitleBarPersonalBtn = null;
        }

        if (mTitleBarPersonalBtnSearch != null) {
            mTitleBarPersonalBtnSearch.setOnClickListener(null);
            mTitleBarPersonalBtnSearch.setBackgroundDrawable(null);
            mTitleBarPersonalBtnSearch = null;
        }

        if (mNavigatorAdapter != null) {
            mNavigatorAdapter.releaseResource();
            mNavigatorAdapter = null;
        }

        if (mViewPager != null) {
            // Page listeners are removed before the pager reference is dropped so the pager stops
            // calling into this fragment.
            mViewPager.clearOnPageChangeListeners();
            mViewPager = null;
        }

        if (mHeaderViewPagerScrollListener != null) {
            mHeaderViewPagerScrollListener = null;
        }

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener = null;
        }

        if (mHeaderViewPagerLayout != null) {
            mHeaderViewPagerLayout.releaseResource();
            mHeaderViewPagerLayout = null;
        }

        if (mActivity != null) {
            mActivity = null;
        }
    }

    /**
     * Updated on every header scroll: the current offset and the largest offset the header can
     * reach.
     */
    int mContainerScrollCurrentY;
    int mContainerScrollMaxY;

    private HeaderViewPagerLayout.OnScrollListener mHeaderViewPagerScrollListener = new HeaderViewPagerLayout.OnScrollListener() {

        @Override
        public void onScroll(int currentY, int maxY) {

            mContainerScrollMaxY = maxY;
            mContainerScrollCurrentY = currentY;

        }

        @Override
        public void onUpOrCancelMotionEvent(int fingerDirect) {
            // The finger direction is used only when the finger lifts or the gesture is cancelled,
            // which is when the header settles.
            showOrHideTitleBar(fingerDirect);
        }

    };

    /**
     * Does nothing when the header is fully open or fully closed; otherwise it moves to the far
     * end only when at least halfway and state is 1, and back to 0 in every other case. With max
     * 300: current 200 and state 1 animates to 300, while current 100 animates back to 0.
     */
    final void showOrHideTitleBar(int state) {
        if (mContainerScrollCurrentY == mContainerScrollMaxY || mContainerScrollCurrentY == 0) {
            return;
        }

        int middlePixel = mContainerScrollMaxY / 2;
        if (mContainerScrollCurrentY >= middlePixel && state == 1) {
            animateTitleBar(mContainerScrollCurrentY, mContainerScrollMaxY, state);
        } else {
            animateTitleBar(mContainerScrollCurrentY, 0, state);
        }
    }

    /**
     * Passes the start and the signed distance, so the earlier example of 200 to 300 becomes a
     * distance of 100, and 100 to 0 becomes -100.
     */
    private void animateTitleBar(int startY, int endY, int state) {
        if (mContainerScrollCurrentY == mContainerScrollMaxY) {
            return;
        }

        if (mHeaderViewPagerLayout != null) {
            int distance = endY - startY;
            mHeaderViewPagerLayout.startHeaderScrollAnim(startY, distance);
        }
    }

    /**
     * Maps each of the six default tab names to its own tracking event; any other name, an empty
     * name or a missing activity logs nothing.
     */
    final void recommendTabUmengEventLog(final NodeInfo node) {
        if (node == null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        String title = node.getName();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if ("精选".equals(title)) {
            EventTracker.onEvent(mActivity, "bookstore_enter_choose");
        } else if ("男生".equals(title)) {
            EventTracker.onEvent(mActivity, "bookstore_enter_boy");
        } else if ("女生".equals(title)) {
            EventTracker.onEvent(mActivity, "bookstore_enter_girl");
        } else if ("出版".equals(title)) {
            EventTracker.onEvent(mActivity, "bookstore_enter_publish");
        } else if ("二次元".equals(title)) {
            EventTracker.onEvent(mActivity, "bookstore_enter_comic");
        } else if ("听书".equals(title)) {
            EventTracker.onEvent(mActivity, "bookstore_enter_listen");
        }

    }

    /**
     * The isAnimating checks here and in startListeningAnimation mean repeated calls do not stop
     * or restart the animator.
     */
    public void stopListeningAnimation() {
        if (mListeningButtonIcon != null) {
            if (mListeningButtonIcon.isAnimating()) {
                mListeningButtonIcon.stopAnimator();
            }
        }
    }

    public void startListeningAnimation() {
        if (mListeningButtonIcon != null) {
            if (!mListeningButtonIcon.isAnimating()) {
                mListeningButtonIcon.startAnimator();
            }
        }
    }

    public boolean isListeningAnimationRunning() {
        if (mListeningButtonIcon != null) {
            return mListeningButtonIcon.isAnimating();
        }
        return false;
    }

    /**
     * Stored for the next initView; it does not change a button that already exists.
     */
    public void setListeningBtnOnClickListener(
            View.OnClickListener onClickListener) {
        mListeningTitleBarOnClickListener = onClickListener;

    }

    /**
     * Passes the flag through the adapter to every page it holds; nothing happens before the
     * adapter exists or after onDestroy.
     */
    public void enableWebTimerForAll(boolean mOnloadStatus) {
        if (mNavigatorAdapter != null) {
            mNavigatorAdapter.enableTimerForAll(mOnloadStatus);
        }
    }

    public ImageView getMsgRemindImage() {
        return mMsgRemindImage;
    }

    /**
     * Read in the next onCreateView to decide whether to start the listening icon animation.
     */
    public void setmNeedCheckListeningAnim(boolean b) {
        mNeedCheckListeningAnim = b;
    }


    /**
     * Starts the icon only while the player engine reports playing; otherwise the flag stays set,
     * so the next view creation checks again.
     */
    private void checkListeningAnim() {

        if (mNeedCheckListeningAnim) {

            if (getPlayerEngine() != null && getPlayerEngine().isPlaying()) {
                startListeningAnimation();
                mNeedCheckListeningAnim = false;
            }
        }
    }

    private ListeningPlayerEngine getPlayerEngine() {
        // Yields null when there is no player manager, so callers must check before asking whether
        // it is playing.
        return PlayerManager.getInstance() != null ? PlayerManager.getInstance().getPlayerEngine() : null;
    }

}
