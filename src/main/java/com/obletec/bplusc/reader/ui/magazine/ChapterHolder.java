/*
 * Holds per-chapter magazine data in the inner class ChapterData, a mutable bag of fields filled
 * through setters that store their argument unchanged. Only chapterId, contentId, status and the
 * issueNumber value have getters. title is public and the other fields are package-private, so
 * code outside this package can write them but not read them back. ChapterData is an inner,
 * non-static class, so each instance needs an enclosing ChapterHolder and is created as holder.new
 * ChapterData().
 */
package com.obletec.bplusc.reader.ui.magazine;

import com.obletec.common.model.MagazineChapterInfo;

import java.util.ArrayList;

public final class ChapterHolder {

    /**
     * Fields that were never set keep Java defaults: null for strings and the list, 0 for numbers
     * and false for flags. On a fresh instance getChapterId returns null and getStatus returns 0.
     */
    public final class ChapterData {

        /**
         * The only public field; it has no setter and is assigned directly.
         */
        public String title;

        String logoUrl;

        String genre;

        String note;

        boolean free;

        String chapterTitle;

        /**
         * Holds the same list object passed to setChapters, so later changes to that list show up
         * here.
         */
        ArrayList<MagazineChapterInfo> chapters;

        String magazineId;

        boolean downloaded;

        int status;

        String chapterId;

        int likeCount;

        String region;

        String chapterPath;

        String tags;

        String chapterCover;

        int chapterCount;

        int commentCount;

        String chapterLink;

        String editor;

        String contentId;

        String chapterImage;

        String coverUrl;

        String chapterSummary;

        int orderIndex;

        String magazineName;

        String issueNumber;

        /**
         * A long, unlike the other numeric fields, so sizes above 2147483647 still fit.
         */
        long fileSize;

        String subtitle;

        public final String getChapterId() {
            return chapterId;
        }

        public final void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public final void setChapterTitle(String chapterTitle) {
            this.chapterTitle = chapterTitle;
        }

        public final void setChapterSummary(String chapterSummary) {
            this.chapterSummary = chapterSummary;
        }

        public final void setChapterCover(String chapterCover) {
            this.chapterCover = chapterCover;
        }

        String chapterDate;

        public final void setChapterDate(String chapterDate) {
            this.chapterDate = chapterDate;
        }

        String chapterAuthor;

        public final void setChapterAuthor(String chapterAuthor) {
            this.chapterAuthor = chapterAuthor;
        }

        String chapterPrice;

        public final void setChapterPrice(String chapterPrice) {
            this.chapterPrice = chapterPrice;
        }

        public final void setChapterLink(String chapterLink) {
            this.chapterLink = chapterLink;
        }

        public final void setChapterTag(String chapterTag) {
            this.chapterTag = chapterTag;
        }

        public final void setChapterImage(String chapterImage) {
            this.chapterImage = chapterImage;
        }

        public final void setChapterBody(String chapterBody) {
            this.chapterBody = chapterBody;
        }

        public final void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public final void setChapterPath(String chapterPath) {
            this.chapterPath = chapterPath;
        }

        public final void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public final void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public final void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public final void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public final void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public final void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public final void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        /**
         * This setter and the other flag setters (setRead, setCollected, setDownloaded, setFree)
         * just store the value; nothing here derives one flag from another.
         */
        public final void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public final void setRead(boolean read) {
            this.read = read;
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public final void setEditor(String editor) {
            this.editor = editor;
        }

        public final void setRegion(String region) {
            this.region = region;
        }

        public final void setChannel(String channel) {
            this.channel = channel;
        }

        public final void setGenre(String genre) {
            this.genre = genre;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final void setLanguage(String language) {
            this.language = language;
        }

        public final void setCollected(boolean collected) {
            this.collected = collected;
        }

        public final void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        public final void setSortKey(String sortKey) {
            this.sortKey = sortKey;
        }

        public final void setVolume(int volume) {
            this.volume = volume;
        }

        public final void setIssue(int issue) {
            this.issue = issue;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        /** The speaker's id (ContentInfoConverter keeps it in issueNumber). */
        public final String getSpeakerId() {
            // There is no separate speaker field; this returns whatever setIssueNumber last
            // stored, or null.
            return issueNumber;
        }

        public final String getContentId() {
            return this.contentId;
        }

        public final void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public final void setOrderIndex(int orderIndex) {
            this.orderIndex = orderIndex;
        }

        /**
         * Returns the raw int exactly as stored; setStatus checks no range.
         */
        public final int getStatus() {
            return status;
        }

        public final void setStatus(int status) {
            this.status = status;
        }

        public final void setTags(String tags) {
            this.tags = tags;
        }

        public final void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public final void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public final void setFree(boolean free) {
            this.free = free;
        }

        public final void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public final void setNote(String note) {
            this.note = note;
        }

        /**
         * These fields are declared after the setters that write them, which Java allows because
         * field scope covers the whole class body.
         */
        int pageIndex;

        int pageCount;

        int readCount;

        int shareCount;

        boolean subscribed;

        boolean read;

        String channel;

        String language;

        String url;

        String chapterBody;

        String chapterTag;

        String source;

        int sourceType;

        boolean collected;

        int issue;

        int volume;

        String sortKey;

        /**
         * Stores the reference, not a copy, and accepts null.
         */
        public final void setChapters(ArrayList<MagazineChapterInfo> chapters) {
            this.chapters = chapters;
        }

        /**
         * Stores the argument as given, null or empty included; setMagazineName and setIssueNumber
         * below follow the same pattern.
         */
        public final void setMagazineId(String string) {
            this.magazineId = string;
        }

        public final void setMagazineName(String string) {
            this.magazineName = string;
        }

        /**
         * This is also the value getSpeakerId returns, since both use issueNumber.
         */
        public final void setIssueNumber(String string) {
            this.issueNumber = string;
        }

    }

}
