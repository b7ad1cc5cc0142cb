/*
 * Describes one embedded file: offset, length, name, billing and compress values, certificate ID.
 */
package com.renvilia.reader.meb.model;

public class MebInnerFile {
	public int length;
	public int offset;
	public int nameLength;
	public int billing;
	public int compress;
	public String fileName;
	public String certID;
	
}
