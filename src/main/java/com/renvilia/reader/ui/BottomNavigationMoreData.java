/*
 * Holds the fixed catalogue of ten entries for the "more" navigation list as parallel arrays,
 * where index i of each array describes one entry. The constructor folds them into ItemData
 * records keyed by activity name, plus a map from tab tag to activity name.
 * BottomNavigationMoreActivity reads these to build and reorder its list. The getters hand out the
 * internal array and map themselves, so a caller that changes them changes this object.
 */
package com.renvilia.reader.ui;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class BottomNavigationMoreData {
    protected static SharedPreferences.Editor mEditor;
    protected static SharedPreferences mPreferences;
    private int[] mNavigationMoreIconsId = new int[] { R.drawable.bottom_navigation_more_magazine,
            R.drawable.bottom_navigation_more_listenbook,
            R.drawable.bottom_navigation_more_shelf,
            R.drawable.bottom_navigation_more_rank,
            R.drawable.bottom_navigation_more_boutique,
            R.drawable.bottom_navigation_more_space,
            R.drawable.bottom_navigation_moredownload,
            R.drawable.bottom_navigation_more_search,
            R.drawable.bottom_navigation_more_setting,
            R.drawable.bottom_navigation_more_help };
    private int[] mNavigationMoreNamesId = new int[] { R.string.bottom_navigation_more_magazine,
            R.string.bottom_navigation_more_listenbook,
            R.string.bottom_navigation_more_shelf,
            R.string.bottom_navigation_more_rank,
            R.string.bottom_navigation_more_boutique,
            R.string.bottom_navigation_more_space,
            R.string.chapterlist_menu_download,
            R.string.bottom_navigation_more_search,
            R.string.bottom_navigation_more_setting,
            R.string.bottom_navigation_more_help };

    /**
     * 1 marks the first six entries as channels that can fill the bar's exchanged slot; 0 marks
     * plain activities.
     */
    private int[] mNavigationgMoreChannelFlags = {1,1,1,1,1,1,0,0,0,0};

    /**
     * Icon each entry shows when placed on the bottom bar.
     */
    private int[] mChannelIconsId = new int[] { R.drawable.bottom_bar_magazines,
            R.drawable.bottom_bar_listenbook, R.drawable.bottom_bar_shelf,
            R.drawable.bottom_bar_top10, R.drawable.bottom_bar_finebooks,
            R.drawable.bottom_bar_space,
            R.drawable.bottom_navigation_moredownload,
            R.drawable.cmcc_toolbar_search,
            R.drawable.cmcc_toolbar_setting,
            R.drawable.bottom_navigation_more_help };

    /**
     * Keys of mListData; for entries that are not channels they are also the simple class names
     * the more list starts.
     */
    private String[] mActivityNames = new String[] { "MagazineActivity","ListenBookChannelActivity","BookstoreActivity",
            "RankListActivity","BoutiquesActivity","MySpaceActivity","Loading",
            "SearchMainPage","SettingCustomer","HelpMainPage"};
    // entries that are not channels have no tab tag
    private String[] mTabTags = new String[] { "magazine","listenbook","bookstore",
            "rank","boutique","myspace",null,null,null,null};

    /**
     * Bar slot that a channel picked from the more list replaces.
     */
    public static final int EXCHANGED_CHANNEL_POSITION = 3;

    /**
     * Non-static inner class, so each record keeps a reference to its enclosing data object.
     */
    public class ItemData {
        public int iconId;
        public int nameId;
        public int flag;
        public int channelIconId;
        public String channelActivityName;
        public String tabTag;
    }

    private Map<String, ItemData> mListData = new HashMap<String, ItemData>();
    private Map<String, String> mTagMapActivity = new HashMap<String, String>();

    public BottomNavigationMoreData() {
        initListData();
    }

    /**
     * Every array must be at least as long as mActivityNames, since each is read at the same
     * index.
     */
    private void initListData() {
        if (!mListData.isEmpty()) {
            mListData.clear();
        }
        for (int i = 0; i < mActivityNames.length; i++) {
            ItemData itemData = new ItemData();
            itemData.iconId = mNavigationMoreIconsId[i];
            itemData.nameId = mNavigationMoreNamesId[i];
            itemData.flag = mNavigationgMoreChannelFlags[i];
            itemData.channelIconId = mChannelIconsId[i];
            itemData.channelActivityName = mActivityNames[i];
            itemData.tabTag = mTabTags[i];
            mListData.put(mActivityNames[i], itemData);
        }

        if (!mTagMapActivity.isEmpty()) {
            mTagMapActivity.clear();
        }
        // The four null tags all land on the null key, which HashMap allows, so that key ends up
        // mapped to HelpMainPage, the last of them.
        for (int j = 0; j < mTabTags.length; j++) {
            mTagMapActivity.put(mTabTags[j], mActivityNames[j]);
        }
    }

    public Map<String, ItemData> getListData() {
        return mListData;
    }
    
    public String[] getActivityNames() {
        return mActivityNames;
    }

    /**
     * Returns null for a name not in the catalogue.
     */
    public ItemData getItemData(String channelName) {
        return mListData.get(channelName);
    }

    /**
     * Returns null for a tag not in the catalogue; a null tag gives HelpMainPage.
     */
    public String getchannelActivityName(String tabTag) {
        return mTagMapActivity.get(tabTag);
    }

}
