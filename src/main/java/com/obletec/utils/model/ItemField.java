package com.obletec.utils.model;

/**
 * One key/value pair inside an ItemGroup. Only the value has a getter.
 */
public final class ItemField {
    /** 项标识 **/
    private String key;
    /** 项内容 **/
    private String value;

    public ItemField() {

    }

    /**
     * 设置项标识
     *
     * @param key 项标识
     */
    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    /**
     * 设置项内容
     *
     * @param value 项内容
     */
    public final void setValue(String value) {
        this.value = value;
    }
}
