/*
 * Holds the push-notification settings read from a GetPushRsp XML element by the Simple XML
 * framework. With strict = false, unknown elements are skipped, and with required = false on every
 * field, a missing element leaves that field null. All seven values, flags and times alike, are
 * kept as raw strings with no parsing or validation.
 */
package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 推送管理实体
 */
@Root(name = "GetPushRsp", strict = false)
public class GetPushRsp {
	/**
	 * 标识ID
	 */
	@Element(required = false)
	private String identifyId;

	/**
	 * 系统消息提醒。取值含义： 0，不提醒； 1，提醒，默认值。
	 */
	@Element(required = false)
	private String sysMsgRemindFlag;

	/**
	 * 订购书籍的推送标志
	 */
	@Element(required = false)
	private String bookUpdateRemindFlag;

	/**
	 * 加入/阅读社区推送标志
	 */
	@Element(required = false)
	private String snsMsgRemindFlag;

	/**
	 * 勿扰模式开启标志
	 */
	@Element(required = false)
	private String undisturbFlag;

	/**
	 * 默认00:00(24小时格式)
	 */
	@Element(required = false)
	private String undisturbStartTime;

	/**
	 * 默认07:00(24小时格式)
	 */
	@Element(required = false)
	private String undisturbEndTime;

	/**
	 * @return 获取标识ID
	 */
	public String getIdentifyId() {
		return identifyId;
	}

	/**
	 * @param 设置标识ID
	 */
	public void setIdentifyId(String identifyId) {
		this.identifyId = identifyId;
	}

	/**
	 * @return 获取系统消息提醒
	 */
	public String getSysMsgRemindFlag() {
		// The field comment lists 0 and 1, but any string from the XML is stored, and nothing
		// falls back to 1 when the element is absent.
		return sysMsgRemindFlag;
	}

	/**
	 * @param 设置系统消息推送开关
	 */
	public void setSysMsgRemindFlag(String sysMsgRemindFlag) {
		this.sysMsgRemindFlag = sysMsgRemindFlag;
	}

	/**
	 * @return 获取订购书籍的推送开关
	 */
	public String getBookUpdateRemindFlag() {
		return bookUpdateRemindFlag;
	}

	/**
	 * @param 设置订购书籍的推送开关
	 */
	public void setBookUpdateRemindFlag(String bookUpdateRemindFlag) {
		this.bookUpdateRemindFlag = bookUpdateRemindFlag;
	}

	/**
	 * @return 获取加入/阅读社区推送开关
	 */
	public String getSnsMsgRemindFlag() {
		return snsMsgRemindFlag;
	}

	/**
	 * @param 设置加入/阅读社区推送开关
	 */
	public void setSnsMsgRemindFlag(String snsMsgRemindFlag) {
		this.snsMsgRemindFlag = snsMsgRemindFlag;
	}

	/**
	 * @return 获取勿扰模式开启标志
	 */
	public String getUndisturbFlag() {
		return undisturbFlag;
	}

	/**
	 * 设置勿扰模式开启标志
	 */
	public void setUndisturbFlag(String undisturbFlag) {
		this.undisturbFlag = undisturbFlag;
	}

	/**
	 * @return 获取默认00:00(24小时格式)
	 */
	public String getUndisturbStartTime() {
		return undisturbStartTime;
	}

	
	/**
	 * Stores the text as given; the HH:mm form and the 00:00 default are neither enforced nor
	 * filled in, so null stays null.
	 */
	public void setUndisturbStartTime(String undisturbStartTime) {
		this.undisturbStartTime = undisturbStartTime;
	}

	/**
	 * @return 获取默认07:00(24小时格式)
	 */
	public String getUndisturbEndTime() {
		// A null result means the element was missing, not that 07:00 applies.
		return undisturbEndTime;
	}

	/**
	 * 设置默认07:00(24小时格式)
	 */
	public void setUndisturbEndTime(String undisturbEndTime) {
		this.undisturbEndTime = undisturbEndTime;
	}
}
