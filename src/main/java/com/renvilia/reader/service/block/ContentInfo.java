/*
 * Holds one content entry of a catalog block: its content ID and a raw list that the parser fills
 * with ContentParam objects.
 */
package com.renvilia.reader.service.block;

import java.util.ArrayList;

public class ContentInfo {

	protected String contentID;

	protected ArrayList contentParams;

	public final String getContentID() {
		return contentID;
	}
	
	public final void setContentID(String contentID) {
		this.contentID = contentID;
	}
	
	public final void setContentParams(ArrayList contentParams) {
		this.contentParams = contentParams;
	}

	public final ArrayList getContentParams() {
		return this.contentParams;
	}
	
}
