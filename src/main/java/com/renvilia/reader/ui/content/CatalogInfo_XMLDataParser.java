/*
 * Turns an XML.Doc holding a GetCatalogInfoRsp response into a CatalogInfo. The type comes from
 * catalogType, and each Block under BlockList becomes a CatalogInfo_Block with its scalar fields,
 * content entries and parameters. getCatalogInfo drives the work and calls
 * catalogInfoBlockNodeParser. For each block, that method stores the element in mCurrentBlock
 * before calling contentInfoNodeParser and parameterNodeParser, so those two read their lists
 * relative to that block rather than to the document root. Each parser catches its own exceptions,
 * prints them and returns whatever it had built so far.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class CatalogInfo_XMLDataParser
{
	private XML.Doc mDoc;
	
	// Block element whose ContentInfoList and parameterList are being parsed.
	private XML.Doc.Element mCurrentBlock;
	
	public CatalogInfo_XMLDataParser( XML.Doc doc )
	{
		this.mDoc = doc;
	}
	
	/**
	 * Returns null only when no document was given. Otherwise it returns a CatalogInfo whose type
	 * and block list stay null when the response lacks them; if several catalogType elements
	 * exist, the first one is used.
	 */
	public CatalogInfo getCatalogInfo()
	{
		CatalogInfo mCatalogInfo = null;
		try
		{
			if( mDoc == null )
			{
				return mCatalogInfo;
			}
			else
			{
				mCatalogInfo = new CatalogInfo();
  				/*获取栏目类型*/
				ArrayList<XML.Doc.Element> mElementList = null;
				mElementList = mDoc.get("Response.GetCatalogInfoRsp.catalogType");
				if(mElementList != null && mElementList.size() > 0 )
				{
					mCatalogInfo.setCatalogType(mElementList.get( 0 ).getValue());
				}
				
				/*获取栏目块列表*/
				mCatalogInfo.setCatalogInfoBlockList(this.catalogInfoBlockNodeParser());
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return mCatalogInfo;
		}
		return mCatalogInfo;
	}
	
	/* parse  <BlockList> <Block> */
	private ArrayList<CatalogInfo_Block> catalogInfoBlockNodeParser()
	{
		// Stays null when there are no Block elements, so callers see null rather than an empty
		// list. If parsing throws part way, the blocks finished before the failure are returned
		// and the rest are dropped.
		ArrayList<CatalogInfo_Block> mCatalogInfoBlockList = null;
		try
		{
			if( this.mDoc != null )
			{
				ArrayList<XML.Doc.Element> mElementList = null;
				mElementList = mDoc.get("Response.GetCatalogInfoRsp.BlockList.Block");
				if(mElementList != null)
				{
					int mListSize = mElementList.size();
					if( mListSize > 0 )
					{
						mCatalogInfoBlockList = new ArrayList<CatalogInfo_Block>();
						for( int i=0; i < mListSize; i++ )
						{
							CatalogInfo_Block mBlock = new CatalogInfo_Block();
							
							XML.Doc.Element mElement = mElementList.get( i );
							
							/*获取blockID*/
							ArrayList<XML.Doc.Element> mSubElementList = null;
							mSubElementList = mElement.get("blockID");
							if(mSubElementList != null && mSubElementList.size() >0 )
							{
								mBlock.setBlockID(mSubElementList.get( 0 ).getValue());
							}
							
							/*获取BlockName*/
							mSubElementList = null;
							mSubElementList = mElement.get("BlockName");
							if(mSubElementList != null && mSubElementList.size() >0 )
							{
								mBlock.setBlockName(mSubElementList.get( 0 ).getValue());
							}
							
							/*获取BlockType*/
							mSubElementList = null;
							mSubElementList = mElement.get("BlockType");
							if( mSubElementList != null && mSubElementList.size() > 0 )
							{
								mBlock.setBlockType(mSubElementList.get( 0 ).getValue());
							}
							
							/*获取isMore*/
							mSubElementList = null;
							mSubElementList = mElement.get("isMore");
							if(mSubElementList != null && mSubElementList.size() >0 )
							{
								String isMore = mSubElementList.get( 0 ).getValue();
								// Only the exact text 1 sets the flag. Any other value, including
								// 0 or empty text, clears it, while a missing isMore element
								// leaves the block's default untouched.
								if( isMore != null && isMore.equals("1") )
								{
									mBlock.setMore(true);
								}
								else
								{
									mBlock.setMore(false);
								}
							}
							
							/*parse <ContentInfoList>  节点*/
							this.mCurrentBlock = mElement;
							mBlock.setContentInfoList(this.contentInfoNodeParser());
							
							/*parse <parameterList>  节点*/
							mBlock.setParameterList(this.parameterNodeParser());
							
							mCatalogInfoBlockList.add(mBlock);
						}
					}
				}
			}
		}
		catch(Exception e )
		{
			e.printStackTrace();
			return mCatalogInfoBlockList;
		}
		return mCatalogInfoBlockList;
	}
	
	/* parse <ContentInfoList>  节点  */
	private ArrayList<CatalogInfo_ContentInfo> contentInfoNodeParser()
	{
		// Null when the current block has no ContentInfo entries. A ContentInfo with no
		// contentParamList is still added, with only its contentID set.
		ArrayList<CatalogInfo_ContentInfo>	mContentInfoList = null;
		try
		{
			if( mDoc != null )
			{
				ArrayList<XML.Doc.Element> mElementList = null;
				mElementList = mCurrentBlock.get("ContentInfoList.ContentInfo");
				if(mElementList != null)
				{
					int mListSize = mElementList.size();
					if( mListSize > 0 )
					{
						mContentInfoList = new ArrayList<CatalogInfo_ContentInfo>();
						for( int i=0; i < mListSize; i++ )
						{
							XML.Doc.Element mElement = mElementList.get( i );
							CatalogInfo_ContentInfo mContentInfo = new CatalogInfo_ContentInfo();
							
							/*获取contentID*/
							ArrayList<XML.Doc.Element> mSubElementList = null;
							mSubElementList = mElement.get("contentID");
							if(mSubElementList != null && mSubElementList.size() >0 )
							{
								mContentInfo.setContentID(mSubElementList.get( 0 ).getValue());
							}
							/*获取contentParamList*/
							mSubElementList = null;
							mSubElementList = mElement.get("contentParamList.ContentParam");
							if(mSubElementList != null )
							{
								int mSubSize = mSubElementList.size();
								if( mSubSize > 0 )
								{
									for( int j=0; j< mSubSize; j++ )
									{
										XML.Doc.Element mSubElement = mSubElementList.get( j );
										CatalogInfo_ContentParam mContentParam = new CatalogInfo_ContentParam();
										/*获取name*/
										ArrayList<XML.Doc.Element> mSubList = null;
										mSubList = mSubElement.get("name");
										if(mSubList != null && mSubList.size() >0 )
										{
											mContentParam.setName(mSubList.get( 0 ).getValue());
										}
										/*获取value*/
										mSubList = null;
										mSubList = mSubElement.get("value");
										if(mSubList != null && mSubList.size() >0 )
										{
											mContentParam.setValue(mSubList.get( 0 ).getValue());
										}
										// Each parameter is added even if its name or value was
										// missing, leaving that field unset.
										mContentInfo.addContentParam(mContentParam);
									}
								}
							}
							mContentInfoList.add(mContentInfo);
						}
					}
				}
			}
		}
		catch(Exception e )
		{
			e.printStackTrace();
			return mContentInfoList;
		}
		return mContentInfoList;
	}
	
	/* parse <parameterList>  节点 */
	private ArrayList<CatalogInfo_Parameter> parameterNodeParser()
	{
		// Null when the current block has no Parameter elements; otherwise one
		// CatalogInfo_Parameter per element in document order, with name and value taken from the
		// first matching child of each.
		ArrayList<CatalogInfo_Parameter> mParameterList = null;
		try
		{
			if( this.mDoc != null )
			{
				ArrayList<XML.Doc.Element> mElementList = null;
				mElementList = mCurrentBlock.get("parameterList.Parameter");
				if( mElementList != null )
				{
					int mListSize = mElementList.size();
					if( mListSize > 0 )
					{
						mParameterList = new ArrayList<CatalogInfo_Parameter>();
						for( int i=0; i < mListSize; i++ )
						{
							XML.Doc.Element mElement = mElementList.get( i );
							CatalogInfo_Parameter mParameter = new CatalogInfo_Parameter();
							/*获取name*/
							ArrayList<XML.Doc.Element> mSubList = null;
							mSubList = mElement.get("name");
							if(mSubList != null && mSubList.size() >0 )
							{
								mParameter.setName(mSubList.get( 0 ).getValue());
							}
							/*获取value*/
							mSubList = null;
							mSubList = mElement.get("value");
							if(mSubList != null && mSubList.size() >0 )
							{
								mParameter.setValue(mSubList.get( 0 ).getValue());
							}
							mParameterList.add(mParameter);
						}
					}
				}
			}
		}
		catch(Exception e )
		{
			e.printStackTrace();
			return mParameterList;
		}
		return mParameterList;
	}
	
	
}
