package com.obletec.bplusc.presenter.model.reader;

import com.obletec.reader.presenter.model.ChapterInfo2;
import com.obletec.utils.AppConfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取章信息2响应消息
 */
@Root(name = "GetChapterInfo2Rsp", strict = false)
public class GetChapterInfo2Rsp {
	/**
	 * 章节详细信息
	 */
	@Element(name = "ChapterInfo", required = false)
	private ChapterInfo2 chapterInfo;

	/**
	 * 计费方式
	 */
	@Element(required = false)
	private String contentChargeMode;

	/**
	 * 是否已完结
	 */
	@Element(required = false)
	private String isFinished;

	/**
	 * 是否为混合资源
	 * 0，否
	 * 1，是
	 */
	@Element(required = false)
	private String isMixed;
	
	/**
	 * 是否连载
	 * 0，否
	 * 1，是
	 */
	@Element(required = false)
	private String isSerial;
	
	/**
	 * 获取时间降级的弱版本号
	 */
	@Element(required = false)
	private String weakVersion;
	
	/**
	 * 是否已经预先打包完毕
	 * 0,否
	 * 1，是
	 */
	@Element(required = false)
	private String isPrePackFinished;
	
	/**
	 * 书等级
	 */
	@Element(required = false)
	private String bookLevel;
	
	/**
	 * 总的章节数
	 */
	@Element(required = false)
	private String totalRecordCount;
	
	/**
	 * 文案描述信息（可根据实际需求申请下发）：对内容所需费用、内容卷章等相关信息的快捷描述
	 */
	@Element(required = false)
	private String description;
	
	/**
	 * 计费配置节点的接口地址（可根据实际需求申请下发）：相当于需要调用费配置节点接口的时候一个快捷地址
	 */
	@Element(required = false)
	private String nodeFeeUrl;
	
	/**
	 * 是否在Kindle黑名单中
	 * 1 是
	 * 0 否
	 */
	@Element(required=false)
	private String isInKindleBlackList;
	
	/**
	 * Kindle ASIN
	 */
	@Element(required=false)
	private String kindleASIN;
	
	/**
	 * Bound to the capitalised ChapterInfo tag. GetReloadChapterInfoRsp reads the same
	 * ChapterInfo2 type from a lowercase chapterInfo tag, so the tag names are not
	 * interchangeable.
	 */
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
	 * While AppConfig.logEnabled (the free mode) is set, this always reports "1", the free level,
	 * whatever the server sent. The flag is read on every call, so the stored value shows again
	 * once free mode is off.
	 */
	public String getBookLevel() {
		//免费模式，一律按照免费处理
		if (AppConfig.logEnabled) {
			return "1";
		} else {
			return bookLevel;
		}
	}
	
	/**
	 * The stored value is kept even in free mode. Only the getter overrides it.
	 */
	public void setBookLevel(String bookLevel) {
		this.bookLevel = bookLevel;
	}
	
	/**
	 * Unlike GetChapterListRsp and GetReloadChapterInfoRsp, this count is returned raw and may be
	 * null or non-numeric.
	 */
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
