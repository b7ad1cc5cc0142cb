/*
 * Holds the detail of one news item as plain strings (id, name, time, image address and content)
 * plus the id and name of the items before and after it. NewsInfoRsp_XMLDataParser creates it and
 * fills it through the setters. No value is checked or converted, so any field the response omits
 * stays null.
 */
package com.renvilia.reader.ui.content;

// 获取图文内容详情response
public class NewsInfoRsp {
	
	/**图文内容id**/
	private String newsID;
	/**图文内容名称**/
	private String newsName;
	/**发表或转载时间**/
	private String time;
	/**图片地址**/
	private String image;
	/**内容详情*/
	private String content;
	/**上一篇图文内容id**/
	private String lastNewsID;
	/**上一篇图文内容名称**/
	private String lastNewsName;
	/**下一篇图文内容id**/
	private String nextNewsID;
	/**下一篇图文内容名称**/
	private String nextNewsName;
	

	/**
	 * Sets all nine fields back to null so one object can be reused for another response. Strings
	 * already returned by the getters are not affected.
	 */
	public void clear()
	{
		newsID=null;
	 	newsName=null;
	 	time=null;
		image=null;
		content=null;
		lastNewsID=null;
		lastNewsName=null;
		nextNewsID=null;
		nextNewsName=null;
	}
	
	public void setNewsID(String data)
	{
		newsID=data;
	}

	public void setNewsName(String data)
	{
		newsName=data;
	}
	
	public void setTime(String data)
	{	
		time=data;
	}
	
	public void setImage(String data)
	{
		image=data;
	}
	public void setContent(String data)
	{
		content=data;
	}

	public void setLastNewsID(String data)
	{
		lastNewsID=data;
	}
	
	public void setLastNewsName(String data)
	{
		lastNewsName=data;
	}
	
	public void setNextNewsID(String data)
	{
		nextNewsID=data;
	}
	
	public void setNextNewsName(String data)
	{
		nextNewsName=data;
	}
	
	public String getNewsID()
	{
		return newsID;
	}
	public String getNewsName()
	{
		return newsName;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public String getImage()
	{
		return image;
	}
	
	public String getContent()
	{
		return content;
	}
	
	
	public String getLastNewsID()
	{
		return lastNewsID;
	}
	
	public String getLastNewsName()
	{
		return lastNewsName;
	}
	
	public String getNextNewsID()
	{
		return nextNewsID;
	}
	
	public String getNextNewsName()
	{
		return nextNewsName;
	}
	
}
