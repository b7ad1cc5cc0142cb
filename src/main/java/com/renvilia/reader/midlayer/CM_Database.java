/*
 * Storage helper whose save returns false, read returns null and find returns 0 for any input. It
 * keeps no stored state, and each construction records the newest object as the shared instance.
 */
package com.renvilia.reader.midlayer;

public class CM_Database 
{
	//private member
	private static final String Tag = "CM_DataBase";
	private static final boolean DEBUG = false;
	private static CM_Database self_ = null;
	
	//construct
	public CM_Database()
	{
		init();
	}
	
	private void init()
	{
		self_ = this;
	}
	
	public static CM_Database Instance()
	{
		if(null == self_)
		{
			self_ = new CM_Database();
		}
		
		return self_;
	}
	
	public boolean save(String xml, int request)
	{
		boolean ret = false;
		
		return ret;
	}
	
	public String read( int index )
	{
		return null;
	}
		
	public int find( int request )
	{
		int ret = 0;
		
		return ret;
	}
	
}
