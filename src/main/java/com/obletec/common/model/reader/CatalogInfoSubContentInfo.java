/*
 * Uses the same CatalogInfo root name as CatalogInfo but keeps only the ID, the type and the
 * isOrdered text. Because strict=false, the parser ignores the other child elements, so either
 * class can read the same element.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CatalogInfo", strict = false)
public class CatalogInfoSubContentInfo {
	@Element(required = false)
	public String catalogID;
	
	@Element(required = false)
	public String catalogType;
	
	@Element(required = false)
	public String isOrdered;
	
	public String getCatalogID() {
		return catalogID;
	}
	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}
	public String getCatalogType() {
		return catalogType;
	}
	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}
	public String getIsOrdered() {
		return isOrdered;
	}
	public void setIsOrdered(String isOrdered) {
		this.isOrdered = isOrdered;
	}	
}
