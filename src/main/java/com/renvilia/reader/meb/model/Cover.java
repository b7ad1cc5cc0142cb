/*
 * Describes a cover image by a reference string, width and height.
 */
package com.renvilia.reader.meb.model;

public class Cover {
	public String herf;
	public int width;
	public int height;
}
