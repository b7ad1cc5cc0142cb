/*
 * Accumulates XML text in one shared StringBuilder: callers get the lazily created instance
 * through Instance(), add the UTF-8 declaration with addCommonHeader, append strings or floats,
 * and read the result with toString.
 */
package com.renvilia.reader.midlayer;

/**
 * XML Builder Class
 * 
 */
class CM_XMLBuilder 
{
	private static CM_XMLBuilder self_;
	
	private static final boolean DEBUG = false;	///<是否打印调试信息
	private static final String Tag = "CM_XMLBuilder";
	
	private StringBuilder str;
	
	public CM_XMLBuilder()
	{
		initBasic();
		init();
	}
	
	private boolean initBasic()
	{
		str = null;
		// Clearing self_ here means a direct constructor call drops the shared instance, so the
		// next Instance() builds a new one with an empty buffer.
		self_ = null;
		return true;
	}
	
	private boolean init()
	{
		str = new StringBuilder(2000);
		return true;
	}
	
	public static CM_XMLBuilder Instance()
	{
		if(self_ == null)
		{
			self_ = new CM_XMLBuilder();
		}
		return self_;
	}
	
	public boolean addCommonHeader()
	{
		str.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		newLine();
		return true;
	}
	
	private boolean newLine()
	{
		return append("\r\n");
	}
	
	public boolean append(String str)
	{
		this.str.append(str);
		return true;
	}
	
	public boolean append(float str)
	{
		this.str.append(str);
		return true;
	}
	
	public boolean dump()
	{
		return true;
	}
	
	@Override
	public String toString()
	{
		return str.toString();
	}

}
