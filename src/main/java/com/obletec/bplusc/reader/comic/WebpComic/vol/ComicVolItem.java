package com.obletec.bplusc.reader.comic.WebpComic.vol;

import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.ImageInfo;
import com.obletec.utils.model.WebpInfo;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.page.data.ChapterData;
import com.mitemex.comicplayer.utils.ComicException;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter ("vol") of a webp comic as WebpComicLoader hands it to the comic player. Built from
 * the chapter info the reader requested (its webp image list), or holding only the load error.
 * The subclasses are the subscribe page (SubscribeVolItem) and the error items (VolIdItem,
 * VolPageItem); the ChapterData view the player reads is answered through the members they
 * override.
 */
public class ComicVolItem implements ChapterData {
    /** true for the first chapter of the work: it has no previous chapter. */
    protected boolean first;
    private boolean lastVol;
    private String bookId;
    private String name;
    private ContentInfo2 chapterInfo;
    private ComicException request;
    private boolean needDownload = true;
    /** The local .comicgz archive of a synchronised chapter, or null when read online. */
    private String localPath;
    /** Page the chapter opens at, 0-based. */
    private int pageIndex;
    /** The pages, built once from the chapter info. */
    private List<ImagePage> pages;
    /** Order of the chapter in the work, -1 when unknown (then the requesting marker's is kept). */
    private int orderNum = -1;

    public ComicVolItem() {
    }

    public ComicVolItem(String bookId, String name) {
        this.bookId = bookId;
        this.name = name;
    }

    /** An item that only reports the error; it is not ready. */
    public ComicVolItem(ComicException request) {
        this.request = request;
    }

    public ComicVolItem(String bookId, ContentInfo2 chapterInfo) {
        this.bookId = bookId;
        this.chapterInfo = chapterInfo;
        if (chapterInfo != null) {
            // The parser keeps the current chapter name in volumeId.
            this.name = chapterInfo.getVolumeId();
            // No previous chapter id (kept in bookId): this is the first chapter.
            this.first = chapterInfo.getBookId() == null || chapterInfo.getBookId().length() == 0;
            this.lastVol = chapterInfo.getBookName() == null || chapterInfo.getBookName().length() == 0;
        }
    }

    public void setLastVol(boolean lastVol) {
        this.lastVol = lastVol;
    }

    public final void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public final boolean isNeedDownload() {
        return needDownload;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ComicException getRequest() {
        return request;
    }

    /** Ready to show: a chapter built from its info. */
    public boolean hasOrderNum() {
        return request == null && chapterInfo != null;
    }

    /**
     * One page per image of the chapter's webp list, in list order. The parser stores the image
     * id in imageUrl, the image address in thumbUrl, the width in largeUrl and the height in
     * smallUrl. A chapter read from its local archive marks its pages selected and appends
     * "::" + archive path to the page id, which is where the loader looks for the image (the
     * archive entry is the address's file name).
     */
    public List<ImagePage> getImagePages() {
        if (pages != null) {
            return pages;
        }
        pages = new ArrayList<>();
        if (chapterInfo == null) {
            return pages;
        }
        WebpInfo webpInfo = chapterInfo.getExtraInfo();
        List<ImageInfo> images = webpInfo.getWebpUrlList();
        if (images == null) {
            return pages;
        }
        String chapterId = chapterInfo.getChapterId();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo info = images.get(i);
            if (info == null) {
                continue;
            }
            String url = info.getThumbUrl();
            ImagePage page = new ImagePage();
            page.setWidth(parseSize(info.getLargeUrl()));
            page.setHeight(parseSize(info.getSmallUrl()));
            page.setPageNumber(i);
            page.setImageUrl(url);
            page.setTitle(chapterId);
            page.markLoadStamp();
            if (localPath != null) {
                page.setPageId(chapterId + "_" + i + "::" + localPath);
                page.setSelected(true);
                page.setImagePath(localPath);
                page.setLabel(url == null ? null : url.substring(url.lastIndexOf('/') + 1));
            } else {
                page.setPageId(chapterId + "_" + i);
                page.setLabel(url);
            }
            page.setDownloaded(!needDownload);
            pages.add(page);
        }
        return pages;
    }

    private static int parseSize(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getName() {
        return name;
    }

    /** Marker after the chapter: the next chapter (its id and name sit in bookName / coverImage). */
    public VolumeMarker getNextVolMarker() {
        VolumeMarker marker = new VolumeMarker();
        marker.setVolId(bookId);
        if (lastVol || chapterInfo == null) {
            marker.setVolumeNumber(Integer.MAX_VALUE);
        } else {
            marker.setVolumeNumber(orderNum + 1);
            marker.setMarkerTag(chapterInfo.getBookName());
            marker.setMarkerId(chapterInfo.getCoverImage());
            marker.setVolumeName(chapterInfo.getCoverImage());
            marker.setNextAvailable(true);
        }
        return marker;
    }

    /** Marker before the chapter: the previous chapter (its id and name sit in bookId / chapterName). */
    public VolumeMarker getPrevVolMarker() {
        VolumeMarker marker = new VolumeMarker();
        marker.setVolId(bookId);
        if (first || chapterInfo == null) {
            marker.setVolumeNumber(Integer.MIN_VALUE);
        } else {
            marker.setVolumeNumber(orderNum - 1);
            marker.setMarkerTag(chapterInfo.getBookId());
            marker.setMarkerId(chapterInfo.getChapterName());
            marker.setVolumeName(chapterInfo.getChapterName());
            marker.setNextAvailable(true);
        }
        return marker;
    }

    public VolumeMarker getThisVolMarker() {
        VolumeMarker marker = new VolumeMarker();
        marker.setVolId(bookId);
        marker.setMarkerId(name);
        marker.setMarkerTag(chapterInfo == null ? null : chapterInfo.getChapterId());
        marker.setVolumeName(name);
        marker.setVolumeNumber(orderNum);
        marker.setNextAvailable(!lastVol);
        return marker;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isSubscribe() {
        return false;
    }

    public int getKind() {
        return 0;
    }

    public Object getData() {
        return null;
    }

    public Object getProductInfo() {
        return null;
    }

    /** Page the chapter opens at. */
    public int getFlags() {
        return pageIndex;
    }

    // ---- ChapterData, as the comic player reads the item ----

    @Override
    public final String getChapterName() {
        return getName();
    }

    @Override
    public final VolumeMarker getHeadMarker() {
        return getPrevVolMarker();
    }

    @Override
    public final VolumeMarker getTailMarker() {
        return getNextVolMarker();
    }

    @Override
    public final Object getTag() {
        return chapterInfo;
    }

    @Override
    public final Object getSource() {
        return getData();
    }

    @Override
    public final Object getExtra() {
        return getProductInfo();
    }

    @Override
    public final VolumeMarker getCoverMarker() {
        return getThisVolMarker();
    }

    @Override
    public final boolean isExpanded() {
        return isSubscribe();
    }

    @Override
    public final boolean isReady() {
        return hasOrderNum();
    }

    @Override
    public final List<ImagePage> getImages() {
        return getImagePages();
    }

    @Override
    public final int getIndex() {
        return getKind();
    }

    @Override
    public final int getSkipCount() {
        return getFlags();
    }

    @Override
    public final ComicException getLoadError() {
        return getRequest();
    }
}
