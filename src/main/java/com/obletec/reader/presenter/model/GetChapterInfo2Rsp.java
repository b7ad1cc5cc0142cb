/*
 * Binds a GetChapterInfo2Rsp XML reply: a nested ChapterInfo element parsed into ChapterInfo2,
 * plus optional string values about the chapter's book. Every element is optional and unknown ones
 * are ignored, so any getter may return null. getBookLevel is the only getter that does more than
 * return its field: it reads the global AppConfig.logEnabled switch on every call, so its answer
 * can change with configuration while the stored value stays the same.
 */
package com.obletec.reader.presenter.model;

import com.obletec.utils.AppConfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetChapterInfo2Rsp", strict = false)
public class GetChapterInfo2Rsp {

    /**
     * The element name is given as "ChapterInfo" because Simple XML would otherwise look for the
     * field name, chapterInfo, and XML names are case-sensitive.
     */
    @Element(name = "ChapterInfo", required = false)
    private ChapterInfo2 chapterInfo;

    @Element(required = false)
    private String contentChargeMode; // 是否收费

    @Element(required = false)
    private String isFinished; // 是否已经完结

    @Element(required = false)
    private String isMixed; // 是否已经是合并章节

    @Element(required = false)
    private String isSerial; // 是否是连载章节

    @Element(required = false)
    private String weakVersion; // 弱登陆版本开关

    @Element(required = false)
    private String isPrePackFinished;

    @Element(required = false)
    private String bookLevel;

    /**
     * Kept as unparsed text; callers must convert it and cope with null when the reply omits it.
     */
    @Element(required = false)
    private String totalRecordCount;
    
    @Element(required = false)
    private String description ;
    
    @Element(required = false)
    private String nodeFeeUrl;
    
    @Element(required = false)
    private String isInKindleBlackList;
    
    @Element(required = false)
    private String kindleASIN;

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

        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getIsMixed() {
        return isMixed;
    }

    public void setIsMixed(String isMixed) {
        this.isMixed = isMixed;
    }

    public String getIsSerial() {

        return isSerial;
    }

    public void setIsSerial(String isSerial) {
        this.isSerial = isSerial;
    }

    public String getWeakVersion() {

        return weakVersion;
    }

    public void setWeakVersion(String weakVersion) {
        this.weakVersion = weakVersion;
    }

    public String getIsPrePackFinished() {

        return isPrePackFinished;
    }

    public void setIsPrePackFinished(String isPrePackFinished) {
        this.isPrePackFinished = isPrePackFinished;
    }

    /**
     * While AppConfig.logEnabled is true this returns "1" whatever the reply held, even when
     * bookLevel is null; otherwise it returns the parsed value, which may be null. A value stored
     * with setBookLevel only shows while logging is off.
     */
    public String getBookLevel() {
        return AppConfig.logEnabled ? "1" : bookLevel;
    }

    public void setBookLevel(String bookLevel) {
        this.bookLevel = bookLevel;
    }

    public String getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(String totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNodeFeeUrl() {
        return nodeFeeUrl;
    }

    public void setNodeFeeUrl(String nodeFeeUrl) {
        this.nodeFeeUrl = nodeFeeUrl;
    }

	public String getIsInKindleBlackList() {
		return isInKindleBlackList;
	}

	public void setIsInKindleBlackList(String isInKindleBlackList) {
		this.isInKindleBlackList = isInKindleBlackList;
	}

	public String getKindleASIN() {
		return kindleASIN;
	}

	public void setKindleASIN(String kindleASIN) {
		this.kindleASIN = kindleASIN;
	}
    
}
