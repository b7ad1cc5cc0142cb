/*
 * A name/value pair read from one ContentParam JSON object; the parser passes empty strings, not
 * null, for missing keys.
 */
package com.renvilia.reader.service.block;

public class ContentParam {
	
	public ContentParam(String name,String value)
	{
		this.name = name;
		this.value = value;
	}
	
	protected String name;

	protected String value;
	                        
	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

}
