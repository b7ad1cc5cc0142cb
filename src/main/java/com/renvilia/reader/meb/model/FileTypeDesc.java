/*
 * Holds a media type and two offsets: metadata and segment index.
 */
package com.renvilia.reader.meb.model;

public class FileTypeDesc {
	public int mediaType;
	public int metaInfOffset;
	public int dataSegIndexOffset;
}
