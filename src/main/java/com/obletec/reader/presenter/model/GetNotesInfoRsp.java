/*
 * Holds the details of a single note from a GetNotesInfoRsp XML reply: the book and chapter it
 * belongs to, the quoted passage and its positions, the writer's display data, reply and support
 * counts, and several flags. Every field is an optional string, so a missing element yields null
 * and numbers such as positions and counts arrive unparsed; unknown elements are skipped. Getters
 * and setters only copy values, with no checks or conversion, so any validation falls to the
 * caller.
 */
package com.obletec.reader.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetNotesInfoRsp" , strict = false)
public class GetNotesInfoRsp {

	@Element(required = false)
	private String authorName;
	@Element(required = false)
	private String bigLogo;
	@Element(required = false)
	private String chapterId;
	@Element(required = false)
	private String chapterName;
	@Element(required = false)
	private String content;
	@Element(required = false)
	private String contentId;
	@Element(required = false)
	private String contentName;
	/**
	 * Stored exactly as received; nothing here checks its format.
	 */
	@Element(required = false)
	private String msisdn;
	@Element(required = false)
	private String noteId;
	@Element(required = false)
	private String smallLogo;
	/**
	 * updateTime and createTime are raw strings; no date format is parsed or checked here.
	 */
	@Element(required = false)
	private String updateTime;
	@Element(required = false)
	private String clientVerType;
	/**
	 * endQuotePos and startQuotePos are text, so a caller comparing them must parse both: as
	 * strings "10" sorts before "9".
	 */
	@Element(required = false)
	private String endQuotePos;
	@Element(required = false)
	private String startQuotePos;
	/**
	 * Kept as given; nothing here checks that its length matches the span between the start and
	 * end positions.
	 */
	@Element(required = false)
	private String quote;
	@Element(required = false)
	private String createTime;
	@Element(required = false)
	private String userHead;
	/**
	 * Text count that is null when absent rather than "0", so parse it with a null check.
	 */
	@Element(required = false)
	private String replyNum;
	@Element(required = false)
	private String nickname;
	/**
	 * bookDetailUrl and homePageUrl are stored unvalidated and may be null.
	 */
	@Element(required = false)
	private String bookDetailUrl;
	@Element(required = false)
	private String homePageUrl;
	/**
	 * Unlike ChapterNote and ParaNoteInfo, where noteType is an unmapped int that defaults to 0,
	 * here it is a mapped string read from the reply and null when the element is missing.
	 */
	@Element(required = false)
	private String noteType;
	
	/**
	 * abetFlag and abetNum are raw strings; no boolean or numeric conversion happens here.
	 */
	@Element(required = false)
	private String abetFlag;
	@Element(required = false)
	private String abetNum;
	/**
	 * Text position, null when absent; callers must parse it before doing any arithmetic.
	 */
	@Element(required = false)
	private String endParagraphPos;
	/**
	 * isAuthorNote and isAuthorReply stay as strings, so callers must compare the text themselves.
	 */
	@Element(required = false)
	private String isAuthorNote;
	@Element(required = false)
	private String isAuthorReply;
    

    public void setNoteType(String noteType){
        this.noteType = noteType;
    }
    
    public String getNoteType(){
        return noteType;
    }
	

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

	/**
	 * Does no setup, so every field starts null until parsing or a setter fills it.
	 */
	public GetNotesInfoRsp() {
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

	public void setClientVerType(String clientVerType) {
		this.clientVerType = clientVerType;
	}

	public String getEndQuotePos() {
		return endQuotePos;
	}

	public void setEndQuotePos(String endQuotePos) {
		this.endQuotePos = endQuotePos;
	}

	public String getStartQuotePos() {
		return startQuotePos;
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


	/**
	 * @return replyNum
	 */
	public String getReplyNum() {
		return replyNum;
	}

	/**
	 * @param replyNum
	 *            the replyNum to set
	 */
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	/**
	 * @return nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBookDetailUrl() {
		return bookDetailUrl;
	}

	public void setBookDetailUrl(String bookDetailUrl) {
		this.bookDetailUrl = bookDetailUrl;
	}

	public String getHomePageUrl() {
		return homePageUrl;
	}

	public void setHomePageUrl(String homePageUrl) {
		this.homePageUrl = homePageUrl;
	}
	
    public String getAbetFlag() {
		return abetFlag;
	}
    
    public void setAbetFlag(String abetFlag) {
		this.abetFlag = abetFlag;
	}
    
    public String getAbetNum() {
		return abetNum;
	}
    
    public void setAbetNum(String abetNum) {
		this.abetNum = abetNum;
	}
    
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
