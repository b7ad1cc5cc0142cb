/*
 * Describes one resource request for getContent: its address, how it is fetched (type 0 means
 * network), the byte range to read, and a loading status that defaults to 0.
 */
package com.renvilia.reader.ui;

/**
 *封包 
 */
public class CommonResData 
{
	//资源类型
	public int type;
	//下次请求资源的偏移位置
	public int offset;
	//资源长度
	public int length;
	//资源地址
	public String url;
	//下载状态
	public int lodingStatus =0;
	
	public CommonResData(String url, int type, int offset, int length) 
	{
		this.url = url;
		this.type = type;
		this.offset = offset;
		this.length = length;
	}
	
	public CommonResData(String url, int type, int offset, int length,int loadingS) 
	{
		this.url = url;
		this.type = type;
		this.offset = offset;
		this.length = length;
		lodingStatus = loadingS;
	}
}
