package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.StringUtil;

import java.util.ArrayList;

/**
 * 
 * 
 * 描述：纸版书籍详细信息的XML解析
 */
public class PhysicalContentInfo_XMLDataParser {
	/**
	 * The public method and all four helpers share this document. The helpers read it directly
	 * instead of taking the current element, so they always query from the response root.
	 */
	private XML.Doc mDoc;
	
	public PhysicalContentInfo_XMLDataParser(XML.Doc mDoc){
		this.mDoc = mDoc;
	}
	
	/**
	 * Returns null only when mDoc is null. Otherwise it returns an object, with every field unset
	 * if no ContentInfo node exists. An exception partway through is printed, and the fields set
	 * so far are kept and returned.
	 */
	public PhysicalContentInfo getPhysicalContentInfo(){
		PhysicalContentInfo mPhysicalContentInfo = null;
		try {
			if(mDoc != null){
				mPhysicalContentInfo = new PhysicalContentInfo();
				// Each ContentInfo match is written into the same object, so with two matches the
				// second one's values replace the first one's wherever both have the node.
				ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetPhysicalContentInfoRsp.ContentInfo");
				if(mElementList != null){
					int mListSize = mElementList.size();
					if(mListSize > 0){
						for(int i=0; i<mListSize; i++){
							XML.Doc.Element mElement = mElementList.get(i);
							// Only the first child with each name is used. A null or empty child
							// list skips the setter and keeps any earlier value.
							ArrayList<XML.Doc.Element> mSubElementList = mElement.get("contentId");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setContentID(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("contentName");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setContentName(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("authorName");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setAuthorName(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("description");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setDescription(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("shortRecommend");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setShortRecommend(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("longRecommend");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setLongRecommend(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("bigLogo");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setBigLogo(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("smallLogo");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setSmallLogo(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("physicalChargeDesc");
							if(mSubElementList != null && mSubElementList.size() > 0){
								mPhysicalContentInfo.setPhysicalChargeDesc(mSubElementList.get(0).getValue());
							}
							mSubElementList = mElement.get("totalChapterCount");
							if(mSubElementList != null && mSubElementList.size() > 0){
								// A null text value leaves the count unset; otherwise the text is
								// converted by StringUtil.parseInt, given 0 as its second
								// argument.
								String mValue = mSubElementList.get(0).getValue();
								if(mValue != null){
									mPhysicalContentInfo.setTotalChapterCount(StringUtil.parseInt(mValue, 0));
								}
							}
							
							// The helpers ignore mElement and read absolute paths, so every loop
							// pass rebuilds the same four sections from scratch. The price list
							// lives beside ContentInfo rather than inside it.
							mPhysicalContentInfo.setCopyright(copyrightNodeParser());
							mPhysicalContentInfo.setVolumnInfoList(volumnInfoNodeParser());
							mPhysicalContentInfo.setBlockList(blockNodeParser());
							mPhysicalContentInfo.setPriceList(priceNodeParser());
						}
					}
				}
			}
		} catch (Exception e) {
			// Because the exception is printed and parsing stops there, the return value alone
			// does not tell a caller whether the parse was partial or full.
			e.printStackTrace();
		}
		return mPhysicalContentInfo;
	}
	
	//======================= Private methods ==================================
	
	/**
	 * 版权信息节点解析
	 * 
	 * @return
	 */
	private PhysicalContentInfo_Copyright copyrightNodeParser(){
		PhysicalContentInfo_Copyright mCopyright = null;
		try {
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetPhysicalContentInfoRsp.ContentInfo.Copyright");
			if(mElementList != null){
				int mListSize = mElementList.size();
				if(mListSize > 0){
					mCopyright = new PhysicalContentInfo_Copyright();
					for(int i=0; i<mListSize; i++){
						XML.Doc.Element mElement = mElementList.get(i);
						ArrayList<XML.Doc.Element> mSubElementList = mElement.get("publisher");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCopyright.setPublisher(mSubElementList.get(0).getValue());
						}
						
						mSubElementList = mElement.get("isbn");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCopyright.setIsbn(mSubElementList.get(0).getValue());
						}
						
						mSubElementList = mElement.get("publishDate");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCopyright.setPublishDate(mSubElementList.get(0).getValue());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCopyright;
	}
	
	/**
	 * 章节信息节点解析
	 * 
	 * @return
	 */
	private ArrayList<ChapterListRsp_VolumnInfo> volumnInfoNodeParser(){
		// Null means no VolumnInfo nodes were found. The list is never returned empty.
		ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList = null;
		try {
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetPhysicalContentInfoRsp.ContentInfo.VolumnInfoList.VolumnInfo");
			if(mElementList != null){
				int mListSize = mElementList.size();
				if(mListSize > 0){
					mVolumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
					for(int i=0; i<mListSize; i++){
						XML.Doc.Element mElement = mElementList.get(i);
						// Each VolumnInfo element becomes one ChapterListRsp_VolumnInfo, in
						// document order, whatever children it lacks.
						ChapterListRsp_VolumnInfo mVolumnInfo = new ChapterListRsp_VolumnInfo();
						ArrayList<XML.Doc.Element> mSubElementList = mElement.get("volumnName");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mVolumnInfo.setVolumnName(mSubElementList.get(0).getValue());
						}
						
						// Looked up on the current volumn element instead of mDoc, so each volumn
						// collects only the chapters found under it.
						mSubElementList = mElement.get("ChapterInfoList.ChapterInfo");
						// Stays null when a volumn has no ChapterInfo nodes, so a caller sees
						// null, never an empty list, for "no chapters".
						ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList = null;
						if(mSubElementList != null){
							int mSubSize = mSubElementList.size();
							if(mSubSize > 0){
								mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
								for(int j=0; j<mSubSize; j++){
									ChapterListRsp_ChapterInfo mChapterInfo = new ChapterListRsp_ChapterInfo();
									XML.Doc.Element mSubElement = mSubElementList.get(j);
									ArrayList<XML.Doc.Element> mSubChapterInfoList = mSubElement.get("chapterID");
									if(mSubChapterInfoList != null && mSubChapterInfoList.size() > 0){
										mChapterInfo.setChapterID(mSubChapterInfoList.get(0).getValue());
									}
									
									mSubChapterInfoList = mSubElement.get("chapterName");
									if(mSubChapterInfoList != null && mSubChapterInfoList.size() > 0){
										mChapterInfo.setChapterName(mSubChapterInfoList.get(0).getValue());
									}
									
									// Added even when chapterID or chapterName is absent, so the
									// list size equals the ChapterInfo node count.
									mChapterInfoList.add(mChapterInfo);
								}
							}
						}
						
						mVolumnInfo.setChapterInfoList(mChapterInfoList);
						mVolumnInfoList.add(mVolumnInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVolumnInfoList;
	}
	
	/**
	 * Block对象节点解析
	 * 
	 * @return
	 */
	private ArrayList<PhysicalContentInfo_Block> blockNodeParser(){
		// As with the volumn list, null stands for no Block nodes. The list is never returned
		// empty.
		ArrayList<PhysicalContentInfo_Block> mBlockList = null;
		try {
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetPhysicalContentInfoRsp.ContentInfo.BlockList.Block");
			if(mElementList != null){
				int mListSize = mElementList.size();
				if(mListSize > 0){
					mBlockList = new ArrayList<PhysicalContentInfo_Block>();
					for(int i=0; i<mListSize; i++){
						XML.Doc.Element mElement = mElementList.get(i);
						// One PhysicalContentInfo_Block per Block element, kept in document order.
						PhysicalContentInfo_Block mBlock = new PhysicalContentInfo_Block();
						ArrayList<XML.Doc.Element> mSubElementList = mElement.get("blockName");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mBlock.setBlockName(mSubElementList.get(0).getValue());
						}
						
						// BlockContent entries are read relative to the current Block element, not
						// from the document root.
						mSubElementList = mElement.get("BlockContentList.BlockContent");
						// Stays null for a block with no BlockContent nodes rather than becoming
						// an empty list.
						ArrayList<PhysicalContentInfo_BlockContent> mBlockContentList = null;
						if(mSubElementList != null){
							int mSubSize = mSubElementList.size();
							if(mSubSize > 0){
								mBlockContentList = new ArrayList<PhysicalContentInfo_BlockContent>();
								for(int j=0; j<mSubSize; j++){
									PhysicalContentInfo_BlockContent mBlockContent = new PhysicalContentInfo_BlockContent();
									XML.Doc.Element mSubElement = mSubElementList.get(j);
									ArrayList<XML.Doc.Element> mSubList = mSubElement.get("contentId");
									if(mSubList != null && mSubList.size() > 0){
										mBlockContent.setContentID(mSubList.get(0).getValue());
									}
										
									mSubList = mSubElement.get("contentName");
									if(mSubList != null && mSubList.size() > 0){
										mBlockContent.setContentName(mSubList.get(0).getValue());
									}
										
									// Added even when contentId or contentName is missing, so each
									// BlockContent node yields exactly one entry.
									mBlockContentList.add(mBlockContent);
								}
							}
						}
						
						mBlock.setBlockContentList(mBlockContentList);
						mBlockList.add(mBlock);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBlockList;
	}
	
	/**
	 * 价格对象列表节点解析
	 * 
	 * @return
	 */
	private ArrayList<PhysicalContentInfo_CpPrice> priceNodeParser(){
		// Null when no CpPrice node exists.
		ArrayList<PhysicalContentInfo_CpPrice> mPriceList = null;
		try {
			// This path sits directly under GetPhysicalContentInfoRsp, beside ContentInfo, so
			// prices are not scoped to a content element.
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetPhysicalContentInfoRsp.CpPriceList.CpPrice");
			if(mElementList != null){
				int mListSize = mElementList.size();
				if(mListSize > 0){
					mPriceList = new ArrayList<PhysicalContentInfo_CpPrice>();
					for(int i=0; i<mListSize; i++){
						XML.Doc.Element mElement = mElementList.get(i);
						PhysicalContentInfo_CpPrice mCpPrice = new PhysicalContentInfo_CpPrice();
						ArrayList<XML.Doc.Element> mSubElementList = mElement.get("cpId");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCpPrice.setCpId(mSubElementList.get(0).getValue());
						}
						
						mSubElementList = mElement.get("cpName");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCpPrice.setCpName(mSubElementList.get(0).getValue());
						}
						
						mSubElementList = mElement.get("bookPrice");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCpPrice.setBookPrice(mSubElementList.get(0).getValue());
						}
						
						mSubElementList = mElement.get("cpDiscount");
						if(mSubElementList != null && mSubElementList.size() > 0){
							mCpPrice.setCpDiscount(mSubElementList.get(0).getValue());
						}
						
						// Every CpPrice node adds one entry, even if all four of its fields are
						// absent.
						mPriceList.add(mCpPrice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPriceList;
	}
}
