/*
 * Plain record for a section's offset, length and flags.
 */
package com.obletec.meb.model;

public final class MebSection 
{
	public int offset; 
	public int length; 
	public int flags;  
}
