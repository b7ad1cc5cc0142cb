/*
 * Parses XML from a string or a stream into a DOM Document with external entities disabled, and
 * keeps the last parsed document in the shared instance for the tag lookup methods to query.
 * Callers parse through Instance() first; a failed parse stores null. getAttribValue is static and
 * works on any node.
 */
package com.renvilia.reader.midlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML Parser Class
 * 
 *
 */
public class CM_XMLParser 
{
	private static final String Tag = "CM_XMLBuilder";
	private static final boolean DEBUG = false;	///<是否打印调试信息
	
	private static CM_XMLParser self_;
	
	private InputStream stream = null;
	private Document doc = null;
	
	public CM_XMLParser()
	{
		initBasic();
	}
	
	private boolean initBasic()
	{
		stream = null;
		doc = null;
		self_ = null;
		return true;
	}
	
	public boolean destroy()
	{
		
		return true;
	}
	
	public Document parser(InputStream xml)
	{
		return loadXmlStream(xml);
	}
	
	public Document parser(String xml)
	{
		return loadXmlString(xml);
	}
	 
	public static CM_XMLParser Instance()
	{
		if(self_ == null)
		{
			self_ = new CM_XMLParser();
		}
		return self_;
	}
	
	private Document loadXmlStream(InputStream stream)
	{
		// Stream and result are stored in fields, so each parse replaces the document the lookup
		// methods see.
		this.stream = stream;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体；不支持这些特性的解析器会忽略此设置
			try
			{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException ignored)
			{
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(this.stream);
		}
		catch (Exception e)
		{
			// Any parse or configuration error gives null instead of an exception.
			doc = null;
		}
		return doc;
	}
	
	private Document loadXmlString(String str)
	{
		Document doc = null;
		
		try
		{
			// The string is encoded to UTF-8 bytes and sent down the stream path, so it also
			// updates the stored document.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes("utf-8"));
			doc = loadXmlStream(inputStream);
		}
		catch(Exception e)
		{
			doc = null;
		}
		return doc;
	}
	
	public NodeList getElementsByTagName(String tag_name)
	{
		// Needs a successful earlier parse, since doc is null before one and after a failure.
		return doc.getElementsByTagName(tag_name);
	}
	
	public Node getFirstNodeByTagName(String tag_name)
	{
		NodeList nodeList = getElementsByTagName(tag_name);
		
		if(nodeList != null)
			return nodeList.item(0);
		return null;
	}
	
	public static String getAttribValue(Node node,String attr_name)
	{
		NamedNodeMap node_map = node.getAttributes();
		Node value_node = null;

		// getAttributes returns null for non-element nodes such as text, which yields null here,
		// as does a missing attribute.
		if (node_map != null) 
		{
			if ((value_node = node_map.getNamedItem(attr_name)) != null) 
			{
				return value_node.getNodeValue();
			}
		}
		return null;
	}
	

}
