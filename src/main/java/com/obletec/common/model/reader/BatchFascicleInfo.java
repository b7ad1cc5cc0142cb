/*
 * Maps a BatchFascicleInfo XML element onto four optional string fields that are reached only
 * through plain accessors. Because strict=false, the Simple XML parser skips child elements this
 * class does not declare. Because of required=false, a field whose element is absent stays null.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 批量按钮
 */
@Root(name="BatchFascicleInfo", strict=false)
public class BatchFascicleInfo {
	
	@Element(required = false)
	private String feeDescription;

	@Element(required = false)
	private String buttonType;
	
	@Element(required = false)
	private String bindButton;
	
	/**
	 * Kept as text here, while ContentProductInfo has an int field of the same name that starts at
	 * 0, so copying a value between them needs a conversion.
	 */
	@Element(required = false)
	private String touristBindButton;

	public String getFeeDescription() {
		return feeDescription;
	}

	public void setFeeDescription(String feeDescription) {
		this.feeDescription = feeDescription;
	}

	public String getButtonType() {
		return buttonType;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	public String getBindButton() {
		return bindButton;
	}

	public void setBindButton(String bindButton) {
		this.bindButton = bindButton;
	}

	public String getTouristBindButton() {
		return touristBindButton;
	}

	public void setTouristBindButton(String touristBindButton) {
		this.touristBindButton = touristBindButton;
	}
}
