/*
 * Turns a batch chapter download XML response into a list of download records, one per
 * DownloadInfo element under Response.BatchDownloadChapterRsp.DownloadContentList. Each record
 * takes the first text of each known child, then pulls its contentId and chapterId out of the
 * query of its own url. A null document gives null, while a document with no matching elements
 * gives an empty list, so callers must tell the two apart.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatchDownloadChapterParser {

    public static ArrayList<BatchDownloadChapterInfo> parseBatchDownloadChapters(
            XmlDocument document) {
        // This stays null only when the document is null; the list is created before the select,
        // so an empty response still returns a list.
        ArrayList<BatchDownloadChapterInfo> batchDownloadChapterInfos = null;
        if (document != null) {
            batchDownloadChapterInfos = new ArrayList<BatchDownloadChapterInfo>();
            ArrayList<XmlElement> subElementList = document
                    .selectElements("Response.BatchDownloadChapterRsp.DownloadContentList.DownloadInfo");
            if (subElementList != null && subElementList.size() > 0) {
                XmlElement subElement;
                Iterator<XmlElement> i = subElementList.iterator();
                while (i.hasNext()) {
                    subElement = i.next();
                    // A fresh record per element keeps fields from leaking between entries, and
                    // the list order follows document order.
                    BatchDownloadChapterInfo batchDownloadChapterInfo = new BatchDownloadChapterInfo();
                    ArrayList<XmlElement> mSubElementList = subElement
                            .selectChildren("url");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        // Only the first url child counts; the other fields below follow the same
                        // rule.
                        batchDownloadChapterInfo
                                .setUrl(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement.selectChildren("ticketURL");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setTicketURL(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("size");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        // A size that Long.parseLong rejects, for example "1.5M", is printed and
                        // skipped; the record is still built and added.
                        try {
                            batchDownloadChapterInfo
                                    .setSize(Long.parseLong(mSubElementList.get(
                                            0).getText()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mSubElementList = subElement
                            .selectChildren("mimeType");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setMimeType(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("contentType");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setContentType(mSubElementList.get(0)
                                        .getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("transactionId");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setTransactionId(mSubElementList.get(0)
                                        .getText());
                    }
                    // lrcUrl, isShowLrc and cartoonVersion are copied as raw text; isShowLrc is
                    // not converted to a boolean here.
                    mSubElementList = subElement
                            .selectChildren("lrcUrl");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setLrcUrl(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement.selectChildren("isShowLrc");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setIsShowLrc(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("cartoonVersion");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapterInfo
                                .setCartoonVersion(mSubElementList.get(0).getText());
                    }
                    // 从url中截取contentId参数值
                    String url = batchDownloadChapterInfo.getUrl();
                    String contentId;
                    if (url == null) {
                        contentId = null;
                    } else {
                        // This takes the text after the first "contentId=" up to the next &. For
                        // "a?contentId=77&chapterId=5" it gives "77"; without the parameter it
                        // gives null.
                        int index = url.indexOf("contentId=");
                        if (index < 0) {
                            contentId = null;
                        } else {
                            contentId = url.substring(index + "contentId=".length());
                            if (contentId.indexOf("&") >= 0) {
                                contentId = contentId.substring(0, contentId.indexOf("&"));
                            }
                        }
                    }
                    batchDownloadChapterInfo.setContentId(contentId);
                    // 从url中截取chapterId参数值
                    String chapterUrl = batchDownloadChapterInfo.getUrl();
                    String chapterId;
                    if (chapterUrl == null) {
                        chapterId = null;
                    } else {
                        // The search is a plain substring match, so both parameters are found in
                        // whatever order they appear in the url.
                        int index = chapterUrl.indexOf("chapterId=");
                        if (index < 0) {
                            chapterId = null;
                        } else {
                            chapterId = chapterUrl.substring(index + "chapterId=".length());
                            if (chapterId.indexOf("&") >= 0) {
                                chapterId = chapterId.substring(0, chapterId.indexOf("&"));
                            }
                        }
                    }
                    batchDownloadChapterInfo.setChapterId(chapterId);
                    // Records are added even when every field is missing, so the list size equals
                    // the number of DownloadInfo elements.
                    batchDownloadChapterInfos.add(batchDownloadChapterInfo);
                }
            }
        }
        return batchDownloadChapterInfos;
    }
}
