/*
 * Maps a CPInfo XML element onto an ID, an English name and a Chinese name, each an optional
 * string that stays null when its element is missing; strict=false lets unknown child elements
 * through.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="CPInfo", strict=false)
public class CPInfo {

	@Element(required = false)
	private String cpID;
	
	@Element(required = false)
	private String cpEnName;
	
	@Element(required = false)
	private String cpCnName;

	public String getCpID() {
		return cpID;
	}

	public void setCpID(String cpID) {
		this.cpID = cpID;
	}

	public String getCpEnName() {
		return cpEnName;
	}

	public void setCpEnName(String cpEnName) {
		this.cpEnName = cpEnName;
	}

	public String getCpCnName() {
		return cpCnName;
	}

	public void setCpCnName(String cpCnName) {
		this.cpCnName = cpCnName;
	}
}
