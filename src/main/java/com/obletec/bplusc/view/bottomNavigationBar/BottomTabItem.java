package com.obletec.bplusc.view.bottomNavigationBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * One tab of a BottomNavigationBar, described before the bar builds its views: the title, the
 * icons of the selected and unselected states (resources, or URLs that the server sent), the
 * text colours of both states, the tag that names the tab to the listener, and an optional mark.
 * The setters return the item, for chained set-up.
 */
public class BottomTabItem {

    /** Text size of the labels, in sp. */
    private static final float LABEL_TEXT_SIZE_SP = 11f;

    private int selectedResource;
    private int unselectedResource;
    private int titleResource;
    private String title;
    private String selectedText;
    private String unselectedText;
    private String selectedIconUrl;
    private String unselectedIconUrl;
    private String selectedTint;
    private String unselectedTint;
    private int selectedColor;
    private int unselectedColor;
    private String tag;
    private boolean visible;
    private TabStateCallback badge;

    /** A tab with a built-in icon (its selected state) and title. */
    public BottomTabItem(int selectedResource, int titleResource) {
        this.selectedResource = selectedResource;
        this.titleResource = titleResource;
    }

    /** A tab described by the server, with this title. */
    public BottomTabItem(String title) {
        this.title = title;
    }

    /**
     * Whether the server asked for the tab's picture alone ("isShow" 0): such a tab shows its icon
     * big and no label (mode 1); the others show icon and label (mode 0).
     */
    public BottomTabItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public BottomTabItem setTitle(int titleResource) {
        this.titleResource = titleResource;
        return this;
    }

    public BottomTabItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BottomTabItem setSelectedResource(int resource) {
        this.selectedResource = resource;
        return this;
    }

    public BottomTabItem setUnselectedResource(int resource) {
        this.unselectedResource = resource;
        return this;
    }

    /** The selected text colour as the server sends it, e.g. "#FF5A5A"; overrides setSelectedColor. */
    public BottomTabItem setSelectedTint(String color) {
        this.selectedTint = color;
        return this;
    }

    public BottomTabItem setUnselectedTint(String color) {
        this.unselectedTint = color;
        return this;
    }

    public BottomTabItem setSelectedColor(int color) {
        this.selectedColor = color;
        return this;
    }

    public BottomTabItem setUnselectedColor(int color) {
        this.unselectedColor = color;
        return this;
    }

    public BottomTabItem setSelectedIconUrl(String url) {
        this.selectedIconUrl = url;
        return this;
    }

    public BottomTabItem setUnselectedIconUrl(String url) {
        this.unselectedIconUrl = url;
        return this;
    }

    public BottomTabItem setSelectedText(String text) {
        this.selectedText = text;
        return this;
    }

    public BottomTabItem setUnselectedText(String text) {
        this.unselectedText = text;
        return this;
    }

    public BottomTabItem setBadge(TabStateCallback badge) {
        this.badge = badge;
        return this;
    }

    /** 1 for a tab that shows its picture alone, 0 for icon and label. */
    public int getMode() {
        return visible ? 1 : 0;
    }

    public String getTag() {
        return tag;
    }

    public String getTabTag() {
        return tag;
    }

    public TabStateCallback getTabStateCallback() {
        return badge;
    }

    /** The label: the server's text of the unselected state, else the title. */
    public String getLabel(Context context) {
        if (!TextUtils.isEmpty(unselectedText)) {
            return unselectedText;
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (titleResource != 0 && context != null) {
            return context.getString(titleResource);
        }
        return "";
    }

    /** The label of the selected state: the server's text of that state, else the label. */
    public String getActiveLabel(Context context) {
        return TextUtils.isEmpty(selectedText) ? getLabel(context) : selectedText;
    }

    /** The icon of the unselected state; the selected one when no other is set. */
    public Drawable getIcon(Context context) {
        int resource = unselectedResource != 0 ? unselectedResource : selectedResource;
        return resource == 0 || context == null ? null : ContextCompat.getDrawable(context, resource);
    }

    public boolean hasActiveIcon() {
        return selectedResource != 0 && unselectedResource != 0;
    }

    public Drawable getActiveIcon(Context context) {
        return selectedResource == 0 || context == null ? null : ContextCompat.getDrawable(context, selectedResource);
    }

    /** The label size in pixels. */
    public float getTextSize(Context context) {
        if (context == null) {
            return LABEL_TEXT_SIZE_SP;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    /** The selected text colour, or 0 when none is set (the bar's colour is used then). */
    public int getActiveColor(Context context) {
        return parseColor(selectedTint, selectedColor);
    }

    public int getInactiveColor(Context context) {
        return parseColor(unselectedTint, unselectedColor);
    }

    public String getIconUrl() {
        return unselectedIconUrl;
    }

    public String getActiveIconUrl() {
        return selectedIconUrl;
    }

    private static int parseColor(String text, int fallback) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return Color.parseColor(text.startsWith("#") ? text : "#" + text);
            } catch (IllegalArgumentException e) {
                // an unreadable colour from the server falls back to the built-in one
            }
        }
        return fallback;
    }
}
