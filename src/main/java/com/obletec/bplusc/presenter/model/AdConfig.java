/*
 * Maps one AdConfig XML element to an ad position id, an ad type and a boolean flag; the
 * package-private fields can also be read directly by other classes in this package.
 */
package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AdConfig", strict = false)
public class AdConfig{
	
	@Element(name = "adPositionId", required = false)
	String adPositionId;
	
	@Element(name = "adType", required = false)
	String adType;
	
	/**
	 * When the element is missing the flag keeps its default of false.
	 */
	@Element(name = "adProvider", required = false)
	boolean adProvider;

	public String getAdPositionId() {
		return adPositionId;
	}

	public void setAdPositionId(String adPositionId) {
		this.adPositionId = adPositionId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public boolean isAdProvider() {
		return adProvider;
	}

	public void setAdProvider(boolean adProvider) {
		this.adProvider = adProvider;
	}

}
