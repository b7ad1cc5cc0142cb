/*
 * Mutable holder of four strings, key, value, label and extra, all set together by the constructor
 * and each exposed through a getter and a setter; no method checks or transforms them.
 */
package com.obletec.bplusc.personal.model;

public final class UserInfo2 {
    
    private String key;
    private String value;
    private String label;
    private String extra;
    
    public UserInfo2(String key, String value, String label, String extra) {
    	this.key = key;
    	this.value = value;
    	this.label = label;
    	this.extra = extra;
    }
    
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    
    public String getValue() {
    	return value;
    }
    
    /**
     * Assigns the argument to the value field unchanged.
     */
    public void setValue(String iconPath) {
    	this.value = iconPath;
    }
    
    public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
