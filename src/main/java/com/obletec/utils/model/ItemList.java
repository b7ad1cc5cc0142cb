/*
 * Groups BaseItem entries under one name. The item list is created lazily by either add method, so
 * getGroupItems returns null until an add call or setGroupItems.
 */
package com.obletec.utils.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    /** 列表标题 **/
    private String groupName;
    /** 列表项 **/
    private ArrayList<BaseItem> groupItems;

    public ItemList() {

    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public final void setGroupName(String title) {
        this.groupName = title;
    }

    /**
     * 设置列表项
     *
     * @param items 列表项
     */
    public final void setGroupItems(ArrayList<BaseItem> items) {
        // Keeps the caller's list itself, so later adds go into that same list.
        this.groupItems = items;
    }

    /**
     * 增加列表项
     *
     * @param item 列表项
     */
    public final void addGroupItem(BaseItem item) {
        if (groupItems == null) {
            groupItems = new ArrayList<BaseItem>();
        }
        groupItems.add(item);
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public final String getGroupName() {
        return this.groupName;
    }

    /**
     * 获取列表项
     *
     * @return 列表项
     */
    public final ArrayList<BaseItem> getGroupItems() {
        return this.groupItems;
    }

    /**
     * 添加所有列表项
     *
     * @param items 列表项
     */
    public final void addAllGroupItems(List<BaseItem> items) {
        // The backing list is created even when items is null or empty, so after this call
        // getGroupItems is no longer null.
        if (groupItems == null) {
            groupItems = new ArrayList<BaseItem>();
        }
        if (items != null && items.size() > 0) {
            groupItems.addAll(items);
        }
    }

}
