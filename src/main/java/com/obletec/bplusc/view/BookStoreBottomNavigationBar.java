/*
 * A bottom navigation bar whose tabs come from TabBarInfo lists (passed in, or cached by
 * HomePageGuideManager) or from a built-in set of five tabs. setTabs and reloadTabs fill the
 * inherited tabItems through addTabItems, which falls back to initViews for short or missing
 * lists. They then set a background image URL, pick a default index and call populateTabs. Tags
 * are fixed by position: bookshelf, recommend, member, classification and find. The find tab
 * carries a red oval badge kept in the inherited badge field.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obletec.bplusc.bookshelf.HomePageGuideManager;
import com.obletec.bplusc.presenter.model.FocusedInfo;
import com.obletec.bplusc.presenter.model.TabBarInfo;
import com.obletec.bplusc.presenter.model.UnFocusedInfo;
import com.obletec.bplusc.view.bottomNavigationBar.BadgeShapeDrawable;
import com.obletec.bplusc.view.bottomNavigationBar.BottomNavigationBar;
import com.obletec.bplusc.view.bottomNavigationBar.BottomTabItem;
import com.obletec.utils.ResourceHelper;
import com.obletec.web.R;

import java.util.List;

public class BookStoreBottomNavigationBar extends BottomNavigationBar {
    /**
     * Last tag chosen through setSelectedTag, selectTab(String) or reloadTabs; reloadTabs uses it
     * to pick the default index.
     */
    private String selectedTag;

    public BookStoreBottomNavigationBar(Context context) {
        super(context);
    }

    public BookStoreBottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreBottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null or empty tags are ignored and the previous tag is kept; this only records the tag and
     * does not change the visible selection.
     */
    public final void setSelectedTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            this.selectedTag = tag;
        }
    }

    /**
     * Checks every tab and selects each one whose tag matches, without stopping, so the last match
     * wins. An unknown or empty tag changes nothing, selectedTag included.
     */
    public final void selectTab(String target) {
        if (!TextUtils.isEmpty(target) && this.tabItems != null) {
            for (int index = 0; index < this.tabItems.size(); ++index) {
                BottomTabItem item = this.tabItems.get(index);
                if (target.equals(item.getTag())) {
                    this.selectTab(index);
                    this.selectedTag = target;
                }
            }
        }
    }

    public final void setTabs(List<TabBarInfo> tabList, String bgImageUrl) {
        // A null or empty list returns at once without clearing, so the current tabs stay.
        if (tabList != null && tabList.size() != 0) {
            this.clear();
            this.addTabItems(tabList);
            this.setBgImageUrl(bgImageUrl);
            // When the inherited getSelectedIndex reports -1, the default falls back to index 1,
            // which is the recommend tab in both the list-driven and the built-in layouts.
            int selectIndex = this.getSelectedIndex();
            if (selectIndex != -1) {
                this.setDefaultIndex(selectIndex);
            } else {
                this.setDefaultIndex(1);
            }
            // Exceptions from populateTabs are printed and swallowed so they do not reach the
            // caller.
            try {
                this.populateTabs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike setTabs, this always clears. It rebuilds from the cached tab list and background URL,
     * or from the built-in tabs with a null background when the cache is empty. It then selects
     * index 1 (recommend) for "TAB_TAG_RECOMMEND" and index 0 (bookshelf) for any other tag.
     */
    public final void reloadTabs(String tag) {
        this.clear();
        new HomePageGuideManager();
        // The cache getters are static calls; the instance built above is not kept.
        List<TabBarInfo> tabBarInfo = HomePageGuideManager.getCachedTabBarList();
        if (tabBarInfo == null || tabBarInfo.size() == 0) {
            this.initViews();
            this.setBgImageUrl((String) null);
        } else {
            this.addTabItems(tabBarInfo);
            this.setBgImageUrl(HomePageGuideManager.getCachedBackgroundUrl());
        }
        // The tag is stored even when null or empty, unlike in setSelectedTag.
        this.selectedTag = tag;
        try {
            if (!TextUtils.isEmpty(this.selectedTag) && this.selectedTag.equals("TAB_TAG_RECOMMEND")) {
                this.setDefaultIndex(1);
            } else {
                this.setDefaultIndex(0);
            }
            this.populateTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one BottomTabItem per TabBarInfo, in list order, to the inherited tabItems; callers
     * clear the bar first.
     */
    private void addTabItems(List<TabBarInfo> tabBarInfos) {
        // When tabItems is null, initViews also adds nothing, so the bar stays empty.
        if (tabBarInfos == null || tabBarInfos.size() == 0 || this.tabItems == null) {
            this.initViews();
            return;
        }
        int size = tabBarInfos.size();
        // A list of one or two entries is replaced by the five built-in tabs; three or more are
        // used as given.
        if (size < 3) {
            this.initViews();
        } else {
            int index = 0;
            while (index < size) {
                TabBarInfo tabBarInfo = tabBarInfos.get(index);
                // setVisible gets true only when mIsShow is exactly "0"; any other value, null
                // included, passes false.
                BottomTabItem bottomTabItem = (new BottomTabItem(tabBarInfo.mName)).setVisible("0".equals(tabBarInfo.mIsShow));
                // Focused and unfocused info are optional; a missing one leaves that state's tint,
                // icon URL and text unset.
                FocusedInfo selectedInfo = tabBarInfo.mFocusedInfo;
                if (selectedInfo != null) {
                    (bottomTabItem.setSelectedTint(selectedInfo.mColor)).setSelectedIconUrl(selectedInfo.mPicUrl).setSelectedText(selectedInfo.mWord);
                }
                UnFocusedInfo unFocusedInfo = tabBarInfo.mUnFocusedInfo;
                if (unFocusedInfo != null) {
                    bottomTabItem.setUnselectedTint(unFocusedInfo.mColor).setUnselectedIconUrl(unFocusedInfo.mPicUrl).setUnselectedText(unFocusedInfo.mWord);
                }
                // Tags and local fallback drawables are assigned by position, not taken from the
                // TabBarInfo; entries past the fifth get neither.
                if (index == 0) {
                    bottomTabItem.setTag("TAB_TAG_BOOKSHELF").setSelectedResource(R.drawable.bottom_navigation_bookshelf_selected).setUnselectedResource(R.drawable.bottom_navigation_bookshelf_default);
                } else if (index == 1) {
                    bottomTabItem.setTag("TAB_TAG_RECOMMEND").setSelectedResource(R.drawable.bottom_navigation_recommend_selected).setUnselectedResource(R.drawable.bottom_navigation_recommend_default);
                } else if (index == 2) {
                    bottomTabItem.setTag("TAB_TAG_MEMBER").setSelectedResource(R.drawable.bottom_navigation_member_selected).setUnselectedResource(R.drawable.bottom_navigation_member_default);
                } else if (index == 3) {
                    bottomTabItem.setTag("TAB_TAG_CLASSIFICATION").setSelectedResource(R.drawable.bottom_navigation_classification_selected).setUnselectedResource(R.drawable.bottom_navigation_classification_default);
                } else if (index == 4) {
                    // A fresh red oval badge is built for the find tab and stored in the inherited
                    // badge field, replacing any earlier one.
                    this.badge = (BadgeShapeDrawable) ((BadgeShapeDrawable) (new BadgeShapeDrawable()).setOvalShape().setRedColor().build()).finish();
                    bottomTabItem.setTag("TAB_TAG_FIND").setSelectedResource(R.drawable.bottombar_findpage_button_click).setUnselectedResource(R.drawable.bottombar_findpage_button_default).setBadge(this.badge);
                }
                this.tabItems.add(bottomTabItem);
                index += 1;
            }
        }
    }

    /**
     * Adds the five built-in tabs in the same tag order as addTabItems, with local drawables,
     * string titles and color resources. Each is built with setVisible(false), and nothing is
     * added when tabItems is null.
     */
    private void initViews() {
        if (this.tabItems != null) {
            this.badge = (BadgeShapeDrawable) ((BadgeShapeDrawable) (new BadgeShapeDrawable()).setOvalShape().setRedColor().build()).finish();
            this.tabItems.add((new BottomTabItem(R.drawable.bottom_navigation_bookshelf_selected, R.string.bottom_navigation_bookshelf_text)).setVisible(false).setTitle(R.string.bottom_navigation_bookshelf_text).setTag("TAB_TAG_BOOKSHELF").setUnselectedResource(R.drawable.bottom_navigation_bookshelf_default).setSelectedColor(ResourceHelper.getResourceColor(R.color.recommend_selected_tab_color)).setUnselectedColor(ResourceHelper.getResourceColor(R.color.bottom_bar_text_color)));
            this.tabItems.add((new BottomTabItem(R.drawable.bottom_navigation_recommend_selected, R.string.bottom_navigation_recommend_tab)).setVisible(false).setTitle(R.string.bottom_navigation_recommend_tab).setTag("TAB_TAG_RECOMMEND").setUnselectedResource(R.drawable.bottom_navigation_recommend_default).setSelectedColor(ResourceHelper.getResourceColor(R.color.recommend_selected_tab_color)).setUnselectedColor(ResourceHelper.getResourceColor(R.color.bottom_bar_text_color)));
            this.tabItems.add((new BottomTabItem(R.drawable.bottom_navigation_member_selected, R.string.bottom_navigation_member_text)).setVisible(false).setTitle(R.string.bottom_navigation_member_text).setTag("TAB_TAG_MEMBER").setUnselectedResource(R.drawable.bottom_navigation_member_default).setSelectedColor(ResourceHelper.getResourceColor(R.color.navigation_bottom_member_tab_text)).setUnselectedColor(ResourceHelper.getResourceColor(R.color.bottom_bar_text_color)));
            this.tabItems.add((new BottomTabItem(R.drawable.bottom_navigation_classification_selected, R.string.bottom_navigation_classification_text)).setVisible(false).setTitle(R.string.bottom_navigation_classification_text).setTag("TAB_TAG_CLASSIFICATION").setUnselectedResource(R.drawable.bottom_navigation_classification_default).setSelectedColor(ResourceHelper.getResourceColor(R.color.recommend_selected_tab_color)).setUnselectedColor(ResourceHelper.getResourceColor(R.color.bottom_bar_text_color)));
            this.tabItems.add((new BottomTabItem(R.drawable.bottombar_findpage_button_click, R.string.bottom_navigation_findpage_text)).setVisible(false).setTitle(R.string.bottom_navigation_findpage_text).setBadge(this.badge).setTag("TAB_TAG_FIND").setUnselectedResource(R.drawable.bottombar_findpage_button_default).setSelectedColor(ResourceHelper.getResourceColor(R.color.recommend_selected_tab_color)).setUnselectedColor(ResourceHelper.getResourceColor(R.color.bottom_bar_text_color)));
        }
    }
}
