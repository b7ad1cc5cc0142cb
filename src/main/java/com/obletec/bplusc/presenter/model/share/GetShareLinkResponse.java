/*
 * Holds the share link reply parsed by Simple XML from a GetShareLinkRsp root; the root name comes
 * from the annotation, not the class name. Seven text fields take their element names from the
 * field names. A nested recommendTrand element is parsed into a RecommendTrandBean. All fields are
 * optional and unknown children are ignored, so any getter may return null.
 */
package com.obletec.bplusc.presenter.model.share;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取分享链接返回
 */
@Root(name = "GetShareLinkRsp", strict = false)
public class GetShareLinkResponse {

	@Element(required = false)
	private String shareShortUrl;

	@Element(required = false)
	private String shareLongUrl;

	@Element(required = false)
	private String shareTitle;

	@Element(required = false)
	private String shareMsg;

	@Element(required = false)
	private String shareImg;

	/**
	 * The element name follows the field, so the XML must spell it vImg exactly. The accessors
	 * getvImg and setvImg keep the field's lowercase first letter.
	 */
	@Element(required = false)
	private String vImg;

	/**
	 * The read duration arrives as text; no unit or parsing is applied here.
	 */
	@Element(required = false)
	private String userReadDuration;
	
	/**
	 * This name is the tag that is read, and it matches the root name declared on
	 * RecommendTrandBean. If the tag in the reply differs, this field stays null.
	 */
	@Element(name="recommendTrand", required = false)
	private RecommendTrandBean recommendTrandBean;

	public String getShareShortUrl() {
		return shareShortUrl;
	}

	public void setShareShortUrl(String shareShortUrl) {
		this.shareShortUrl = shareShortUrl;
	}

	public String getShareLongUrl() {
		return shareLongUrl;
	}

	public void setShareLongUrl(String shareLongUrl) {
		this.shareLongUrl = shareLongUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareMsg() {
		return shareMsg;
	}

	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public String getvImg() {
		return vImg;
	}

	public void setvImg(String vImg) {
		this.vImg = vImg;
	}

	public String getUserReadDuration() {
		return userReadDuration;
	}

	public void setUserReadDuration(String userReadDuration) {
		this.userReadDuration = userReadDuration;
	}

	public RecommendTrandBean getRecommendTrandBean() {
		return recommendTrandBean;
	}

	public void setRecommendTrandBean(RecommendTrandBean recommendTrandBean) {
		this.recommendTrandBean = recommendTrandBean;
	}
}
