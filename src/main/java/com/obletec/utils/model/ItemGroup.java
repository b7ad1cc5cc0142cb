package com.obletec.utils.model;

import java.util.ArrayList;

/**
 * Named group of key/value items. The item list is created on the first addItem.
 */
public final class ItemGroup {
    /** 分组标题 **/
    private String name;
    /** 分组项列表 **/
    private ArrayList<ItemField> items;

    /**
     * 构造函数
     */
    public ItemGroup() {

    }

    /**
     * 设置项标题
     *
     * @param name 项标题
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * 设置项内容列表
     *
     * @param items 项内容列表
     */
    public final void setItems(ArrayList<ItemField> items) {
        // A list set here is the one addItem appends to later.
        this.items = items;
    }

    /**
     * 增加项内容
     *
     * @param item 项内容
     */
    public final void addItem(ItemField item) {
        if (items == null) {
            items = new ArrayList<ItemField>();
        }
        items.add(item);
    }

}
