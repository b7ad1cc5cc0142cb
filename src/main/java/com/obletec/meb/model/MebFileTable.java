/*
 * Plain holder for a table of inner files, with its version, size, offset and count.
 */
package com.obletec.meb.model;

public final class MebFileTable 
{
	public int version; 
	public int size;   
	public int offset; 
	public MebInnerFile[] innerFiles; 
	public int count;  
}
