/*
 * Plain key and value string pair.
 */
package com.obletec.meb.model;

public final class MebStringPair 
{
	public String key;
	public String value;
}
