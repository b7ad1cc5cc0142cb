/*
 * Holds one chapter's reading statistics and related links as strings, plus an optional
 * listening-book reference with a numeric offset, filled from a network reply bean.
 * ReadingNumCache writes instances to its file cache with Java serialization and reads them back,
 * so the set of fields is what the file format carries. equals and hashCode both cover all sixteen
 * fields, so two records are equal only when every field matches.
 */
package com.obletec.reader.readingnum;

import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;

import java.io.Serializable;

// 文本mrc互动信息
public final class ReadingNumInfo implements Serializable {
	/**
	 * Every field starts as null or 0, so a record built with the no-argument constructor or from
	 * a null bean is all null with an offset of 0.
	 */
	private String number = null;
	private String bookClass = null;
	/**
	 * Neither constructor assigns contentId or contentName, so they stay null unless a
	 * deserialized record carries them.
	 */
	private String contentId = null;
	private String commentTotal = null;
	private String monthTicketCount = null;
	private String rewardTotal = null;
	private String contentName = null;
	private String monthTicketCountUrl = null;
	private String rewardTotalUrl = null;
	private String numberUrl = null;
	private String listeningBookName = null;
	private String listeningBookId = null;
	private String listeningChapterId = null;
	/**
	 * Converted from the listening book's offset; stays 0 when there is no listening book or the
	 * conversion throws.
	 */
	private int listeningOffset = 0;
	private String listeningBigLogo = null;
	private String isOpen = null;
	
	public ReadingNumInfo() {
	}
	
	public ReadingNumInfo (QueryPubReadingNumBeanRsp pubReadingNumBeanRsp){
		if (pubReadingNumBeanRsp == null) {
			return;
		}
		
		// Fields are copied in order, so an exception partway through leaves the earlier ones set
		// and the rest at their defaults.
		try {
			number =  pubReadingNumBeanRsp.getNumber();
			numberUrl = pubReadingNumBeanRsp.getNumberUrl();
			monthTicketCount = pubReadingNumBeanRsp.getMonthTicketCnt();
			rewardTotal = pubReadingNumBeanRsp.getRewardTotal();
			commentTotal = pubReadingNumBeanRsp.getCommentTotal();
			bookClass = pubReadingNumBeanRsp.getBookClass();
			monthTicketCountUrl= pubReadingNumBeanRsp.getMonthTicketCntUrl();
			rewardTotalUrl = pubReadingNumBeanRsp.getRewardTotalUrl();
			isOpen = pubReadingNumBeanRsp.getIsOpen();

			if (pubReadingNumBeanRsp.getListeningBook() != null) 
			{
				listeningBookName = pubReadingNumBeanRsp.getListeningBook().getContentName();
				listeningBookId = pubReadingNumBeanRsp.getListeningBook().getContentID();
				listeningChapterId = pubReadingNumBeanRsp.getListeningBook().getChapterID();
				listeningBigLogo = pubReadingNumBeanRsp.getListeningBook().getBigLogo();
				// If this conversion throws, the catch below leaves the four listening strings
				// above already set and the offset at 0.
				listeningOffset = Integer.valueOf( pubReadingNumBeanRsp.getListeningBook().getOffset());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;

		// Uses getClass equality rather than instanceof; because the class is final, the two tests
		// agree.
		if (o == null || getClass() != o.getClass())
			return false;

		ReadingNumInfo other = (ReadingNumInfo) o;
		// The int field is compared with !=; each string after it is compared null-safely, so null
		// matches only null.
		if (this.listeningOffset != other.listeningOffset)
			return false;
		if (this.number != null ? !this.number.equals(other.number) : other.number != null)
			return false;
		if (this.bookClass != null ? !this.bookClass.equals(other.bookClass) : other.bookClass != null)
			return false;
		if (this.contentId != null ? !this.contentId.equals(other.contentId) : other.contentId != null)
			return false;
		if (this.commentTotal != null ? !this.commentTotal.equals(other.commentTotal) : other.commentTotal != null)
			return false;
		if (this.monthTicketCount != null ? !this.monthTicketCount.equals(other.monthTicketCount) : other.monthTicketCount != null)
			return false;
		if (this.rewardTotal != null ? !this.rewardTotal.equals(other.rewardTotal) : other.rewardTotal != null)
			return false;
		if (this.rewardTotalUrl != null ? !this.rewardTotalUrl.equals(other.rewardTotalUrl) : other.rewardTotalUrl != null)
			return false;
		if (this.contentName != null ? !this.contentName.equals(other.contentName) : other.contentName != null)
			return false;
		if (this.monthTicketCountUrl != null ? !this.monthTicketCountUrl.equals(other.monthTicketCountUrl) : other.monthTicketCountUrl != null)
			return false;
		if (this.listeningBookName != null ? !this.listeningBookName.equals(other.listeningBookName) : other.listeningBookName != null)
			return false;
		if (this.listeningBookId != null ? !this.listeningBookId.equals(other.listeningBookId) : other.listeningBookId != null)
			return false;
		if (this.listeningChapterId != null ? !this.listeningChapterId.equals(other.listeningChapterId) : other.listeningChapterId != null)
			return false;
		if (this.listeningBigLogo != null ? !this.listeningBigLogo.equals(other.listeningBigLogo) : other.listeningBigLogo != null)
			return false;
		if (this.numberUrl != null ? !this.numberUrl.equals(other.numberUrl) : other.numberUrl != null)
			return false;
		if (this.isOpen != null ? !this.isOpen.equals(other.isOpen) : other.isOpen != null)
			return false;
		return true;
	}
	
	@Override
	public final int hashCode() {
		// Folds each field with a multiplier of 31 and counts null as 0, covering the same fields
		// as equals in a different order. Example: with every field null and the offset 0 except
		// isOpen = "1", the result is 49, because every earlier term is 0.
		int result = this.number != null ? this.number.hashCode() : 0;
		result = 31 * result + (this.bookClass != null ? this.bookClass.hashCode() : 0);
		result = 31 * result + (this.contentId != null ? this.contentId.hashCode() : 0);
		result = 31 * result + (this.commentTotal != null ? this.commentTotal.hashCode() : 0);
		result = 31 * result + (this.monthTicketCount != null ? this.monthTicketCount.hashCode() : 0);
		result = 31 * result + (this.rewardTotal != null ? this.rewardTotal.hashCode() : 0);
		result = 31 * result + (this.rewardTotalUrl != null ? this.rewardTotalUrl.hashCode() : 0);
		result = 31 * result + (this.contentName != null ? this.contentName.hashCode() : 0);
		result = 31 * result + (this.monthTicketCountUrl != null ? this.monthTicketCountUrl.hashCode() : 0);
		result = 31 * result + (this.listeningBookName != null ? this.listeningBookName.hashCode() : 0);
		result = 31 * result + (this.listeningBookId != null ? this.listeningBookId.hashCode() : 0);
		result = 31 * result + (this.listeningChapterId != null ? this.listeningChapterId.hashCode() : 0);
		// The int offset is added as it is, without a hash call.
		result = 31 * result + this.listeningOffset;
		result = 31 * result + (this.listeningBigLogo != null ? this.listeningBigLogo.hashCode() : 0);
		result = 31 * result + (this.numberUrl != null ? this.numberUrl.hashCode() : 0);
		result = 31 * result + (this.isOpen != null ? this.isOpen.hashCode() : 0);
		
		return result;
	}

	public final String getNumberUrl() {
		return numberUrl;
	}

	public final String getRewardTotalUrl() {
		return rewardTotalUrl;
	}

	/**
	 * Returns contentName; ReadingNumCallback copies this value into the cache object's
	 * contentName.
	 */
	public final String getContentName2() {
		return contentName;
	}

	public final String getMonthTicketCountUrl() {
		return monthTicketCountUrl;
	}

	public final String getBookClass() {
		return bookClass;
	}

	public final String getMonthTicketCount() {
		return monthTicketCount;
	}

	public final String getRewardTotal() {
		return rewardTotal;
	}

	public final String getCommentTotal() {
		return commentTotal;
	}

	public final String getListeningBookName() {
		return listeningBookName;
	}

	public final String getListeningBookId() {
		return listeningBookId;
	}

	public final String getListeningChapterId() {
		return listeningChapterId;
	}
	
	public final int getListeningOffset() 
	{
		return listeningOffset;
	}

	public final String getListeningBigLogo() {
		return listeningBigLogo;
	}

	public final String getNumber() {
		return number;
	}


	public final String getIsOpen() {
		return isOpen;
	}

}
