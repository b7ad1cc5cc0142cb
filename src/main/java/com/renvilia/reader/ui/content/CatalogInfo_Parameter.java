/*
 * Plain name/value pair for one block parameter. clear nulls both fields so the object can be
 * refilled.
 */
package com.renvilia.reader.ui.content;

public class CatalogInfo_Parameter {
	private String name;
	private String value;
	
	public void clear(){
		name = null;
		value = null;
	}
	
	public void setName(String data){
		name = data;
	}
	
	public void setValue(String data){
		value = data;
	}
	
	public String getName(){
		return name;
	}
	
	public String getValue(){
		return value;
	}
}
