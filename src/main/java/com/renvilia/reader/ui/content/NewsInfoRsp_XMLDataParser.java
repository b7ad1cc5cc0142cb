/*
 * Turns a parsed XML response into a NewsInfoRsp by reading the elements under
 * Response.GetNewsInfoRsp. getNewsInfoRsp walks three child groups of each matching element:
 * newsInfo for the item itself, and lastNewsInfo and nextNewsInfo for its neighbours. From each
 * named child it copies the first value into the matching setter.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

// 图文内容详情rsp数据解析
public class NewsInfoRsp_XMLDataParser  {
	
	
	/**
	 * The parsed response, set once in the constructor. getNewsInfoRsp does not check it for null,
	 * so a null document ends in the catch and the method returns null.
	 */
	private XML.Doc mDoc;
	
	public NewsInfoRsp_XMLDataParser(XML.Doc doc)
	{
		mDoc = doc;
	}

	/**
	 * 获取图文内容详情
	 * @return
	 */
	public NewsInfoRsp getNewsInfoRsp()
	{
		NewsInfoRsp mNewsInfoRsp = null;
		
		try {

			
			// Only this path is searched. If it gives null or an empty list, the method returns
			// null rather than an empty object.
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetNewsInfoRsp");
			
			
			if(mElementList!=null)
			{
				int mListSize = mElementList.size();
				
				if(mListSize > 0)
				{
					mNewsInfoRsp = new NewsInfoRsp();
					
					// Every matching element is read into the same object. With two elements, a
					// field the second one sets overwrites the first, and fields only the first
					// one sets survive.
					for(int i=0; i<mListSize; i++)
					{
						XML.Doc.Element mElement =mElementList.get(i);
						
						////////newsInfo
						ArrayList<XML.Doc.Element> mSubElementList = mElement.get("newsInfo");
						
						 int mSubSize;
						  int j;
						 
						if(mSubElementList!=null)
						{
							 mSubSize = mSubElementList.size();
							if(mSubSize > 0)
							{
								// The same overwrite rule holds inside one group: with two
								// newsInfo children, the last one carrying a given tag wins.
								for( j=0;j<mSubSize;j++)
								{
									XML.Doc.Element mSubElement =mSubElementList.get(j);
									
									
									
									
									ArrayList<XML.Doc.Element> mSubList = mSubElement.get("newsID");
									
									// A tag is copied only when it has at least one element, and
									// only the first element's value is used. An absent tag leaves
									// the field as it was, which is null on a new object.
									if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setNewsID(mSubList.get(0).getValue());	
									}
									
									mSubList = mSubElement.get("newsName");
									if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setNewsName( mSubList.get(0).getValue());
									}
									
								
									
								mSubList = mSubElement.get("time");
								   if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setTime( mSubList.get(0).getValue());	
									}
								   
									
									mSubList = mSubElement.get("image");
									   if(mSubList!=null && mSubList.size()>0)
									   {
										   mNewsInfoRsp.setImage( mSubList.get(0).getValue());
									   }
										
								
									mSubList = mSubElement.get("content");
									if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setContent(mSubList.get(0).getValue());
									}
									
									
									
								}
							}
						}
						
						////////lastNewsInfo
						
						mSubElementList = mElement.get("lastNewsInfo");
						// lastNewsInfo and nextNewsInfo reuse mSubSize and j from the block above.
						// Each loop resets j to 0, so nothing carries over between groups.
						if(mSubElementList!=null)
						{
							 mSubSize = mSubElementList.size();
							if(mSubSize > 0)
							{
							  	for( j=0;j<mSubSize;j++)
								{
									XML.Doc.Element mSubElement =mSubElementList.get(j);
									
									ArrayList<XML.Doc.Element> mSubList = mSubElement.get("newsID");
										
									if(mSubList!=null && mSubList.size()>0)
									{
										// The neighbour's newsID and newsName tags have the same
										// names as in newsInfo but go to the lastNews fields.
										mNewsInfoRsp.setLastNewsID(mSubList.get(0).getValue());
									}
									
									
									mSubList = mSubElement.get("newsName");
									if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setLastNewsName(mSubList.get(0).getValue());
									}

									
								}
							}
						}
						
						
						
					
						////////nextNewsInfo
						
						
						 mSubElementList = mElement.get("nextNewsInfo");
						if(mSubElementList!=null)
						{
							mSubSize = mSubElementList.size();
							if(mSubSize > 0)
							{
							  	for(j=0;j<mSubSize;j++)
								{
									XML.Doc.Element mSubElement =mSubElementList.get(j);
									
									ArrayList<XML.Doc.Element> mSubList = mSubElement.get("newsID");
									
									
									
									if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setNextNewsID(mSubList.get(0).getValue());
									}
									
									
									mSubList = mSubElement.get("newsName");
									if(mSubList!=null && mSubList.size()>0)
									{
										mNewsInfoRsp.setNextNewsName(mSubList.get(0).getValue());
									}

									
								}
							}
						}
						
						
						
					}
						
					return mNewsInfoRsp;
				}
			}
		}
		catch (Exception e)
		{
			// The object is made before the loops, so a failure part-way returns it partly filled
			// rather than null.
			e.printStackTrace();
		}
		
		return mNewsInfoRsp;
	}

}
