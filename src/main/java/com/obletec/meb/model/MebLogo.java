/*
 * Plain record for a logo image's path and pixel size.
 */
package com.obletec.meb.model;

public final class MebLogo
{
	public String path;
	public int height;
	public int width;
}
