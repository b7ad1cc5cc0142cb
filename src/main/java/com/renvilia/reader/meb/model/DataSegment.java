/*
 * Describes a data segment's offset, length and its inner file entries.
 */
package com.renvilia.reader.meb.model;

public class DataSegment {
	public int dataSegID;
	public int offset;
	public int length;
	public int dataFileCount;
	public MebInnerFile[] fileIndexArr;
	
}
