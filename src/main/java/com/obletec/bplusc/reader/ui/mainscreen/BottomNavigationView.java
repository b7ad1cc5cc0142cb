/*
 * Bottom tab bar for a store channel whose tabs are described by parallel lists indexed by
 * position: tag, normal and selected icon ids, title string id, and the icon and title views. The
 * click listener receives this view, and the static helpers let it report a tab click to analytics
 * through trackTab and restyle the tabs for the clicked tag. tabType, a numeric string, selects
 * both the analytics event names and whether tabs are drawn as icons or as text with a bar
 * background. release empties and drops the lists and the label map, and the helpers must not be
 * called on this view after that.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.utils.text.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.utils.ResourceUtils;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomNavigationView extends LinearLayout implements BottomNavigation {
    private LayoutInflater inflater;
    /**
     * Channel type kept as a string; it is parsed to an int at each place it is used.
     */
    String tabType;
    String currentTag;
    /**
     * tabId and subTabId keep the values of the last tracked event; a tag that matches no branch
     * leaves them as they were.
     */
    String tabId;
    String subTabId;
    TabListener tabListener;
    private Context context;
    /**
     * These lists are parallel: index i of each must describe the same tab, and each list must be
     * at least as long as tabTags.
     */
    ArrayList<Integer> normalIconIds = new ArrayList<>();
    ArrayList<Integer> titleIds = new ArrayList<>();
    ArrayList<Integer> selectedIconIds = new ArrayList<>();
    ArrayList<String> tabTags = new ArrayList<>();
    ArrayList<ImageView> iconViews = new ArrayList<>();
    ArrayList<TextView> titleViews = new ArrayList<>();
    private HashMap<String, String> labelMap = new HashMap<>();
    private HashMap<String, String> tabIdMap = new HashMap<>();
    private View.OnClickListener tabClickListener = new BottomTabClickListener(this);
    
    // Reports the clicked tab to analytics, with an event name depending on the channel type
    static void trackTabClick(BottomNavigationView view, String tag) {
        // tabType is parsed with -1 as the fallback, so a missing or non-numeric type, and types
        // such as 4, reach default and record nothing. Tags are compared ignoring case, and a null
        // tag matches no branch.
        switch (StringUtils2.parseIntOr(view.tabType, -1)) {
            case 1:
                // Each match stores the event id and an empty sub id on the view and then reports
                // them; for example type "1" with tag "tab_tag_rank" records
                // "booktown_booTab_ran".
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_bootab_rec";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MEMBER".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_bootab_mem";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_booTab_cat";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_booTab_cla";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_booTab_ran";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                // This is the last check for the type, so it needs no break of its own; the case's
                // break follows it.
                if ("TAB_TAG_FREE".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_booTab_sal";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                }
                break;
            case 2:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_comTab_rec";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_comTab_cat";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_comTab_cla";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_comTab_ran";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_COMIC_ACTIVITY".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_comTab_act";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                }
                break;
            case 3:
                if ("TAB_TAG_MAGAZINE_FOCUS".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_magTab_foc";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MAGAZINE_BRAND".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_magTab_bra";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MAGAZINE_COLUMN".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_magTab_spe";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_magTab_cla";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_magTab_ran";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                }
                break;
            case 5:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_lisTab_rec";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_lisTab_cat";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_lisTab_cla";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_lisTab_ran";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_FREE".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_lisTab_sal";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                }
                break;
            case 6:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_imaTab_rec";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_imaTab_cat";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_imaTab_cla";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_imatab_ran";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                }
                break;
            case 7:
                // Type 7 compares the tag against catalog id key strings instead of TAB_TAG names.
                if ("pub_foci_catalog_id".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_mnpTab_foc";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("pub_subscription_catalog_id".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_mnpTab_sub";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("pub_topic_catalog_id".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_mnpTab_top";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                    break;
                }
                if ("pub_picture_catalog_id".equalsIgnoreCase(tag)) {
                    view.tabId = "booktown_mnpTab_ima";
                    view.subTabId = "";
                    view.trackTab(view.tabId, view.subTabId);
                }
                break;
            default:
                break;
        }
    }
    
    // Highlights the tab matching the tag; channel type 5 uses text tabs with a bar background instead of icons
    static void updateTabSelection(BottomNavigationView view, String tag) {
        // A non-numeric type parses to -1 and so takes the icon path.
        if (StringUtils2.parseIntOr(view.tabType, -1) != 5) {
            for (int i = 0; i < view.tabTags.size(); i++) {
                ImageView iconView = view.iconViews.get(i);
                TextView titleView = view.titleViews.get(i);
                // Each tag equal to the given one, ignoring case, is drawn selected, so duplicate
                // tags highlight together, and a null tag leaves every tab unselected; a null
                // entry in tabTags would throw here.
                if (view.tabTags.get(i).equalsIgnoreCase(tag)) {
                    iconView.setImageDrawable(ResourceUtils.getDrawable(view.selectedIconIds.get(i).intValue()));
                    // Title text is reset from its string id on every pass, whether or not the tab
                    // is selected.
                    titleView.setText(view.titleIds.get(i).intValue());
                    titleView.setTextColor(ResourceUtils.getColor(R.color.blue));
                } else {
                    iconView.setImageDrawable(ResourceUtils.getDrawable(view.normalIconIds.get(i).intValue()));
                    titleView.setText(view.titleIds.get(i).intValue());
                    titleView.setTextColor(ResourceUtils.getColor(R.color.gray));
                    // Only unselected icons have their background cleared; a selected icon keeps
                    // whatever background it already has.
                    iconView.setBackgroundDrawable(null);
                }
            }
        } else {
            // Text-only path: only titleViews and titleIds are read, so the icon lists are not
            // used for this type.
            for (int i = 0; i < view.tabTags.size(); i++) {
                TextView titleView = view.titleViews.get(i);
                if (view.tabTags.get(i).equalsIgnoreCase(tag)) {
                    titleView.setText(view.titleIds.get(i).intValue());
                    titleView.setTextColor(ResourceUtils.getColor(R.color.blue));
                    // The matching tab gets the select bar background and every other tab gets the
                    // unselect bar.
                    titleView.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listening_tab_select_bar));
                } else {
                    titleView.setText(view.titleIds.get(i).intValue());
                    titleView.setTextColor(ResourceUtils.getColor(R.color.gray));
                    titleView.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listening_tab_unselect_bar));
                }
            }
        }
    }
    
    public BottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }
    
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * Returns null when tabTag is not a key of tabIdMap.
     */
    public final String getTabId(String tabTag) {
        return this.tabIdMap.get(tabTag);
    }
    
    /**
     * Each list is cleared before the field is nulled, so any other holder of the same list object
     * also sees it empty. titleIds and tabIdMap are left untouched. After this, updateTabSelection
     * would throw NullPointerException on the nulled lists, and getCurrentTag returns null.
     */
    public final void release() {
        if (this.normalIconIds != null) {
            this.normalIconIds.clear();
            this.normalIconIds = null;
        }
        if (this.selectedIconIds != null) {
            this.selectedIconIds.clear();
            this.selectedIconIds = null;
        }
        if (this.tabTags != null) {
            this.tabTags.clear();
            this.tabTags = null;
        }
        if (this.iconViews != null) {
            this.iconViews.clear();
            this.iconViews = null;
        }
        if (this.titleViews != null) {
            this.titleViews.clear();
            this.titleViews = null;
        }
        if (this.labelMap != null) {
            this.labelMap.clear();
            this.labelMap = null;
        }
        this.context = null;
        this.inflater = null;
        this.tabType = null;
        this.currentTag = null;
        this.tabId = null;
        this.subTabId = null;
    }
    
    @Override 
    public final String getCurrentTag() {
        return this.currentTag;
    }
    
    /**
     * Sends the event with the stored context, which is null once release has run.
     */
    final void trackTab(String screenName, String listenBook) {
        EventTracker.getInstance();
        EventTracker.trackEvent(this.context, screenName, listenBook);
    }
    
}
