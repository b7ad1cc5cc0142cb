/*
 * Carries one piece of content's data as plain fields: descriptive text (title, subtitle,
 * category, summary, tag, ranking), book, volume and chapter ids and names, order id and name,
 * media addresses, two record lists, item groups and paging counts. Setters and getters store and
 * return values with no checks or copying. Lists are kept by reference, so a caller who changes a
 * list after setRecordList changes what getRecordList returns. getExtraInfo is the one accessor
 * that builds a value instead of returning null.
 */
package com.obletec.utils.model;

import java.util.ArrayList;

public final class ContentInfo2 {

    /** Basic Field **/
    /** 标识 **/
    public String id;
    /** 标题 **/
    public String title;
    /** 子标题 **/
    private String subtitle;

    /** 类别 **/
    private String category;

    /*** 简介 **/
    private String summary;
    /** 标记状态 **/
    private boolean flagged;

    /**
     * Public paging counters with no accessors; they start at 0, and nothing in this class ties
     * them to each other or to the record lists.
     */
    public int pageIndex, pageCount, totalCount;
    /** 排名 **/
    private String ranking;
    /** 标签 **/
    private String tag;
    /** 记录 **/
    private ArrayList<RecordInfo2> recordList;
    /**
     * A second record list, set and read apart from recordList; this class never merges or
     * compares the two.
     */
    private ArrayList<RecordInfo2> recordListAlt;
    /** item列表 **/
    private ArrayList<ItemGroup> itemGroups;
    private String chapterId;
    private String volumeId;
    private String bookId;
    private String chapterName;
    private String bookName;
    private String coverImage;
    private String orderId;
    private String orderName;
    /**
     * Starts as "1" rather than null, so getSourceType returns "1" until setSourceType is called;
     * setSourceType(null) does store null.
     */
    private String sourceType = "1";
    /**
     * Filled lazily by getExtraInfo, so the field itself can be null even though the getter never
     * returns null.
     */
    private WebpInfo extraInfo;
    /** The next chapter's price, as the chapter-info answer gives it (ChapterInfoRsp_XMLDataParser). */
    public String author;

    /** Attached Field **/
    /** 发布状态 **/
    private boolean published;
    /** 分享连接 **/
    private String shareUrl;
    /** 预览地址 **/
    private String previewUrl;
    /** 下载连接 **/
    private String downloadUrl;
    /** 试听地址 **/
    private String ttsUrl;
    /** 试看地址 **/
    private String videoUrl;
    /** 封面地址 **/
    private String coverUrl;

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String v) {
        subtitle = v;
    }

    public final void setItemGroups(ArrayList<ItemGroup> list) {
        itemGroups = list;
    }

    public final void setRecordList(ArrayList<RecordInfo2> list) {
        recordList = list;
    }

    public final void setRecordListAlt(ArrayList<RecordInfo2> list) {
        recordListAlt = list;
    }

    /**
     * Returns the stored list itself, or null if setRecordList was never called; nothing here
     * creates an empty list in its place.
     */
    public final ArrayList<RecordInfo2> getRecordList() {
        return recordList;
    }

    public final ArrayList<RecordInfo2> getRecordListAlt() {
        return recordListAlt;
    }

    public final String getRanking() {
        return ranking;
    }

    public final void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置分类标识
     *
     * @param v 分类标识
     */
    public final void setCategory(String v) {
        category = v;
    }

    /**
     * 设置简介
     *
     * @param summary 简介
     */
    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setChapterId(String v) {
        chapterId = v;
    }

    public final void setVolumeId(String v) {
        volumeId = v;
    }

    public final void setBookId(String v) {
        bookId = v;
    }

    public final void setChapterName(String v) {
        chapterName = v;
    }

    public final void setBookName(String v) {
        bookName = v;
    }

    public final void setCoverImage(String v) {
        coverImage = v;
    }

    public final void setOrderId(String v) {
        orderId = v;
    }

    public final void setOrderName(String v) {
        orderName = v;
    }

    public final void setSourceType(String v) {
        sourceType = v;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final String getVolumeId() {
        return volumeId;
    }

    public final String getBookId() {
        return bookId;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final String getBookName() {
        return bookName;
    }

    public final String getCoverImage() {
        return coverImage;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getOrderName() {
        return orderName;
    }

    public final String getSourceType() {
        return sourceType;
    }

    /**
     * 获取简介
     *
     * @return 简介
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * 获取分类标识
     *
     * @return 分类标识
     */
    public final String getCategory() {
        return category;
    }

    /**
     * 设置发布状态
     *
     * @param pubState 发布状态
     */
    public final void setPublished(boolean pubState) {
        this.published = pubState;
    }

    /**
     * 设置分享链接
     *
     * @param shareUrl 分享链接
     */
    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * 设置预览地址
     *
     * @param previewUrl 预览地址
     */
    public final void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * 获取预览地址
     *
     * @return 预览地址
     */
    public final String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * 设置下载地址
     *
     * @param downloadUrl 下载地址
     */
    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return the downloadUrl
     */
    public final String getDownloadUrl() {
        return downloadUrl;
    }

    /** 试听地址 **/
    public final void setAudioUrl(String audioUrl) {
        // The audio address lives in the ttsUrl field, so this setter and getAudioUrl are the only
        // members that reach it.
        this.ttsUrl = audioUrl;
    }

    public final String getAudioUrl() {
        return ttsUrl;
    }

    /** 试看地址 **/
    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    /** 封面地址 **/
    public final void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public final String getCoverUrl()
    {
        return coverUrl;
    }

    /**
     * The first call after construction, or after setExtraInfo(null), stores a new empty WebpInfo;
     * later calls return that same object. Edits made to the returned WebpInfo therefore stay
     * attached to this ContentInfo2.
     */
    public final WebpInfo getExtraInfo() {
        if (extraInfo == null)
        {
            extraInfo = new WebpInfo();
        }
        return extraInfo;
    }

    /**
     * Replaces the object returned by later getExtraInfo calls; passing null makes the next
     * getExtraInfo create a fresh empty WebpInfo.
     */
    public final void setExtraInfo(WebpInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flag) {
        this.flagged = flag;
    }

    /** The id of the chapter's lyrics (listening books). */
    private String lrcId;

    /** The name of the chapter's lyrics (listening books). */
    private String lrcName;

    public final String getLrcId() {
        return lrcId;
    }

    public final void setLrcId(String lrcId) {
        this.lrcId = lrcId;
    }

    public final String getLrcName() {
        return lrcName;
    }

    public final void setLrcName(String lrcName) {
        this.lrcName = lrcName;
    }

}
