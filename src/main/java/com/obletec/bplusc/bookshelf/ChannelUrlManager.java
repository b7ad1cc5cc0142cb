package com.obletec.bplusc.bookshelf;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.TabBarInfo;
import com.obletec.config.UrlConfig;

import java.util.List;

/**
 * The web page each tab of the main screen's bottom bar opens. The server's tab bar list
 * (HomePageGuideManager's cache) gives the address of each tab, in the bar's order: bookshelf,
 * featured, membership, categories, discover. Without it the built-in pages are used.
 */
public final class ChannelUrlManager {

    public static final String TAB_BOOKSHELF = "TAB_TAG_BOOKSHELF";
    public static final String TAB_RECOMMEND = "TAB_TAG_RECOMMEND";
    public static final String TAB_MEMBER = "TAB_TAG_MEMBER";
    public static final String TAB_CLASSIFICATION = "TAB_TAG_CLASSIFICATION";
    public static final String TAB_FIND = "TAB_TAG_FIND";

    private static final String[] TAB_ORDER = {
            TAB_BOOKSHELF, TAB_RECOMMEND, TAB_MEMBER, TAB_CLASSIFICATION, TAB_FIND };

    private static ChannelUrlManager instance;

    private ChannelUrlManager() {
    }

    public static synchronized ChannelUrlManager getInstance() {
        if (instance == null) {
            instance = new ChannelUrlManager();
        }
        return instance;
    }

    /** The address of the tab with this tag; the featured page for an unknown tag. */
    public String getChannelUrl(String tabTag) {
        String url = serverUrl(tabTag);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return defaultUrl(tabTag);
    }

    private static String serverUrl(String tabTag) {
        int index = indexOf(tabTag);
        if (index < 0) {
            return null;
        }
        List<TabBarInfo> tabs = null;
        try {
            tabs = HomePageGuideManager.getCachedTabBarList();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // the bar uses the server's list only when it has at least three tabs
        if (tabs == null || tabs.size() < 3 || index >= tabs.size() || tabs.get(index) == null) {
            return null;
        }
        return tabs.get(index).mUrl;
    }

    static int indexOf(String tabTag) {
        if (tabTag == null) {
            return -1;
        }
        for (int i = 0; i < TAB_ORDER.length; i++) {
            if (TAB_ORDER[i].equalsIgnoreCase(tabTag)) {
                return i;
            }
        }
        return -1;
    }

    static String defaultUrl(String tabTag) {
        if (TAB_MEMBER.equalsIgnoreCase(tabTag)) {
            return UrlConfig.memberPageUrl;
        }
        if (TAB_FIND.equalsIgnoreCase(tabTag)) {
            return UrlConfig.discoverUrl;
        }
        if (TAB_CLASSIFICATION.equalsIgnoreCase(tabTag)) {
            return UrlConfig.categoryUrl;
        }
        return UrlConfig.recommendUrl;
    }
}
