/*
 * A bottom tab bar. Callers fill tabItems and then call populateTabs, which creates one
 * FixedBottomNavigationTab per item in itemContainer, sizes the tabs to share the screen width,
 * applies colors, icons and tags, and selects the default tab. A tab click goes through
 * TabClickListener to switchTabOnClick and switchTab, which animate the old and new tabs and
 * notify the OnTabSelectedListener. Programmatic selection through selectTab gives no
 * notification. tabs and tabItems are matched by index, and selectedIndex is -1 while no tab is
 * selected. bgMode 1 moves the bar background to the active tab's color, while bgMode 0 uses
 * bgColor and an optional image loaded from bgImageUrl.
 */
package com.obletec.bplusc.view.bottomNavigationBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.network.image.ImageLoader;
import com.obletec.uilib.R;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BottomNavigationBar extends FrameLayout {
    protected BadgeShapeDrawable badge;
    View spitLine;
    ImageView bgImage;
    FrameLayout overlay;
    FrameLayout bgContainer;
    private int selectedColor;
    private int bgColor;
    private int textColor;
    private String bgImageUrl;
    private float elevation;
    /**
     * 0 and 1 both build fixed tabs; with 2, populateTabs builds no tabs.
     */
    private int tabMode = 0;
    private int bgMode = 0;
    /**
     * Index i here belongs to tabItems.get(i), which switchTab relies on to look up the tab tag.
     */
    protected ArrayList<BottomNavigationTab> tabs = new ArrayList<>();
    protected ArrayList<BottomTabItem> tabItems = new ArrayList<>();
    private int selectedIndex = -1;
    /**
     * Used by populateTabs; an index outside the built tabs falls back to tab 0.
     */
    private int defaultIndex = 0;
    private int animDuration = 200;
    /**
     * Follows animDuration at 2.5 times its value, for example 200 becomes 500.
     */
    int longAnimDuration = 500;
    private LinearLayout itemContainer;
    private FrameLayout container;
    private boolean pendingLayout = false;
    private OnTabSelectedListener listener;
    private static final Interpolator SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
    /**
     * onTabSelected reports a change of tab together with its item's tag, and onTabReselected
     * reports a click on the tab that is already selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index, String tag);
        void onTabReselected();
    }

    /**
     * The click path: it never counts as the first selection, and it always asks switchTab to
     * notify the listener.
     */
    static void switchTabOnClick(BottomNavigationBar bar, int index) {
        bar.switchTab(index, false, true);
    }

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because initViews applies the elevation they set.
        readAttributes(context, attrs);
        initViews();
    }

    @TargetApi(21)
    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Style indexes: 0 elevation, 1 selected color, 2 text color, 3 background color, 4
            // animation duration, 5 tab mode, 6 background mode.
            final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar,  0, 0);
            this.selectedColor = ta.getColor(1, ResourceHelper.getResourceColor(com.obletec.web.R.color.recommend_selected_tab_color));
            this.textColor = ta.getColor(2, ResourceHelper.getResourceColor(com.obletec.web.R.color.bottom_bar_text_color));
            this.bgColor = ta.getColor(3, ResourceHelper.getResourceColor(com.obletec.web.R.color.navigation_bottom_bg));
            this.elevation = ta.getDimension(0, getResources().getDimension(com.obletec.web.R.dimen.bottom_navigation_elevation));
            this.animDuration = ta.getInt(4, 200);
            this.longAnimDuration = (int) (this.animDuration * 2.5);
            switch (ta.getInt(5, 0)) {
                case 1:
                    this.tabMode = 1;
                    break;
                case 2:
                    this.tabMode = 2;
                    break;
                case 0:
                default:
                    this.tabMode = 0;
                    break;
            }

            switch (ta.getInt(6, 0)) {
                case 1:
                    this.bgMode = 1;
                    break;
                case 0:
                default:
                    this.bgMode = 0;
                    break;
            }

            // The TypedArray must be recycled once it has been read.
            ta.recycle();

        } else {
            // Without attributes, animDuration, tabMode and bgMode keep their field defaults of
            // 200, 0 and 0.
            this.textColor = ResourceHelper.getResourceColor(com.obletec.web.R.color.bottom_bar_text_color);
            this.bgColor = ResourceHelper.getResourceColor(com.obletec.web.R.color.navigation_bottom_bg);
            this.selectedColor = ResourceHelper.getResourceColor(com.obletec.web.R.color.recommend_selected_tab_color);
            this.elevation = getResources().getDimension(com.obletec.web.R.dimen.bottom_navigation_elevation);
        }
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this bar, and the child lookups below search the
        // inflated hierarchy.
        View view = inflater.inflate(com.obletec.web.R.layout.bottom_navigation_bar_container, this, true);
        this.container = (FrameLayout) view.findViewById(com.obletec.web.R.id.bottom_navigation_bar_container);
        this.bgContainer = (FrameLayout) view.findViewById(com.obletec.web.R.id.bottom_navigation_bar_bg_container);
        this.overlay = (FrameLayout) view.findViewById(com.obletec.web.R.id.bottom_navigation_bar_overLay);
        this.itemContainer = (LinearLayout) view.findViewById(com.obletec.web.R.id.bottom_navigation_bar_item_container);
        this.bgImage = (ImageView) view.findViewById(com.obletec.web.R.id.bottom_navigation_bar_bg);
        this.spitLine = view.findViewById(com.obletec.web.R.id.bottom_navigation_bar_spit_line);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The BOUNDS outline gives the elevation shadow the shape of the bar's rectangle, on
            // API 21 and above only.
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        ViewCompat.setElevation(this.itemContainer, elevation);
        ViewCompat.setElevation(this.bgContainer, elevation);
        setClipToPadding(false);
    }

    /**
     *
     * @param index 配置默认选中的tab支持功能
     * @return
     */
    public final BottomNavigationBar setDefaultIndex(int index) {
        // Takes effect on the next populateTabs call; the return value allows chained calls.
        defaultIndex = index;
        return this;
    }

    /**
     *设置底部任务栏图片
     * @param imageUrl
     */
    public final void setBgImageUrl(String imageUrl) {
        // Read by the next populateTabs call, and only when bgMode is 0.
        this.bgImageUrl = imageUrl;
    }

    public final void clearTabs() {
        if (tabs != null) {
            tabs.clear();
        }
        if (tabItems != null) {
            tabItems.clear();
        }
        if (container != null) {
            try {
                container.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After container is set to null, later calls skip this removal, and the shown code
            // never assigns the container again.
            container = null;
        }
    }

    /**
     *  TAB加载过程以及TAB消息状态展示
     */
    public final void populateTabs() {
        // Clearing the selection makes switchTab treat the default tab as a change, so its select
        // animation runs.
        selectedIndex = -1;
        boolean canHide;

        if (tabs != null) {
            tabs.clear();
        }

        if (tabItems != null && !tabItems.isEmpty()) {
            if (itemContainer != null) {
                itemContainer.removeAllViews();
            }
            if (bgMode == 0) {
                if (overlay != null && bgContainer != null && bgImage != null) {
                    if (null != spitLine) {
                        spitLine.setVisibility(View.VISIBLE);
                    }
                    bgImage.setVisibility(GONE);
                    overlay.setVisibility(GONE);
                    bgContainer.setBackgroundColor(bgColor);

                    if (!TextUtils.isEmpty(bgImageUrl)) {
                        // The image loads asynchronously, and BgImageLoadListener receives the
                        // result. bgImage stays GONE until then.
                        ImageLoader.getInstance().loadImageWithListener(bgImageUrl, bgImage, new BgImageLoadListener(this));
                    }
                }
            }
            int screenWidth;
            Context screenContext = getContext();
            if (screenContext == null) {
                // With no context the width is 0, so the tab width works out negative.
                screenWidth = 0;
            } else {
                WindowManager wm = (WindowManager) screenContext.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                screenWidth = size.x;
            }
            // tabMode 2 skips this block, leaving tabs empty so that nothing is selected.
            if ((tabMode == 1) || (tabMode == 0)) {
                Context tabContext = getContext();
                int gapLength = (int) tabContext.getResources().getDimension(com.obletec.web.R.dimen.dip_size_24px);
                // 屏幕宽度去掉两侧间距后平分给各个tab
                int fixedTabWidth = (screenWidth - gapLength * 2) / tabItems.size();
                // Equal to the inactive width, so a tab keeps its width when selected.
                int fixedTabWidthLargest = fixedTabWidth;
                for (final BottomTabItem item : tabItems) {
                    BottomNavigationTab tab;
                    tab = new FixedBottomNavigationTab(getContext());
                    tab.setMode(item.getMode());
                    tab.setInactiveWidth(fixedTabWidth);
                    tab.setActiveWidth(fixedTabWidthLargest);
                    try {
                        // indexOf returns the first equal item, so a duplicate item gets the
                        // earlier position.
                        tab.setPosition(tabItems.indexOf(item));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    tab.setOnClickListener(new TabClickListener(this));
                    if (tabs != null) {
                        tabs.add(tab);
                    }
                    Context context = getContext();
                    if (context != null) {
                        tab.setLabel(item.getLabel(context));
                        tab.setIcon(item.getIcon(context));
                        tab.setTextSize(item.getTextSize(context));

                        int selectedColor = item.getActiveColor(context);
                        int unSelectedColor = item.getInactiveColor(context);

                        // A color of 0 from the item counts as unset, and the bar's own colors are
                        // used instead.
                        if (selectedColor != 0) {
                            tab.setActiveColor(selectedColor);
                        } else {
                            tab.setActiveColor(this.selectedColor);
                        }
                        if (unSelectedColor != 0) {
                            tab.setInactiveColor(unSelectedColor);
                        } else {
                            tab.setInactiveColor(this.textColor);
                        }
                        boolean activeIconVisible;
                        activeIconVisible = item.hasActiveIcon();
                        // The active icon is set only when the item reports one and it resolves to
                        // a non-null drawable.
                        if (activeIconVisible) {
                            Drawable iconActive = item.getActiveIcon(context);
                            if (iconActive != null) {
                                tab.setActiveIcon(iconActive);
                            }
                        }
                        tab.setIconUrl(item.getIconUrl());
                        tab.setActiveIconUrl(item.getActiveIconUrl());
                        tab.setTabTag(item.getTabTag());
                        tab.setItemBackgroundColor(bgColor);
                        final TabStateCallback callback = item.getTabStateCallback();
                        if (callback != null) {
                            callback.bindTab(tab);
                            // The TAB_TAG_FIND tab shows its callback state on the first build of
                            // each day. When the stored date is missing or differs, today's date
                            // is saved, the click flag is reset, and the state is shown. On the
                            // same day it stays shown until the tab's click flag is set. All other
                            // tabs with a callback are hidden.
                            if ("TAB_TAG_FIND".equalsIgnoreCase(item.getTabTag())) {
                                canHide = false;
                                // The date is compared only to the day, in yyyy-MM-dd form.
                                String currentDateData = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                                AppPreferences.init(context);
                                String cachedDate = AppPreferences.getLoginDate();
                                if (!StringUtils2.isEmpty(cachedDate) && currentDateData
                                        .equalsIgnoreCase(cachedDate)) {
                                    if (!AppPreferences.isDiscoveryTabClick()) {
                                        canHide = true;
                                    }
                                } else {
                                    AppPreferences.setLoginDate(currentDateData);
                                    AppPreferences.setDiscoveryTabClick(false);
                                    AppPreferences.commitEditor();
                                    canHide = true;
                                }
                                if (canHide) {
                                    callback.show(false);
                                } else {
                                    callback.hide(false);
                                }
                            } else {
                                callback.hide(false);
                            }
                        }
                    }
                    // Called for every tab, including those built without a context.
                    tab.initTab(true);
                    if (itemContainer != null) {
                        itemContainer.addView(tab);
                    }
                }
            }
            // For example, 3 tabs with defaultIndex 5 select tab 0. firstTab is true and selected
            // is false, so no listener is notified.
            if (tabs.size() > defaultIndex) {
                switchTab(defaultIndex, true, false);
            } else if (!tabs.isEmpty()) {
                switchTab(0, true, false);
            }
        }
    }

    /**
     * 设置选中和反选的回调函数
     * @param listener
     * @return
     */
    public final BottomNavigationBar setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike clearTabs, this keeps container and resets the background, the image URL and the
     * selection.
     */
    public final void clear() {
        if (itemContainer != null) {
            itemContainer.removeAllViews();
        }
        if (tabs != null) {
            tabs.clear();
        }
        if (tabItems != null) {
            tabItems.clear();
        }
        if (overlay != null) {
            overlay.setVisibility(GONE);
        }
        if (bgContainer != null) {
            bgContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        bgImageUrl = null;
        selectedIndex = -1;
    }

    /**
     * Programmatic selection: the visuals change but the listener is not notified.
     */
    public final void selectTab(int index) {
        switchTab(index, false, false);
    }

    /**
     * newPosition is the tab to select. firstTab applies the bgMode 1 background directly instead
     * of through the overlay. selected asks for the listener to be notified.
     */
    final void switchTab(int newPosition, final boolean firstTab, boolean selected) {
        int oldPositionBackup;
        if (tabs == null) {
            return;
        }
        // Out-of-range positions are ignored, with no state change and no callback.
        if (newPosition < 0 || newPosition >= tabs.size()) {
            return;
        } else {
            // Kept so that a click on the current tab can be reported as a reselect after
            // selectedIndex is updated.
            oldPositionBackup = selectedIndex;
        }

        if (selectedIndex != newPosition) {
            // In bgMode 1 the tabs are animated with false, and the background follows the new
            // tab's active color.
            if (bgMode == 1) {
                if (selectedIndex != -1) {
                    tabs.get(selectedIndex).unSelect(false, animDuration);
                }
                tabs.get(newPosition).select(false, animDuration);
                final BottomNavigationTab selectedTab = tabs.get(newPosition);
                if (firstTab) {
                    if (bgContainer != null && overlay != null) {
                        bgContainer.setBackgroundColor(selectedTab.getActiveColor());
                        overlay.setVisibility(GONE);
                    }
                } else {
                    // Posted to the overlay so that it runs on the UI thread after pending layout;
                    // OverlayUpdateRunnable receives the bar and the new tab.
                    overlay.post(new OverlayUpdateRunnable(this, selectedTab));
                }
            } else {
                if (selectedIndex != -1) {
                    // In bgMode 0 the tabs are animated with true.
                    tabs.get(selectedIndex).unSelect(true, animDuration);
                }
                tabs.get(newPosition).select(true, animDuration);
            }
            selectedIndex = newPosition;
        }
        if (!selected) {
            return;
        }
        if (listener == null) {
            return;
        }
        // Reselecting triggers only onTabReselected, with no index or tag.
        if (oldPositionBackup == newPosition) {
            listener.onTabReselected();
        } else {
            // If no item exists at this index, the tag is reported as an empty string.
            String itemTag = "";
            if ((tabItems != null) && (newPosition < tabItems.size())) {
                itemTag = tabItems.get(newPosition).getTabTag();
            }
            listener.onTabSelected(newPosition, itemTag);
        }
    }

    public final int getSelectedIndex() {
        // Returns -1 when no tab is selected, for example after clear or before populateTabs
        // builds any tabs.
        return this.selectedIndex;
    }
}
