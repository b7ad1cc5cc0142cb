/*
 * Parses push-message JSON text into a list of GexinPush items as soon as the parser is
 * constructed. The constructor throws JSONException when the text is not a JSON object. After
 * that, every read uses opt accessors, so missing keys give empty strings rather than errors.
 * parseMessages picks the shape from "total": 0 means the top object is itself the message, 1
 * means one object under "messages", and any other value means an array under "messages".
 * parseMessage copies title, text and url from the top level, takes the rest from "extra", and
 * derives a layout type from bType.
 */
package com.obletec.bplusc.gexin;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obletec.utils.database.framework.entity.GexinPush;

/**
 * 消息解析类
 */
public final class MessageParser {
	/**
	 * 消息列表
	 */
	private LinkedList<GexinPush> messages;
	
	/**
	 * 消息总条数
	 */
	private final String totalKey = "total";
	
	/**
	 * 消息
	 */
	private final String messagesKey = "messages";
	
	/**
	 * 标题
	 */
	private final String titleKey = "Title";
	
	/**
	 * 描述
	 */
	private final String msgKey = "Msg";
	
	/**
	 * 链接
	 */
	private final String urlKey = "url";
	
	/**
	 * Key of the nested object that holds every field read after url.
	 */
	private final String extraKey = "extra";
	
	/**
	 * 消息类型
	 */
	private final String bTypeKey = "bType";
	
	/**
	 * 内容ID
	 */
	private final String contentIdKey = "contentId";
	
	/**
	 * 目录ID
	 */
	private final String catalogIdKey = "catalogId";
	
	/**
	 * 章节ID
	 */
	private final String chapterIdKey = "chapterId";
	
	/**
	 * Effect id key, copied unchanged from extra.
	 */
	private final String effectIdKey = "effectId";
	
	/**
	 * 内容类型
	 */
	private final String contentTypeKey = "contentType";
	
	/**
	 * 图片
	 */
	private final String picsKey = "Pics";
	
	/**
	 * 图片类型
	 */
	private final String picTypeKey = "picType";
	
	/**
	 * 图片URL
	 */
	private final String picUrlKey = "picUrl";
	
	/**
	 * Fold flag key, copied unchanged from extra.
	 */
	private final String isUnFoldKey = "isUnFold";
	
	/**
	 * 封面图
	 */
	private final String coverImgKey = "coverImg";
	
	/**
	 * Recommendation id key, copied unchanged from extra.
	 */
	private final String recommendIdKey = "recommendId";
	
	/**
	 * 活动内容类型
	 */
	private final String activityContTypeKey = "activityContType";
	
	/**
	 * sns对应场景类型
	 */
	private final String snsSceneTypeKey = "snsSceneType";
	
	/**
	 * sns用户id
	 */
	private final String useIdKey = "useId";
	
	/**
	 * 经验值
	 */	
	private final String expKey = "exp";
	
	/**
	 * 等级
	 */	
	private final String levelKey = "level";
	
	/**
	 * 等级ID
	 */	
	private final String levelIdKey = "levelID";
	
	/**
	 * 等级名称
	 */	
	private final String levelNameKey = "levelName";
	
	/**
	 * 奖励类型
	 */	
	private final String taskPrizeTypeKey = "taskPrizeType";
	
	/**
	 * 奖励
	 */	
	private final String taskPrizeKey = "taskPrize";
	
	/**
	 * 奖励数量
	 */	
	private final String taskPrizeAmountKey = "taskPrizeAmount";
	
	/**
	 * 消息提醒类型
	 */	
	private final String remindTypeKey = "remindType";
	
	/**
	 * These three values serve both as bType values tested in parseMessage and as the layout types
	 * it writes.
	 */
	private final String typeOneValue = "1";
	
	private final String typeTwoValue = "2";
	
	private final String typeThreeValue = "3";
	
	/**
	 * 
	 *<li>方法名：MessageParser</li>
	 *<li>功能：在构建MessageParser对象时就直接解析消息到LinkedList中</li>
	 *<li>参数：@param text
	 * @throws JSONException 格式错误的json数据
	 *</li>
	 */
	public MessageParser(String text) throws JSONException {
		messages = new LinkedList<GexinPush>();
		
		JSONObject messagesObj = new JSONObject(text);
		
		parseMessages(messagesObj);
	}

	//***************************
    // private methods
    //***************************
	/**
	 * 
	 *<li>方法名：parseMessages</li>
	 *<li>功能：根据消息总数情况，调用相应的解析方法</li>
	 *<li>参数：@param messagesObj</li>
	 *<li>返回类型：void</li>
	 * @throws JSONException 
	 */
	private void parseMessages(JSONObject messagesObj) throws JSONException {
		// optInt gives 0 when total is missing or not numeric, so such input is parsed as a single
		// message at the top level. A negative total, such as -1, takes the array branch.
		int total = messagesObj.optInt(totalKey);
		if (total == 0) {
			parseMessage(messagesObj);
		} else if (total == 1) {
			// A missing or non-object "messages" value gives null, which parseMessage skips,
			// leaving the list empty.
			JSONObject msgItem = messagesObj.optJSONObject(messagesKey);
			parseMessage(msgItem);
		} else {
			JSONArray msgItems = messagesObj.optJSONArray(messagesKey);
			// Array entries that are not objects come back as null from optJSONObject, and
			// parseMessage skips them.
			if (null != msgItems) {
				for (int i = 0; i < msgItems.length(); i++) {
					parseMessage(msgItems.optJSONObject(i));
				}
			}
		}
	}
	
	/**
	 * 
	 *<li>方法名：parseMessage</li>
	 *<li>功能：解析单个消息体</li>
	 *<li>参数：@param msgObj</li>
	 *<li>返回类型：void</li>
	 */
	private void parseMessage(JSONObject msgObj) {
		if (null != msgObj ) {
			GexinPush item = new GexinPush();
			item.setTitle(msgObj.optString(titleKey));
			item.setMsg(msgObj.optString(msgKey));
			item.setUrl(msgObj.optString(urlKey));
			
			JSONObject exObj = msgObj.optJSONObject(extraKey);
			// A missing extra becomes an empty object, so every later opt call returns an empty
			// string instead of failing on null.
			if (null == exObj) {
				exObj = new JSONObject();
			}
			
			try {
				item.setBType(exObj.optString(bTypeKey));	
				// bType is the message type that the layout choice below and MessageTask read
				item.setMessageType(item.getBType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.setCatalogId(exObj.optString(catalogIdKey));
			item.setContentId(exObj.optString(contentIdKey));			
			item.setChapterId(exObj.optString(chapterIdKey));
			item.setContentType(exObj.optString(contentTypeKey));
			item.setEffectId(exObj.optString(effectIdKey));
			item.setActivityContType(exObj.optString(activityContTypeKey));
			item.setRecommendId(exObj.optString(recommendIdKey));
			// 根据消息类型决定布局类型
			if (typeOneValue.equals(item.getMessageType()) || typeTwoValue.equals(item.getMessageType())) {
				item.setLayoutType(typeTwoValue);
				
			} else if (typeThreeValue.equals(item.getMessageType())) {
				// Type "3" is the only type given layout "1", the big-logo row in NewspaperView.
				// Types "1", "2", empty or unknown all get layout "2".
				item.setLayoutType(typeOneValue);
			} else {
				item.setLayoutType(typeTwoValue);
			}
			
			JSONObject pictureObj = exObj.optJSONObject(picsKey);
			// Without a Pics object, picType and picUrl are not set by this method.
			if (null != pictureObj) {
				item.setPicType(pictureObj.optString(picTypeKey));	
				item.setPicUrl(pictureObj.optString(picUrlKey));
			}
			item.setIsUnFold(exObj.optString(isUnFoldKey));
			item.setCoverImg(exObj.optString(coverImgKey));
			item.setSnsSceneType(exObj.optString(snsSceneTypeKey));
			item.setUseId(exObj.optString(useIdKey));
			item.setTaskPrizeType(exObj.optString(taskPrizeTypeKey));
			item.setTaskPrize(exObj.optString(taskPrizeKey));
			item.setTaskPrizeAmount(exObj.optString(taskPrizeAmountKey));
			item.setExp(exObj.optString(expKey));
			item.setLevel(exObj.optString(levelKey));
			item.setLevelId(exObj.optString(levelIdKey));
			item.setLevelName(exObj.optString(levelNameKey));
			item.setRemindType(exObj.optString(remindTypeKey));
			// Items are appended in input order. A null msgObj adds nothing.
			messages.add(item);
		}
	}
	
	//***************************
    // interfaces
    //***************************
	/**
	 * 
	 *<li>方法名：getMessages</li>
	 *<li>功能：获取所有的消息</li>
	 *<li>参数：</li>
	 *<li>返回值：LinkedList<GexinPush></li>
	 */
	public final LinkedList<GexinPush> getMessages() {
		// Returns the list field itself, so callers and this parser share the same list.
		return messages;
	}
}
