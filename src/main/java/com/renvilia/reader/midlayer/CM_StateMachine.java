/*
 * Turns the client's server requests into calls on CM_HttpClient and a few other clients. The
 * public build*Param methods each return one of three shapes: a full <Request> XML body, a
 * '/portalapi' GET path with a query, or a plain string with fields joined by '@'. processRequest
 * takes a numeric request code and sends it to a private handler. POST handlers wrap the param in
 * a CM_XMLBuilder after addCommonHeader, and some of them first split '@'-joined fields back into
 * tags. GET handlers send the param as the path, or build the path themselves. A caller must
 * therefore pass the param shape that the handler for its code reads. A second processRequest
 * overload routes download commands to CM_DownloadClient, and the only shared state is the static
 * self_ instance and the '@' separator.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.ui.NLog;

import java.security.MessageDigest;

/**
 * @description 状态机类，处理所有请求
 * 
 *
 */
public class CM_StateMachine implements CM_MessageDef
{	

	private static final boolean DEBUG = false;

	private static final String Tag = "CM_StateMachine";//调试使用的标签
	/**
	 * Static, so every caller of Instance() shares it; both init() and every constructor call set
	 * it back to null.
	 */
	private static CM_StateMachine self_ = null;///<对象的句柄

	/**
	 * Runs from the constructor, so each direct new CM_StateMachine() clears the instance that
	 * Instance() had cached, and the next Instance() call builds another object. Inside Instance()
	 * the reset happens during construction, before the assignment, so the new object is still the
	 * one kept.
	 */
	private static void init()
	{
		self_ = null;
	}
	public CM_StateMachine()
	{
		init();
	}	
	/** 
	 * @description获取实例对象，防止一个应用中同时存在多个CM_StateMachine对象
	 * @return CM_StateMachine的一个实例
	 */
	public static CM_StateMachine Instance(){
		// Lazy creation: the first call builds and caches the object and later calls return the
		// same one. Only the public build*Param methods need an instance; processRequest and every
		// handler are static.
		if(null == self_)
		{
			self_ = new CM_StateMachine();
		}
		return self_;
	}

	/**
	 * Does no work and always reports true; request code 127 returns this value straight from
	 * processRequest.
	 */
	private static boolean CM_XMLBuilder()
	{
		return true;
	}

	/**
	 * A non-null string is handed to CM_XMLParser.Instance().parser and the result is true; null
	 * skips the parser and yields false. Request code 128 passes null, so that code always returns
	 * false.
	 */
	private static boolean CM_XMLParser(String xml)
	{
		boolean ret = false;
		if(null != xml)
		{
			CM_XMLParser.Instance().parser(xml);
			ret = true;
		}

		return ret;
	}
	/**
	 * Joins multi-field params in the build methods and splits them again in the Build*XML and
	 * PS_/IR_ handlers. A field value that contains '@' therefore shifts every later field unless
	 * the reader limits the split. As a regex '@' has no special meaning, so split matches it
	 * literally.
	 */
	private static String mSeperator = "@";//分隔符
	private static String[] spliteParam(String param)
	{
		return param.split(mSeperator);
	}
	
	/**
	 * Builds a complete <Request><RegisterReq> body. The client hash is the Base64 text of an MD5
	 * digest over clientVersion followed directly by password, with no separator, and
	 * includeResponse is written as the literal true or false. BuildRegisterXML, used for request
	 * code 1, only puts the common header in front of its param.
	 */
	public String buildRegisterParam(String clientVersion,String password,boolean includeResponse)
	{
		// String.valueOf turns a null clientVersion into the text "null" instead of failing, and
		// append does the same for a null password. Example: "2.1" and "abc" hash the
		// six-character string "2.1abc".
		String str = new StringBuilder(String.valueOf(clientVersion)).append(password).toString();
		byte[] messageDigest = (byte[])null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes to bytes
			// that depend on the device setting. An MD5 digest is always 16 bytes, and
			// CM_Base64.encode gets all of them through offset 0 and the array length.
			messageDigest = md.digest(str.getBytes());
		}catch(Exception e)
		{
			NLog.e("CM_StateMachine", e.toString());
		}
		String base64 = CM_Base64.encode(messageDigest,0,messageDigest.length);
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<RegisterReq>");
		xml.append("<clientHash>");
		xml.append(base64);
		xml.append("</clientHash>");
		xml.append("<includeResponse>");
		// The flag is written as lowercase text; the element itself is always present, whichever
		// value is chosen.
		if(includeResponse)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</includeResponse>");
		xml.append("</RegisterReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Either password may be null, and a null one leaves its whole element out; an empty string
	 * still yields an empty element. Both values go through CM_TextUtils.replaceCharWithEntity
	 * before they are inserted. The result is a full <Request> body, the shape
	 * BuildModifyPasswordXML appends after the common header.
	 */
	public String buildModifyPasswordParam(String oldPassword, String newPassword)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<ModifyPasswordReq>");
		if(null != oldPassword)
		{
			xml.append("<oldPassword>");
			xml.append(CM_TextUtils.replaceCharWithEntity(oldPassword));
			xml.append("</oldPassword>");
		}
		
		if(null != newPassword)
		{
			xml.append("<newPassword>");
			xml.append(CM_TextUtils.replaceCharWithEntity(newPassword));
			xml.append("</newPassword>");
		}
		xml.append("</ModifyPasswordReq>");
		xml.append("</Request>");
		return xml.toString();
		
		
	}
	/**
	 * Does not inspect or change param; the header is written first and the caller's body follows
	 * it unchanged.
	 */
	private static CM_XMLBuilder BuildModifyPasswordXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	/**
	 * Request code 95. It posts to the fixed '/portalapi' path through the four-argument Post, so
	 * no page-cache flag or catalog id reaches CM_HttpClient.
	 */
	private static boolean PS_modifyPassword(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildModifyPasswordXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	/**
	 * Works like buildRegisterParam, but the MD5 input is clientVersion, userId and password run
	 * together: "2.1", "u7", "pw" hashes "2.1u7pw". welcomeInfo is always true, channel comes from
	 * CM_Utility.getChannel(), and timestamp is inserted as given. A null timestamp becomes the
	 * text "null", because that is how StringBuilder.append prints a null String.
	 */
	public String buildAuthenticateParam(String clientVersion,String userId,String password,String timestamp)
	{
		String str = new StringBuilder(String.valueOf(clientVersion)).append(userId).append(password).toString();
		byte[] messageDigest = (byte[])null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			messageDigest = md.digest(str.getBytes());
		}catch(Exception e)
		{
			NLog.e("CM_StateMachine", e.toString());
		}
		String base64 = CM_Base64.encode(messageDigest,0,messageDigest.length);
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<AuthenticateReq>");
		xml.append("<channel>");
		xml.append(CM_Utility.getChannel());
		xml.append("</channel>");
		xml.append("<clientHash>");
		xml.append(base64);
		xml.append("</clientHash>");
		xml.append("<welcomeInfo>");
		xml.append("true");
		xml.append("</welcomeInfo>");
		xml.append("<catalogTimestamp>");
		xml.append(timestamp);
		xml.append("</catalogTimestamp>");
		xml.append("</AuthenticateReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Unlike buildAuthenticateParam, the caller supplies clientHash already computed; it is
	 * inserted without hashing or entity processing. Each boolean becomes the literal true or
	 * false, in the fixed order welcomeInfo, cataloglist, systembookmark, ranktype, then
	 * catalogTimestamp. BuildAuthenticate3XML (request code 80) posts a body of this shape after
	 * the common header.
	 */
	public String buildAuthenticate3Param(String clientHash,boolean welcomeInfo, boolean cataloglist,boolean systembookmark,boolean ranktype,String catalogTimestamp)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<AuthenticateReq>");
		xml.append("<channel>");
		xml.append(CM_Utility.getChannel());
		xml.append("</channel>");
		xml.append("<clientHash>");
		xml.append(clientHash);
		xml.append("</clientHash>");
		xml.append("<welcomeInfo>");
		if(welcomeInfo)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</welcomeInfo>");
		xml.append("<cataloglist>");
		if(cataloglist)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</cataloglist>");
		xml.append("<systembookmark>");
		if(systembookmark)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</systembookmark>");
		xml.append("<ranktype>");
		if(ranktype)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</ranktype>");
		xml.append("<catalogTimestamp>");
		xml.append(catalogTimestamp);
		xml.append("</catalogTimestamp>");
		xml.append("</AuthenticateReq>");
		xml.append("</Request>");
		return xml.toString();
	}

	/**
	 * Produces an <Authenticate4Req> body, the shape BuildAuthenticate4XML posts for request code
	 * 90. The fixed elements are always present. password is added only when it is non-null, and
	 * is then inserted as given. A null clientHash or catalogTimestamp prints as the text "null".
	 */
	public String buildAuthenticate4Param(String clientHash, boolean cataloglist,
			boolean systembookmark, String catalogTimestamp, boolean includeResponse, String password)
	{
		NLog.i("dbg", "buildAuthenticate4Param includeResponse: "+includeResponse);
		// Only shows whether a password was supplied: a non-null value appears as three asterisks,
		// so the actual text never reaches the log call.
		NLog.i("dbg", "buildAuthenticate4Param password: "+(null != password ? "***" : "null"));
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<Authenticate4Req>");
		xml.append("<channel>");
		xml.append(CM_Utility.getChannel());
		xml.append("</channel>");
		xml.append("<clientHash>");
		xml.append(clientHash);
		xml.append("</clientHash>");
		xml.append("<cataloglist>");
		if(cataloglist)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</cataloglist>");
		xml.append("<systembookmark>");
		if(systembookmark)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</systembookmark>");
		xml.append("<catalogTimestamp>");
		xml.append(catalogTimestamp);
		xml.append("</catalogTimestamp>");
		
		xml.append("<includeResponse>");
		if(includeResponse)
		{
			xml.append("true");
		}
		else
		{
			xml.append("false");
		}
		xml.append("</includeResponse>");
		
		if(null != password)
		{
			xml.append("<password>");
			xml.append(password);
			xml.append("</password>");
		}
		xml.append("</Authenticate4Req>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Parameter pairs are written only when totalRecordCount is positive. The list length then
	 * comes from names, and values must be at least as long or values[i] throws
	 * ArrayIndexOutOfBoundsException. totalRecordCount is written unchanged and is not checked
	 * against the arrays. Example: 2 with names ["nick","sex"] gives two <Parameter> blocks, while
	 * 0 or a negative count emits only <totalRecordCount> and never reads names, which may then be
	 * null.
	 */
	public String buildModifyUserInfoParam(int totalRecordCount, String[] names, String[] values)
	{
		StringBuilder xml = new StringBuilder(2000);

		int len = 0;
		if(totalRecordCount <= 0)
		{
			len = 0;
		}
		else
		{
			len = names.length;
		}
			
		xml.append("<Request>");
		xml.append("<ModifyUserInfoReq>");
		xml.append("<UserInfo>");
		xml.append("<totalRecordCount>");
		xml.append(totalRecordCount);
		xml.append("</totalRecordCount>");

		if(len > 0)
		{
			xml.append("<ParameterList>");
			for(int i=0; i<len; i++)
			{
				xml.append("<Parameter>");
				xml.append("<name>");
				xml.append(names[i]);
				xml.append("</name>");
				xml.append("<value>");
				// Only values pass through replaceCharWithEntity; names are inserted as given.
				xml.append(CM_TextUtils.replaceCharWithEntity(values[i]));
				xml.append("</value>");
				xml.append("</Parameter>");
			}
			xml.append("</ParameterList>");
		}

		xml.append("</UserInfo>");
		xml.append("</ModifyUserInfoReq>");
		xml.append("</Request>");
		
		return xml.toString();
	}
	/**
	 * Flat overload that joins the three values with '@': 2, "nick", "Li" gives "2@nick@Li". A
	 * null name or value appears as "null".
	 */
	public String buildModifyUserInfoParam(int totalRecordCount, String name, String value)
	{
		return new StringBuilder(String.valueOf(totalRecordCount)).append(mSeperator).append(name).append(mSeperator).append(value).toString();
	}
	/**
	 * catalogID is the only optional field. contentID, chapterID and src are always written, so a
	 * null among them shows up as the text "null". SYN_getChapterImage (request code 27) posts a
	 * body of this shape through BuildGetChapterImageXML.
	 */
	public String buildGetChapterImageParam(String catalogID,String contentID,String chapterID, String src)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<GetChapterImageReq>");
		if(null != catalogID)
		{
			xml.append("<catalogID>");
			xml.append(catalogID);
			xml.append("</catalogID>");
		}
		xml.append("<contentID>");
		xml.append(contentID);
		xml.append("</contentID>");
		xml.append("<chapterID>");
		xml.append(chapterID);
		xml.append("</chapterID>");
		xml.append("<src>");
		xml.append(src);
		xml.append("</src>");
		xml.append("</GetChapterImageReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * -1 is the sentinel that leaves start or count out. Any other value is written, including 0
	 * and other negatives. Only searchContent passes through replaceCharWithEntity; searchType and
	 * contentType go in as given. SE_searchContent (request code 34) posts a body of this shape.
	 */
	public String buildSearchContentParam(String catalogID,int start,int count,String searchType,String searchContent,String contentType)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<SearchContentReq>");
		if(null != catalogID)
		{
			xml.append("<catalogID>");
			xml.append(catalogID);
			xml.append("</catalogID>");
		}
		if(-1 != start)
		{
			xml.append("<start>");
			xml.append(start);
			xml.append("</start>");
		}
		if(-1 != count)
		{
			xml.append("<count>");
			xml.append(count);
			xml.append("</count>");
		}
		xml.append("<SearchInfo>");
		xml.append("<searchType>");
		xml.append(searchType);
		xml.append("</searchType>");
		xml.append("<searchContent>");
		xml.append(CM_TextUtils.replaceCharWithEntity(searchContent));
		xml.append("</searchContent>");
		xml.append("</SearchInfo>");
		xml.append("<contentType>");
		xml.append(contentType);
		xml.append("</contentType>");
		xml.append("</SearchContentReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	
	/**
	 * Packs three fields into one '@'-joined string. BuildAddUserBookmarkXML (request code 35)
	 * reads it back by position as contentID, chapterID, position. Example: "c1", "ch2", 120 gives
	 * "c1@ch2@120". An ID that contains '@' adds a field and moves every later value into the
	 * wrong tag.
	 */
	public String buildAddUserBookmarkParam(String contentID,String chapterID,int position)
	{
		return new StringBuilder(String.valueOf(contentID)).append(mSeperator).append(chapterID).append(mSeperator).append(String.valueOf(position)).toString();
	}
	/**
	 * Same packing with a fourth field. BuildAddSystemBookmarkXML (request code 36) reads indexes
	 * 0 to 3, so "c1", "ch2", 120, 1 gives "c1@ch2@120@1" and isResponse comes from index 3.
	 */
	public String buildAddSystemBookmarkParam(String contentID,String chapterID,int position,int isResponse)
	{
		return new StringBuilder(String.valueOf(contentID)).append(mSeperator).append(chapterID).append(mSeperator).append(String.valueOf(position)).append(mSeperator)
				.append(String.valueOf(isResponse)).toString();
	}
	/**
	 * BuildSendMessageXML (request code 58) splits this with a limit of 2, so only the first '@'
	 * counts: "u1@hi@all" yields toUser "u1" and content "hi@all". toUser must not contain '@',
	 * but content may.
	 */
	public String buildSendMessageParam(String toUser,String content)
	{
		return new StringBuilder(String.valueOf(toUser)).append(mSeperator).append(content).toString();
	}
	/**
	 * Returned unchanged. BuildDeleteMessageXML (request code 59) wraps the value in a single
	 * <messageID> element, so one request carries one ID.
	 */
	public String buildDeleteMessageParam(String messageID)
	{
		return messageID;
	}
	/**
	 * commentType must be non-null, because equals is called on it. Only the value "2" adds
	 * srcCommentID, and count is left out when it is -1. isShareSina is appended as a boolean,
	 * which StringBuilder prints as true or false. This is the body shape IR_submitComment posts
	 * for request code 61.
	 */
	public String buildSubmitCommentParam(String contentID,int count,String comment,String commentType,String srcCommentID,boolean isShareSina)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<SubmitCommentReq>");
		xml.append("<contentID>");
		xml.append(contentID);
		xml.append("</contentID>");
		if(-1 != count)
		{
			xml.append("<count>");
			xml.append(count);
			xml.append("</count>");
		}
		xml.append("<comment>");
		xml.append(CM_TextUtils.replaceCharWithEntity(comment));
		xml.append("</comment>");
		xml.append("<commentType>");
		xml.append(commentType);
		xml.append("</commentType>");
		if(commentType.equals("2"))
		{
			xml.append("<srcCommentID>");
			xml.append(srcCommentID);
			xml.append("</srcCommentID>");
		}
		xml.append("<isShareSina>");
		xml.append(isShareSina);
		xml.append("</isShareSina>");
		xml.append("</SubmitCommentReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * chapterID and message are optional and left out when null. message goes through
	 * replaceCharWithEntity, while contentID and msisdn are inserted as given. This is the body
	 * IR_recommendedContent posts for request code 63.
	 */
	public String buildRecommendedContentParam(String contentID,String chapterID,String msisdn,String message,boolean isShareSina)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<RecommendedContentReq>");
		xml.append("<contentID>");
		xml.append(contentID);
		xml.append("</contentID>");
		if(null != chapterID)
		{
			xml.append("<chapterID>");
			xml.append(chapterID);
			xml.append("</chapterID>");
		}
		xml.append("<msisdn>");
		xml.append(msisdn);
		xml.append("</msisdn>");
		if(null != message)
		{
			xml.append("<message>");
			xml.append(CM_TextUtils.replaceCharWithEntity(message));
			xml.append("</message>");
		}
		xml.append("<isShareSina>");
		xml.append(isShareSina);
		xml.append("</isShareSina>");
		xml.append("</RecommendedContentReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Same element rules as buildRecommendedContentParam, without the content and chapter fields.
	 */
	public String buildRecommendedServiceParam(String msisdn,String message,boolean isShareSina)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<RecommendedServiceReq>");
		xml.append("<msisdn>");
		xml.append(msisdn);
		xml.append("</msisdn>");
		if(null != message)
		{
			xml.append("<message>");
			xml.append(CM_TextUtils.replaceCharWithEntity(message));
			xml.append("</message>");
		}
		xml.append("<isShareSina>");
		xml.append(isShareSina);
		xml.append("</isShareSina>");
		xml.append("</RecommendedServiceReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	
	/**
	 * Returned unchanged because BuildFeedBackXML (request code 65) does the wrapping. It applies
	 * replaceCharWithEntity to the text and adds a fixed <type> of 1.
	 */
	public String buildFeedBackParam(String content)
	{
		return content;
	}
	/**
	 * contentID is inserted as given; only content passes through replaceCharWithEntity.
	 */
	public String buildShareSinaWiboParam(String contentID,String content)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<ShareRequest>");
		xml.append("<contentID>");
		xml.append(contentID);
		xml.append("</contentID>");
		xml.append("<content>");
		xml.append(CM_TextUtils.replaceCharWithEntity(content));
		xml.append("</content>");
		xml.append("</ShareRequest>");
		xml.append("</Request>");
		
		return xml.toString();
	}
	/**
	 * The three arrays are parallel. contentIDs sets the record count, and chapterIDs and
	 * readTimes must be at least that long. When all three are null, or contentIDs is empty, the
	 * body has no <ReadRecordList>. Values go in without entity processing.
	 */
	public String buildUploadReadRecordParam(String[] contentIDs,String[] chapterIDs,String[] readTimes)
	{
		StringBuilder xml = new StringBuilder(2000);
		
		int len = 0;
		// Only the all-null case skips reading contentIDs.length; whenever any array is non-null,
		// contentIDs itself must be non-null.
		if (contentIDs == null && chapterIDs == null && readTimes == null) {
			
		}
		else {
			len = contentIDs.length;
		}
			
		xml.append("<Request>");
		xml.append("<UploadReadRecordReq>");
		if(len > 0)
		{
			xml.append("<ReadRecordList>");
			for(int i=0; i<len; i++)
			{
				xml.append("<ReadRecord>");
				xml.append("<contentID>");
				xml.append(contentIDs[i]);
				xml.append("</contentID>");
				xml.append("<chapterID>");
				xml.append(chapterIDs[i]);
				xml.append("</chapterID>");
				xml.append("<readTime>");
				xml.append(readTimes[i]);
				xml.append("</readTime>");
				xml.append("</ReadRecord>");
			}
			xml.append("</ReadRecordList>");
		}
		xml.append("</UploadReadRecordReq>");
		xml.append("</Request>");

		return xml.toString();
	}
	/**
	 * Flat overload: "c1", "ch2", "30" gives "c1@ch2@30".
	 */
	public String buildUploadReadRecordParam(String contentID,String chapterID,String readTime)
	{
		return new StringBuilder(String.valueOf(contentID)).append(mSeperator).append(chapterID).append(mSeperator).append(readTime).toString();
	}
	/**
	 * Same rules as the read-record builder, with four parallel arrays; logIDs fixes the count and
	 * the others are indexed up to it. Log content is inserted as given, with no entity
	 * processing.
	 */
	public String buildUploadClientLogParam(String[] logIDs,String[] logTypes,String[] logTimes,String[] contents)
	{
		StringBuilder xml = new StringBuilder(2000);
		
		int len = 0;
		if (logIDs == null && logTypes == null && logTimes == null && contents == null) {

		}
		else {
			len = logIDs.length;
		}

		xml.append("<Request>");
		xml.append("<UploadClientLogReq>");
		if(len > 0)
		{
			xml.append("<ClientLogList>");
			for(int i=0; i<len; i++)
			{
				xml.append("<ClientLog>");
				xml.append("<logID>");
				xml.append(logIDs[i]);
				xml.append("</logID>");
				xml.append("<logType>");
				xml.append(logTypes[i]);
				xml.append("</logType>");
				xml.append("<logTime>");
				xml.append(logTimes[i]);
				xml.append("</logTime>");
				xml.append("<content>");
				xml.append(contents[i]);
				xml.append("</content>");
				xml.append("</ClientLog>");
			}
			xml.append("</ClientLogList>");
		}
		xml.append("</UploadClientLogReq>");
		xml.append("</Request>");
		
		return xml.toString();
	}
	/**
	 * Joins four fields with '@'; a null field becomes "null" in the result.
	 */
	public String buildUploadClientLogParam(String logID,String logType,String logTime,String content)
	{
		String str = new StringBuilder(String.valueOf(logID)).append(mSeperator).append(logType).append(mSeperator).append(logTime).append(mSeperator).append(content).toString();
		
		return str;
	}
	

	/**
	 * Six '@'-joined fields. BuildBindHandsetXML (request code 69) maps index 0 to clientVersion,
	 * then clientHash, msisdn, innerMsisdn, imei, and index 5 to verifyCode. An empty verifyCode
	 * at the end is dropped by String.split, so index 5 would not exist.
	 */
	public String buildBindHandsetParam(String clientVersion,String clientHash,String msisdn,String innerMsisdn,String imei,String verifyCode)
	{
		return new StringBuilder(String.valueOf(clientVersion)).append(mSeperator).append(clientHash).append(mSeperator).append(msisdn).append(mSeperator).append(innerMsisdn).append(mSeperator).append(imei).append(mSeperator).append(verifyCode).toString();
	}
	/**
	 * Three '@'-joined fields; BuildGetSMSVerifyCodeXML (request code 71) reads clientHash from
	 * index 1 and msisdn from index 2.
	 */
	public String buildGetSMSVerifyCodeParam(String clientVersion,String clientHash,String msisdn)
	{
		return new StringBuilder(String.valueOf(clientVersion)).append(mSeperator).append(clientHash).append(mSeperator).append(msisdn).toString();
	}
	/**
	 * BuildModifyHandsetPasswordXML (request code 72) cuts this at the first and the last '@'. The
	 * password in the middle may therefore contain '@', but msisdn and verifyCode may not.
	 */
	public String buildModifyHandsetPasswordParam(String msisdn,String password,String verifyCode)
	{
		return new StringBuilder(String.valueOf(msisdn)).append(mSeperator).append(password).append(mSeperator).append(verifyCode).toString();
	}
	/**
	 * Five '@'-joined fields. BuildAuthenticateHandsetXML (request code 70) reads them in this
	 * order: clientVersion, clientHash, msisdn, innerMsisdn, imei.
	 */
	public String buildAuthenticateHandsetParam(String clientVersion,String clientHash,String msisdn,String innerMsisdn,String imei)
	{
		return new StringBuilder(String.valueOf(clientVersion)).append(mSeperator).append(clientHash).append(mSeperator).append(msisdn).append(mSeperator).append(innerMsisdn).append(mSeperator).append(imei).toString();
	}
	/**
	 * Returns a ready GET path. PS_getFriendInfo (request code 10) passes its param straight to
	 * CM_HttpClient.Get as the path, and msisdn is appended without encoding.
	 */
	public String buildGetFriendInfoParam(String msisdn)
	{
		return "/portalapi?msisdn="+msisdn;
	}
	/**
	 * Same path shape; PS_addFriendInfo (request code 11) also sends its param unchanged.
	 */
	public String buildAddFriendParam(String msisdn)
	{
		return "/portalapi?msisdn="+msisdn;
	}
	/**
	 * PS_deleteFriend (request code 12) rebuilds a query from the three parts, so "138@0@20"
	 * becomes "/portalapi?msisdn=138&start=0&count=20".
	 */
	public String buildDeleteFriendParam(String msisdn,int start,int count)
	{
		return new StringBuilder(String.valueOf(msisdn)).append(mSeperator).append(String.valueOf(start)).append(mSeperator).append(String.valueOf(count)).toString();
	}
	/**
	 * PS_getFriendList (request code 13) turns "0@20" into "/portalapi?start=0&count=20".
	 */
	public String buildGetFriendListParam(int start,int count)
	{
		return new StringBuilder(String.valueOf(start)).append(mSeperator).append(String.valueOf(count)).toString();
	}
	/**
	 * Same two-field format, read by PS_getUnconfirmedFriendList for request code 14.
	 */
	public String buildGetUnconfirmedFriendListParam(int start,int count)
	{
		return new StringBuilder(String.valueOf(start)).append(mSeperator).append(String.valueOf(count)).toString();
	}
	/**
	 * Each optional parameter is appended with a leading '&', and the return turns only the first
	 * '&' into '?'. The base path contains no '&', so that first one is always the leading
	 * separator. Example: "t1" and "c2" give "/portalapi&timestamp=t1&channelID=c2", returned as
	 * "/portalapi?timestamp=t1&channelID=c2". With both null the bare path comes back unchanged.
	 * The other query builders below follow the same pattern.
	 */
	public String buildGetCatalogListParam(String timestamp, String channelID)
	{
		String str = "/portalapi";
		if(null != timestamp)
		{
			str = new StringBuilder(str).append("&timestamp=").append(timestamp).toString();
		}
		if(null != channelID)
		{
			str = new StringBuilder(str).append("&channelID=").append(channelID).toString();
		}
		// replaceFirst takes a regex, and '&' has no special meaning in one, so the character is
		// matched literally.
		return str.replaceFirst("&", "?");
	}
	/**
	 * Same '&'-then-'?' pattern, but with one StringBuilder instead of a new builder for each
	 * parameter; the output has the same form.
	 */
	public String buildGetCatalogInfoParam(String catalogId, String pageId)
	{
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != catalogId)
		{
			str.append("&catalogId=");
			str.append(catalogId);
		}
		
		if(null != pageId)
		{
			str.append("&pageId=");
			str.append(pageId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	/**
	 * -1 leaves start or count out, so a start of 0 is still sent. Example: "b1", 0, -1 gives
	 * "/portalapi?blockId=b1&start=0".
	 */
	public String buildGetBlockContentParam(String blockID, int start, int count)
	{
		String str = "/portalapi";
		if(null != blockID)
		{
			str = new StringBuilder(str).append("&blockId=").append(blockID).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * Four optional parameters in the fixed order catalogId, referBlock, start, count; a null
	 * string or -1 drops its pair.
	 */
	public String buildGetCatalogContentParam(String catalogID,String referBlock,int start,int count)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(null != referBlock)
		{
			str = new StringBuilder(str).append("&referBlock=").append(referBlock).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * Optional catalogId, count and rankType; count comes before rankType in the query.
	 */
	public String buildGetCatalogRankParam(String catalogID,int count,String rankType)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		if(null != rankType)
		{
			str = new StringBuilder(str).append("&rankType=").append(rankType).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * Single optional catalogId. SYN_getRankType2 (request code 83) uses its param as the path and
	 * also forwards the page-cache flag and catalog id.
	 */
	public String buildGetRankType2Param(String catalogID)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	public String buildGetBookRecommendInfoParam(String catalogID, String contentID)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(null != contentID)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentID).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	public String buildGetPresentBookInfoParam(String contentID)
	{
		String str = "/portalapi";
		if(null != contentID)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentID).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * contentId and msisdn are always written; message is optional and entity-processed.
	 * SYN_presentBook (request code 88) posts a body of this shape after the common header.
	 */
	public String buildPresentBookParam(String contentId, String msisdn, String message)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<PresentBookReqReq>");
		xml.append("<contentId>");
		xml.append(contentId);
		xml.append("</contentId>");
		
		xml.append("<msisdn>");
		xml.append(msisdn);
		xml.append("</msisdn>");
		
		if(null != message)
		{
			xml.append("<message>");
			xml.append(CM_TextUtils.replaceCharWithEntity(message));
			xml.append("</message>");
		}
		xml.append("</PresentBookReqReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Here 0, not -1, is the sentinel: a start or count of zero is left out, so an explicit start
	 * of 0 cannot be sent, while negative values are written. Both the <SystemBookmark> and
	 * <UserBookmark> elements are always present, even when empty. Example: 1, 10, 0, 0 gives a
	 * system part with start 1 and count 10 and an empty user part.
	 */
	public String buildGetNewBookMarkParam(int sStart, int sCount, int uStart, int uCount)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<GetNewBookmarkReq>");
		xml.append("<SystemBookmark>");
		if(0 != sStart)
		{
			xml.append("<start>");
			xml.append(sStart);
			xml.append("</start>");
		}
		if(0 != sCount)
		{
			xml.append("<count>");
			xml.append(sCount);
			xml.append("</count>");
		}
		xml.append("</SystemBookmark>");
		xml.append("<UserBookmark>");
		if(0 != uStart)
		{
			xml.append("<start>");
			xml.append(uStart);
			xml.append("</start>");
		}
		if(0 != uCount)
		{
			xml.append("<count>");
			xml.append(uCount);
			xml.append("</count>");
		}
		xml.append("</UserBookmark>");
		xml.append("</GetNewBookmarkReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Mixes sentinels: start and count are dropped when they are 0, but status only when it is -1,
	 * so a status of 0 is still sent. Both wrapper elements are always written.
	 */
	public String buildNewSubscriptionListParam(int sStart, int sCount, int status)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<GetNewSubscriptionListReq>");
		xml.append("<Subscription>");
		if(0 != sStart)
		{
			xml.append("<start>");
			xml.append(sStart);
			xml.append("</start>");
		}
		if(0 != sCount)
		{
			xml.append("<count>");
			xml.append(sCount);
			xml.append("</count>");
		}
		xml.append("</Subscription>");
		xml.append("<CatalogSubscription>");
		if(-1 != status)
		{
			xml.append("<status>");
			xml.append(status);
			xml.append("</status>");
		}
		xml.append("</CatalogSubscription>");
		xml.append("</GetNewSubscriptionListReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	/**
	 * Only positive values are written, so 0 and negatives both leave an element out; the
	 * <PresentBooks> and <AcceptBooks> wrappers always appear.
	 */
	public String buildGetPresentBookListParam(int pStart, int pCount, int aStart, int aCount)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<GetPresentBookListReq>");
		xml.append("<PresentBooks>");
		if(pStart > 0)
		{
			xml.append("<start>");
			xml.append(pStart);
			xml.append("</start>");
		}
		if(pCount > 0)
		{
			xml.append("<count>");
			xml.append(pCount);
			xml.append("</count>");
		}
		xml.append("</PresentBooks>");
		xml.append("<AcceptBooks>");
		if(aStart > 0)
		{
			xml.append("<start>");
			xml.append(aStart);
			xml.append("</start>");
		}
		if(aCount > 0)
		{
			xml.append("<count>");
			xml.append(aCount);
			xml.append("</count>");
		}
		xml.append("</AcceptBooks>");
		xml.append("</GetPresentBookListReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	

	/**
	 * Optional catalogId, rankType and rankTime, then start and count with the -1 sentinel.
	 * SYN_getSpecifiedRank (request code 22) forwards the page-cache flag along with this kind of
	 * path.
	 */
	public String buildGetSpecifiedRankParam(String catalogID, String rankType,String rankTime, int start, int count)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(null != rankType)
		{
			str = new StringBuilder(str).append("&rankType=").append(rankType).toString();
		}
		
		if(null != rankTime)
		{
			str = new StringBuilder(str).append("&rankTime=").append(rankTime).toString();
		}
		
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * blockId has no sentinel and is always appended. The result therefore always has a query,
	 * even when every other argument is null or -1: null, null, -1, -1, null, 0 gives
	 * "/portalapi?blockId=0".
	 */
	public String buildGetContentInfoParam(String catalogID,String contentId, int count ,int comment,String pageId, int blockId)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		if(-1 != comment)
		{
			str = new StringBuilder(str).append("&comment=").append(comment).toString();
		}
		if(null != pageId)
		{
			str = new StringBuilder(str).append("&pageId=").append(pageId).toString();
		}
		str = new StringBuilder(str).append("&blockId=").append(blockId).toString();
		return str.replaceFirst("&", "?");
	}
	/**
	 * contentId, start and count, with the usual null and -1 omissions.
	 */
	public String buildGetSerialContentInfoParam(String contentId, int start, int count)
	{
		String str = "/portalapi";
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * Same layout keyed by serialID; the query name keeps its upper-case "ID".
	 */
	public String buildGetSerialInfoParam(String serialID, int start, int count)
	{
		String str = "/portalapi";
		if(null != serialID)
		{
			str = new StringBuilder(str).append("&serialID=").append(serialID).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	public String buildGetChapterListParam(String contentId, int start, int count)
	{
		String str = "/portalapi";
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * As in buildGetContentInfoParam, blockId is always appended after the optional IDs.
	 */
	public String buildGetChapterInfoParam(String catalogId, String contentId, String chapterId, String pageId, int blockId)
	{
		String str = "/portalapi";
		if(null != catalogId)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		if(null != pageId)
		{
			str = new StringBuilder(str).append("&pageId=").append(pageId).toString();
		}
		str = new StringBuilder(str).append("&blockId=").append(blockId).toString();
		return str.replaceFirst("&", "?");
	}
	/**
	 * Flat overload that '@'-joins the three IDs ("c", "b", "ch" gives "c@b@ch"); unlike the other
	 * overload it builds no query path.
	 */
	public String buildGetContentInfoParam(String catalogID, String contentId, String chapterId )
	{
		return new StringBuilder(String.valueOf(catalogID)).append(mSeperator).append(contentId).append(mSeperator).append(chapterId).toString();
	}
	public String buildGetAuthorInfoParam(String authorId, int start ,int count)
	{
		String str = "/portalapi";
		if(null != authorId)
		{
			str = new StringBuilder(str).append("&authorId=").append(authorId).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * Uses a StringBuffer, but the optional pairs follow the same '&'-then-'?' pattern:
	 * hotwordsId, blockId, start, count.
	 */
	public String buildGetHotwordsInfoParam(String hotwordsId, String blockID, int start, int count)
	{
		StringBuffer strBuf = new StringBuffer("/portalapi");
		if(null != hotwordsId)
		{
			strBuf.append("&hotwordsId=");
			strBuf.append(hotwordsId);
		}
		if(null != blockID)
		{
			strBuf.append("&blockId=");
			strBuf.append(blockID);
		}
		if(-1 != start)
		{
			strBuf.append("&start=");
			strBuf.append(start);
		}
		if(-1 != count)
		{
			strBuf.append("&count=");
			strBuf.append(count);
		}
		return strBuf.toString().replaceFirst("&", "?");
	}
	public String buildGetNewsInfoParam(String catalogID, String newsId)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(null != newsId)
		{
			str = new StringBuilder(str).append("&newsId=").append(newsId).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	/**
	 * pageOrder and offset use -1 to mean left out, and blockId is always appended. Example: "c",
	 * "b", "ch", 3, -1, null, 5 gives
	 * "/portalapi?catalogId=c&contentId=b&chapterId=ch&pageOrder=3&blockId=5".
	 */
	public String buildGetChapterInfo2Param(String catalogID, String contentId, String chapterId, int pageOrder , int offset, String pageId, int blockId)
	{
		String str = "/portalapi";
		if(null != catalogID)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogID).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		if(-1 != pageOrder)
		{
			str = new StringBuilder(str).append("&pageOrder=").append(pageOrder).toString();
		}
		if(-1 != offset)
		{
			str = new StringBuilder(str).append("&offset=").append(offset).toString();
		}
		if(null != pageId)
		{
			str = new StringBuilder(str).append("&pageId=").append(pageId).toString();
		}
		str = new StringBuilder(str).append("&blockId=").append(blockId).toString();
		return str.replaceFirst("&", "?");
	}
	public String buildSubscribeContent3Param(String productId,String contentId,String chapterId,String catalogId)
	{
		String str = "/portalapi";
		if(null != productId)
		{
			str = new StringBuilder(str).append("&productId=").append(productId).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		if(null != catalogId)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		return str.replaceFirst("&", "?");
	}

	/**
	 * With a single parameter the '?' is written directly, so no replaceFirst is needed; a null
	 * channelID returns the bare path.
	 */
	public String buildGetRankMetadataParam(String channelID) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != channelID)
		{
			str.append("?channelID=");
			str.append(channelID);
		}
		return str.toString();
	}
	
	/**
	 * Stricter than the other path builders: an ID that is null, empty or only whitespace is
	 * skipped, but a kept ID is appended untrimmed. Example: "  ", "b1", null gives
	 * "/portalapi?contentId=b1".
	 */
	public String buildDownloadContentParam(String catalogId,String contentId,String chapterId)
	{
		String str = "/portalapi";
		if(null != catalogId&&catalogId.trim().length()!=0)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		if(null != contentId&&contentId.trim().length()!=0)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId&&chapterId.trim().length()!=0)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	/**
	 * Returned unchanged; OR_deleteBookmark (request code 37) puts it after
	 * "/portalapi?bookmarkId=".
	 */
	public String buildDeleteBookmarkParam(String bookmarkId)
	{
		return bookmarkId;
	}
	/**
	 * OR_deldeteContentBookmark (request code 40) expects a bare ID, which it puts after
	 * "contentId=".
	 */
	public String buildDeleteContentBookmarkParam(String contentId)
	{
		return contentId;
	}
	public String buildGetUserBookmarkParam(int start, int count)
	{
		String str = "/portalapi";
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * OR_getContentBookmark (request code 43) also reads a bare ID and builds the query itself.
	 */
	public String buildGetContentBookmarkParam(String contentId)
	{
		return contentId;
	}
	public String buildGetFavoriteParam(int start, int count)
	{
		String str = "/portalapi";
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	/**
	 * OR_addFavorite (request code 45) puts the bare ID after "/portalapi?contentId=".
	 */
	public String buildAddFavoriteParam(String contentId)
	{
		return contentId;
	}
	/**
	 * Unlike add, delete sends a full path, and OR_deleteFavorite passes its param straight to
	 * Get.
	 */
	public String buildDeleteFavoriteParam(String contentId, int start, int count)
	{
		String str = "/portalapi";
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	/**
	 * OR_bookUpdate (request code 48) and OR_unbookUpdate (request code 49) both put a bare
	 * contentId into the query themselves.
	 */
	public String buildbookUpdateParam(String contentId)
	{
		return contentId;
	}
	
	public String buildUnbookUpdateParam(String contentId)
	{
		return contentId;
	}
	/**
	 * OR_getbookUpdateList (request code 76) uses its param as the path unchanged.
	 */
	public String buildGetBookUpdateList(int start, int count)
	{
		String str = "/portalapi";
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}

	public String buildGetContentProductInfoParam(String catalogId, String contentId, String chapterId)
	{
		String str = "/portalapi";
		if(null != catalogId)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	/**
	 * Six optional parameters, with the -1 sentinel on count. The finished path is also passed to
	 * NLog.e under the tag "contentparam" before it is returned.
	 */
	public String buildSubscribeContentParam(String productId, String contentId, String chapterId,String fascicleId,String catalogId,int count)
	{
		String str = "/portalapi";
		if(null != productId)
		{
			str = new StringBuilder(str).append("&productId=").append(productId).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		if(null != fascicleId)
		{
			str = new StringBuilder(str).append("&fascicleId=").append(fascicleId).toString();
		}
		if(null != catalogId)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		str = str.replaceFirst("&", "?");
		NLog.e("contentparam", str);
		return str;
	}
	
	/**
	 * Same as buildSubscribeContentParam, with pageOrder in place of count; it is reported under
	 * "contentparam2".
	 */
	public String buildSubscribeContentParam2(String productId, String contentId, String chapterId,String fascicleId,String catalogId,int pageOrder)
	{
		String str = "/portalapi";
		if(null != productId)
		{
			str = new StringBuilder(str).append("&productId=").append(productId).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		if(null != fascicleId)
		{
			str = new StringBuilder(str).append("&fascicleId=").append(fascicleId).toString();
		}
		if(null != catalogId)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		if(-1 != pageOrder)
		{
			str = new StringBuilder(str).append("&pageOrder=").append(pageOrder).toString();
		}
		str = str.replaceFirst("&", "?");
		NLog.e("contentparam2", str);
		return str;
	}
	/**
	 * SS_subscribeCatalog and SS_unsubscribeCatalog (request codes 52 and 53) put the bare ID
	 * after "/portalapi?catalogId=".
	 */
	public String buildSubscribeCatalogParam(String catalogId)
	{
		return catalogId;
	}
	public String buildUnSubscribeCatalogParam(String catalogId)
	{
		return catalogId;
	}
	public String buildGetSubscriptionListParam(int start, int count)
	{
		String str = "/portalapi";
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * begintime and endtime are inserted as given; their format is not checked here.
	 */
	public String buildGetConsumeHistoryListParam(String begintime, String endtime, int start, int count)
	{
		String str = "/portalapi";
		if(null != begintime)
		{
			str = new StringBuilder(str).append("&begintime=").append(begintime).toString();
		}
		if(null != endtime)
		{
			str = new StringBuilder(str).append("&endtime=").append(endtime).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	public String buildGetCatalogSubscriptionListParam(String status)
	{
		String str = "/portalapi";
		if(null != status)
		{
			str = new StringBuilder(str).append("&status=").append(status).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * isDelete and isRead are always appended as true or false, so the query always exists.
	 * Example: false, true, 0, 10 gives "/portalapi?isDelete=false&isRead=true&start=0&count=10".
	 */
	public String buildGetMessageParam(boolean isDelete, boolean isRead, int start, int count)
	{
		String str = "/portalapi";

		str = new StringBuilder(str).append("&isDelete=").append(isDelete).toString();
		str = new StringBuilder(str).append("&isRead=").append(isRead).toString();
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	public String buildGetCommentParam(String contentId, int start, int count)
	{
		String str = "/portalapi";
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * IR_submitVote (request code 62) splits this back, so "c9@5" becomes
	 * "/portalapi?contentId=c9&vote=5".
	 */
	public String buildSubmitVoteParam(String contentId,String vote)
	{
		return new StringBuilder(String.valueOf(contentId)).append(mSeperator).append(vote).toString();
	}
	/**
	 * Same two-field format; IR_submitCommentVote (request code 66) puts the first field under
	 * commentId.
	 */
	public String buildSubmitCommentVoteParam(String commentId,String vote)
	{
		return new StringBuilder(String.valueOf(commentId)).append(mSeperator).append(vote).toString();
	}
	/**
	 * Returned unchanged; SYN_getResources (request code 30) sends its param to
	 * CM_ImageDownloadClient.Download rather than to CM_HttpClient.
	 */
	public String buildGetResourcesParam(String url)
	{
		return url;
	}
	
	public String buildGetFascicleListParam(String contentId, int start, int count)
	{
		String str = "/portalapi";
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(-1 != start)
		{
			str = new StringBuilder(str).append("&start=").append(start).toString();
		}
		if(-1 != count)
		{
			str = new StringBuilder(str).append("&count=").append(count).toString();
		}
		return str.replaceFirst("&", "?");
	}
	
	public String buildGetReloadChapterInfoParam(String catalogId, String contentId, String chapterId)
	{
		String str = "/portalapi";
		if(null != catalogId)
		{
			str = new StringBuilder(str).append("&catalogId=").append(catalogId).toString();
		}
		if(null != contentId)
		{
			str = new StringBuilder(str).append("&contentId=").append(contentId).toString();
		}
		if(null != chapterId)
		{
			str = new StringBuilder(str).append("&chapterId=").append(chapterId).toString();
		}
		return str.replaceFirst("&", "?");
	}
	/**
	 * The body is empty. BuildResetPasswordXML appends it after the header, so for request code 94
	 * only the common header plus an empty string is posted.
	 */
	public String buildResetPasswordParam()
	{
		return "";
	}
	
	/**
	 * Built by string concatenation. The floats print in Java's Float.toString form, so 39.9f
	 * becomes "39.9" and 1.0E-5f keeps its exponent. content is entity-processed; contentID is
	 * not.
	 */
	public String buildShareContentWiboParam(String contentID,String content,float latitude, float longitude)
	{
		return "<Request><ShareRequest><contentID>"+contentID+"</contentID>"+
		"<content>"+CM_TextUtils.replaceCharWithEntity(content)+"</content><lat>"+latitude+"</lat>"+
		"<long>"+longitude+"</long></ShareRequest></Request>";
	}
	/**
	 * blockId is always appended, between the optional pageId and channelCode, so the result
	 * always carries a query.
	 */
	public String buildGetPhysicalContentInfoParam(String catalogId, String contentId, String pageId,
			int blockId, String channelCode) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != catalogId)
		{
			str.append("&catalogId=");
			str.append(catalogId);
		}
		if(null != contentId)
		{
			str.append("&contentId=");
			str.append(contentId);
		}
		if(null != pageId)
		{
			str.append("&pageId=");
			str.append(pageId);
		}
		str.append("&blockId=");
		str.append(blockId);
		if(null != channelCode)
		{
			str.append("&channelCode=");
			str.append(channelCode);
		}
		return str.toString().replaceFirst("&", "?");
	}
	public String buildAddToCartParam(String contentId) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != contentId)
		{
			str.append("&contentId=");
			str.append(contentId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	public String buildGetBookPriceParam(String contentId, String channelCode)
	{
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != contentId)
		{
			str.append("&contentId=");
			str.append(contentId);
		}
		if(null != channelCode)
		{
			str.append("&channelCode=");			
			str.append(channelCode);
		}
		return str.toString().replaceFirst("&", "?");
	}
	

	/**
	 * PHY_getBookCartInfo (request code 106) sends this path with the page-cache flag forced to
	 * false.
	 */
	public String buildGetBookCartInfoParam(String cpId)
	{
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	public String buildDeleteCartItemParam(String contentId, String type, String cpId)
	{
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != contentId)
		{
			str.append("&contentId=");
			str.append(contentId);
		}
		if(null != type)
		{
			str.append("&type=");
			str.append(type);
		}
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	/**
	 * count is a String here, so it is left out when null, not when it is -1.
	 */
	public String buildModifyCartInfoParam(String contentId, String count, String type, String cpId)
	{
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != contentId)
		{
			str.append("&contentId=");
			str.append(contentId);
		}
		if(null != count)
		{
			str.append("&count=");
			str.append(count);
		}
		if(null != type)
		{
			str.append("&type=");
			str.append(type);
		}
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		
		return str.toString().replaceFirst("&", "?");
	}
	public String buildGetRecepterInfoParam(String cpId, String provinceId,
					String cityId) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		if(null != provinceId)
		{
			str.append("&provinceId=");
			str.append(provinceId);
		}
		if(null != cityId)
		{
			str.append("&cityId=");
			str.append(cityId);
		}

		return str.toString().replaceFirst("&", "?");
	}
	
	/**
	 * Builds a <CreatOrderReq> body. type is always written, even when null, and contentId and
	 * cpId only when they are non-null. The other fields appear only under the conditions below,
	 * and values are inserted without entity processing.
	 */
	public String buildCreatOrderParam(
				String type,String contentId, String contentCntDelta, String cpId, String orderId,
				String name, String phone, String addrId,
				String provinceId, String cityId, String areaId, 
				String address, String zipCode, String mDefaultUserFlag) 
	{
		StringBuilder xml = new StringBuilder();

		xml.append("<Request>");
		xml.append("<CreatOrderReq>");
		xml.append("<type>");
		xml.append(type);
		xml.append("</type>");
		if(null != contentId)
		{
			xml.append("<contentId>");
			xml.append(contentId);
			xml.append("</contentId>");			
		}

		// "3".equals(type) is null-safe. contentCntDelta is written only for type "3", and a null
		// delta then prints as "null".
		if("3".equals(type)) {
			xml.append("<contentCntDelta>");
			xml.append(contentCntDelta);
			xml.append("</contentCntDelta>");			
		}

		if(null != cpId)
		{
			xml.append("<cpId>");
			xml.append(cpId);
			xml.append("</cpId>");
		}
		// A null orderId and the string "-1" both leave the element out.
		if((null != orderId)&&(!"-1".equals(orderId)))
		{
			xml.append("<orderId>");
			xml.append(orderId);
			xml.append("</orderId>");
		}
		// The recipient block appears only when mDefaultUserFlag equals "false", ignoring case,
		// and type is not "3". A null flag fails equalsIgnoreCase, so that skips the block too.
		// Inside the block every field is written, null or not.
		if("false".equalsIgnoreCase(mDefaultUserFlag) && !"3".equals(type)) 
		{
			xml.append("<RecepterInfo>");
			xml.append("<name>");
			xml.append(name);
			xml.append("</name>");
			xml.append("<phone>");
			xml.append(phone);
			xml.append("</phone>");
			xml.append("<addrId>");
			xml.append(addrId);
			xml.append("</addrId>");
			xml.append("<provinceId>");
			xml.append(provinceId);
			xml.append("</provinceId>");
			xml.append("<cityId>");
			xml.append(cityId);
			xml.append("</cityId>");
			xml.append("<areaId>");
			xml.append(areaId);
			xml.append("</areaId>");
			
			xml.append("<address>");
			xml.append(address);
			xml.append("</address>");
			xml.append("<zipCode>");
			xml.append(zipCode);
			xml.append("</zipCode>");
			xml.append("</RecepterInfo>");			
		}

		xml.append("</CreatOrderReq>");
		xml.append("</Request>");
		
		return xml.toString();
		
	}
	
	
	/**
	 * Built by string concatenation, so a null argument becomes "null" in the XML. Every element
	 * is always present, and only receiptName passes through replaceCharWithEntity.
	 */
	public String buildConfirmOrderParam(String orderId,String type, String isNeedReceipt,String receiptName,String channelId)
	{
		
		return "<Request><ConfirmOrderReq><orderId>"+orderId+"</orderId>"
		+"<type>"+type+"</type>"
		+"<isNeedReceipt>"+isNeedReceipt+"</isNeedReceipt>"
		+"<receiptName>"+CM_TextUtils.replaceCharWithEntity(receiptName)+"</receiptName>"
		+"<channelId>"+channelId+"</channelId>"+"</ConfirmOrderReq></Request>";
		
		
	}
	/**
	 * Same construction as the confirm body, with hasConfirmed and without channelId; again only
	 * receiptName is entity-processed.
	 */
	public String buildCommitOrderParam(String orderId, String type, String hasConfirmed, String isNeedReceipt,String receiptName)
	{
		return "<Request><CommitOrderReq><orderId>"+orderId+"</orderId>"
						+"<type>"+type+"</type>"
						+"<hasConfirmed>"+hasConfirmed+"</hasConfirmed>"		  
						+"<isNeedReceipt>"+isNeedReceipt+"</isNeedReceipt>"
						+"<receiptName>"+CM_TextUtils.replaceCharWithEntity(receiptName)+"</receiptName>"
						+"</CommitOrderReq></Request>";
	}
	public String buildCheckUserAuthParam(String cpId) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	
	public String buildGetBookOrderParam(String status) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != status)
		{
			str.append("&status=");
			str.append(status);
		}
		return str.toString().replaceFirst("&", "?");
	}
	
	/**
	 * The argument is named orderid, but the query key is written as orderId.
	 */
	public String buildGetBookOrderInfoParam(String orderid) { 
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != orderid)
		{
			str.append("&orderId=");
			str.append(orderid);
		}
		return str.toString().replaceFirst("&", "?");
	}
	
	public String buildGetLogisticsInfoParam(String orderId) { 
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != orderId)
		{
			str.append("&orderId=");
			str.append(orderId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	
		/**
		 * cpId, name, phone and the address fields are always written as given, so a null appears
		 * as "null"; email is the only optional element.
		 */
		public String buildAddUserAddressParam(
						String cpId, 
						String name, 
						String phone, 
						String email, 
						String provinceId, 
						String cityId, 
						String areaId, 
						String address, 
						String zipCode) { 
		StringBuilder xml = new StringBuilder();
		xml.append("<Request>");
		xml.append("<AddUserAddressReq>");
		xml.append("<cpId>");
		xml.append(cpId);
		xml.append("</cpId>");
		xml.append("<RecepterInfo>");
		xml.append("<name>");
		xml.append(name);
		xml.append("</name>");
		xml.append("<phone>");
		xml.append(phone);
		xml.append("</phone>");
		// equalsIgnoreCase against "" is just a test for the empty string, so both null and ""
		// leave email out.
		if(null != email&&!email.equalsIgnoreCase("")) {
			xml.append("<email>");
			xml.append(email);
			xml.append("</email>");
		}

		xml.append("<provinceId>");
		xml.append(provinceId);
		xml.append("</provinceId>");
		xml.append("<cityId>");
		xml.append(cityId);
		xml.append("</cityId>");
		xml.append("<areaId>");
		xml.append(areaId);
		xml.append("</areaId>");
		xml.append("<address>");
		xml.append(address);
		xml.append("</address>");
		xml.append("<zipCode>");
		xml.append(zipCode);
		xml.append("</zipCode>");
		xml.append("</RecepterInfo>");
		xml.append("</AddUserAddressReq>");
		xml.append("</Request>");
		
		return xml.toString();	
	}
	 
	public String buildGetUserAddressInfoParam(String addressId) { 
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != addressId)
		{
			str.append("&addressId=");
			str.append(addressId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	
	/**
	 * Same count and array rules as buildModifyUserInfoParam. Here the list sits directly under
	 * <ModifyUserAddressReq> with no <UserInfo> wrapper, and names as well as values go through
	 * replaceCharWithEntity.
	 */
	public String buildModifyUserAddressParam(int totalRecordCount, String[] names, String[] values) { 
		StringBuilder xml = new StringBuilder(2000);

		int len = 0;
		if(totalRecordCount <= 0)
		{
			len = 0;
		}
		else
		{
			len = names.length;
		}
			
		xml.append("<Request>");
		xml.append("<ModifyUserAddressReq>");
		xml.append("<totalRecordCount>");
		xml.append(totalRecordCount);
		xml.append("</totalRecordCount>");

		if(len > 0)
		{
			xml.append("<ParameterList>");
			for(int i=0; i<len; i++)
			{
				xml.append("<Parameter>");
				xml.append("<name>");
				xml.append(CM_TextUtils.replaceCharWithEntity(names[i]));
				xml.append("</name>");
				xml.append("<value>");
				xml.append(CM_TextUtils.replaceCharWithEntity(values[i]));
				xml.append("</value>");
				xml.append("</Parameter>");
			}
			xml.append("</ParameterList>");
		}

		xml.append("</ModifyUserAddressReq>");
		xml.append("</Request>");
		
		return xml.toString();
	}
	
	public String buildGetUserAddressListParam(String cpId) { 

		StringBuilder str = new StringBuilder("/portalapi");
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		return str.toString().replaceFirst("&", "?");
	}

	public String buildDeleteUserAddressParam(String addressId) {
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != addressId)
		{
			str.append("&addressId=");
			str.append(addressId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	
	public String buildSetDefaultUserAddressParam(String addressId) { 
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != addressId)
		{
			str.append("&addressId=");
			str.append(addressId);
		}
		return str.toString().replaceFirst("&", "?");
	}
	/**
	 * count is a String, so only null drops it; "-1" would be sent as written.
	 */
	public String buildGetCpRankParam(String cpId ,String rankStandardId ,String count) { 
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		if(null != rankStandardId)
		{
			str.append("&rankStandardId=");
			str.append(rankStandardId);
		}
		if(null != count)
		{
			str.append("&count=");
			str.append(count);
		}
		
		return str.toString().replaceFirst("&", "?");
	}
	/**
	 * Every argument is a String and any non-null value is sent, start and count included.
	 */
	public String buildGetCpSpecifiedRankParam(String cpId ,String rankStandardId, String rankType, String start, String count) 
	{
		StringBuilder str = new StringBuilder("/portalapi");
		if(null != cpId)
		{
			str.append("&cpId=");
			str.append(cpId);
		}
		if(null != rankStandardId)
		{
			str.append("&rankStandardId=");
			str.append(rankStandardId);
		}
		if(null != rankType)
		{
			str.append("&rankType=");
			str.append(rankType);
		}
		if(null != start)
		{
			str.append("&start=");
			str.append(start);
		}
		if(null != count)
		{
			str.append("&count=");
			str.append(count);
		}

		return str.toString().replaceFirst("&", "?");
	}
	/**
	 * Unlike buildSearchContentParam, <catalogID> is always present and is simply empty when
	 * catalogID is null, and there is no <contentType> element.
	 */
	public String buildSearchPhysicalContentParam(String catalogID,int start,int count,String searchType,String searchContent)
	{
		StringBuilder xml = new StringBuilder(2000);
		xml.append("<Request>");
		xml.append("<SearchContentReq>");
		xml.append("<catalogID>");
		if(null != catalogID)
		{
			xml.append(catalogID);
		}
		xml.append("</catalogID>");
		if(-1 != start)
		{
			xml.append("<start>");
			xml.append(start);
			xml.append("</start>");
		}
		if(-1 != count)
		{
			xml.append("<count>");
			xml.append(count);
			xml.append("</count>");
		}
		xml.append("<SearchInfo>");
		xml.append("<searchType>");
		xml.append(searchType);
		xml.append("</searchType>");
		xml.append("<searchContent>");
		xml.append(CM_TextUtils.replaceCharWithEntity(searchContent));
		xml.append("</searchContent>");
		xml.append("</SearchInfo>");
		xml.append("</SearchContentReq>");
		xml.append("</Request>");
		return xml.toString();
	}
	
	private static CM_XMLBuilder BuildRegisterXML(String param)
	{
		String content = param;
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(content);
		

		return xml;
	}

	/**
	 * Unlike the other authenticate builders, this one takes only the client hash as param. It
	 * wraps the hash in <Request><AuthenticateReq><clientHash> itself, with no channel or other
	 * fields; request code 2 uses it.
	 */
	private static CM_XMLBuilder BuildAuthenticateXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<AuthenticateReq>");
		xml.append("<clientHash>");
		xml.append(param);
		xml.append("</clientHash>");
		xml.append("</AuthenticateReq>");
		xml.append("</Request>");

		return xml;
	}
	/**
	 * Appends param unchanged after the header, so param must already be a full <Request> body;
	 * the variants for codes 80 and 90 below work the same way.
	 */
	private static CM_XMLBuilder BuildAuthenticate2XML(String param)
	{
		String content = param;
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	
	private static CM_XMLBuilder BuildAuthenticate3XML(String param)
	{
		String content = param;
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildAuthenticate4XML(String param)
	{
		String content = param;
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildModifyUserInfoXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();

		String content = param;

		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildGetChapterImageXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String content = param;
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildSearchContentXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String content = param;
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	
	/**
	 * Needs at least three '@'-separated fields, or a read past the end of the split array throws.
	 * The values are inserted as given, so any markup in them stays as it is.
	 */
	private static CM_XMLBuilder BuildAddUserBookmarkXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String[] paramArray = spliteParam(param);
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<AddUserBookmarkReq>");
		xml.append("<Bookmark>");
		xml.append("<contentID>");
		xml.append(paramArray[0]);
		xml.append("</contentID>");
		xml.append("<chapterID>");
		xml.append(paramArray[1]);
		xml.append("</chapterID>");
		xml.append("<position>");
		xml.append(paramArray[2]);
		xml.append("</position>");
		xml.append("</Bookmark>");
		xml.append("</AddUserBookmarkReq>");
		xml.append("</Request>");
		
		return xml;
	}
	/**
	 * Needs four fields: index 3 supplies isResponse, as packed by buildAddSystemBookmarkParam.
	 */
	private static CM_XMLBuilder BuildAddSystemBookmarkXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String[] paramArray = spliteParam(param);
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<AddSystemBookmarkReq>");
		xml.append("<Bookmark>");
		xml.append("<contentID>");
		xml.append(paramArray[0]);
		xml.append("</contentID>");
		xml.append("<chapterID>");
		xml.append(paramArray[1]);
		xml.append("</chapterID>");
		xml.append("<position>");
		xml.append(paramArray[2]);
		xml.append("</position>");
		xml.append("<isResponse>");
		xml.append(paramArray[3]);
		xml.append("</isResponse>");
		xml.append("</Bookmark>");
		xml.append("</AddSystemBookmarkReq>");
		xml.append("</Request>");
		
		return xml;
	}
	private static CM_XMLBuilder BuildSendMessageXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		// The limit of 2 keeps every '@' after the first inside the content element, so message
		// text is never cut apart.
		String[] paramArray = param.split(mSeperator, 2);
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<SendMessageReq>");
		xml.append("<Message>");
		xml.append("<toUser>");
		xml.append(paramArray[0]);	
		xml.append("</toUser>");
		xml.append("<content>");
		xml.append(paramArray[1]);	
		xml.append("</content>");
		xml.append("</Message>");
		xml.append("</SendMessageReq>");
		xml.append("</Request>");
		
		return xml;
	}
	/**
	 * The param is a single ID, so the <MessageIDList> always holds exactly one <messageID>.
	 */
	private static CM_XMLBuilder BuildDeleteMessageXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<DeleteMessageReq>");
		xml.append("<MessageIDList>");
		xml.append("<messageID>");
		xml.append(param);	
		xml.append("</messageID>");
		xml.append("</MessageIDList>");
		xml.append("</DeleteMessageReq>");
		xml.append("</Request>");
		
		return xml;
	}
	private static CM_XMLBuilder BuildSubmitCommentXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	private static CM_XMLBuilder BuildRecommendedContentXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String content = param;
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildRecommendedServiceXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String content = param;
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}

	/**
	 * The only builder in this group that entity-processes its own param. The feedback <type> is
	 * always "1", so callers cannot choose it.
	 */
	private static CM_XMLBuilder BuildFeedBackXML(String param)
	{
		
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<FeedbackReq>");
		xml.append("<content>");
		xml.append(CM_TextUtils.replaceCharWithEntity(param));	
		xml.append("</content>");
		xml.append("<type>");
		xml.append("1");	
		xml.append("</type>");
		xml.append("</FeedbackReq>");
		xml.append("</Request>");
		return xml;
	}

	private static CM_XMLBuilder BuildUploadReadRecordXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String content = param;
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildUploadClientLogXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String content = param;
		xml.addCommonHeader();
		xml.append(content);
		
		return xml;
	}
	private static CM_XMLBuilder BuildGetNewBookMarkXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}

	private static CM_XMLBuilder BuildNewSubscriptionList(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder(); 
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	private static CM_XMLBuilder BuildGetPresentBookListXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	private static CM_XMLBuilder BuildPresentBookXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	/**
	 * Needs six split fields, in the order given by buildBindHandsetParam. An empty trailing
	 * verifyCode is dropped by split and makes index 5 throw.
	 */
	private static CM_XMLBuilder BuildBindHandsetXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String[] paramArray = spliteParam(param);
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<HandsetAssociateReq>");
		xml.append("<clientVersion>");
		xml.append(paramArray[0]);
		xml.append("</clientVersion>");
		xml.append("<clientHash>");
		xml.append(paramArray[1]);
		xml.append("</clientHash>");
		xml.append("<UserInfo>");
		xml.append("<msisdn>");
		xml.append(paramArray[2]);
		xml.append("</msisdn>");
		xml.append("<innerMsisdn>");
		xml.append(paramArray[3]);
		xml.append("</innerMsisdn>");

		xml.append("<imei>");
		xml.append(paramArray[4]);
		xml.append("</imei>");
		xml.append("<verifyCode>");
		xml.append(paramArray[5]);
		xml.append("</verifyCode>");
		xml.append("</UserInfo>");
		xml.append("</HandsetAssociateReq>");
		xml.append("</Request>");
		return xml;
	}
	/**
	 * Same field layout as the bind builder without verifyCode, so five fields are needed.
	 */
	private static CM_XMLBuilder BuildAuthenticateHandsetXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String[] paramArray = spliteParam(param);
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<HandsetAuthenticateReq>");
		xml.append("<clientVersion>");
		xml.append(paramArray[0]);
		xml.append("</clientVersion>");
		xml.append("<clientHash>");
		xml.append(paramArray[1]);
		xml.append("</clientHash>");
		xml.append("<UserInfo>");
		xml.append("<msisdn>");
		xml.append(paramArray[2]);
		xml.append("</msisdn>");
		xml.append("<innerMsisdn>");
		xml.append(paramArray[3]);
		xml.append("</innerMsisdn>");

		xml.append("<imei>");
		xml.append(paramArray[4]);
		xml.append("</imei>");
		xml.append("</UserInfo>");
		xml.append("</HandsetAuthenticateReq>");
		xml.append("</Request>");
		
		
		return xml;
	}
	/**
	 * Only indexes 1 and 2 of the split param are read, so it must split into at least three
	 * elements.
	 */
	private static CM_XMLBuilder BuildGetSMSVerifyCodeXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		String[] paramArray = spliteParam(param);
		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<GetSMSVerifyCodeReq>");
		xml.append("<clientVersion>");
		xml.append("ophone_v1.0.0");
		xml.append("</clientVersion>");
		xml.append("<clientHash>");
		xml.append(paramArray[1]);
		xml.append("</clientHash>");
		xml.append("<msisdn>");
		xml.append(paramArray[2]);
		xml.append("</msisdn>");
		xml.append("</GetSMSVerifyCodeReq>");
		xml.append("</Request>");
		return xml;
	}
	/**
	 * Cuts at the first and last separator instead of using split, so a password containing '@'
	 * stays whole. "138@p@ss@9" gives first 3 and last 8, and therefore the parts "138", "p@ss"
	 * and "9". With only one '@' first equals last, and the middle substring throws
	 * StringIndexOutOfBoundsException because its start is past its end.
	 */
	private static CM_XMLBuilder BuildModifyHandsetPasswordXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		int first = param.indexOf(mSeperator);
		int last = param.lastIndexOf(mSeperator);
		String[] paramArray = new String[] { param.substring(0, first),
				param.substring(first + mSeperator.length(), last),
				param.substring(last + mSeperator.length()) };

		xml.addCommonHeader();
		xml.append("<Request>");
		xml.append("<HandsetModifyPasswordReq>");
		xml.append("<UserInfo>");
		xml.append("<msisdn>");
		xml.append(paramArray[0]);
		xml.append("</msisdn>");
		xml.append("<password>");
		xml.append(paramArray[1]);
		xml.append("</password>");
		xml.append("<verifyCode>");
		xml.append(paramArray[2]);
		xml.append("</verifyCode>");
		xml.append("</UserInfo>");
		xml.append("</HandsetModifyPasswordReq>");
		xml.append("</Request>");
		return xml;
	}
	
	private static CM_XMLBuilder BuildResetPasswordXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	private static CM_XMLBuilder BuildDaySignUpXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder(); 
		
		return xml;
	}
	private static CM_XMLBuilder BuildShareContentWiboXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	/**
	 * The order, address and physical-search builders below all append a ready <Request> body
	 * after the common header without changing it.
	 */
	private static  CM_XMLBuilder BuildCreatOrderXML(String param) { 
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	private static  CM_XMLBuilder BuildConfirmOrderXML(String param) { 
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	private static  CM_XMLBuilder BuildCommitOrderXML(String param) { 
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	private static CM_XMLBuilder BuildAddUserAddressXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
		
	private static CM_XMLBuilder BuildModifyUserAddressXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	private static CM_XMLBuilder BuildSearchPhysicalContentXML(String param)
	{
		CM_XMLBuilder xml = new CM_XMLBuilder();
		xml.addCommonHeader();
		xml.append(param);
		return xml;
	}
	
	/**
	 * Request code 1: the only login handler besides the authenticate 2 to 4 variants that passes
	 * the page-cache flag and catalog id on to Post.
	 */
	private static boolean LG_register(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		CM_XMLBuilder xml = BuildRegisterXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity,isPageCache,catalogId);
	}

	private static boolean LG_authenticate(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildAuthenticateXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	/**
	 * Fixed path; param is accepted but not read. The same holds for the other handlers that
	 * hard-code "/portalapi" for a GET.
	 */
	private static boolean LG_quit(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	
	private static boolean LG_checkUpdate(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean LG_getLoginPage(int request, String param,	CM_ActivityList activity)
	{
		String method ="/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean LG_authenticate2(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		CM_XMLBuilder xml = BuildAuthenticate2XML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity,isPageCache,catalogId);
	}
	
	private static boolean LG_authenticate3(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		CM_XMLBuilder xml = BuildAuthenticate3XML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity,isPageCache,catalogId);
	}
	private static boolean LG_authenticate4(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		CM_XMLBuilder xml = BuildAuthenticate4XML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity,isPageCache,catalogId);
	}
	private static boolean PS_getClientWelcomeInfo(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PS_getClientWelcomeInfo2(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	
	private static boolean PS_getUserInfo(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PS_modifyUserInfo(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildModifyUserInfoXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean PS_resetPassword(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildResetPasswordXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	/**
	 * param is used as the whole GET path, so it must already start with the path, as
	 * buildGetFriendInfoParam's output does.
	 */
	private static boolean PS_getFriendInfo(int request, String param,	CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean PS_addFriendInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	/**
	 * Needs three '@'-separated fields, or the array access throws; values go into the query
	 * unencoded.
	 */
	private static boolean PS_deleteFriend(int request, String param,	CM_ActivityList activity)
	{
		String[] paramArray = spliteParam(param);
		String method = "/portalapi?msisdn="+paramArray[0]+"&start="+paramArray[1]+"&count="+paramArray[2];
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PS_getFriendList(int request, String param,	CM_ActivityList activity)
	{
		String[] paramArray = spliteParam(param);
		String method = "/portalapi?start="+paramArray[0]+"&count="+paramArray[1];
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PS_getUnconfirmedFriendList(int request, String param,	CM_ActivityList activity)
	{
		String[] paramArray = spliteParam(param);
		String method = "/portalapi?start="+paramArray[0]+"&count="+paramArray[1];
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PS_unbindHandset(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PS_daySignUp(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildDaySignUpXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean PS_getUserNotifyCount(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	/**
	 * Forwards isPageCache and catalogId to the five-argument Get; the SYN_ handlers that take
	 * only three arguments never pass them.
	 */
	private static boolean SYN_getCatalogList(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);
	}

	private static boolean SYN_getCatalogInfo(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);
	}

	private static boolean SYN_getBlockContent(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean SYN_getCatalogContent(int request, String param,	CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean SYN_getRankType(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean SYN_getRankType2(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		String method = param;
		return CM_HttpClient.Instance().Get(request, method, activity,isPageCache,catalogId);
	}
	private static boolean SYN_getBookRecommendInfo(int request, String param, CM_ActivityList activity)
	{
		String method = param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	/**
	 * Posts rather than gets: the bookmark query is an XML body such as buildGetNewBookMarkParam
	 * returns.
	 */
	private static boolean SYN_getNewBookMark(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildGetNewBookMarkXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean SYN_getPresentBookInfo(int request, String param, CM_ActivityList activity)
	{
		String method = param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean SYN_presentBook(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildPresentBookXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean SYN_getPresentBookList(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildGetPresentBookListXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean SYN_getCatalogRank(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getSpecifiedRank(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);
	}
	private static boolean SYN_getContentInfo(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);
	}
	private static boolean SYN_getSerialContentInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getSerialInfo(int request, String param,	CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getChapterList(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getChapterInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getChapterImage(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildGetChapterImageXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean SYN_getAuthorInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getHotSearchInfo(int request, String param,	CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity,isPageCache,catalogId);
	}
	/**
	 * The request code is not passed on; CM_ImageDownloadClient gets only the param, the activity
	 * and the page-cache flag.
	 */
	private static boolean SYN_getResources(int request, String param, CM_ActivityList activity,boolean isPageCache)
	{
		return CM_ImageDownloadClient.Instance().Download(param, activity,isPageCache);
	}
	private static boolean SYN_getNewsInfo(int request, String param,	CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getChapterInfo2(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getFascicleList(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SYN_getReloadChapterInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean DL_downloadContent(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SE_searchContent(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildSearchContentXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean OR_addUserBookmark(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildAddUserBookmarkXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean OR_addSystemBookmark(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildAddSystemBookmarkXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	/**
	 * param is appended raw after "bookmarkId=", so it must be a bare ID rather than a path.
	 */
	private static boolean OR_deleteBookmark(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi?bookmarkId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean OR_deleteAllSystemBookmark(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean OR_deleteAllUserBookmark(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean OR_deldeteContentBookmark(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi?contentId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean OR_getUserBookmark(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean OR_getSystemBookmark(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean OR_getContentBookmark(int request, String param,	CM_ActivityList activity)
	{
		String method = "/portalapi?contentId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}

	private static boolean OR_getFavorite(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	
	private static boolean OR_addFavorite(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?contentId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean OR_deleteFavorite(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean OR_deleteAllFavorite(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}


	private static boolean OR_bookUpdate(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?contentId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	
	private static boolean OR_unbookUpdate(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?contentId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}


	private static boolean OR_getbookUpdateList(int request, String param, CM_ActivityList activity)
	{
		String method = param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}

	private static boolean OR_getskinList(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}

	/**
	 * Posts the XML body produced in the shape of buildNewSubscriptionListParam after the common
	 * header.
	 */
	private static boolean OR_getNewSubscriptionList(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildNewSubscriptionList(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean SS_getContentProductInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SS_subscribeContent(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SS_subscribeContent2(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean SS_subscribeContent3(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean getRankMetadata(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean getHotWordsInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean SS_subscribeCatalog(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?catalogId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean SS_unsubscribeCatalog(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?catalogId="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}

	private static boolean SS_getSubscriptionList(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean SS_getConsumeHistoryList(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);
	}
	private static boolean SS_getCatalogSubscriptionList(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}

	private static boolean IR_getMessage(int request, String param,	CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean IR_sendMessage(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildSendMessageXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean IR_deleteMessage(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildDeleteMessageXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean IR_readMessage(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?messageID="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	/**
	 * param becomes the value of the type query key, unencoded.
	 */
	private static boolean IR_deleteAllMessage(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi?type="+param;
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	

	private static boolean IR_getComment(int request, String param,	CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean IR_submitComment(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildSubmitCommentXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	/**
	 * Needs two '@'-separated fields: index 0 becomes contentId and index 1 becomes vote.
	 */
	private static boolean IR_submitVote(int request, String param, CM_ActivityList activity)
	{
		String[] paramArray = spliteParam(param);
		String method = "/portalapi?contentId="+paramArray[0]+"&vote="+paramArray[1];
		
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean IR_recommendedContent(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildRecommendedContentXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean IR_recommendedService(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildRecommendedServiceXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean IR_feedback(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildFeedBackXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean IR_submitCommentVote(int request, String param, CM_ActivityList activity)
	{
		String[] paramArray = spliteParam(param);
		String method = "/portalapi?commentId="+paramArray[0]+"&vote="+paramArray[1];
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	
	private static boolean IR_shareContentWibo(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildShareContentWiboXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);		
	}
	
	private static boolean IR_bindSinawibo(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	
	private static boolean IR_unbindSinawibo(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean IR_getScoreRule(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean UL_uploadReadRecord(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildUploadReadRecordXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean UL_uploadClientLog(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		CM_XMLBuilder xml = BuildUploadClientLogXML(param);
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}

	private static boolean HS_bindHandset(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildBindHandsetXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean HS_authenticateHandset(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildAuthenticateHandsetXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean HS_getSMSVerifyCode(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildGetSMSVerifyCodeXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean HS_modifyHandsetPassword(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildModifyHandsetPasswordXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	
	private static boolean PHY_getPhysicalContentInfo(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);
	}
	
	private static boolean PHY_addToCart(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	
	private static boolean PHY_getBookPrice(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	
	private static boolean PHY_getBookCart(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	/**
	 * isPageCache is always false here, whatever processRequest received; only catalogId is
	 * forwarded. The delete, modify and auth cart handlers do the same.
	 */
	private static boolean PHY_getBookCartInfo(int request, String param, CM_ActivityList activity,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,false,catalogId);
	}
	private static boolean PHY_deleteCartItem(int request, String param, CM_ActivityList activity,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,false,catalogId);
	}
	private static boolean PHY_clearUserCart(int request, String param, CM_ActivityList activity)
	{
		String method = "/portalapi";
		return CM_HttpClient.Instance().Get(request, method, activity);
	}
	private static boolean PHY_modifyCartInfo(int request, String param, CM_ActivityList activity,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,false,catalogId);
	}
	private static boolean PHY_getRecepterInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean PHY_creatOrder(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildCreatOrderXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean PHY_confirmOrder(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildConfirmOrderXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean PHY_commitOrder(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildCommitOrderXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean PHY_checkUserAuth(int request, String param, CM_ActivityList activity,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,false,catalogId);
	}
	private static boolean PHY_getBookOrder(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean PHY_getBookOrderInfo(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId	)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);	
	}
	private static boolean PHY_getLogisticsInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
		private static boolean PHY_addUserAddress(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildAddUserAddressXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean PHY_getUserAddressInfo(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);		
	}
	private static boolean PHY_modifyUserAddress(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildModifyUserAddressXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);
	}
	private static boolean PHY_getUserAddressList(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);		
	}
	private static boolean PHY_deleteUserAddress(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);
	}
	private static boolean PHY_setDefaultUserAddress(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);		
	}
	private static boolean PHY_getCpRank(int request, String param, CM_ActivityList activity)
	{
		return CM_HttpClient.Instance().Get(request, param, activity);		
	}
	private static boolean PHY_getCpSpecifiedRank(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		return CM_HttpClient.Instance().Get(request, param, activity,isPageCache,catalogId);		
	}
	private static boolean PHY_searchPhysicalContent(int request, String param, CM_ActivityList activity)
	{
		CM_XMLBuilder xml = BuildSearchPhysicalContentXML(param);
		String method = "/portalapi";
		return CM_HttpClient.Instance().Post(request, method, xml, activity);		
	}
	
	/**
	 * Request code 129 calls this with a null xml, so whatever CM_DataManagement does with a null
	 * string applies there.
	 */
	private static boolean SaveToDatabase(String xml, int request, CM_ActivityList activity)
	{
		return CM_DataManagement.Instance().SaveToDatabase(xml, request, activity);
	}

	/**
	 * The CM_DataManagement call's result is not captured; request code 130 sets its own return
	 * value before calling.
	 */
	private static boolean ReadFromDatabase(int request, int index,	CM_ActivityList activity)
	{
		boolean ret = false;
		CM_DataManagement.Instance().ReadFromDatabase(request, index, activity);
		return ret;
	}

	private static int FindInDatabase(int request, CM_ActivityList activity)
	{
		return CM_DataManagement.Instance().FindInDatabase(request, activity);
	}
	private static boolean SaveToLocalFile(int request, String filename, CM_ActivityList activity)
	{
		return CM_DataManagement.Instance().SaveToLocal(request, filename, activity);
	}
	private static boolean ReadFromLocalFile(int request, String filename, CM_ActivityList activity)
	{
		return CM_DataManagement.Instance().ReadFromLocal(request, filename, activity);
	}
	/**
	 * Returns true whatever startDownload does; the other DL_ helpers likewise report true once
	 * their CM_DownloadClient call returns without throwing.
	 */
	private static boolean DL_Start(	CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		boolean ret = true;
		CM_DownloadClient.Instance().startDownload(request, param, activity);
		return ret;
	}
	private static boolean DL_Pause(CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		boolean ret = true;
		CM_DownloadClient.Instance().pauseDownload(request, param, activity);
		return ret;
		
	}
	private static boolean DL_Resume(CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		boolean ret = true;
		CM_DownloadClient.Instance().resumeDownload(request, param, activity);
		return ret;
	}
	private static boolean DL_Stop(CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		boolean ret = true;
		CM_DownloadClient.Instance().stopDownload(request, param, activity);
		return ret;
	}
	private static boolean DL_Delete(CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		boolean ret = true;
		CM_DownloadClient.Instance().deleteDownload(request, param, activity);
		return ret;
	}
	/**
	 * param is not forwarded; pauseAll gets only the command and activity. The two NLog.e calls
	 * mark entry and exit.
	 */
	private static boolean DL_PauseAll(CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		NLog.e("CM_StateMachine", "DL_PauseAll enter");
		boolean ret = true;
		CM_DownloadClient.Instance().pauseAll(request, activity);
		NLog.e("CM_StateMachine", "DL_PauseAll exit");
		return ret;
	}
	private static boolean DL_DeleteAll(CM_ConstDef.CM_CommandDef request, String param, CM_ActivityList activity)
	{
		boolean ret = true;
		CM_DownloadClient.Instance().deleteAll(request, activity);
		return ret;
	}
	
	/**
	 * Dispatches a numeric request code to its handler and returns that handler's result, or
	 * false. param must already have the shape the chosen handler reads: a body, a path, a bare ID
	 * or an '@'-joined string. isPageCache and catalogId reach only the handlers that take them.
	 */
	public static boolean processRequest(int request, String param, CM_ActivityList activity,boolean isPageCache,String catalogId)
	{
		boolean ret = false;
		// Codes outside 1 to 142 skip the switch and return false. Every code from 1 to 133 has a
		// case, so 134 to 142 pass this check but hit default and also return false.
		if(1 <= request && request <= 142){
			switch(request)
			{
			case 1:
				ret = LG_register(request, param, activity,isPageCache,catalogId);
				break;
			case 2:
				ret = LG_authenticate(request, param, activity);
				break;
			case 3:				
				ret = LG_quit(request, param, activity);	
				break;
			case 4:
				ret = LG_checkUpdate(request, param, activity);
				break;
			case 6:
				ret = LG_authenticate2(request, param, activity,isPageCache,catalogId);
				break;
			// Cases are not in numeric order: 80 and 90 sit with the other authenticate codes, 81
			// with the welcome codes, and 92 and 93 near the end of the list.
			case 80:
				ret = LG_authenticate3(request, param, activity, isPageCache, catalogId);
				break;
			case 90:
				ret = LG_authenticate4(request, param, activity, isPageCache, catalogId);
				break;
		    case 5:				
				ret = LG_getLoginPage(request, param, activity);	
				break;
		    case 7:				
				ret = PS_getClientWelcomeInfo(request, param, activity);	
				break;	
		   case 81:				
				ret = PS_getClientWelcomeInfo2(request, param, activity);	
				break;		
			case 8:
				ret = PS_getUserInfo(request, param, activity);
				break;
			case 9:
				ret = PS_modifyUserInfo(request, param, activity);
				break;
			case 10:
				ret = PS_getFriendInfo(request, param, activity);
				break;
			case 11:
				ret = PS_addFriendInfo(request, param, activity);
				break;
			case 12:
				ret = PS_deleteFriend(request, param, activity);
				break;
			case 13:
				ret = PS_getFriendList(request, param, activity);
				break;
			case 14:
				ret = PS_getUnconfirmedFriendList(request, param, activity);
				break;
			case 15:
				ret = PS_unbindHandset(request, param, activity);
				break;
			case 16:
				ret = SYN_getCatalogList(request, param, activity,isPageCache,catalogId);
				break;
			case 17: 
				ret = SYN_getCatalogInfo(request, param, activity,isPageCache,catalogId);
				break;
			case 18: 
				ret = SYN_getBlockContent(request, param, activity);
				break;
			case 19: 
				ret = SYN_getCatalogContent(request, param, activity);
				break;
			case 20:
				ret = SYN_getRankType(request, param, activity);
				break;
			case 21:
				ret = SYN_getCatalogRank(request, param, activity);
				break;
			case 22:
				ret = SYN_getSpecifiedRank(request, param, activity,isPageCache,catalogId);
				break;
			case 23:
				ret = SYN_getContentInfo(request, param, activity,isPageCache,catalogId);
				break;
			case 24:
				ret = SYN_getSerialContentInfo(request, param, activity);
				break;
			case 25:
				ret = SYN_getChapterList(request, param, activity);
				break;
			case 26:
				ret = SYN_getChapterInfo(request, param, activity);
				break;
			case 27:
				ret = SYN_getChapterImage(request, param, activity);
				break;
			case 28:
				ret = SYN_getAuthorInfo(request, param, activity);
				break;
			case 29:
				ret = SYN_getHotSearchInfo(request, param, activity,isPageCache,catalogId);
				break;
			case 30:
				// The only case in this switch that reaches CM_ImageDownloadClient rather than
				// CM_HttpClient.
				ret = SYN_getResources(request, param, activity,isPageCache);
				break;
			case 31:
				ret = SYN_getNewsInfo(request, param, activity);
				break;
			case 32:
				ret = SYN_getChapterInfo2(request, param, activity);
				break;
			case 33:
				ret = DL_downloadContent(request, param, activity);
				break;
				
			case 34:
				ret = SE_searchContent(request, param, activity);
				break;
			case 35:
				ret = OR_addUserBookmark(request, param, activity);
				break;
			case 36:
				ret = OR_addSystemBookmark(request, param, activity);
				break;
			case 37:
				ret = OR_deleteBookmark(request, param, activity);
				break;
			case 38:
				ret = OR_deleteAllSystemBookmark(request, param, activity);
				break;
			case 39:
				ret = OR_deleteAllUserBookmark(request, param, activity);
				break;
			case 40:
				ret = OR_deldeteContentBookmark(request, param, activity);
				break;
			case 41:
				ret = OR_getUserBookmark(request, param, activity);
				break;
			case 42:
				ret = OR_getSystemBookmark(request, param, activity);
				break;
			case 43:
				ret = OR_getContentBookmark(request, param, activity);
				break;
			case 44:
				ret = OR_getFavorite(request, param, activity);
				break;
			case 45:
				ret = OR_addFavorite(request, param, activity);
				break;
			case 46:
				ret = OR_deleteFavorite(request, param, activity);
				break;
			case 47:
				ret = OR_deleteAllFavorite(request, param, activity);
				break;
			case 48:
				ret = OR_bookUpdate(request, param, activity);
				break;
			case 49:
				ret = OR_unbookUpdate(request, param, activity);
				break;
			case 50:
				ret = SS_getContentProductInfo(request, param, activity);
				break;
			case 51:
				ret = SS_subscribeContent(request, param, activity);
				break;
			case 52:
				ret = SS_subscribeCatalog(request, param, activity);
				break;
			case 53:
				ret = SS_unsubscribeCatalog(request, param, activity);
				break;
			case 54:
				ret = SS_getSubscriptionList(request, param, activity);
				break;
			case 55:
				ret = SS_getConsumeHistoryList(request, param, activity,isPageCache,catalogId);
				break;
			case 56:
				ret = SS_getCatalogSubscriptionList(request, param, activity);
				break;
			case 57:
				ret = IR_getMessage(request, param, activity);
				break;
			case 58:
				ret = IR_sendMessage(request, param, activity);
				break;
			case 59:
				ret = IR_deleteMessage(request, param, activity);
				break;
			case 60:
				ret = IR_getComment(request, param, activity);
				break;
			case 61:
				ret = IR_submitComment(request, param, activity);
				break;
			case 62:
				ret = IR_submitVote(request, param, activity);
				break;
			case 63:
				ret = IR_recommendedContent(request, param, activity);
				break;
			case 64:
				ret = IR_recommendedService(request, param, activity);
				break;
			case 65:
				ret = IR_feedback(request, param, activity);
				break;
			case 66:
				ret = IR_submitCommentVote(request, param, activity);
				break;
			case 67:
				ret = UL_uploadReadRecord(request, param, activity);
				break;
			case 68:
				ret = UL_uploadClientLog(request, param, activity);
				break;
			case 69:
				ret = HS_bindHandset(request, param, activity);
				break;
			case 70:
				ret = HS_authenticateHandset(request, param, activity);
				break;
			case 71:
				ret = HS_getSMSVerifyCode(request, param, activity);
				break;
			case 72:
				ret = HS_modifyHandsetPassword(request, param, activity);
				break;
			case 73:
				ret = SYN_getSerialInfo(request, param, activity);
				break;
			case 74:
				ret = IR_readMessage(request, param, activity);
				break;
			case 75:
				ret = IR_deleteAllMessage(request, param, activity);
				break;
			case 76:
				ret = OR_getbookUpdateList(request, param, activity);
				break;
			case 77:
				ret = SS_subscribeContent2(request, param, activity);
				break;
			case 78:
				ret = SYN_getFascicleList(request, param, activity);
				break;
			case 79:
				ret = SYN_getReloadChapterInfo(request, param, activity);
				break;
			case 82:
				ret = OR_getskinList(request, param, activity);
				break;
			case 83:
				ret = SYN_getRankType2(request, param, activity,isPageCache,catalogId);
				break;
			case 84:
				ret = SYN_getBookRecommendInfo(request, param, activity);
				break;
			case 85:
				ret = SYN_getNewBookMark(request, param, activity);
				break;	
			case 86:
				ret = OR_getNewSubscriptionList(request, param, activity);
				break;	
			case 87:
				ret = SYN_getPresentBookInfo(request, param, activity);
				break;	
			case 88:
				ret = SYN_presentBook(request, param, activity);
				break;	
			case 89:
				ret = SYN_getPresentBookList(request, param, activity);
				break;
			case 91:
				ret = SS_subscribeContent3(request, param, activity);
				break;
			case 94:
				ret = PS_resetPassword(request, param, activity);
				break;
			case 95:
				ret = PS_modifyPassword(request, param, activity);
				break;
			case 96:
				ret = PS_daySignUp(request, param, activity);
				break;
			case 97:
				ret = PS_getUserNotifyCount(request, param, activity);
				break;
			case 98:
				ret = IR_shareContentWibo(request, param, activity);
				break;
			case 99:
				ret = IR_bindSinawibo(request, param, activity);
				break;
			case 100:
				ret = IR_unbindSinawibo(request, param, activity);
				break;
			case 101:
				ret = IR_getScoreRule(request, param, activity);
				break;
			case 102:
				ret = PHY_getPhysicalContentInfo(request,param,activity, isPageCache, catalogId);
				break;
			case 103:
				ret = PHY_addToCart(request,param,activity);
				break;	
			case 104:
				ret = PHY_getBookPrice(request,param,activity);
				break;
			case 105:
				ret = PHY_getBookCart(request,param,activity);
				break;
			case 106:
				ret = PHY_getBookCartInfo(request,param,activity,catalogId);
				break;
			case 107:
				ret = PHY_deleteCartItem(request,param,activity,catalogId);
				break;
			case 108:
				 ret = PHY_modifyCartInfo(request, param, activity,catalogId);
				break;
			case 109:
				 ret = PHY_getRecepterInfo(request, param, activity);
				break;
			case 110:
				 ret = PHY_creatOrder(request, param, activity);
				break;
			case 111:
				 ret = PHY_confirmOrder(request, param, activity);
				break;
			case 112:
				 ret = PHY_commitOrder(request, param, activity);
				break;
			case 113:
				 ret = PHY_checkUserAuth(request, param, activity,catalogId);
				break;
			case 114:
				 ret = PHY_getBookOrder(request, param, activity);
				break;
			case 115:
				ret = PHY_getBookOrderInfo(request, param, activity,isPageCache,catalogId);
				break;
			case 116:
				 ret = PHY_getLogisticsInfo(request, param, activity);
				 break;
			case 117:
				 ret = PHY_addUserAddress(request, param, activity);
				 break;
			case 118:
				 ret = PHY_getUserAddressInfo(request, param, activity);
				 break;
			case 119:
				 ret = PHY_modifyUserAddress(request, param, activity);
				 break;
			case 120:
				 ret = PHY_getUserAddressList(request, param, activity);
				 break;
			case 121:
				 ret = PHY_deleteUserAddress(request, param, activity);
				 break;
			case 122:
				 ret = PHY_setDefaultUserAddress(request, param, activity);
				 break;
			case 123:
				 ret = PHY_getCpRank(request, param, activity);
				break;
			case 124:
				 ret = PHY_getCpSpecifiedRank(request, param, activity,isPageCache,catalogId);
				break;
			case 125:
				 ret = PHY_searchPhysicalContent(request, param, activity);
				break;
			case 126:
				ret = PHY_clearUserCart(request,param,activity);
				break;
			case 92:
				ret = getRankMetadata(request,param,activity);
				break;
			case 93:
				ret = getHotWordsInfo(request,param,activity);
				break;
				case 127:
					ret = CM_XMLBuilder();
					break;
				case 128:
					// Passes null on purpose, so CM_XMLParser's null branch always makes this code
					// return false.
					ret = CM_XMLParser(null);
					break;
				case 129:
					ret = SaveToDatabase(null, request, activity);
					break;
				case 130:
					// ret is set before parsing, but Integer.parseInt throws NumberFormatException
					// for a null or non-numeric param, and that exception leaves processRequest
					// instead of a result being returned.
					ret = true;
					ReadFromDatabase(request,Integer.parseInt(param), activity);
					break;
				case 131:
					// The index returned by FindInDatabase is discarded; this code always reports
					// true once the call returns.
					ret=true;
					FindInDatabase(request, activity);
					break;
				case 132:
					ret=true;
					SaveToLocalFile(request, param, activity);
					break;
				case 133:
					ret=true;
					ReadFromLocalFile(request, param, activity);
					break;
				default:
					break;
			}
		}
		return ret;
	}

	/**
	 * Overload for download commands identified by CM_ConstDef.CM_CommandDef values instead of
	 * integers. It returns the DL_ helper's result, or false for a command that is not listed.
	 */
	public static boolean processRequest(CM_ConstDef.CM_CommandDef request, String param,
			CM_ActivityList activity) {
		boolean ret = false; 
		// Commands for which contain returns false skip the switch, and the result stays false.
		if(CM_ConstDef.CM_CommandDef.contain(request)){
			switch(request)
			{
			// Java requires enum case labels to be unqualified constant names, so these refer to
			// CM_CommandDef values even without a prefix.
			case CM_DOWNLOAD_START:
				ret = DL_Start(request,param,activity);
				break;
			case CM_DOWNLOAD_PAUSE:
				ret = DL_Pause(request,param,activity);
				break;
			case CM_DOWNLOAD_RESUME:
				ret = DL_Resume(request, param, activity);
				break;
			case CM_DOWNLOAD_STOP:
				ret = DL_Stop(request, param, activity);
				break;
			case CM_DOWNLOAD_DELETE:
				ret = DL_Delete(request, param, activity);
				break;
			case CM_DOWNLOAD_PAUSEALL:
				ret = DL_PauseAll(request,param,activity);
				break;
			case CM_DOWNLOAD_DELETEALL:
				ret = DL_DeleteAll(request, param, activity);
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}
}
