/*
 * Thin facade over the shared CM_XMLParser and CM_XMLBuilder instances: Parser turns XML text or a
 * stream into a DOM Document, while addCommonHeader and append write into the one builder buffer
 * that every client shares.
 */
package com.renvilia.reader.midlayer;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * XML客户端操作类， 类似DOM，可以用于构造或解析XML
 * 
 *
 */
public class CM_XMLClient 
{
	private static final String Tag = "CM_XMLClient";
	private static final boolean DEBUG = false;	///<是否打印调试信息
	private static CM_XMLClient self_;
	public CM_XMLClient()
	{
		self_ = this;
	}
	
	/**
	 * Not static, so it needs an existing object; each constructor call also makes the new object
	 * the shared one.
	 */
	public CM_XMLClient Instance()
	{
		if(self_ == null)
		{
			self_ = new CM_XMLClient();
		}
		return self_;
	}
	
	public Document Parser(String xml)
	{
		return CM_XMLParser.Instance().parser(xml);
	}
	
	public Document Parser(InputStream xml)
	{
		return CM_XMLParser.Instance().parser(xml);
	}
	
	public boolean addCommonHeader()
	{
		return CM_XMLBuilder.Instance().addCommonHeader();
	}
	
	public boolean append(String str)
	{
		return CM_XMLBuilder.Instance().append(str);
	}

}
