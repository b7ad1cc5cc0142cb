/*
 * Holds the recommendation details nested inside a share link reply, parsed by Simple XML from a
 * recommendTrand element. Its nine string fields come from child elements named after the fields.
 * Each field is optional, and unknown children are skipped because strict is false. The class only
 * carries data; nothing here checks or converts the time, status or id values.
 */
package com.obletec.bplusc.presenter.model.share;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "recommendTrand", strict = false)
public class RecommendTrandBean {

	@Element(required = false)
	private String portalType;
	@Element(required = false)
	private String recommendWay;
	@Element(required = false)
	private String transId;
	/**
	 * The recommendation time is kept as the raw text of the reply, with no date format applied.
	 */
	@Element(required = false)
	private String recommendTime;
	/**
	 * These fields are spelled contentId and catalogId with a lowercase d, unlike contentID in the
	 * setting beans. The element names follow the field spelling exactly.
	 */
	@Element(required = false)
	private String contentId;
	@Element(required = false)
	private String recommendType;
	@Element(required = false)
	private String recommender;
	@Element(required = false)
	private String status;
	@Element(required = false)
	private String catalogId;
	
	public String getPortalType() {
		return portalType;
	}
	public void setPortalType(String portalType) {
		this.portalType = portalType;
	}
	public String getRecommendWay() {
		return recommendWay;
	}
	public void setRecommendWay(String recommendWay) {
		this.recommendWay = recommendWay;
	}
	public String getTransId() {
		return transId;
	}
	public void setTransId(String transId) {
		this.transId = transId;
	}
	public String getRecommendTime() {
		return recommendTime;
	}
	public void setRecommendTime(String recommendTime) {
		this.recommendTime = recommendTime;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getRecommendType() {
		return recommendType;
	}
	public void setRecommendType(String recommendType) {
		this.recommendType = recommendType;
	}
	public String getRecommender() {
		return recommender;
	}
	public void setRecommender(String recommender) {
		this.recommender = recommender;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

}
