/*
 * Holds a single note reply, read by the Simple XML framework from an element named
 * GetNotesInfoRsp. Every field is an optional element named after the field, and strict = false
 * lets unknown elements pass without error, so a sparse or extended reply still parses. All
 * values, including positions, counts and flags, are kept as strings for callers to parse. The
 * getters and setters only read and write the fields.
 */
package com.obletec.bplusc.presenter.booknote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetNotesInfoRsp", strict = false)
public class GetNotesInfoRsp {

	/**
	 * required = false on every field means a missing element leaves that field null instead of
	 * failing the parse, so any getter here may return null.
	 */
	@Element(required = false)
	private String noteType;// 想法类型

	@Element(required = false)
	private String quote;// 引用内容

	@Element(required = false)
	private String content;// 我的内容内容

	@Element(required = false)
	private String contentName;// 内容名称

	@Element(required = false)
	private String contentId;// 内容id

	@Element(required = false)
	private String chapterName;// 对应章节名称

	@Element(required = false)
	private String authorName;// 作者名称

	@Element(required = false)
	private String bigLogo;// 作者大头像

	@Element(required = false)
	private String smallLogo;// 作者小头像

	@Element(required = false)
	private String chapterId;// 对应章节ID

	@Element(required = false)
	private String noteId;// 想法id

	@Element(required = false)
	private String updateTime;// 更新时间

	@Element(required = false)
	private String msisdn;// 想法所属用户
	
	@Element(required = false)
	private String clientVerType;// 客户端平台类型
	
	/**
	 * Kept as text, so a caller that needs a number must parse it and deal with a null or
	 * non-numeric value.
	 */
	@Element(required = false)
	private String endQuotePos;// 引用内容结束位置
	
	/**
	 * Paired with endQuotePos above; both stay strings even though they mark positions in the
	 * quoted content.
	 */
	@Element(required = false)
	private String startQuotePos;// 引用内容开始位置
	
	@Element(required = false)
	private String createTime;// 想法创建时间
	
	@Element(required = false)
	private String userHead;//用户头像地址
	
	@Element(required = false)
	private String bookDetailUrl;
	
	@Element(required = false)
	private String homePageUrl;
	
	@Element(required = false)
	private String nickname;
	
	/**
	 * A count sent as a string: "12" stays "12", and an absent element gives null, not zero.
	 */
	@Element(required = false)
	private String replyNum;
	
	@Element(required = false)
	private String abetFlag;//点赞标志
	/**
	 * Like replyNum, this is a count held as text, so check for null before parsing it.
	 */
	@Element(required = false)
	private String abetNum;//点赞数量
	
	/**
	 * Held as a string like the quote positions, with the same null and parsing concerns.
	 */
	@Element(required =false)
	private String endParagraphPos;
	
	/**
	 * Flag values arrive as text, and this class does not define which strings mean true.
	 */
	@Element(required =false)
	private String isAuthorNote;
	
	@Element(required =false)
	private String isAuthorReply;
	
	
	/**
	 * Simple XML writes the annotated fields directly, so parsing does not need these setters;
	 * they serve code that builds or edits an instance.
	 */
	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getNoteType() {
		return noteType;
	}

	public String getQuote() {
		return quote;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getContent() {
		return content;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getClientVerType() {
		return clientVerType;
	}

	public String getEndQuotePos() {
		return endQuotePos;
	}

	public String getStartQuotePos() {
		return startQuotePos;
	}

	public void setClientVerType(String clientVerType) {
		this.clientVerType = clientVerType;
	}

	public void setEndQuotePos(String endQuotePos) {
		this.endQuotePos = endQuotePos;
	}

	public void setStartQuotePos(String startQuotePos) {
		this.startQuotePos = startQuotePos;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	/**获取书籍详情url
	 * @return
	 */
	public String getBookDetailUrl() {
		return bookDetailUrl;
	}

	/**设置书籍详情url
	 * @param bookDetailUrl
	 */
	public void setBookDetailUrl(String bookDetailUrl) {
		this.bookDetailUrl = bookDetailUrl;
	}

	/**获取作者首页url
	 * @return
	 */
	public String getHomePageUrl() {
		return homePageUrl;
	}

	/**设置作者主页URL
	 * @param homePageUrl
	 */
	public void setHomePageUrl(String homePageUrl) {
		this.homePageUrl = homePageUrl;
	}

	/**获取昵称
	 * @return
	 */
	public String getNickname() {
		return nickname;
	}

	/**设置昵称
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**获取该想法回复数量
	 * @return
	 */
	public String getReplyNum() {
		return replyNum;
	}

	/**设置想法回复数量
	 * @param replyNum
	 */
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	/**获取点赞标志
	 * @return
	 */
	public String getAbetFlag() {
		return abetFlag;
	}

	/**设置点赞标志
	 * @param abetFlag
	 */
	public void setAbetFlag(String abetFlag) {
		this.abetFlag = abetFlag;
	}

	/**获取点赞数量
	 * @return
	 */
	public String getAbetNum() {
		return abetNum;
	}

	/**设置点赞数量
	 * @param abetNum
	 */
	public void setAbetNum(String abetNum) {
		this.abetNum = abetNum;
	}

	/**
	 * These last accessors return the raw string as parsed, or null when the element was absent.
	 */
	public String getEndParagraphPos() {
		return endParagraphPos;
	}

	public void setEndParagraphPos(String endParagraphPos) {
		this.endParagraphPos = endParagraphPos;
	}

	public String getIsAuthorNote() {
		return isAuthorNote;
	}

	public void setIsAuthorNote(String isAuthorNote) {
		this.isAuthorNote = isAuthorNote;
	}

	public String getIsAuthorReply() {
		return isAuthorReply;
	}

	public void setIsAuthorReply(String isAuthorReply) {
		this.isAuthorReply = isAuthorReply;
	}

	

}
