/*
 * Converts a chapter-info response into a ContentInfo2, either from a GetChapterInfoRsp object or
 * from a parsed XmlDocument. Both paths copy the chapter fields, the previous and next chapter,
 * the block list and two stream lists into ContentInfo2 setters and public fields, often into
 * members whose names differ from the source fields. The XML path reads the ChapterInfo children
 * itself. It hands the webp data, blocks, streams and next-chapter streams to private helpers,
 * which read from the document root and return null when their section is absent or empty. Stream
 * durations are multiplied by LENGTH before being stored as timestamps, and only the XML helpers
 * sort stream records with NumericFieldComparator.
 */
package com.obletec.common.presenter.xmlparser;

import android.text.TextUtils;

import com.obletec.common.model.reader.Block;
import com.obletec.common.model.reader.BlockContent;
import com.obletec.common.model.reader.GetChapterInfoRsp;
import com.obletec.common.model.reader.NextChapter;
import com.obletec.common.model.reader.PrevChapter;
import com.obletec.common.model.reader.Stream;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.ImageInfo;
import com.obletec.utils.model.ItemField;
import com.obletec.utils.model.ItemGroup;
import com.obletec.utils.model.RecordInfo2;
import com.obletec.utils.model.WebpInfo;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Apart from the shared instance it holds no state, and each call that builds a result creates a
 * new ContentInfo2, so one instance can parse many responses in turn.
 */
public class ChapterInfoRsp_XMLDataParser {
    /**
     * Stays null until getInstance first runs.
     */
    private static ChapterInfoRsp_XMLDataParser mSelf = null;
    /**
     * Multiplier applied to every parsed stream duration before it goes to setTimestamp, so a
     * duration text of "90" becomes a timestamp of 90000.
     */
    private static final int LENGTH = 1000;

    /**
     * Creates the instance on the first call. Later calls return that same object, because mSelf
     * is assigned only while it is null.
     */
    public static ChapterInfoRsp_XMLDataParser getInstance() {
        if (mSelf == null) {
            mSelf = new ChapterInfoRsp_XMLDataParser();
        }
        return mSelf;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ChapterInfoRsp_XMLDataParser() {

    }

    /**
     * Maps an already-built GetChapterInfoRsp into a ContentInfo2. Returns null only when obj is
     * null. Any other object must be a GetChapterInfoRsp, or the cast throws ClassCastException.
     * When getChapterInfo() is null, only the stream lists and the download flag are filled.
     */
    public ContentInfo2 getChapterInfoRsp(Object obj) {
        ContentInfo2 contentInfo = null;

        if (obj != null) {
            GetChapterInfoRsp getChapterInfoRsp = (GetChapterInfoRsp) obj;

            if (getChapterInfoRsp != null) {
                contentInfo = new ContentInfo2();

                if (getChapterInfoRsp.getChapterInfo() != null) {
                    // Chapter fields go into members with other names: chapterID to chapterId,
                    // cartoonVersion to coverUrl, webpInfo to extraInfo, orderNum to pageIndex,
                    // chapterName to volumeId, content to orderId, mimeType to orderName,
                    // contentType to sourceType and audioBookDescription to subtitle. The XML
                    // overload fills the same members from the same source fields.
                    contentInfo.setChapterId(getChapterInfoRsp.getChapterInfo()
                            .getChapterID());

                    contentInfo.setCoverUrl(getChapterInfoRsp.getChapterInfo()
                            .getCartoonVersion());

                    contentInfo.setExtraInfo(getChapterInfoRsp.getChapterInfo()
                            .getWebpInfo());

                    // getOrderNum() is assigned to pageIndex as it is, while the XML path parses
                    // the orderNum text with parseIntOr.
                    contentInfo.pageIndex = getChapterInfoRsp.getChapterInfo()
                            .getOrderNum();

                    contentInfo.setVolumeId(getChapterInfoRsp.getChapterInfo()
                            .getChapterName());

                    contentInfo.setOrderId(getChapterInfoRsp.getChapterInfo()
                            .getContent());

                    contentInfo.setOrderName(getChapterInfoRsp
                            .getChapterInfo().getMimeType());

                    contentInfo.setSourceType(getChapterInfoRsp
                            .getChapterInfo().getContentType());

                    contentInfo.setSubtitle(getChapterInfoRsp.getChapterInfo()
                            .getAudioBookDescription());

                    // type and chapterTotalTime arrive as strings and are parsed with parseIntOr,
                    // which is given 0 as the fallback. The results go to pageCount and
                    // totalCount, just as in the XML overload.
                    contentInfo.pageCount = StringUtils2
                            .parseIntOr(getChapterInfoRsp.getChapterInfo()
                                    .getType(), 0);

                    contentInfo.totalCount = StringUtils2.parseIntOr(
                            getChapterInfoRsp.getChapterInfo()
                                    .getChapterTotalTime(), 0);

                    // The lyric fields fill URL-named members: lrcUrl to previewUrl, isShowLrc to
                    // downloadUrl, nextLrcUrl to audioUrl and isShowLrcNext to videoUrl.
                    contentInfo.setPreviewUrl(getChapterInfoRsp.getChapterInfo()
                            .getLrcUrl());

                    contentInfo.setDownloadUrl(getChapterInfoRsp.getChapterInfo()
                            .getIsShowLrc());

                    contentInfo.setAudioUrl(getChapterInfoRsp.getChapterInfo()
                            .getNextLrcUrl());

                    contentInfo.setVideoUrl(getChapterInfoRsp.getChapterInfo()
                            .getIsShowLrcNext());

                    // published is set on both branches from isCanBookUpdate(), so on this path it
                    // is always written. The XML path writes it only when a canBookUpdate element
                    // exists.
                    if (getChapterInfoRsp.getChapterInfo().isCanBookUpdate()) {
                        contentInfo.setPublished(true);
                    } else {
                        contentInfo.setPublished(false);
                    }
                    // isUpdate is stored upper-cased in shareUrl only when StringUtils2.isEmpty
                    // reports it non-empty. Otherwise shareUrl keeps the value the new
                    // ContentInfo2 started with.
                    if (!StringUtils2.isEmpty(getChapterInfoRsp.getChapterInfo()
                            .getIsUpdate()))
                        contentInfo.setShareUrl(getChapterInfoRsp
                                .getChapterInfo().getIsUpdate().toUpperCase());

                    // Previous-chapter data is spread over bookId (chapterID), chapterName,
                    // summary (chargeMode), ranking (type) and the public title field (price).
                    // Without a PrevChapter these members are left as ContentInfo2 created them.
                    if (getChapterInfoRsp.getChapterInfo().getPrevChapter() != null) {
                        PrevChapter prevChapter = getChapterInfoRsp
                                .getChapterInfo().getPrevChapter();
                        contentInfo.setBookId(prevChapter.getChapterID());
                        contentInfo.setChapterName(prevChapter.getChapterName());
                        contentInfo.setSummary(prevChapter.getChargeMode());
                        contentInfo.setRanking(prevChapter.getType());
                        contentInfo.title = (prevChapter.getPrice());
                    }

                    // Next-chapter data goes to bookName (chapterID), coverImage (chapterName),
                    // category (chargeMode), tag (type) and the public author field (price), with
                    // the same null guard as the previous chapter.
                    if (getChapterInfoRsp.getChapterInfo().getNextChapter() != null) {
                        NextChapter nextChapter = getChapterInfoRsp
                                .getChapterInfo().getNextChapter();
                        contentInfo.setBookName(nextChapter.getChapterID());
                        contentInfo.setCoverImage(nextChapter.getChapterName());
                        contentInfo.setCategory(nextChapter.getChargeMode());
                        contentInfo.setTag(nextChapter.getType());
                        contentInfo.author = nextChapter.getPrice();
                    }

                    // Item groups are set only for a non-null, non-empty block list. Otherwise
                    // setItemGroups is never called on this path.
                    if ((getChapterInfoRsp.getChapterInfo()).getBlockList() != null) {
                        if ((getChapterInfoRsp.getChapterInfo())
                                .getBlockList().size() != 0) {
                            ArrayList<ItemGroup> itemGroups = new ArrayList<ItemGroup>();
                            ItemGroup itemGroup;
                            ItemField itemField;

                            // Each Block becomes one ItemGroup named by its blockName. Each of its
                            // BlockContent entries becomes an ItemField with contentID as key and
                            // contentName as value, added in list order.
                            for (Block block : (getChapterInfoRsp
                                    .getChapterInfo()).getBlockList()) {
                                itemGroup = new ItemGroup();
                                itemGroup.setName(block.getBlockName());

                                for (BlockContent blockContent : block
                                        .getBlockContentList()) {
                                    itemField = new ItemField();
                                    itemField.setKey(blockContent
                                            .getContentID());
                                    itemField.setValue(blockContent.getContentName());
                                    itemGroup.addItem(itemField);
                                }
                                // Groups are appended in block order, so itemGroups index i
                                // corresponds to block i of the source list.
                                itemGroups.add(itemGroup);
                            }

                            contentInfo.setItemGroups(itemGroups);
                        }
                    }
                }

                // Each Stream maps codeRate to id, size to url and url to name. Records keep the
                // list order and, unlike the XML path, are not sorted.
                if (getChapterInfoRsp.getStreamList() != null) {
                    if (getChapterInfoRsp.getStreamList().size() != 0) {
                        ArrayList<RecordInfo2> recordList = new ArrayList<RecordInfo2>();
                        RecordInfo2 script2;
                        for (Stream stream : getChapterInfoRsp.getStreamList()) {
                            script2 = new RecordInfo2();
                            script2.id = stream.getCodeRate();
                            script2.url = stream.getSize();
                            // An empty duration leaves the timestamp unset. A non-numeric one is
                            // logged and also leaves it unset, so one bad stream doesn't stop the
                            // loop. Example: duration "125" gives 125 * LENGTH = 125000.
                            try {
                                if (!TextUtils.isEmpty(stream.getDuration())) {
                                    script2.setTimestamp(Integer.parseInt(stream.getDuration()) * LENGTH);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            script2.name = stream.getUrl();
                            recordList.add(script2);
                        }
                        contentInfo.setRecordList(recordList);
                    }
                }

                // Same mapping as the stream list above, applied to the next-chapter streams and
                // stored with setRecordListAlt instead of setRecordList.
                if (getChapterInfoRsp.getNextStreamList() != null) {
                    if (getChapterInfoRsp.getNextStreamList().size() != 0) {
                        ArrayList<RecordInfo2> recordListAlt = new ArrayList<RecordInfo2>();
                        RecordInfo2 script2Alt;
                        for (Stream streamAlt : getChapterInfoRsp.getNextStreamList()) {
                            script2Alt = new RecordInfo2();
                            script2Alt.id = streamAlt.getCodeRate();
                            script2Alt.url = streamAlt.getSize();
                            try {
                                if (!TextUtils.isEmpty(streamAlt.getDuration())) {
                                    script2Alt.setTimestamp(Integer.parseInt(streamAlt.getDuration()) * LENGTH);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            script2Alt.name = streamAlt.getUrl();
                            recordListAlt.add(script2Alt);
                        }
                        contentInfo.setRecordListAlt(recordListAlt);
                    }
                }

                ///M: 判断SupportDownloadFlag字段
                contentInfo.setFlagged("1"
                        .equals(getChapterInfoRsp.getSupportDownloadFlag()));
            }
        }

        // null when obj was null, otherwise the filled object.
        return contentInfo;
    }

    /**
     * Parses a GetChapterInfoRsp XML response into a ContentInfo2. Returns null only for a null
     * document. When no ChapterInfo element exists, an empty ContentInfo2 comes back. Any
     * exception during parsing is logged and the partly filled object is returned, so callers may
     * get earlier fields set and later ones missing.
     */
    public ContentInfo2 getChapterInfoRsp(XmlDocument document) {
        ContentInfo2 contentInfo = null;

        if (document == null) {
            return null;
        }
        try {
            // Created before any lookup, so that the early return and the catch below both hand
            // back a non-null object.
            contentInfo = new ContentInfo2();
            ArrayList<XmlElement> chapterInfos = document
                    .getElements("Response.GetChapterInfoRsp.ChapterInfo");

            // A null ChapterInfo lookup returns the empty ContentInfo2 rather than null, so the
            // result alone doesn't tell a missing ChapterInfo from one with no usable children.
            if (chapterInfos == null) {
                return contentInfo;
            }

            XmlElement chapterInfo;
            int size = chapterInfos.size();
            if (size > 0) {
                // Every ChapterInfo element is written into the same ContentInfo2, so with several
                // elements a later one overwrites the fields set by an earlier one.
                for (int i = 0; i < size; i++) {
                    chapterInfo = chapterInfos.get(i);

                    ArrayList<XmlElement> cartoonVersions = chapterInfo
                            .getChildren("cartoonVersion");
                    if (cartoonVersions != null) {
                        // Only the first cartoonVersion child is read, and a missing one leaves
                        // coverUrl unset. Each scalar field below follows the same first-child,
                        // skip-if-absent pattern.
                        if (cartoonVersions.size() > 0) {
                            contentInfo.setCoverUrl(cartoonVersions.get(0)
                                    .getText());
                        }
                    }

                    // parserWebpInfo runs only when at least one webpInfo child exists, so
                    // extraInfo stays unset when there is none.
                    ArrayList<XmlElement> webpInfos = chapterInfo.getChildren("webpInfo");
                    if (webpInfos != null && webpInfos.size() > 0) {
                        parserWebpInfo(webpInfos, contentInfo);
                    }

                    ArrayList<XmlElement> chapterIds = chapterInfo
                            .getChildren("chapterID");
                    if (chapterIds != null) {
                        if (chapterIds.size() > 0) {
                            contentInfo.setChapterId(chapterIds.get(0)
                                    .getText());
                        }
                    }

                    ArrayList<XmlElement> orderNums = chapterInfo
                            .getChildren("orderNum");
                    if (orderNums != null) {
                        if (orderNums.size() > 0) {
                            String orderNum = orderNums.get(0).getText();
                            // A missing or blank orderNum leaves pageIndex as it was. Non-blank
                            // text goes through parseIntOr with 0 as the fallback, so "12" sets
                            // pageIndex to 12.
                            if (orderNum != null
                                    && orderNum.trim().length() != 0) {
                                contentInfo.pageIndex = StringUtils2
                                        .parseIntOr(orderNum, 0);

                            }
                        }
                    }

                    ArrayList<XmlElement> chapterNames = chapterInfo
                            .getChildren("chapterName");
                    if (chapterNames != null) {
                        if (chapterNames.size() > 0) {
                            contentInfo.setVolumeId(chapterNames.get(0)
                                    .getText());
                        }
                    }

                    ArrayList<XmlElement> contents = chapterInfo
                            .getChildren("content");
                    if (contents != null) {
                        if (contents.size() > 0) {
                            contentInfo.setOrderId(contents.get(0).getText());
                        }
                    }

                    ArrayList<XmlElement> mimeTypes = chapterInfo
                            .getChildren("mimeType");
                    if (mimeTypes != null) {
                        if (mimeTypes.size() > 0) {
                            contentInfo.setOrderName(mimeTypes.get(0).getText());
                        }
                    }

                    ArrayList<XmlElement> contentTypes = chapterInfo
                            .getChildren("contentType");
                    if (contentTypes != null) {
                        if (contentTypes.size() > 0) {
                            contentInfo.setSourceType(contentTypes.get(0)
                                    .getText());
                        }
                    }

                    ArrayList<XmlElement> audiobooks = chapterInfo
                            .getChildren("audioBookDescription");
                    if (audiobooks != null) {
                        if (audiobooks.size() > 0) {
                            contentInfo
                                    .setSubtitle(audiobooks.get(0).getText());
                        }
                    }

                    ArrayList<XmlElement> lrcUrls = chapterInfo
                            .getChildren("lrcUrl");
                    if (lrcUrls != null) {
                        if (lrcUrls.size() > 0) {
                            contentInfo.setPreviewUrl(lrcUrls.get(0).getText());
                        }
                    }

                    ArrayList<XmlElement> isShowLrcs = chapterInfo
                            .getChildren("isShowLrc");
                    if (isShowLrcs != null) {
                        if (isShowLrcs.size() > 0) {
                            contentInfo.setDownloadUrl(isShowLrcs.get(0)
                                    .getText());
                        }
                    }

                    ArrayList<XmlElement> nextLrcUrls = chapterInfo
                            .getChildren("nextLrcUrl");
                    if (nextLrcUrls != null) {
                        if (nextLrcUrls.size() > 0) {
                            contentInfo.setAudioUrl(nextLrcUrls.get(0).getText());
                        }
                    }

                    ArrayList<XmlElement> isShowLrcNexts = chapterInfo
                            .getChildren("isShowLrcNext");
                    if (isShowLrcNexts != null) {
                        if (isShowLrcNexts.size() > 0) {
                            contentInfo.setVideoUrl(isShowLrcNexts.get(0)
                                    .getText());
                        }
                    }

                    ArrayList<XmlElement> types = chapterInfo
                            .getChildren("type");
                    if (types != null) {
                        if (types.size() > 0) {
                            String type = types.get(0).getText();
                            // Same blank check as orderNum: pageCount changes only for non-blank
                            // type text.
                            if (type != null && type.trim().length() != 0) {
                                contentInfo.pageCount = StringUtils2
                                        .parseIntOr(type, 0);

                            }
                        }
                    }

                    ArrayList<XmlElement> chapterTotalTimes = chapterInfo
                            .getChildren("chapterTotalTime");
                    if (chapterTotalTimes != null) {
                        if (chapterTotalTimes.size() > 0) {
                            String text = chapterTotalTimes.get(0).getText();
                            // totalCount follows the same rule, written only for non-blank
                            // chapterTotalTime text.
                            if (text != null && text.trim().length() != 0) {
                                contentInfo.totalCount = StringUtils2
                                        .parseIntOr(text, 0);
                            }
                        }
                    }

                    ArrayList<XmlElement> prevChapters = chapterInfo
                            .getChildren("PrevChapter");
                    if (prevChapters != null) {
                        int size1 = prevChapters.size();
                        if (size1 > 0) {
                            XmlElement prevChapter;
                            // Each PrevChapter element writes the same five members, so when
                            // several are present the last one's values remain.
                            for (int j = 0; j < size1; j++) {
                                prevChapter = prevChapters.get(j);

                                ArrayList<XmlElement> chapterIds1 = prevChapter
                                        .getChildren("chapterID");
                                if (chapterIds1 != null) {
                                    if (chapterIds1.size() > 0) {
                                        contentInfo.setBookId(chapterIds1
                                                .get(0).getText());
                                    }
                                }

                                ArrayList<XmlElement> chapterNames1 = prevChapter
                                        .getChildren("chapterName");
                                if (chapterNames1 != null) {
                                    if (chapterNames1.size() > 0) {
                                        contentInfo.setChapterName(chapterNames1
                                                .get(0).getText());
                                    }
                                }

                                ArrayList<XmlElement> chargeModes = prevChapter
                                        .getChildren("chargeMode");
                                if (chargeModes != null) {
                                    if (chargeModes.size() > 0) {
                                        contentInfo.setSummary(chargeModes.get(0)
                                                .getText());
                                    }
                                }

                                ArrayList<XmlElement> types1 = prevChapter
                                        .getChildren("type");
                                if (types1 != null) {
                                    if (types1.size() > 0) {
                                        contentInfo.setRanking(types1.get(0)
                                                .getText());
                                    }
                                }

                                ArrayList<XmlElement> prices = prevChapter
                                        .getChildren("price");
                                if (prices != null) {
                                    if (prices.size() > 0) {
                                        contentInfo.title = (prices.get(0).getText());
                                    }
                                }
                            }
                        }
                    }

                    ArrayList<XmlElement> nextChapters = chapterInfo
                            .getChildren("NextChapter");
                    if (nextChapters != null) {
                        int size2 = nextChapters.size();
                        if (size2 > 0) {
                            XmlElement nextChapter;
                            // As with PrevChapter, each NextChapter element overwrites the same
                            // members, so the last one present wins.
                            for (int j = 0; j < size2; j++) {
                                nextChapter = nextChapters.get(j);

                                ArrayList<XmlElement> chapterIds2 = nextChapter
                                        .getChildren("chapterID");
                                if (chapterIds2 != null) {
                                    if (chapterIds2.size() > 0) {
                                        contentInfo.setBookName(chapterIds2
                                                .get(0).getText());
                                    }
                                }

                                ArrayList<XmlElement> chapterNames2 = nextChapter
                                        .getChildren("chapterName");
                                if (chapterNames2 != null) {
                                    if (chapterNames2.size() > 0) {
                                        contentInfo.setCoverImage(chapterNames2
                                                .get(0).getText());
                                    }
                                }

                                ArrayList<XmlElement> chargeModes2 = nextChapter
                                        .getChildren("chargeMode");
                                if (chargeModes2 != null) {
                                    if (chargeModes2.size() > 0) {
                                        contentInfo.setCategory(chargeModes2
                                                .get(0).getText());
                                    }
                                }

                                ArrayList<XmlElement> types2 = nextChapter
                                        .getChildren("type");
                                if (types2 != null) {
                                    if (types2.size() > 0) {
                                        contentInfo.setTag(types2.get(0)
                                                .getText());
                                    }
                                }

                                ArrayList<XmlElement> prices2 = nextChapter
                                        .getChildren("price");
                                if (prices2 != null) {
                                    if (prices2.size() > 0) {
                                        contentInfo.author = prices2.get(0).getText();
                                    }
                                }
                            }
                        }
                    }

                    //是否可以更新书籍
                    ArrayList<XmlElement> canBookUpdates = chapterInfo
                            .getChildren("canBookUpdate");
                    if (canBookUpdates != null) {
                        if (canBookUpdates.size() > 0) {
                            // The text is upper-cased before the comparison, so "true", "True" and
                            // "TRUE" all set published to true, and any other text sets it to
                            // false.
                            if ("TRUE".equals(canBookUpdates.get(0).getText()
                                    .toUpperCase())) {
                                contentInfo.setPublished(true);
                            } else {
                                contentInfo.setPublished(false);
                            }

                        }
                    }

                    ArrayList<XmlElement> isUpdates = chapterInfo
                            .getChildren("isUpdate");
                    if (isUpdates != null) {
                        if (isUpdates.size() > 0) {
                            // Unlike the object path, the isUpdate text is stored even when it is
                            // empty, after upper-casing.
                            contentInfo.setShareUrl(isUpdates.get(0).getText()
                                    .toUpperCase());

                        }
                    }

                    // These helpers read from the document root, not from the current chapterInfo,
                    // so every loop pass gets the same groups and stream lists. Each may return
                    // null, and that null is stored as it is.
                    contentInfo.setItemGroups(chapterInfoBlockNodeParser(document));
                    contentInfo.setRecordList(chapterInfoStreamNodeParser(document));
                    contentInfo.setRecordListAlt(chapterInfoNextStreamNodeParser(document));

                    // The flag is written only when the supportDownloadFlag element exists, and
                    // only the exact text "1" makes it true.
                    ArrayList<XmlElement> supportDownloadFlag = document
                            .getElements("Response.GetChapterInfoRsp.supportDownloadFlag");
                    if (supportDownloadFlag != null) {
                        if (supportDownloadFlag.size() > 0) {
                            contentInfo.setFlagged("1".equals(supportDownloadFlag.get(0).getText()));
                        }
                    }


                }
            }

        } catch (Exception e) {
            // Logged only. Fields filled before the failure stay in the returned object, and
            // fields after it keep their initial values.
            e.printStackTrace();
        }

        return contentInfo;
    }

    /**
     * Builds a WebpInfo from webpInfo elements and stores it as extraInfo. The new WebpInfo is
     * attached before any check, so a null or empty list still leaves an empty WebpInfo in
     * extraInfo. With several webpInfo elements, each one overwrites the values the one before it
     * set.
     */
    private void parserWebpInfo(ArrayList<XmlElement> webpInfos, ContentInfo2 contentInfo) {
        WebpInfo webpInfo = new WebpInfo();
        contentInfo.setExtraInfo(webpInfo);
        if(webpInfos == null){
            return;
        }

        int webpSize = webpInfos.size();

        if (webpSize <= 0) {
            return;
        }

        for (int k = 0; k < webpSize; k++) {
            XmlElement element = webpInfos.get(k);
            // The webpTotalCount text is stored through setWebpUrl.
            ArrayList<XmlElement> elements = element.getChildren("webpTotalCount");
            if (elements != null && elements.size() > 0) {
                webpInfo.setWebpUrl(elements.get(0).getText());
            }

            // Only the first webpUrlList is read. Its imageInfo children become ImageInfo objects
            // in document order, and the list is set only when at least one child exists.
            ArrayList<XmlElement> elements2 = element.getChildren("webpUrlList");
            if (elements2 != null && elements2.size() > 0) {
                XmlElement element2 = elements2.get(0);
                ArrayList<XmlElement> imageInfoLinst = element2.getChildren("imageInfo");
                if (imageInfoLinst != null) {
                    int size2 = imageInfoLinst.size();
                    if (size2 > 0) {
                        List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
                        XmlElement element3;
                        ImageInfo imageInfo;
                        for (int i = 0; i < size2; i++) {
                            imageInfo = new ImageInfo();
                            element3 = imageInfoLinst.get(i);
                            // Image fields go to URL-named setters: imgId to imageUrl, webpUrl to
                            // thumbUrl, width to largeUrl and height to smallUrl. A missing child
                            // leaves the matching setter uncalled, but the ImageInfo is still
                            // added.
                            ArrayList<XmlElement> imgId = element3.getChildren("imgId");
                            if (imgId != null && imgId.size() > 0) {
                                imageInfo.setImageUrl(imgId.get(0).getText());
                            }

                            ArrayList<XmlElement> webpUrl = element3.getChildren("webpUrl");
                            if (webpUrl != null && webpUrl.size() > 0) {
                                imageInfo.setThumbUrl(webpUrl.get(0).getText());
                            }

                            ArrayList<XmlElement> width = element3.getChildren("width");
                            if (width != null && width.size() > 0) {
                                imageInfo.setLargeUrl(width.get(0).getText());
                            }

                            ArrayList<XmlElement> height = element3.getChildren("height");
                            if (height != null && height.size() > 0) {
                                imageInfo.setSmallUrl(height.get(0).getText());
                            }

                            imageInfos.add(imageInfo);
                        }
                        webpInfo.setWebpUrlList(imageInfos);
                    }
                }
            }
        }
    }

    /**
     * 获取各个播放地址的数据信息
     * @param document
     * @return ArrayList<RecordInfo2> values
     */
    private ArrayList<RecordInfo2> chapterInfoStreamNodeParser(XmlDocument document) {
        // Reads Stream elements into RecordInfo2 records, mapping codeRate to id, url to name,
        // size to url and duration times LENGTH to timestamp. Returns null when the document is
        // null or has no StreamList element. It also returns null when anything in the loop
        // throws, since recordList is assigned only after every Stream is processed.
        ArrayList<XmlElement> streamLists = null;
        ArrayList<RecordInfo2> recordList = null;
        try {
            if (document != null) {
                streamLists = document
                        .getElements("Response.GetChapterInfoRsp.StreamList");
                if (streamLists != null) {
                    // The StreamList check only gates the lookup. The Stream elements are then
                    // fetched by their full path from the document root.
                    if (streamLists.size() > 0) {

                        ArrayList<XmlElement> streams = document
                                .getElements("Response.GetChapterInfoRsp.StreamList.Stream");

                        RecordInfo2 script2;
                        ArrayList<RecordInfo2> records = new ArrayList<RecordInfo2>();
                        for (int i = 0; i < streams.size(); i++) {
                            script2 = new RecordInfo2();
                            XmlElement FoInfoNode = streams.get(i);
                            ArrayList<XmlElement> codeRates = FoInfoNode
                                    .getChildren("codeRate");
                            if (codeRates != null) {
                                if (codeRates.size() > 0) {
                                    script2.id = codeRates.get(0).getText();
                                }
                            }

                            ArrayList<XmlElement> urls = FoInfoNode
                                    .getChildren("url");
                            if (urls != null) {
                                if (urls.size() > 0) {
                                    script2.name = urls.get(0).getText();
                                }
                            }

                            ArrayList<XmlElement> sizes = FoInfoNode
                                    .getChildren("size");
                            if (sizes != null) {
                                if (sizes.size() > 0) {
                                    script2.url = sizes.get(0).getText();
                                }
                            }

                            // 时长Duration
                            try {
                                // A missing duration leaves the timestamp unset. Non-numeric text
                                // is logged and skipped for this stream only. Example: "30"
                                // becomes 30 * 1000 = 30000.
                                ArrayList<XmlElement> durations = FoInfoNode
                                        .getChildren("duration");
                                if (durations != null) {
                                    if (durations.size() > 0) {
                                        script2.setTimestamp(Integer.parseInt(durations
                                                .get(0).getText()) * LENGTH);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            records.add(script2);

                        }
                        // Assigned only after the loop completes, so an exception mid-loop leaves
                        // recordList null rather than a partial list.
                        recordList = records;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordList != null) {
            // Sorted with NumericFieldComparator before returning, and a null result skips the
            // sort. The object path in getChapterInfoRsp(Object) does no such sort.
            Collections.sort(recordList, new NumericFieldComparator());
        }
        return recordList;
    }

    /**
     * 获取下一章各个播放地址的数据信息
     * @param document
     * @return ArrayList<RecordInfo2> values
     */
    private ArrayList<RecordInfo2> chapterInfoNextStreamNodeParser(
            XmlDocument document) {
        // Same steps as chapterInfoStreamNodeParser, applied to NextStreamList. Its records end up
        // in recordListAlt, and it returns null under the same conditions.
        ArrayList<XmlElement> streamLists = null;
        ArrayList<RecordInfo2> recordList = null;
        try {
            if (document != null) {
                streamLists = document
                        .getElements("Response.GetChapterInfoRsp.NextStreamList");

                if (streamLists != null) {
                    if (streamLists.size() > 0) {
                        ArrayList<XmlElement> streams = document
                                .getElements("Response.GetChapterInfoRsp.NextStreamList.Stream");

                        RecordInfo2 script2;
                        ArrayList<RecordInfo2> records = new ArrayList<RecordInfo2>();
                        for (int i = 0; i < streams.size(); i++) {
                            script2 = new RecordInfo2();
                            XmlElement FoInfoNode = streams.get(i);

                            ArrayList<XmlElement> codeRates = FoInfoNode
                                    .getChildren("codeRate");
                            if (codeRates != null) {
                                if (codeRates.size() > 0) {
                                    script2.id = codeRates.get(0).getText();
                                }
                            }

                            ArrayList<XmlElement> urls = FoInfoNode
                                    .getChildren("url");
                            if (urls != null) {
                                if (urls.size() > 0) {
                                    script2.name = urls.get(0).getText();
                                }
                            }

                            ArrayList<XmlElement> sizes = FoInfoNode
                                    .getChildren("size");
                            if (sizes != null) {
                                if (sizes.size() > 0) {
                                    script2.url = sizes.get(0).getText();
                                }
                            }

                            // 时长Duration
                            try {
                                ArrayList<XmlElement> durations = FoInfoNode
                                        .getChildren("duration");
                                if (durations != null) {
                                    if (durations.size() > 0) {
                                        script2.setTimestamp(Integer.parseInt(durations
                                                .get(0).getText()) * LENGTH);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            records.add(script2);

                        }
                        // As in the stream parser, assigned only once every Stream is processed,
                        // so an exception mid-loop yields null.
                        recordList = records;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordList != null) {
            Collections.sort(recordList, new NumericFieldComparator());
        }
        return recordList;
    }

    // 获取详细信息
    private ArrayList<ItemGroup> chapterInfoBlockNodeParser(XmlDocument document) {
        // Builds one ItemGroup per Block element, named from its BlockName child. Returns
        // null when the list is present but empty.
        ArrayList<XmlElement> streamLists = null;
        // itemGroups also stays null when the document is null or the Block lookup returns null.
        // Because itemGroups is created before the loop, an exception after some groups were added
        // returns that partial list rather than null.
        ArrayList<ItemGroup> itemGroups = null;
        ItemGroup itemGroup;

        try {
            if (document != null) {
                streamLists = document
                        .getElements("Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block");
                if (streamLists != null) {
                    int size = streamLists.size();
                    if (size > 0) {
                        itemGroups = new ArrayList<ItemGroup>();
                    } else {
                        return null;
                    }

                    XmlElement element;
                    for (int i = 0; i < size; i++) {
                        itemGroup = new ItemGroup();
                        element = streamLists.get(i);
                        ArrayList<XmlElement> block_name = element
                                .getChildren("BlockName");
                        // A Block without a BlockName child leaves the group name unset, but the
                        // group is still added with its items.
                        if (block_name != null) {
                            if (block_name.size() > 0) {
                                itemGroup.setName(block_name.get(0).getText());
                            }
                        }

                        // Each group gets its own list from the BlockContent elements of its
                        // Block.
                        itemGroup.setItems(blockContentNodeParser(element));

                        itemGroups.add(itemGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemGroups;
    }

    /**
     * Turns the first BlockContentList of one Block into ItemFields, with contentID as key and
     * contentName as value. It returns null rather than an empty list when the Block has no
     * BlockContentList or that list has no BlockContent, so a group's items may be null. A missing
     * contentID or contentName leaves that side unset, but the field is still added.
     */
    private ArrayList<ItemField> blockContentNodeParser(XmlElement block) {
        ArrayList<XmlElement> contentLists = block.getChildren("BlockContentList");
        if (contentLists == null || contentLists.size() == 0) {
            return null;
        }
        ArrayList<XmlElement> contents = contentLists.get(0).getChildren("BlockContent");
        if (contents == null || contents.size() == 0) {
            return null;
        }
        ArrayList<ItemField> items = new ArrayList<ItemField>();
        for (XmlElement content : contents) {
            ItemField itemField = new ItemField();
            ArrayList<XmlElement> contentIds = content.getChildren("contentID");
            if (contentIds != null && contentIds.size() > 0) {
                itemField.setKey(contentIds.get(0).getText());
            }
            ArrayList<XmlElement> contentNames = content.getChildren("contentName");
            if (contentNames != null && contentNames.size() > 0) {
                itemField.setValue(contentNames.get(0).getText());
            }
            items.add(itemField);
        }
        return items;
    }

    // 获取详细信息
    private ArrayList<ItemField> contentInfoNodeParser(XmlDocument document) {
        // Collects every BlockContent under every Block into one flat list of ItemFields, losing
        // which Block each came from. Returns null for a null document, a null lookup or an empty
        // result. An exception mid-loop returns the items added so far, since items is created
        // before the loop.
        ArrayList<XmlElement> streamLists = null;
        ArrayList<ItemField> items = null;
        ItemField itemField;

        try {
            if (document != null) {
                streamLists = document
                        .getElements("Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block.BlockContentList.BlockContent");
                if (streamLists != null) {
                    int size = streamLists.size();
                    if (size > 0) {
                        items = new ArrayList<ItemField>();
                    } else {
                        return null;
                    }
                    XmlElement element;
                    for (int i = 0; i < size; i++) {
                        element = streamLists.get(i);
                        itemField = new ItemField();
                        ArrayList<XmlElement> contentIds = element
                                .getChildren("contentID");
                        // contentID becomes the key and contentName the value, the same mapping
                        // blockContentNodeParser uses per Block.
                        if (contentIds != null) {
                            if (contentIds.size() > 0) {
                                itemField.setKey(contentIds.get(0).getText());
                            }
                        }

                        ArrayList<XmlElement> contentNames = element
                                .getChildren("contentName");
                        if (contentNames != null) {
                            if (contentNames.size() > 0) {
                                itemField.setValue(contentNames.get(0).getText());
                            }
                        }

                        items.add(itemField);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

}
