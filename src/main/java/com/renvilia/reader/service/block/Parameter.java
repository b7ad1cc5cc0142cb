/*
 * A name/value pair taken from a block's ParameterList; its fields have no accessors.
 */
package com.renvilia.reader.service.block;

public class Parameter {

	protected String name;

	protected String value;

	public Parameter(String name,String value)
	{
		this.name = name;
		this.value = value;
	}
}
