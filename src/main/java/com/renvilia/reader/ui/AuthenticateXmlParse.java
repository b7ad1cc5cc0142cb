/*
 * Pulls values out of one parsed authentication response and copies them into preferences, the
 * content provider or plain lists. The constructor keeps the XML.Doc and loads ReaderPreferences,
 * so each parse method reads one branch of the same document. User ID, password-change flag and
 * page ID are returned as strings; client update fields are saved to preferences. parseTabFromXml
 * replaces the channel and catalog tables only when the server timestamp differs from the stored
 * one, and the classic parsers return catalog lists for a single channel ID.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class AuthenticateXmlParse {
	/** The log tag. */
	private static final String Tag = "AuthenticateXmlParse";

	/** The m doc. */
	private XML.Doc mDoc;

	/** The m context. */
	private Context mContext;

	/** The m content resolver. */
	private ContentResolver mContentResolver;

	/**
	 * Instantiates a new authenticate xml parse.
	 * 
	 * @param context
	 *            the context
	 * @param doc
	 *            the doc
	 */
	public AuthenticateXmlParse(Context context, XML.Doc doc) {
		mContext = context;
		mDoc = doc;
		mContentResolver = mContext.getContentResolver();
		// The context is cast to Activity here, so passing any other kind of Context makes the
		// constructor throw ClassCastException.
		ReaderPreferences.load((Activity) mContext);
	}

	/**
	 * Parses the register user id from xml.
	 * 
	 * @return the string
	 */
	public String parseRegisterUserIDFromXml() {
		// Null is returned when the document is missing, has no userID element, or any exception
		// is thrown while reading it.
		String userID = null;
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> userIdList = mDoc
						.get("Response.Authenticate4Rsp.UserInfo.userID");
				if (userIdList != null && userIdList.size() > 0) {
					userID = userIdList.get(0).getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userID;
	}
	
	/**
	 * Parses the update info from xml.
	 * 
	 * @return true if the client info was found and saved
	 */
	public boolean parseUpdateInfoFromXml() {
		NLog.e(Tag, "parseUpdateInfoFromXml 0");
		ReaderPreferences.load((Activity) mContext);
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> updateInfoList = mDoc
						.get("Response.Authenticate4Rsp.ClientInfo");
				if (updateInfoList != null && updateInfoList.size() > 0) {
					NLog.e(Tag, "parseUpdateInfoFromXml 1");
					XML.Doc.Element updateInf = updateInfoList.get(0);
					ArrayList<XML.Doc.Element> updateVersionList = updateInf.get("updateVersion");
					// Each of the four fields is copied only when its element exists, so an absent
					// field keeps its earlier preference value; a single save runs after all four.
					if(updateVersionList != null && updateVersionList.size() > 0){
						String strUpdateVision = updateVersionList.get(0).getValue();
						ReaderPreferences.setUpdateVison(strUpdateVision);
					}
					ArrayList<XML.Doc.Element> updateMessageList = updateInf.get("updateMessage");
					if(updateMessageList != null && updateMessageList.size() > 0){
						String strUpdateMsg = updateMessageList.get(0).getValue();
						ReaderPreferences.setUpdateMessage(strUpdateMsg);
					}
					ArrayList<XML.Doc.Element> updateUrlList = updateInf.get("updateURL");
					if(updateUrlList != null && updateUrlList.size() > 0){
						String strUpdateUrl = updateUrlList.get(0).getValue();
						ReaderPreferences.setUpdateUrl(strUpdateUrl);
					}
					ArrayList<XML.Doc.Element> mustUpdateList = updateInf.get("mustUpdate");
					if(mustUpdateList!= null && mustUpdateList.size() > 0){
						String mustUpdate = mustUpdateList.get(0).getValue();
						if(mustUpdate != null){
							// Boolean.parseBoolean yields true only for "true" in any letter case,
							// so "1" or "yes" store false.
							boolean boolMustUpdate = Boolean.parseBoolean(mustUpdate);
							ReaderPreferences.setUpdateMust(boolMustUpdate);
						}
					}
					ReaderPreferences.save();
					// True is returned once a ClientInfo element exists, even if none of its four
					// child fields are present.
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NLog.e(Tag, "parseUpdateInfoFromXml 2");
		return false;
	}
	
	/**
	 * Parses the register update info from xml.
	 * 
	 * @return the boolean
	 */
	public boolean parseRegistUpdateInfoFromXml() {
		NLog.e(Tag, "parseUpdateInfoFromXml 0");
		ReaderPreferences.load((Activity) mContext);
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> updateInfoList = mDoc
						.get("Response.Authenticate4Rsp.ClientInfo");
				if (updateInfoList != null && updateInfoList.size() > 0) {
					NLog.e(Tag, "parseUpdateInfoFromXml 1");
					XML.Doc.Element updateInf = updateInfoList.get(0);
					ArrayList<XML.Doc.Element> updateVersionList = updateInf.get("updateVersion");
					if(updateVersionList != null && updateVersionList.size() > 0){
						String strUpdateVision = updateVersionList.get(0).getValue();
						ReaderPreferences.setUpdateVison(strUpdateVision);
					}
					ArrayList<XML.Doc.Element> updateMessageList = updateInf.get("updateMessage");
					if(updateMessageList != null && updateMessageList.size() > 0){
						String strUpdateMsg = updateMessageList.get(0).getValue();
						NLog.e(Tag, "updateMessage:"+strUpdateMsg);
						ReaderPreferences.setUpdateMessage(strUpdateMsg);
					}
					// Unlike parseUpdateInfoFromXml, which looks up "updateURL", this reads the
					// child named "updateUrl"; otherwise the two methods follow the same steps.
					ArrayList<XML.Doc.Element> updateUrlList = updateInf.get("updateUrl");
					if(updateUrlList != null && updateUrlList.size() > 0){
						String strUpdateUrl = updateUrlList.get(0).getValue();
						ReaderPreferences.setUpdateUrl(strUpdateUrl);
					}
					ArrayList<XML.Doc.Element> mustUpdateList = updateInf.get("mustUpdate");
					if(mustUpdateList!= null && mustUpdateList.size() > 0){
						String mustUpdate = mustUpdateList.get(0).getValue();
						if(mustUpdate != null){
							boolean boolMustUpdate = Boolean.parseBoolean(mustUpdate);
							ReaderPreferences.setUpdateMust(boolMustUpdate);
						}
					}
					ReaderPreferences.save();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NLog.e(Tag, "parseUpdateInfoFromXml 2");
		return false;
	}

	/**
	 * Parses the authen user id from xml.
	 * @return the string
	 */
	public String parseAuthenUserIDFromXml() {
		String userID = null;
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> userIdList = mDoc
						.get("Response.Authenticate4Rsp.UserInfo.userID");
				if (userIdList != null && userIdList.size() > 0) {
					userID = userIdList.get(0).getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userID;
	}

	/**
	 * Parses the authen change password flag from xml.
	 * 
	 * @return the string
	 */
	public String parseAuthenChangePasswordFlagFromXml() {
		// The flag text is returned exactly as it appears in the XML, or null if it is absent or
		// reading fails.
		String changePasswordFlag = null;
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> userIdList = mDoc
						.get("Response.Authenticate4Rsp.UserInfo.changePasswordFlag");
				if (userIdList != null && userIdList.size() > 0) {
					changePasswordFlag = userIdList.get(0).getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return changePasswordFlag;
	}

	/**
	 * Deletes every row of the catalog table and then of the channel table, one delete per row,
	 * with a where clause built from the row's id column, e.g. id 5 gives "id=5".
	 */
	private void deleteChannelData() {
		String[] strCataFrom = { "id", "name" };
		Cursor cataCursor = mContentResolver.query(Reader.Catalog.CONTENT_URI,
				strCataFrom, null, null, null);
		if (cataCursor != null && cataCursor.getCount() > 0) {
			cataCursor.moveToFirst();
			for (int i = 0; i < cataCursor.getCount(); i++) {
				String where = "id=" + cataCursor.getString(0);
				mContentResolver.delete(Reader.Catalog.CONTENT_URI, where, null);
				cataCursor.moveToNext();
			}
		}
		if (cataCursor != null) {
			cataCursor.close();
		}

		String[] strChanelFrom = { "id", "name" };
		Cursor chanelCursor = mContentResolver.query(
				Reader.Channel.CONTENT_URI, strChanelFrom, null, null, null);
		if (chanelCursor != null && chanelCursor.getCount() > 0) {
			chanelCursor.moveToFirst();
			for (int i = 0; i < chanelCursor.getCount(); i++) {
				String where = "id=" + chanelCursor.getString(0);
				mContentResolver.delete(Reader.Channel.CONTENT_URI, where, null);
				chanelCursor.moveToNext();
			}
		}
		if (chanelCursor != null) {
			chanelCursor.close();
		}

		NLog.e(Tag, "delete data;");
	}

	/**
	 * Parses the tab from xml.
	 */
	public void parseTabFromXml() {
		// One ContentValues is reused and cleared before every insert, so optional keys such as
		// type or recommend from one row never carry over to the next.
		ContentValues contentValue = new ContentValues();
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> catalogListRes = mDoc
						.get("Response.Authenticate4Rsp.GetCatalogList");
				if (catalogListRes != null && catalogListRes.size() > 0) {
					XML.Doc.Element catalogListResE = catalogListRes.get(0);
					String timestamp = catalogListResE.get("timestamp").get(0)
							.getValue();
					String old = ReaderPreferences.getTimestamp();
					// The comparison ignores letter case; a matching timestamp means nothing is
					// rewritten and the stored timestamp stays as it is.
					if (!timestamp.equalsIgnoreCase(old)) {
						ArrayList<XML.Doc.Element> channelList = catalogListResE
								.get("ChannelList");
						// A changed timestamp with an empty or missing ChannelList also leaves the
						// tables and stored timestamp untouched.
						if (!timestamp.equalsIgnoreCase(old)
								&& channelList != null && channelList.size() > 0) {
							// All old channel and catalog rows are removed before the new ones are
							// inserted, so the tables end up holding only this response's data.
							deleteChannelData();
							if (channelList != null && channelList.size() > 0) {
								XML.Doc.Element channelsE = channelList.get(0);
								ArrayList<XML.Doc.Element> channels = channelsE
										.get("Channel");
								if (channels != null && channels.size() > 0) {
									for (int i = 0; i < channels.size(); i++) {
										XML.Doc.Element channel = channels.get(i);
										String channelId = channel.get(
												"channelID").get(0).getValue();
										String channelName = channel.get(
												"channelName").get(0).getValue();
										contentValue.clear();
										contentValue.put("id", channelId);
										contentValue.put("name", channelName);
										mContentResolver.insert(
												Reader.Channel.CONTENT_URI,
												contentValue);
										// catalog
										XML.Doc.Element cataloglistE = channel.get(
												"CatalogList").get(0);
										ArrayList<XML.Doc.Element> catalogList = cataloglistE
												.get("CatalogInfo");
										if (catalogList != null) {
											int size = catalogList.size();
											// temp is set only when isRecommend is present;
											// "false" in any case gives 0, and any other text,
											// e.g. "true" or "yes", gives 1.
											int temp = 0;
											for (int j = 0; j < size; j++) {
												XML.Doc.Element catalog = catalogList
														.get(j);
												String catalogId = catalog.get(
														"catalogID").get(0)
														.getValue();
												String catalogName = catalog
														.get("catalogName")
														.get(0).getValue();
												String catalogType = catalog
														.get("catalogType")
														.get(0).getValue();
												String isRecommend = catalog
														.get("isRecommend")
														.get(0).getValue();

												if (isRecommend != null) {

													if ("false"
															.equalsIgnoreCase(isRecommend)) {
														temp = 0;

													} else {
														temp = 1;
													}
												}
												contentValue.clear();
												// Catalog and channel IDs go through
												// Integer.parseInt, so a non-numeric ID throws; the
												// catch below then stops the remaining inserts and
												// the new timestamp is not saved.
												contentValue.put("id",
														Integer
																.parseInt(catalogId));
												contentValue.put("name",
														catalogName);
												if (catalogType != null) {
													contentValue.put("type",
															catalogType);
												}
												if (isRecommend != null) {
													contentValue
															.put("recommend",
																	temp);
												}
												contentValue
														.put("parent",
																Integer
																		.parseInt(channelId));
												// order_id is the catalog's position within its
												// channel's CatalogInfo list, so the first catalog
												// gets 0, the next 1, and so on, keeping the
												// server's order.
												contentValue.put("order_id", j);
												mContentResolver
														.insert(
																Reader.Catalog.CONTENT_URI,
																contentValue);
											}
										}
									}
								}

							}
							// The timestamp is stored only after every insert has run, so a
							// failure part way leaves the old timestamp and the next call tries
							// the rewrite again.
							ReaderPreferences.setTimestamp(timestamp);
							ReaderPreferences.save();
						}
					}
				}
			}
		} catch (Exception e) {
			// Rows already deleted or inserted before an exception are left as they are.
			e.printStackTrace();
		}
	}

	/**
	 * Parses the classic from xml.
	 * 
	 */
	public ArrayList<Classic> parseClassicFromXml() {
		// Returns null if the document is missing or has no channel with ID "1"; if several
		// channels match, the list for the last one is returned.
		if (mDoc == null)
			return null;
		ContentValues contentValue = new ContentValues();
		ArrayList<Classic> classicList = null;
		try {
			ArrayList<XML.Doc.Element> MessageInfo = mDoc
					.get("Response.Authenticate4Rsp.GetCatalogList.ChannelList.Channel");
			if (MessageInfo != null && MessageInfo.size() > 0) {
				for (int i = 0; i < MessageInfo.size(); i++) {
					XML.Doc.Element channelRsp = MessageInfo.get(i);
					String id = channelRsp.get("channelID").get(0).getValue();
					if ("1".equals(id)) {
						classicList = new ArrayList<Classic>();
						ArrayList<XML.Doc.Element> catalogList = channelRsp
								.get("CatalogList.CatalogInfo");
						if (catalogList != null && catalogList.size() > 0) {
							// When the matching channel has catalogs, rows with parent -1 are
							// first deleted from the catalog table.
							mContentResolver.delete(Reader.Catalog.CONTENT_URI,
									"parent=-1", null);
							int size = catalogList.size();
							for (int j = 0; j < size; j++) {
								Classic classic = new Classic();
								XML.Doc.Element catalog = catalogList.get(j);
								classic.id = catalog.get("catalogID").get(0)
										.getValue();
								classic.name = catalog.get("catalogName").get(0)
										.getValue();
								contentValue.clear();
								contentValue.put("id", classic.id);
								contentValue.put("name", classic.name);
								contentValue.put("parent", -1);
								classicList.add(classic);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classicList;
	}

	/**
	 * Parses the comic classic from xml.
	 * 
	 * @return the array list< classic>
	 */
	public ArrayList<Classic> parseComicClassicFromXml() {
		return parseClassicFromXML("2");
	}

	/**
	 * Parses the magazine classic from xml.
	 * 
	 * @return the array list< classic>
	 */
	public ArrayList<Classic> parseMagazineClassicFromXml() {
		return parseClassicFromXML("3");
	}

	/**
	 * Follows the same channel walk as parseClassicFromXml but for the given channel ID, and
	 * deletes no rows.
	 */
	private ArrayList<Classic> parseClassicFromXML(String channelID) {
		if (mDoc == null)
			return null;
		ContentValues contentValue = new ContentValues();
		ArrayList<Classic> classicList = null;
		try {
			ArrayList<XML.Doc.Element> MessageInfo = mDoc
					.get("Response.Authenticate4Rsp.GetCatalogList.ChannelList.Channel");
			if (MessageInfo != null && MessageInfo.size() > 0) {
				for (int i = 0; i < MessageInfo.size(); i++) {
					XML.Doc.Element channelRsp = MessageInfo.get(i);
					String id = channelRsp.get("channelID").get(0).getValue();
					if (channelID.equals(id)) {
						classicList = new ArrayList<Classic>();
						ArrayList<XML.Doc.Element> catalogList = channelRsp
								.get("CatalogList.CatalogInfo");
						if (catalogList != null && catalogList.size() > 0) {
							for (int j = 0; j < catalogList.size(); j++) {
								Classic classic = new Classic();
								XML.Doc.Element catalog = catalogList.get(j);
								classic.id = catalog.get("catalogID").get(0)
										.getValue();
								classic.name = catalog.get("catalogName").get(0)
										.getValue();
								contentValue.clear();
								contentValue.put("id", classic.id);
								contentValue.put("name", classic.name);
								contentValue.put("parent", -1);
								classicList.add(classic);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classicList;
	}
	
	/**
	 * Parses the user page id from the given document.
	 * 
	 * @param doc
	 *            the doc
	 * @return the page id, or an empty string if none is present
	 */
	public String parseUserPageIdFromXML(XML.Doc doc){
		// Returns "" rather than null when the document, the pageID element or its value is
		// missing, or when reading throws.
		String tempPageId = "";
		try {
			if (doc != null) {
				ArrayList<XML.Doc.Element> pageIdList = doc	.get("Response.Authenticate4Rsp.UserInfo.pageID");
				if(pageIdList != null && pageIdList.size()>0){
					if(pageIdList.get(0)!=null){
						tempPageId = pageIdList.get(0).getValue();
					}
					else{
						tempPageId = "";
					}
					if(tempPageId==null){
						tempPageId = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempPageId;
	}

	/**
	 * Holds one catalog's id and name as strings, filled by the classic parse methods.
	 */
	static public class Classic {
		String id;
		String name;
	}
}
