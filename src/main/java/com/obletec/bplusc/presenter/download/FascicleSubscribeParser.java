/*
 * Copies the fascicle name, download URL, size and MIME type out of the first
 * Response.SubscribeFascicleRsp element of an already parsed XML response into a ChapterInfo. The
 * response is held only until parseFascicle runs, because that call drops it, so a second call
 * returns an empty ChapterInfo.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.utils.database.repository.model.ChapterInfo;

import java.util.ArrayList;

/**
 * 代子订阅返回数据解析类
 * 
 */
public final class FascicleSubscribeParser {
    private XmlDocument response;

    /**
     * 构造函数
     * 
     * @param response
     */
    public FascicleSubscribeParser(XmlDocument response) {
        this.response = response;
    }

    /**
     * 解析数据
     * 
     * @return ChapterInfo
     */
    public final ChapterInfo parseFascicle() {
        ChapterInfo chapterInfo = null;
        try {
            chapterInfo = new ChapterInfo();
            // A null response gives an empty ChapterInfo rather than null.
            if (response == null)
                return chapterInfo;
            ArrayList<XmlElement> eleList = response.findElements("Response.SubscribeFascicleRsp");
            // Only the first matching element is read, and each child tag is optional: a missing
            // tag leaves that field at its default.
            if (eleList != null && eleList.size() > 0) {
                XmlElement chapEle = eleList.get(0);
                ArrayList<XmlElement> fasList = chapEle.findChildren("fascicleName");
                if (fasList != null && fasList.size() > 0) {
                    chapterInfo.fascicleName = fasList.get(0).getText();
                }
                ArrayList<XmlElement> urlList = chapEle.findChildren("mebUrl");
                if (urlList != null && urlList.size() > 0) {
                    chapterInfo.mebUrl = urlList.get(0).getText();
                }
                ArrayList<XmlElement> sizeList = chapEle.findChildren("size");
                if (sizeList != null && sizeList.size() > 0) {
                    chapterInfo.size = sizeList.get(0).getText();
                }
                ArrayList<XmlElement> mimeList = chapEle.findChildren("mimeType");
                if (mimeList != null && mimeList.size() > 0) {
                    chapterInfo.mimeType = mimeList.get(0).getText();
                }
            }
            eleList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping the reference lets the XML tree be collected and makes the parser single-use.
        response = null;
        return chapterInfo;
    }
}
