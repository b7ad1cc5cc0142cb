package com.obletec.utils.model;

/**
 * Subtitle block of a ResponseInfo. clear() nulls the text fields but leaves count unchanged.
 */
public class SubInfo {
    /** 子标题 **/
    private String title;
    /** 次级子标题 **/
    private String subtitle;
    private int count;
    /** 描述 **/
    private String description;

    public SubInfo() {
    }

    /**
     * 设置子标题
     *
     * @param title 子标题
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置次级子标题
     *
     * @param subtitle 次级子标题
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置描述
     *
     * @param description 描述
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * count keeps its value, so a cleared instance still reports its old count.
     */
    public final void clear() {
        // 清空子标题
        title = null;

        // 清空次级子标题
        subtitle = null;

        // 清空描述
        description = null;
    }

}
