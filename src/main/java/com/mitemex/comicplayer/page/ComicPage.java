/*
 * Common page data shared by image pages, end pages and volume markers: title, image URL,
 * selection, ordering counters, size, loaded flag and owning volume index. The natural order from
 * compareTo goes through compareOrder, so sorting groups pages by volume and then by page index.
 * Chapter reads the loaded flag and the owning volume index.
 */
package com.mitemex.comicplayer.page;

/**
 * 图片页数据抽象
 * <ul>
 * <li>页的顺序先按所属卷索引，再按页索引比较</li>
 * </ul>
 */
public abstract class ComicPage implements Comparable {

    @Override
    public int compareTo(final Object another) {
        // Comparable is raw, so the argument is cast: a non-page throws ClassCastException, while
        // null passes through and compares as greater.
        return compareOrder((ComicPage) another);
    }

    /**
     * 页面标题
     */
    private String title;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 图片路径
     */
    private String imageUrl;

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 是否选择
     */
    private boolean selected;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * 子序号，与页序列一同重置
     */
    private int subOrder;

    public final void setSubOrder(final int subOrder) {
        this.subOrder = subOrder;
    }

    /**
     * 页索引
     */
    private int pageIndex;

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Clears both order counters together; pageIndex, which compareOrder uses, is left unchanged.
     */
    public final void resetOrder() {
        this.pageOrder = 0;
        this.subOrder = 0;
    }

    /** 页在整体中的序列 */
    private int pageOrder;

    public final int getPageOrder() {
        return pageOrder;
    }

    public final void setPageOrder(final int pageOrder) {
        this.pageOrder = pageOrder;
    }

    /**
     * 用于关联数据的id
     */
    private Object pageId;

    public final Object getPageId() {
        return pageId;
    }

    public final void setPageId(final Object pageId) {
        this.pageId = pageId;
    }

    private int width, height;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    private boolean loaded;

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    /** 页所属的卷索引 */
    private int ownVolIndex;

    public final int getOwnVolIndex() {
        return ownVolIndex;
    }

    public final void setOwnVolIndex(final int volIndex) {
        this.ownVolIndex = volIndex;
    }

    @Override
    public String toString() {
        // EndPage and ImagePage.getPageInfo build on this text.
        return "ComicPage{" + "id=" + pageId + ", width=" + width + ", height=" + height + ", ownVolIndex=" + ownVolIndex + '}';
    }

    /** 先比较所属卷索引，相同时再比较页索引 */
    public final int compareOrder(ComicPage another) {
        int result;
        if (another == null) {
            // A null other page sorts before this one.
            result = 1;
        } else {
            // Example: volume 2 page 5 against volume 2 page 3 gives 0 first, then 5 - 3 = 2, so
            // this page sorts later. Any volume difference decides before page index is looked at.
            result = ownVolIndex - another.ownVolIndex;
            if (result == 0) {
                result = pageIndex - another.pageIndex;
            }
        }
        return result;
    }
}
