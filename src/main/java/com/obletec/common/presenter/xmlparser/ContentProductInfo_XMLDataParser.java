/*
 * Builds a ContentProductInfo either from an already-decoded GetContentProductInfoRsp object or
 * from an XML file on disk. The object path copies fields straight across. The file path walks the
 * document with an XmlPullParser and passes the feeInfo, feeConfig and payInfoList subtrees to
 * helpers; each helper reads tags until its own closing tag and then returns to the caller's loop.
 * Both paths keep only pay entries whose type is in PayUtils.getAllPayTypes() and store a UNIFYPAY
 * entry apart from the list. Both also write a non-empty userLevel to LoginPreferences as a side
 * effect.
 */
package com.obletec.common.presenter.xmlparser;

import android.text.TextUtils;
import android.util.Xml;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.model.reader.GetContentProductInfoRsp;
import com.obletec.common.model.reader.LevelInfo;
import com.obletec.common.reader.PayUtils;
import com.obletec.common.reader.PayUtils.PayType;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentProductInfo_XMLDataParser {
	/**
	 * Compared with equals against the response string, so only the exact text "1" sets the flag;
	 * null or any other value gives false.
	 */
	private static final String HAS_AUDITION_RESOURCE = "1";
	/**
	 * Same exact-match rule as above: only "1" marks download support, and a missing flag means no
	 * support.
	 */
	private static final String LISTENING_SUPPORT_DOWNLOAD = "1";

	/**
	 * The class holds only static members, so outside code cannot create instances.
	 */
	private ContentProductInfo_XMLDataParser(){
		
	}
	
	/**
	 * Returns null when the argument is null or is not a GetContentProductInfoRsp; otherwise it
	 * returns a new object. Fields that come from feeInfo or feeConfig keep their defaults when
	 * that section is null.
	 */
	public static ContentProductInfo getContentProductInfo(Object getContentProductInfoRspObj){
		ContentProductInfo mInfo = null;
		
		if(getContentProductInfoRspObj != null){
			GetContentProductInfoRsp mRsp = null;
			if(getContentProductInfoRspObj instanceof GetContentProductInfoRsp){
				mRsp = (GetContentProductInfoRsp)(getContentProductInfoRspObj);
			}
			
			if(mRsp != null){
				mInfo = new ContentProductInfo();
				
				// Boolean.parseBoolean returns true only for "true" in any letter case, so null,
				// "1" or "yes" all give false.
				mInfo.isOrdered = Boolean.parseBoolean(mRsp.getIsOrdered());
				mInfo.chargeMode = mRsp.getChargeMode();
				
				if (mRsp.getFeeInfo() != null) {
					mInfo.orderType = mRsp.getFeeInfo().getOrderType();
					mInfo.resourceType = mRsp.getFeeInfo()
							.getResourceType();
					mInfo.productID = mRsp.getFeeInfo().getProductID();
					mInfo.volume = mRsp.getFeeInfo().getVolume();
					mInfo.chapter = mRsp.getFeeInfo().getChapter();
					mInfo.startVolume = mRsp.getFeeInfo().getStartVolume();
					mInfo.startChapter = mRsp.getFeeInfo()
							.getStartChapter();
					mInfo.totalPurchaseNum = mRsp.getFeeInfo()
							.getTotalPurchaseNum();
					mInfo.chaptersize = mRsp.getFeeInfo()
							.getChaptersize();
					mInfo.remainTicket = mRsp.getFeeInfo()
							.getRemainTicket();
					mInfo.fee = mRsp.getFeeInfo().getFee();
					mInfo.vipFee = mRsp.getFeeInfo().getVipFee();
					mInfo.ticketEnough = mRsp.getFeeInfo()
							.getTicketEnough();
					mInfo.bindCMCC = mRsp.getFeeInfo().getBindCMCC();
					// This value is read from the response itself, not from feeInfo, yet it is
					// only copied inside this feeInfo-non-null branch.
					mInfo.isMiguAccount = mRsp.getIsMiguAccount();
					mInfo.isOpenBookTicket = mRsp.getFeeInfo().getIsOpenBookTicket();
					mInfo.isIncludePresentTicket = mRsp.getFeeInfo().getIsIncludePresentTicket();
					mInfo.topBannerText = mRsp.getFeeInfo().getTopBannerText();
					mInfo.warmTipsText = mRsp.getFeeInfo().getWarmTipsText();
					mInfo.userGuidedText = mRsp.getFeeInfo().getUserGuidedText();
                    mInfo.userGuidedUrl = mRsp.getFeeInfo().getUserGuidedUrl();

					// 填充payInfo数据
					if (mRsp.getFeeInfo().getPayInfoList() != null
							&& mRsp.getFeeInfo().getPayInfoList().size() != 0) {
						// The pay list is set only when the source list is non-empty; a null or
						// empty source leaves the pay list on mInfo untouched.
						ArrayList<PayInfo> payInfoList = new ArrayList<ContentProductInfo_XMLDataParser.PayInfo>();

						// 获取所有有效的支付方式
						ArrayList<String> allPayTypes = PayUtils
								.getAllPayTypes();
						for (com.obletec.common.model.reader.PayInfo trimPayInfo : mRsp
								.getFeeInfo().getPayInfoList()) {
							PayInfo payInfo = new PayInfo();
							payInfo.payType = trimPayInfo.getPayType();
							// Entries whose type is not returned by PayUtils are dropped. For
							// example, if the valid types are X and UNIFYPAY and the source holds
							// X, Y and UNIFYPAY, the list gets only X, Y is discarded, and
							// UNIFYPAY goes to setOtherPayInfo.
							if (allPayTypes.contains(payInfo.payType)) {
								payInfo.discountDesc = trimPayInfo
										.getDiscountDesc();
								payInfo.actualPrice = trimPayInfo
										.getActualPrice();
								payInfo.actualPriceNoneTicket = trimPayInfo
										.getActualPriceNoneTicket();
								payInfo.isCollapse = trimPayInfo
										.getIsCollapse();
								if (payInfo.payType
										.equals(PayType.UNIFYPAY.code)) {
									// setOtherPayInfo is called once for each UNIFYPAY entry, in
									// list order, so a later one is passed after an earlier one.
									mInfo.setOtherPayInfo(payInfo);
								} else {
									payInfoList.add(payInfo);
								}
							}
						}
						mInfo.setPayInfoList(payInfoList);
					}
				}
				
				// Each LevelInfo is copied into a new instance with its three fields, so the
				// result does not share LevelInfo objects with the response.
				if (mRsp.getFeeInfo() != null
						&& mRsp.getFeeInfo()
						.getLevelInfoList() != null
						&& mRsp.getFeeInfo()
								.getLevelInfoList()
								.size() != 0) {
					ArrayList<LevelInfo> levelInfoList = new ArrayList<LevelInfo>();
					for (LevelInfo trimLevelInfo : mRsp
							.getFeeInfo()
							.getLevelInfoList()) {
						LevelInfo levelInfo = new LevelInfo();
						levelInfo.setLevelSort(trimLevelInfo
								.getLevelSort());
						levelInfo.setLevelDiscountNum(trimLevelInfo
								.getLevelDiscountNum());
						levelInfo.setLevelChapterNum(trimLevelInfo
								.getLevelChapterNum());
						levelInfoList.add(levelInfo);
					}
					mInfo.setLevelInfoList(levelInfoList);

				}
				
				if (mRsp.getFeeConfig() != null) {
						mInfo.isAdd = mRsp.getFeeConfig().getIsAdd();
						mInfo.isTicket = mRsp.getFeeConfig()
								.getIsTicket();
						mInfo.catalogId = mRsp.getFeeConfig()
								.getCatalogId();
						mInfo.catalogUrl = mRsp.getFeeConfig()
								.getCatalogUrl();
						mInfo.catalogName = mRsp.getFeeConfig()
								.getCatalogName();
						mInfo.cataLogDesc = mRsp.getFeeConfig()
								.getCataLogDesc();
						mInfo.newFeeDesc = mRsp.getFeeConfig()
								.getNewFeeDesc();
						mInfo.noodFeeUrl = mRsp.getFeeConfig()
								.getNoodFeeUrl();
						mInfo.productName = mRsp.getFeeConfig()
								.getProductName();
						mInfo.newFeeImageUrl = mRsp
								.getFeeConfig().getNewFeeImageUrl();
				}
				
				mInfo.touristBindButton = StringUtils2.parseInt(mRsp
						.getTouristBindButton());
				mInfo.isUserSDK = mRsp.getIsUserSDK();
				mInfo.subscribePhone = mRsp.getSubscribePhone();
				mInfo.transId = mRsp.getTransId();
				mInfo.cp_id = mRsp.getMcpId();
				mInfo.charpterList = mRsp.getCharpterList();
				mInfo.chapterNum=mRsp.getChapterNum();
				mInfo.userLevel=mRsp.getUserLevel();
				// Side effect on stored login preferences; an empty or null userLevel leaves the
				// stored value as it was.
				if(!TextUtils.isEmpty(mInfo.userLevel))
					LoginPreferences.setUserLevel(mInfo.userLevel);
				mInfo.bookName=mRsp.getBookName();
				mInfo.productType =mRsp.getProductType();
				mInfo.productTypeDesc =mRsp.getProductTypeDesc();
				mInfo.userDiscount=mRsp.getUserDiscount();
				mInfo.setShowEquityStatus(mRsp.getShowEquityStatus());
				mInfo.setRemainChapterEquityNum(mRsp.getRemainChapterEquityNum());
				mInfo.setRemainBookEquityNum(mRsp.getRemainBookEquityNum());
				mInfo.setNeedDeductibleEquityNum(mRsp.getNeedDeductibleEquityNum());
                //判断是否有试听资源
                mInfo.setHasAuditionResource(HAS_AUDITION_RESOURCE.equals(mRsp.getHasAuditionResource()));
                //试听资源播放地址
                mInfo.setAuditionStream(mRsp.getStream());
                mInfo.setPrevChapterId(mRsp.getPrevChapterId());
                mInfo.setNextChapterId(mRsp.getNextChapterId());

                //是否支持下载的标志
				mInfo.setSupportDownload(LISTENING_SUPPORT_DOWNLOAD.equals(mRsp.getSupportDownloadFlag()));
			}
		}
		
		return mInfo;
	}
	
	/**
     * 转换PayInfo对象list为ContentProductInfo_XMLDataParser.PayInfo对象list
     * @param trimPayInfoList 待转换的PayInfo列表
     * @return 有效支付方式的列表，传入为空时返回null
     */
    public static ArrayList<ContentProductInfo_XMLDataParser.PayInfo> converPayInfoList(ArrayList<com.obletec.common.model.reader.PayInfo> trimPayInfoList){
        ArrayList<ContentProductInfo_XMLDataParser.PayInfo> payInfoList = null;
        if(trimPayInfoList != null && trimPayInfoList.size() > 0){
            payInfoList = new ArrayList<ContentProductInfo_XMLDataParser.PayInfo>();
            
            //获取所有有效的支付方式
            ArrayList<String> allPayTypes = PayUtils.getAllPayTypes();
            for(com.obletec.common.model.reader.PayInfo trimPayInfo:trimPayInfoList){
                ContentProductInfo_XMLDataParser.PayInfo payInfo = new ContentProductInfo_XMLDataParser.PayInfo();
                payInfo.payType = trimPayInfo.getPayType();
                if(allPayTypes.contains(payInfo.payType)){
                    payInfo.discountDesc = trimPayInfo.getDiscountDesc();
                    payInfo.actualPrice = trimPayInfo.getActualPrice();
                    payInfo.actualPriceNoneTicket = trimPayInfo.getActualPriceNoneTicket();
                    payInfo.isCollapse = trimPayInfo.getIsCollapse();
                    
                    payInfoList.add(payInfo);
                }
            }
        }
        
        return payInfoList;
    }
	
	/**
	 * Returns null when the file cannot be opened or the parser cannot be set up, because mInfo is
	 * only created after setInput. After that point a parse exception is printed and the fields
	 * filled so far are returned.
	 */
	public static ContentProductInfo getContentProductInfo(
			String XMLFilePath) {
		InputStream mInputStream = null;
		InputStreamReader mInputStreamReader = null;

		ContentProductInfo mInfo = null;

		try {
			mInputStream = new FileInputStream(XMLFilePath);
			// No charset is given, so the reader decodes the file with the platform default
			// charset.
			mInputStreamReader = new InputStreamReader(mInputStream);

			XmlPullParser mParser = null;
			int eventType = 0;

			try {
				mParser = Xml.newPullParser();
				mParser.setInput(mInputStreamReader);

				eventType = mParser.getEventType();

				String nodeName = null;

				mInfo = new ContentProductInfo();
				// Tags are matched by name at any depth outside the subtrees the helpers consume.
				// A recognised leaf such as chargeMode nested inside an unknown element is still
				// read and overwrites any earlier value.
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_TAG:

						// nextText returns the element's text and leaves the parser on that
						// element's END_TAG, so the next() at the bottom of the loop moves past
						// it.
						nodeName = mParser.getName();

						if (nodeName != null) {
							if (nodeName.equals("isOrdered")) {
								mInfo.isOrdered = Boolean.parseBoolean(mParser
										.nextText());
							} else if (nodeName.equals("chargeMode")) {
								mInfo.chargeMode = mParser.nextText();
							} else if (nodeName.equals("feeInfo")) {
								// The helper returns with the parser on the feeInfo END_TAG, and
								// the next() below then continues with whatever follows feeInfo.
								ContentProductInfo_XMLDataParser
										.handleFeeInfo(mParser, mInfo);
							} else if (nodeName.equals("feeConfig")) {
								ContentProductInfo_XMLDataParser
										.handleFeeConfig(mParser, mInfo);
							} else if (nodeName
									.equals("touristBindButton")) {
								mInfo.touristBindButton = StringUtils2
										.parseInt(mParser.nextText());
							} else if (nodeName.equals("isUserSDK")) {
								mInfo.isUserSDK = mParser.nextText();
							} else if (nodeName.equals("subscribePhone")) {
								mInfo.subscribePhone = mParser.nextText();
							} else if (nodeName.equals("transId")){ 
								mInfo.transId = mParser.nextText();
							}else if (nodeName.equals("mcpId")) {
								mInfo.cp_id = mParser.nextText();
							}else if (nodeName.equals("charpterList")) {
								mInfo.charpterList = mParser.nextText();
							} else if(nodeName.equals("chapterNum")) {
								mInfo.chapterNum=mParser.nextText();
							} else if(nodeName.equals("userLevel")) {
								mInfo.userLevel=mParser.nextText();
								if(!TextUtils.isEmpty(mInfo.userLevel))
									LoginPreferences.setUserLevel(mInfo.userLevel);
							}else if(nodeName.equals("bookName")) {
								mInfo.bookName=mParser.nextText();
							}else if(nodeName.equals("productType")) {
								mInfo.productType=mParser.nextText();
							}else if(nodeName.equals("productTypeDesc")) {
								mInfo.productTypeDesc=mParser.nextText();
							}else if(nodeName.equals("userDiscount")) {
								mInfo.userDiscount=mParser.nextText();
							}else if(nodeName.equals("isMiguAccount")) {
								mInfo.isMiguAccount = mParser.nextText();
							}else if("showEquityStatus".equals(nodeName)){
								mInfo.setShowEquityStatus(mParser.nextText());
							}else if("remainChapterEquityNum".equals(nodeName)){
								mInfo.setRemainChapterEquityNum(mParser.nextText());
							}else if("remainBookEquityNum".equals(nodeName)){
								mInfo.setRemainBookEquityNum(mParser.nextText());
							}else if("needDeductibleEquityNum".equals(nodeName)){
								mInfo.setNeedDeductibleEquityNum(mParser.nextText());
							}
						}
						break;

					}
					// The single advance point for the loop; every branch above leaves the parser
					// on a tag it has already handled.
					eventType = mParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the stream it wraps, so the stream is closed here
			// before the reader.
			try {
				if (mInputStream != null) {
					mInputStream.close();
				}
				if (mInputStreamReader != null) {
					mInputStreamReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * Reads the children of feeInfo into the given object and returns at the feeInfo END_TAG.
	 * nextTag first moves from the feeInfo start tag to the first child start tag, or to the
	 * feeInfo END_TAG when it is empty. nextTag throws if non-whitespace text lies in between.
	 */
	private static void handleFeeInfo(XmlPullParser parser,
			ContentProductInfo contentProductInfo)
			throws XmlPullParserException, IOException {
		parser.nextTag();
		int eventType = parser.getEventType();
		String nodeName = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();

				if (nodeName.equals("orderType")) {
					contentProductInfo.orderType = parser.nextText();
				} else if (nodeName.equals("resourceType")) {
					contentProductInfo.resourceType = parser.nextText();
				} else if (nodeName.equals("productID")) {
					contentProductInfo.productID = parser.nextText();
				} else if (nodeName.equals("volume")) {
					contentProductInfo.volume = parser.nextText();
				} else if (nodeName.equals("chapter")) {
					contentProductInfo.chapter = parser.nextText();
				} else if (nodeName.equals("startVolume")) {
					contentProductInfo.startVolume = parser.nextText();
				} else if (nodeName.equals("startChapter")) {
					contentProductInfo.startChapter = parser.nextText();
				} else if (nodeName.equals("totalPurchaseNum")) {
					contentProductInfo.totalPurchaseNum = parser.nextText();
				} else if (nodeName.equals("chaptersize")) {
					contentProductInfo.chaptersize = parser.nextText();
				} else if (nodeName.equals("remainTicket")) {
					contentProductInfo.remainTicket = parser.nextText();
				} else if (nodeName.equals("fee")) {
					contentProductInfo.fee = parser.nextText();
				} else if (nodeName.equals("vipFee")) {
					contentProductInfo.vipFee = parser.nextText();
				} else if (nodeName.equals("ticketEnough")) {
					contentProductInfo.ticketEnough = parser.nextText();
				} else if (nodeName.equals("bindCMCC")) {
					contentProductInfo.bindCMCC = parser.nextText();
				} else if (nodeName.equals("payInfoList")) {
					// handlePayInfo returns at the payInfoList END_TAG, so this loop then goes on
					// with the remaining feeInfo children.
					ContentProductInfo_XMLDataParser.handlePayInfo(parser,
							contentProductInfo);
				} else if (nodeName.equals("isIncludePresentTicket")) {
					contentProductInfo.isIncludePresentTicket = parser.nextText();
				} else if (nodeName.equals("topBannerText")) {
					contentProductInfo.topBannerText = parser.nextText();
				} else if (nodeName.equals("warmTipsText")) {
					contentProductInfo.warmTipsText = parser.nextText();
				} else if (nodeName.equals("userGuidedText")) {
					contentProductInfo.userGuidedText = parser.nextText();
				}else if (nodeName.equals("userGuidedUrl")) {
				    contentProductInfo.userGuidedUrl = parser.nextText();
				}
				
				break;
			// Known leaf children never reach this case, because nextText has already consumed
			// their END_TAG. Only end tags of unrecognised or container elements arrive here, and
			// only feeInfo stops the loop.
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if (nodeName.equals("feeInfo")) {
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * Builds one PayInfo per payInfo element and filters each at its END_TAG. For example, entries
	 * typed X (valid), Y (unknown) and UNIFYPAY give a list of [X], with the UNIFYPAY entry passed
	 * to setOtherPayInfo.
	 */
	private static void handlePayInfo(XmlPullParser parser,
			ContentProductInfo contentProductInfo)
			throws XmlPullParserException, IOException {
		// The list is local and is only attached to contentProductInfo when the payInfoList
		// END_TAG is reached.
		ArrayList<PayInfo> payInfoList = new ArrayList<PayInfo>();

		// 获取所有有效的支付方式
		ArrayList<String> allPayTypes = PayUtils.getAllPayTypes();

		PayInfo payInfo = null;

		// Moves from the payInfoList start tag to the first payInfo start tag, or straight to the
		// payInfoList END_TAG when the list is empty, in which case an empty list is set.
		parser.nextTag();
		int eventType = parser.getEventType();
		String nodeName = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				// Child tags below are written into the object created here, so they must lie
				// inside a payInfo element.
				if (nodeName.equals("payInfo")) {
					payInfo = new PayInfo();
				} else if (nodeName.equals("payType")) {
					payInfo.payType = parser.nextText();
				} else if (nodeName.equals("discountDesc")) {
					payInfo.discountDesc = parser.nextText();
				} else if (nodeName.equals("actualPrice")) {
					payInfo.actualPrice = parser.nextText();
				} else if (nodeName.equals("actualPriceNoneTicket")) {
					payInfo.actualPriceNoneTicket = parser.nextText();
				} else if (nodeName.equals("isCollapse")) {
					payInfo.isCollapse = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if (nodeName.equals("payInfo")) {
					if (allPayTypes.contains(payInfo.payType)) {
						// 如果是统一支付则单独保存
						if (payInfo.payType.equals(PayType.UNIFYPAY.code)) {
							contentProductInfo.setOtherPayInfo(payInfo);
						} else {
							payInfoList.add(payInfo);
						}
					}
					// Cleared so the fields of the next payInfo element go into a new object
					// rather than the one just stored.
					payInfo = null;
				} else if (nodeName.equals("payInfoList")) {
					// The list is set even when empty, unlike the object path, which skips
					// setPayInfoList when the source list is empty.
					contentProductInfo.setPayInfoList(payInfoList);
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * Same pattern as handleFeeInfo: copies known children of feeConfig into the object and
	 * returns with the parser on the feeConfig END_TAG.
	 */
	private static void handleFeeConfig(XmlPullParser parser,
			ContentProductInfo contentProductInfo)
			throws XmlPullParserException, IOException {
		parser.nextTag();
		int eventType = parser.getEventType();
		String nodeName = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if (nodeName.equals("isAdd")) {
					contentProductInfo.isAdd = parser.nextText();
				} else if (nodeName.equals("isTicket")) {
					contentProductInfo.isTicket = parser.nextText();
				} else if (nodeName.equals("catalogId")) {
					contentProductInfo.catalogId = parser.nextText();
				} else if (nodeName.equals("catalogUrl")) {
					contentProductInfo.catalogUrl = parser.nextText();
				} else if (nodeName.equals("catalogName")) {
					contentProductInfo.catalogName = parser.nextText();
				} else if (nodeName.equals("cataLogDesc")) {
					contentProductInfo.cataLogDesc = parser.nextText();
				} else if (nodeName.equals("newFeeDesc")) {
					contentProductInfo.newFeeDesc = parser.nextText();
				} else if (nodeName.equals("noodFeeUrl")) {
					contentProductInfo.noodFeeUrl = parser.nextText();
				} else if (nodeName.equals("productName")) {
					contentProductInfo.productName = parser.nextText();
				} else if ((nodeName.equals("newFeeImageUrl"))) {
					contentProductInfo.newFeeImageUrl = parser.nextText();
				}
				break;
			// Only the feeConfig end tag stops the loop; end tags of unknown nested elements are
			// passed over.
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if (nodeName.equals("feeConfig")) {
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * 价格信息
	 * 
	 */
	@SuppressWarnings("serial")
	public static class PayInfo implements Serializable{

		/**
         *  序列号
         */
        private static final long serialVersionUID = 2089587040548977123L;
        
		/**
		 * Checked against PayUtils.getAllPayTypes() to keep an entry, and against
		 * PayType.UNIFYPAY.code to store it apart from the list.
		 */
		public String payType; // 支付方式

		public String discountDesc;

		public String actualPrice;

		public String actualPriceNoneTicket;
		
		public String isCollapse;
		
		/**
		 * No method in this file sets this field, so parsed entries start with false.
		 */
		public boolean selected; // 是否被选中

	}
}
