/*
 * Builds one download record for a batch chapter download from a parsed XML response. It selects
 * every Response.BatchDownloadChapterRsp2 element, copies the first text of each known child into
 * the single returned record, and then takes the content id from the url query. A null document,
 * or one with no matching element, yields a record with nothing set; the result is never null.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.bplusc.presenter.model.BatchDownloadChapter2Info;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatchDownloadChapter2Parser {

    /**
     * Every matching element writes into the same record. If the response holds two, a field
     * present in the second replaces the first one's value, while a field missing from the second
     * keeps the first one's value.
     */
    public static BatchDownloadChapter2Info parseBatchDownloadChapter2(
            XmlDocument document) {
        BatchDownloadChapter2Info batchDownloadChapter2Info = new BatchDownloadChapter2Info();
        if (document != null) {
            ArrayList<XmlElement> subElementList = document
                    .selectElements("Response.BatchDownloadChapterRsp2");
            if (subElementList != null && subElementList.size() > 0) {
                XmlElement subElement;
                Iterator<XmlElement> i = subElementList.iterator();
                while (i.hasNext()) {
                    subElement = i.next();
                    ArrayList<XmlElement> mSubElementList = subElement
                            .selectChildren("url");
                    // Only the first url child is read and extra ones are ignored; the same
                    // first-child rule holds for each field below.
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setUrl(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("ticketURL");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setTicketURL(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement.selectChildren("size");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        // A size text that Long.parseLong rejects, such as "12KB" or an empty
                        // string, is printed and skipped, so size keeps whatever it held and
                        // parsing goes on with the next field.
                        try {
                            batchDownloadChapter2Info.setSize(Long
                                    .parseLong(mSubElementList.get(0).getText()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mSubElementList = subElement.selectChildren("mimeType");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setMimeType(mSubElementList.get(0).getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("contentType");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setContentType(mSubElementList.get(0)
                                        .getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("transactionId");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setTransactionId(mSubElementList.get(0)
                                        .getText());
                    }
                    mSubElementList = subElement
                            .selectChildren("isSupportRTF");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setIsSupportRTF(mSubElementList.get(0)
                                        .getText());
                    }
                    
                    mSubElementList = subElement
                            .selectChildren("bookLevel");
                    if (mSubElementList != null && mSubElementList.size() > 0) {
                        batchDownloadChapter2Info
                                .setBookLevel(mSubElementList.get(0)
                                        .getText());
                    }
                    
                    // Chapter ids sit one level down, under the first ChapterIdList child. Their
                    // texts are collected in document order, and the list is set only when at
                    // least one chapterId exists.
                    mSubElementList = subElement.selectChildren("ChapterIdList");
                    if (mSubElementList !=null && mSubElementList.size()>0)
                    {
                        ArrayList<XmlElement> childList;
                        childList = mSubElementList.get(0).selectChildren("chapterId");
                        if(childList != null && childList.size()>0)
                        {
                            ArrayList<String> listArrayList = new ArrayList<String>();
                            Iterator<XmlElement> it = childList.iterator();
                            while(it.hasNext())
                            {
                                XmlElement ite = it.next();
                                listArrayList.add(ite.getText());
                            }
                            batchDownloadChapter2Info.setChapterIds(listArrayList);
                        }
                    }
                    // 从url中截取contentId参数值
                    String url = batchDownloadChapter2Info.getUrl();
                    // The url is read back from the record rather than from this element, so it
                    // can come from an earlier element when the current one has no url child.
                    String contentId;
                    if (url == null) {
                        contentId = null;
                    } else {
                        // Example: for "a?contentId=123&chapterId=9" the text after "contentId="
                        // is "123&chapterId=9", which is cut at the first & to give "123"; with no
                        // & the rest of the url is taken whole.
                        int index = url.indexOf("contentId=");
                        // A url without the parameter gives null, while a url ending in
                        // "contentId=" gives an empty string.
                        if (index < 0) {
                            contentId = null;
                        } else {
                            contentId = url.substring(index + "contentId=".length());
                            if (contentId.indexOf("&") >= 0) {
                                contentId = contentId.substring(0, contentId.indexOf("&"));
                            }
                        }
                    }
                    // This is set on every pass, so with several elements the last one's result
                    // stands, null included.
                    batchDownloadChapter2Info.setContentId(contentId);
                }
            }
        }

        return batchDownloadChapter2Info;
    }
}
