/*
 * Copies the content info of a GetContentInfoRsp into a ChapterHolder.ChapterData, field by field.
 * Most text fields are copied as they are. Numeric fields go through StringUtils2.parseIntOr with
 * 0 as the fallback argument, and flags go through Boolean.parseBoolean. The magazine chapter list
 * and the catalog info are copied only when present. A null input, or a response without content
 * info, gives null.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.bplusc.reader.ui.magazine.ChapterHolder;
import com.obletec.common.model.MagazineChapterInfo;
import com.obletec.common.model.reader.GetContentInfoRsp;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

public final class ContentInfoConverter {
    /**
     * 单例
     */
    private static ContentInfoConverter instance = null;
    /**
     * 获取单例
     * 
     * @return ContentInfoConverter
     */
    public static ContentInfoConverter getInstance() {
        // The instance is created lazily on the first call. The constructor is private, so this is
        // the only way to get an instance, though the conversion itself is static.
        if (null == instance) {
            instance = new ContentInfoConverter();
        }
        return instance;
    }
    /**
     * 构造函数
     */
    private ContentInfoConverter() {
    }
    /**
     * 转换
     * 
     * @param result
     *            Object
     * @return ChapterHolder.ChapterData
     */
    public static ChapterHolder.ChapterData convertContentInfo(
            Object result) {
        // Both checks return null on failure rather than an empty ChapterData, so callers must
        // handle null.
        if (null != result) {
            // The argument must be a GetContentInfoRsp; any other non-null type throws
            // ClassCastException from this cast.
            GetContentInfoRsp rsp = (GetContentInfoRsp) result;
            if (null != rsp && null != rsp.getContentInfo()) {
                // ChapterData is an inner class, so a ChapterHolder is created only to serve as
                // its enclosing instance.
                ChapterHolder.ChapterData data =
                        (new ChapterHolder()).new ChapterData();
                data.setContentId(rsp.getContentInfo().getContentId());
                data.setMagazineId(rsp.getContentInfo().getContentName());
                data.setMagazineName(rsp.getContentInfo().getAuthorID());
                data.setIssueNumber(rsp.getContentInfo().getSpeakerID());
                data.setChapterId(rsp.getContentInfo().getAuthorName());
                data.setChapterTitle(rsp.getContentInfo().getSerialID());
                data.setChapterSummary(rsp.getContentInfo().getSerialName());
                data.setChapterCover(rsp.getContentInfo().getDescription());
                data.setChapterDate(rsp.getContentInfo().getLongDescription());
                data.setChapterAuthor(rsp.getContentInfo().getCount());
                data.setChapterPrice(rsp.getContentInfo().getContentType());
                data.setChapterLink(rsp.getContentInfo().getBigLogo());
                data.setChapterTag(rsp.getContentInfo().getSmallLogo());
                data.setChapterImage(rsp.getContentInfo().getMark());
                data.setChapterBody(rsp.getContentInfo().getMyMark());
                data.setChapterCount(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getMarkUsersCount(), 0));
                data.setChapterPath(rsp.getContentInfo().getContentMark());
                data.setSource(rsp.getContentInfo().getWapURL());
                // This value is parsed with Long.parseLong and no fallback, so it must be numeric
                // text: null or "" throws NumberFormatException out of this method, and no data is
                // returned.
                data.setFileSize(Long.parseLong(rsp.getContentInfo()
                        .getClickValue()));
                data.setPageIndex(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getSubscriptionValue(), 0));
                data.setPageCount(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getCommentValue(), 0));
                data.setReadCount(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getReaderValue(), 0));
                data.setShareCount(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getRecommendedValue(), 0));
                data.setLikeCount(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getFlowerValue(), 0));
                data.setCommentCount(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getFavoriteValue(), 0));
                // Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes",
                // null and empty text all give false.
                data.setSubscribed(Boolean.parseBoolean(rsp.getContentInfo()
                        .getCanDownload()));
                data.setRead(Boolean.parseBoolean(rsp.getContentInfo()
                        .getCanBookUpdate()));
                data.setSubtitle(rsp.getContentInfo().getIsFinished());
                data.setEditor(rsp.getContentInfo().getChargeMode());
                data.setRegion(rsp.getContentInfo().getChargeDesc());
                data.setChannel(rsp.getContentInfo().getFascicleDesc());
                data.setGenre(rsp.getContentInfo().getContentSize());
                data.setLanguage(rsp.getContentInfo().getFreeChapterSize());
                data.setCollected(Boolean.parseBoolean(rsp.getContentInfo()
                        .getCanMagazineUpdate()));
                
                // This flag is read differently from the others: only the exact text "1" marks the
                // data as downloaded, so "true" or null gives false.
                String hasPhysicalContent = rsp.getContentInfo().getHasPhysicalContent();
                if (hasPhysicalContent != null && hasPhysicalContent.equals("1")) {
                    data.setDownloaded(true);
                } else {
                    data.setDownloaded(false);
                }
                data.setSortKey(rsp.getContentInfo().getPhysicalContentID());
                data.setVolume(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getTotalChapterCount(), 0));
                data.setIssue(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getSerialContentCount(), 0));
                data.setUrl(rsp.getContentInfo().getIsUpdate());
                
                data.setContentId(rsp.getContentInfo().getSpeaker());
                data.setOrderIndex(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getListenerValue(), 0));
                data.setStatus(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getTotalTime(), 0));
                data.setSourceType(StringUtils2.parseIntOr(
                        rsp.getContentInfo().getMonthlyTicketValue(), 0));
                data.setFree(Boolean.parseBoolean(
                        rsp.getContentInfo().getContainBookBar()));
                data.setLogoUrl(rsp.getContentInfo().getBreedID());
                data.setNote(rsp.getContentInfo().getBreedName());
                // The chapter list is set only when the source list holds at least one entry;
                // otherwise the chapters on data are left untouched.
                if(rsp.getContentInfo().getMagazineChapterInfoList() != null
                        && rsp.getContentInfo().getMagazineChapterInfoList().size() != 0)
                {
                    ArrayList<MagazineChapterInfo> list = new ArrayList<MagazineChapterInfo>();
                    MagazineChapterInfo info;
                    for (com.obletec.common.model.reader.MagazineChapterInfo mchi : rsp
                            .getContentInfo().getMagazineChapterInfoList()) {
                        // Each source entry becomes a new MagazineChapterInfo. Charge, count and
                        // index are converted with StringUtils2.parseInt, which takes no fallback
                        // argument here, while title and start are copied as text.
                        info = new MagazineChapterInfo();
                        info.setCharge(StringUtils2.parseInt(mchi.getCharge()));
                        info.setCount(StringUtils2.parseInt(mchi.getCount()));
                        info.setIndex(StringUtils2.parseInt(mchi.getIndex()));
                        info.setTitle(mchi.getTitle());
                        info.setStart(mchi.getStart());
                        list.add(info);
                    }
                    data.setChapters(list);
                }
                // Catalog info is optional; when it is absent, tags and cover url are not set.
                if(rsp.getContentInfo().getCatalogInfo() != null)
                {
                    data.setTags(rsp.getContentInfo().getCatalogInfo().getCatalogID());
                    data.setCoverUrl(rsp.getContentInfo().getCatalogInfo().getCatalogType());
                }
                
                return data;
            }
        }
        return null;
    }
}
