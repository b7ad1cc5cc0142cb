/*
 * Holds one listening book and its current chapter as a serializable bean, mostly behind plain
 * getters and setters. It covers book details, source, chapter and neighbour-chapter data,
 * playback, download and pricing fields, and the chapter, related and bit-rate lists. The book id
 * and the content id share one stored value. setBookAuthor ignores null, getChapterSummary turns
 * the text "null" into an empty string, hasAudition depends only on playRecord, and reported can
 * only be switched on. ReadDurationTracker reads the ids, the names and the two lengths when it
 * reports listening time.
 */
package com.obletec.listenbook;

import com.obletec.listenbook.model.AuditionTrack;
import com.obletec.utils.model.RecordInfo2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Listening Book information.
 * 
 */
public final class BookInfo implements Serializable, Cloneable
{
	/**
	 * Public and written by callers directly; no method of this class reads or changes it.
	 */
	public int							status;

	private String						bookId;
	private String						bookName;
	private String						bookIntro;
	private String						bookNarrator;
	private String						bookAuthor;
	private String						bookStatus;
	private String						bookTags;

	private String						sourceType;
	private String						sourceId;
	private String						sourceUrl;
	private String						chapterCover;
	private String						chapterId;
	/**
	 * Backs both the content-id and the book-id accessors, so setContentId and setBookId overwrite
	 * each other: setBookId("b1") followed by getContentId() returns "b1".
	 */
	private String						contentId;
	private String						chapterTitle;
	/**
	 * May hold the literal text "null", which getChapterSummary hides from callers.
	 */
	private String						chapterSummary;
	/**
	 * False on a new instance, so a chapter counts as not free until setFree(true) is called.
	 */
	private boolean						free;

	private String						chapterDisplayName;

	/**
	 * ReadDurationTracker divides it by 1000 when it reports the chapter length, so 125000 is
	 * reported as 125.
	 */
	private long						chapterLength;
	/**
	 * ReadDurationTracker uses this instead of chapterLength when skipPlaying is true. It divides
	 * by ListeningBookConfig.playbackSpeed, casts to long, then divides by 1000, so 400000 at
	 * speed 4.0 is reported as 100.
	 */
	private long						realLength;
	private String						bookType;
	/**
	 * 0 on a new instance; setPlayState stores any int without checking it.
	 */
	private int							playState;
	private String						version				= "1";

	/**
	 * Null until setChapterList is called. The getter returns this same list, so a caller that
	 * edits the list edits the one held here.
	 */
	private ArrayList<RecordInfo2>		chapterList			= null;

	/**
	 * -1 until setSortIndex is called, and the setter stores any value without a range check, so
	 * -1 is the only way to tell "never set".
	 */
	private int							sortIndex			= -1;
	private String						playToken			= null;
	private String						quality				= "32";
	/**
	 * Starts as an empty string rather than null, so getExtra returns "" until setExtra stores
	 * something else, null included.
	 */
	private String						extra				= "";
	private int							downloadState		= -1;
	private String						localPath;
	private String						remotePath;
	private String						coverUrl;
	private String						introUrl;
	private boolean						favorite;
	/**
	 * Whether this is non-null is all that hasAudition looks at.
	 */
	private AuditionTrack				playRecord;

	/**
	 * False on a new instance. markReported is the only writer and sets it to true; nothing in
	 * this class sets it back.
	 */
	private boolean						reported;

	/**
	 * Null until setRelatedList is called; it is held and returned by reference, like chapterList.
	 */
	private ArrayList<RecordInfo2>		relatedList			= null;

	/**
	 * This class has only getters for this field and for chapterAudioUrl, so a new instance
	 * returns null for both.
	 */
	private String						chapterUrl;
	private String						chapterAudioUrl;

	private String						nextChapterId;
	private String						prevChapterId;
	private String						nextChapterName;
	private String						prevChapterName;
	private String						nextChapterFeeType;
	private String						prevChapterFeeType;
	private String						nextUrl;
	private String						nextFileName;
	/**
	 * -1 until setNextBitRate is called.
	 */
	private int							nextBitRate			= -1;
	private String						lrcUrl;
	private String						lrcFlag;
	private boolean						audition;
	private String						voiceCodeRate;
	private String						chargeId;
	private String						productId;
	private String						cacheKey;
	private String						fetchRemaining;
	private String						chapter;
	private String						pageId;
	private String						blockId;
	private String						category;
	private String						description;
	/**
	 * Both bit-rate lists stay null until their setters run, and both are returned by reference.
	 */
	private ArrayList<RecordInfo2>		bitRateList;
	private ArrayList<RecordInfo2>		nextBitRateList;

	public final String getChapterDisplayName()
	{
		return this.chapterDisplayName;
	}

	public final void setChapterDisplayName(String displayName)
	{
		this.chapterDisplayName = displayName;
	}

	public final String getChapterUrl()
	{
		return this.chapterUrl;
	}

	public final String getChapterAudioUrl()
	{
		return this.chapterAudioUrl;
	}

	public final void setChapterId(String id)
	{
		this.chapterId = id;
	}

	public final void setContentId(String contentId)
	{
		this.contentId = contentId;
	}

	public final void setChapterTitle(String title)
	{
		this.chapterTitle = title;
	}

	public final void setBookType(String type)
	{
		this.bookType = type;
	}

	public final void setSourceType(String sourceType)
	{
		this.sourceType = sourceType;
	}

	public final void setSourceId(String sourceId)
	{
		this.sourceId = sourceId;
	}

	public final void setSourceUrl(String sourceUrl)
	{
		this.sourceUrl = sourceUrl;
	}

	/**
	 * flushReadDuration in ReadDurationTracker reports nothing while this returns null.
	 */
	public final String getChapterId()
	{
		return this.chapterId;
	}

	public final String getContentId()
	{
		return this.contentId;
	}

	public final String getChapterTitle()
	{
		return this.chapterTitle;
	}

	public final String getBookType()
	{
		return this.bookType;
	}

	public final String getSourceType()
	{
		return this.sourceType;
	}

	public final String getSourceId()
	{
		return this.sourceId;
	}

	public final String getSourceUrl()
	{
		return this.sourceUrl;
	}

	public final String getChapterCover()
	{
		return this.chapterCover;
	}

	public final void setChapterCover(String chapterCover)
	{
		this.chapterCover = chapterCover;
	}

	public final boolean isFree()
	{
		return this.free;
	}

	public final void setFree(boolean free)
	{
		this.free = free;
	}

	public final long getChapterLength()
	{
		return this.chapterLength;
	}

	public final void setChapterLength(long chapterLength)
	{
		this.chapterLength = chapterLength;
	}

	public final long getRealLength()
	{
		return this.realLength;
	}

	public final void setRealLength(long realLength)
	{
		this.realLength = realLength;
	}

	public final int getPlayState()
	{
		return this.playState;
	}

	public final void setPlayState(int playState)
	{
		this.playState = playState;
	}

	public final String getBookIntro()
	{
		return this.bookIntro;
	}

	public final void setBookIntro(String intro)
	{
		this.bookIntro = intro;
	}

	public final String getBookAuthor()
	{
		return this.bookAuthor;
	}

	/**
	 * A null author is ignored and the previous value kept. After setBookAuthor("A") and then
	 * setBookAuthor(null), getBookAuthor() still returns "A", so this method cannot clear the
	 * author.
	 */
	public final void setBookAuthor(String author)
	{
		if (null != author)
		{
			this.bookAuthor = author;
		}
	}

	public final String getBookName()
	{
		return this.bookName;
	}

	public final void setBookName(String title)
	{
		this.bookName = title;
	}

	public final String getBookTags()
	{
		return this.bookTags;
	}

	public final void setBookTags(String tags)
	{
		this.bookTags = tags;
	}

	/** The book's id is its content id: the mini player sets it as the one, the controller as the other. */
	public final String getBookId()
	{
		return this.contentId;
	}

	/**
	 * Writes contentId rather than a separate book id, replacing any value set through
	 * setContentId.
	 */
	public final void setBookId(String id)
	{
		this.contentId = id;
	}

	public final String getBookStatus()
	{
		return this.bookStatus;
	}

	public final void setBookStatus(String status)
	{
		this.bookStatus = status;
	}

	public final String getChapterSummary()
	{
		// Only the literal text "null", in any letter case, becomes an empty string. A field that
		// is really null is returned as null, and any other text is returned unchanged.
		if ("null".equalsIgnoreCase(this.chapterSummary))
		{
			return "";
		}

		return this.chapterSummary;
	}

	public final void setChapterSummary(String summary)
	{
		this.chapterSummary = summary;
	}

	public final String getBookNarrator()
	{
		return this.bookNarrator;
	}

	public final void setBookNarrator(String narrator)
	{
		this.bookNarrator = narrator;
	}

	public final ArrayList<RecordInfo2> getChapterList()
	{
		return this.chapterList;
	}

	public final void setChapterList(ArrayList<RecordInfo2> list)
	{
		this.chapterList = list;
	}

	public final void setRelatedList(ArrayList<RecordInfo2> list)
	{
		this.relatedList = list;
	}

	public final ArrayList<RecordInfo2> getRelatedList()
	{
		return this.relatedList;
	}

	public final int getSortIndex()
	{
		return this.sortIndex;
	}

	public final void setSortIndex(int index_of_chapter)
	{
		this.sortIndex = index_of_chapter;
	}

	public final String getPlayToken()
	{
		return this.playToken;
	}

	public final void setPlayToken(String token)
	{
		this.playToken = token;
	}

	public final String getQuality()
	{
		return this.quality;
	}

	public final void setQuality(String quality)
	{
		this.quality = quality;
	}

	public final void setExtra(String extra)
	{
		this.extra = extra;
	}

	public final String getExtra()
	{
		return this.extra;
	}

	public final void setDownloadState(int state)
	{
		this.downloadState = state;
	}

	public final void setLocalPath(String path)
	{
		this.localPath = path;
	}

	public final String getLocalPath()
	{
		return this.localPath;
	}

	public final void setRemotePath(String path)
	{
		this.remotePath = path;
	}

	public final String getRemotePath()
	{
		return this.remotePath;
	}

	public final void setCoverUrl(String url)
	{
		this.coverUrl = url;
	}

	public final void setIntroUrl(String url)
	{
		this.introUrl = url;
	}

	public final boolean isFavorite()
	{
		return this.favorite;
	}

	public final void setFavorite(boolean f)
	{
		this.favorite = f;
	}

	public final AuditionTrack getPlayRecord()
	{
		return this.playRecord;
	}

	public final void setPlayRecord(AuditionTrack playRecord)
	{
		this.playRecord = playRecord;
	}

	public final boolean isReported()
	{
		return this.reported;
	}

	/**
	 * One-way: once this is true, no method of this class clears it.
	 */
	public final void markReported()
	{
		this.reported = true;
	}

	public final String getNextChapterId()
	{
		return this.nextChapterId;
	}

	public final void setNextChapterId(String nextChapterId)
	{
		this.nextChapterId = nextChapterId;
	}

	public final String getPrevChapterId()
	{
		return this.prevChapterId;
	}

	public final void setPrevChapterId(String prevChapterId)
	{
		this.prevChapterId = prevChapterId;
	}

	public final String getNextChapterName()
	{
		return this.nextChapterName;
	}

	public final void setNextChapterName(String nextChapterName)
	{
		this.nextChapterName = nextChapterName;
	}

	public final String getPrevChapterName()
	{
		return this.prevChapterName;
	}

	public final void setPrevChapterName(String prevChapterName)
	{
		this.prevChapterName = prevChapterName;
	}

	public final String getNextChapterFeeType()
	{
		return this.nextChapterFeeType;
	}

	public final void setNextChapterFeeType(String nextChapterFeeType)
	{
		this.nextChapterFeeType = nextChapterFeeType;
	}

	public final String getPrevChapterFeeType()
	{
		return this.prevChapterFeeType;
	}

	public final void setPrevChapterFeeType(String prevChapterFeeType)
	{
		this.prevChapterFeeType = prevChapterFeeType;
	}

	public final String getNextUrl()
	{
		return this.nextUrl;
	}

	public final void setNextUrl(String nextUrl)
	{
		this.nextUrl = nextUrl;
	}

	public final String getNextFileName()
	{
		return this.nextFileName;
	}

	public final void setNextFileName(String nextFileName)
	{
		this.nextFileName = nextFileName;
	}

	public final int getNextBitRate()
	{
		return this.nextBitRate;
	}

	public final void setNextBitRate(int nextBitRate)
	{
		this.nextBitRate = nextBitRate;
	}

	public final String getLrcUrl()
	{
		return this.lrcUrl;
	}

	public final void setLrcUrl(String lrcUrl)
	{
		this.lrcUrl = lrcUrl;
	}

	public final String getLrcFlag()
	{
		return this.lrcFlag;
	}

	public final void setLrcFlag(String lrcFlag)
	{
		this.lrcFlag = lrcFlag;
	}

	public final String getVoiceCodeRate()
	{
		return this.voiceCodeRate;
	}

	public final void setVoiceCodeRate(String voiceCodeRate)
	{
		this.voiceCodeRate = voiceCodeRate;
	}

	public final String getChargeId()
	{
		return this.chargeId;
	}

	public final void setChargeId(String chargeId)
	{
		this.chargeId = chargeId;
	}

	public final String getProductId()
	{
		return this.productId;
	}

	public final void setProductId(String productId)
	{
		this.productId = productId;
	}

	public final String getCacheKey()
	{
		return this.cacheKey;
	}

	public final void setCacheKey(String cacheKey)
	{
		this.cacheKey = cacheKey;
	}

	public final String getFetchRemaining()
	{
		return this.fetchRemaining;
	}

	public final void setFetchRemaining(String fetchRemaining)
	{
		this.fetchRemaining = fetchRemaining;
	}

	public final String getChapter()
	{
		return this.chapter;
	}

	public final void setChapter(String chapter)
	{
		this.chapter = chapter;
	}

	/**
	 * Whether the audition part of the chapter is playing rather than the chapter itself.
	 */
	public final boolean isAudition()
	{
		return this.audition;
	}

	/**
	 * Sets only the flag and leaves playRecord alone, so hasAudition does not change.
	 */
	public final void setAudition(boolean audition)
	{
		this.audition = audition;
	}

	/**
	 * A chapter has an audition once its audition stream is known.
	 */
	public final boolean hasAudition()
	{
		// Independent of the audition flag: a set playRecord makes this true even when isAudition
		// returns false.
		return this.playRecord != null;
	}

	public final String getCoverUrl()
	{
		return this.coverUrl;
	}

	public final String getPageId()
	{
		return this.pageId;
	}

	public final void setPageId(String pageId)
	{
		this.pageId = pageId;
	}

	public final String getBlockId()
	{
		return this.blockId;
	}

	public final void setBlockId(String blockId)
	{
		this.blockId = blockId;
	}

	public final String getCategory()
	{
		return this.category;
	}

	public final void setCategory(String category)
	{
		this.category = category;
	}

	public final String getDescription()
	{
		return this.description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final ArrayList<RecordInfo2> getBitRateList()
	{
		return this.bitRateList;
	}

	public final void setBitRateList(ArrayList<RecordInfo2> bitRateList)
	{
		this.bitRateList = bitRateList;
	}

	public final ArrayList<RecordInfo2> getNextBitRateList()
	{
		return this.nextBitRateList;
	}

	public final void setNextBitRateList(ArrayList<RecordInfo2> nextBitRateList)
	{
		this.nextBitRateList = nextBitRateList;
	}
}
