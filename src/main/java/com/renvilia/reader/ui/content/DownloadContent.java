package com.renvilia.reader.ui.content;

/**
 * Download details of one content item. The strings stay null and size stays 0 when the response
 * lacks them.
 */
public class DownloadContent
{
	private String url;                  /*下载地址*/
	private String ticketURL;            /*ticket获取地址*/
	/**
	 * Stored as given with no range check. The parser fills it straight from the size text.
	 */
	private long size;								/*下载包大小*/
	private String mimeType;			 			/*下载类型*/
	
	public DownloadContent(){}
	
	/**
	 * @param data String,下载地址
	 * @return 设置下载地址
	 */
	public void setUrl(String data)
	{
		this.url = data;
	}
	
	/**
	 * @param data String,ticket获取地址
	 * @return 设置ticket获取地址
	 */
	public void setTicketURL( String data )
	{
		this.ticketURL = data;
	}

	/**
	 * @param data long,下载包大小
	 * @return 设置下载包大小
	 */
	public void setSize( long data )
	{
		this.size = data;
	}
	
	/**
	 * @param data String,下载类型
	 * @return 设置下载类型
	 */
	public void setMimeType( String data )
	{
		this.mimeType = data;
	}
	
	/**
	 * @return 返回下载地址
	 */
	public String getUrl()
	{
		return this.url;
	}
	
	/**
	 * @return 返回ticket获取地址
	 */
	public String getTicketURL()
	{
		return this.ticketURL;
	}
	
	/**
	 * @return 返回下载包大小
	 */
	public long getSize()
	{
		return this.size;
	}
	
	/**
	 * @return 返回下载类型
	 */
	public String getMimeType()
	{
		return this.mimeType;
	}
}
