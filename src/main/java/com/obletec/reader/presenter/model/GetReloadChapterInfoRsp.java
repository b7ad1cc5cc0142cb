/*
 * Binds a GetReloadChapterInfoRsp reply, made of a nested chapterInfo element and optional string
 * values. Three getters swap in defaults for missing or unusable text, while the setters store raw
 * strings.
 */
package com.obletec.reader.presenter.model;

import com.obletec.utils.text.StringUtils2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetReloadChapterInfoRsp", strict = false)
public class GetReloadChapterInfoRsp {

    /**
     * Named "chapterInfo" in lowercase, unlike the "ChapterInfo" element of GetChapterInfo2Rsp,
     * and XML names are case-sensitive.
     */
    @Element(name = "chapterInfo", required = false)
    private ChapterInfo2 chapterInfo;
    
    @Element(required = false)
    private String contentChargeMode; // 是否收费
    
    @Element(required = false)
    private String isFinished; // 是否已经完结
    
    
    @Element(required = false)
    private String isMixed; //是否已经是合并章节
    
    /**
     * Returned as raw text, with none of the conversion that getIsMixed and getTotalRecordCount
     * apply.
     */
    @Element(required = false)
    private String orderNum;
    
    @Element(required = false)
    private String weakVersion;// 弱登陆版本开关
    
    @Element(required = false)
    private String totalRecordCount;
    

    public ChapterInfo2 getChapterInfo() {

        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo2 chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public String getContentChargeMode() {

        return contentChargeMode;
    }

    public void setContentChargeMode(String contentChargeMode) {
        this.contentChargeMode = contentChargeMode;
    }

    public String getIsFinished() {
        // An empty or missing value reads as "1"; any other text, even non-numeric, is returned
        // unchanged.
        if (StringUtils2.isEmpty(isFinished)) {
            return "1";
        }
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public int getIsMixed() {
        // Parses only when StringUtils2 reports the text non-empty and digits; otherwise returns
        // 0, so a missing element and unusable text look the same to callers.
        if (!StringUtils2.isEmpty(isMixed) && StringUtils2.isDigits(isMixed)) {
            return Integer.parseInt(this.isMixed);
        }
        return 0;
    }

    public void setIsMixed(String isMixed) {
        this.isMixed = isMixed;
    }

    public String getOrderNum() {

        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getWeakVersion() {

        return weakVersion;
    }

    public void setWeakVersion(String weakVersion) {
        this.weakVersion = weakVersion;
    }

    public int getTotalRecordCount() {
        // Uses the same fallback as getIsMixed: the result is 0 both when the reply omitted the
        // count and when the count was zero.
        if (!StringUtils2.isEmpty(totalRecordCount) && StringUtils2.isDigits(totalRecordCount)) {
            return Integer.parseInt(totalRecordCount);
        }
        return 0;
    }

    public void setTotalRecordCount(String totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }
    
}
