/*
 * Page that carries an actual picture: the decoded Drawable, local file path, page number, label,
 * scale, downloaded flag and chapter name. Chapter returns this type from getImagePage and
 * getLastImagePage, telling it apart from end pages and markers.
 */
package com.mitemex.comicplayer.page;

import android.graphics.drawable.Drawable;

/**
 * 图片页数据
 */
public final class ImagePage extends ComicPage {

    /**
     * 页码标签
     */
    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    /** 图片 */
    private Drawable drawable;

    public final Drawable getDrawable() {
        // Null until setDrawable is called.
        return drawable;
    }

    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** 缩放比例 */
    private float scale;

    public final void setScale(final float scale) {
        this.scale = scale;
    }

    /**
     * 本地文件路径
     */
    private String imagePath;

    public final String getImagePath() {
        return imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 页码
     */
    private int pageNumber;

    public final int getPageNumber() {
        return pageNumber;
    }

    public final void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private int count = 0;

    public final void markLoadStamp() {
        // Sets the stamp to the fixed value 1 rather than a clock time.
        this.loadStamp = 1L;
    }

    /** 加载标识 */
    private long loadStamp;

    /** 是否已下载 */
    private boolean downloaded;

    public final boolean isDownloaded() {
        return downloaded;
    }

    public final void setDownloaded(final boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** 所属章节名称 */
    private String chapterName;

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** The page's data for logs: the page, its number, label and local path. */
    public final String getPageInfo() {
        return toString() + " number=" + pageNumber + " label=" + label + " path=" + imagePath;
    }
}
