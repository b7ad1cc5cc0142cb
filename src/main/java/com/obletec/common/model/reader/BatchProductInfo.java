/*
 * Maps a BatchProductInfo XML element onto three optional strings, and an absent element leaves
 * its field null. The fields are public and also have getters and setters, so callers may read or
 * set them either way; no method adds any checking or conversion.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 批量信息
 */
@Root(name="BatchProductInfo", strict=false)
public class BatchProductInfo {
	/**
	 * 漫画信息
	 */
	@Element(required = false)
	public String serialCount;
	
	@Element(required = false)
	public String feeDescription;
	
	@Element(required = false)
	public String chargeDesc;

	public String getSerialCount() {
		return serialCount;
	}

	public void setSerialCount(String serialCount) {
		this.serialCount = serialCount;
	}

	public String getFeeDescription() {
		return feeDescription;
	}

	public void setFeeDescription(String feeDescription) {
		this.feeDescription = feeDescription;
	}

	public String getChargeDesc() {
		return chargeDesc;
	}

	public void setChargeDesc(String chargeDesc) {
		this.chargeDesc = chargeDesc;
	}
}
