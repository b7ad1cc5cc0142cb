/*
 * Reads a DownloadContentRsp response from a W3C DOM Document into a DownloadContent. It walks the
 * children of the root element, then that response's DownloadInfo, and copies url, ticketURL, size
 * and mimeType from the text of each matching child. Element names are compared ignoring case.
 */
package com.renvilia.reader.ui.content;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DownloadContent_XMLDataParser
{
	private Document mDoc;
	
	public DownloadContent_XMLDataParser( Document doc )
	{
		this.mDoc = doc;
	}
	
	/**
	 * Returns null when there is no document or no DownloadContentRsp child of the root. If there
	 * are several such children, each one starts a new object, and the last one wins.
	 */
	public DownloadContent getDownloadContent()
	{
		DownloadContent mDownloadContent = null;
		try
		{
			if( this.mDoc == null )
			{
				return mDownloadContent;
			}
			Element rootElement = mDoc.getDocumentElement();
			
			NodeList mResponseList = rootElement.getChildNodes();
			
			int mResponseListNum = mResponseList.getLength();
			
			/*遍历 NodeList*/
			for( int i=0; i < mResponseListNum; i++ )
			{
				Node mResponse = mResponseList.item( i );
				if( mResponse != null )
				{
					/*判断当前Node 是否为 DownloadContentRsp*/
					if( mResponse.getNodeName().equalsIgnoreCase("DownloadContentRsp") )
					{
						/* 获得 NodeList，并开始执行遍历操作。*/
						mDownloadContent = new DownloadContent();
						NodeList mDownloadContentList = mResponse.getChildNodes();
						
						int mDownloadContentNum = mDownloadContentList.getLength();
						/*依次遍历子节点*/
						for( int j=0; j < mDownloadContentNum; j++ )
						{
							Node mDownloadContentChildNode = mDownloadContentList.item( j );
							if( mDownloadContentChildNode != null )
							{
								Node mDownloadContentChildNodeValue = mDownloadContentChildNode.getFirstChild();
								// A child with no first node, such as an empty DownloadInfo, is
								// skipped entirely.
								if( mDownloadContentChildNodeValue != null  )
								{
									if( mDownloadContentChildNode.getNodeName().equalsIgnoreCase("DownloadInfo") )
									{
										NodeList mLastDownloadContentChildrenList = mDownloadContentChildNode.getChildNodes();
										
										int mLastDownloadContentChildrenNum = mLastDownloadContentChildrenList.getLength();
										
										for( int k=0; k < mLastDownloadContentChildrenNum; k++ )
										{								
											Node mContentChildNode = mLastDownloadContentChildrenList.item( k );
											if( mContentChildNode != null )
											{
												// The first child is taken as the element's text, so
												// for <size>1024</size> the value read is 1024.
												Node mContentChildNodeValue = mContentChildNode.getFirstChild();
												
												if( mContentChildNodeValue != null )
												{
													/*下载地址*/
													if( mContentChildNode.getNodeName().equalsIgnoreCase("url") )
													{
														mDownloadContent.setUrl( mContentChildNodeValue.getNodeValue() );
													}
													/*获得下载时需要的ticket参数*/
													else if( mContentChildNode.getNodeName().equalsIgnoreCase("ticketURL") )
													{
														mDownloadContent.setTicketURL(mContentChildNodeValue.getNodeValue() );
													}
													/*下载包大小, 单位byte*/
													else if( mContentChildNode.getNodeName().equalsIgnoreCase("size") )
													{
														// Long.valueOf throws on non-numeric text such as
														// 1.5KB; the catch below then returns the object
														// holding only the fields read before size.
														mDownloadContent.setSize(Long.valueOf(mContentChildNodeValue.getNodeValue()));
													}
													/*下载类型*/
													else if( mContentChildNode.getNodeName().equalsIgnoreCase("mimeType") )
													{
														mDownloadContent.setMimeType( mContentChildNodeValue.getNodeValue() );
													}
												}
											}
										}

									}
								}
							}
						}
					}
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return mDownloadContent;
		}
		return mDownloadContent;
	}
	
}
