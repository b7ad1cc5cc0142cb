/*
 * Holds the result of parsing a GetCatalogInfoRsp message: page ID, catalog type and the list of
 * Block objects, of which only the blocks have a getter.
 */
package com.renvilia.reader.service.block;

import java.util.ArrayList;

public class GetCatalogInfoRsp {

	/**
	 * Stays null when the parsed response had no blocks, because the parser never stores an empty
	 * list here.
	 */
	protected ArrayList blocks;

	protected String pageID;

	protected String catalogType;
	
	public final ArrayList getBlocks() {
		return this.blocks;
	}

	public final void setPageID(String pageID) {
		this.pageID = pageID;
	}

	public final void setBlocks(ArrayList blocks) {
		this.blocks = blocks;
	}
	
	public final void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}

}
