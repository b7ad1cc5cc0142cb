/*
 * Maps a Bookmark XML element onto string fields that all start as the empty string instead of
 * null. The position is stored as text and converted to a number only when getIntPosition is
 * called. No method validates or links any of the other fields.
 */
package com.obletec.common.model.reader;

import com.obletec.utils.text.StringUtils2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Bookmark", strict=false)
public class Bookmark {	
    
	@Element(required = false)
	private String bookmarkID = "";
	
	@Element(required = false)
	private String chapterID = "";
	
	@Element(required = false)
	private String chapterName = "";
	
	@Element(required = false)
	private String position = "";
	
	@Element(required = false)
	private String bookmarkType = "";
	
	@Element(required = false)
	private String isSteal = "";
	
	@Element(required = false)
    private String chapterSize = "";
    

	public String getBookmarkID() {
		return bookmarkID;
	}

	public void setBookmarkID(String bookmarkID) {
		this.bookmarkID = bookmarkID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getPosition() {
		return position;
	}
	
	/**
	 * Returns 0 when StringUtils2 reports the position as empty or not made of digits; otherwise
	 * it parses the text. For example, "350" gives 350, while "" or "12a" gives 0, so a result of
	 * 0 cannot tell a bad value apart from a real start position.
	 */
	public int getIntPosition() {
	    if (StringUtils2.isEmpty(position) || !StringUtils2.isDigits(position)) {
	        return 0;
	    }
	    else {
	        return Integer.parseInt(position);
	    }
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getBookmarkType() {
		return bookmarkType;
	}

	public void setBookmarkType(String bookmarkType) {
		this.bookmarkType = bookmarkType;
	}

	public String getIsSteal() {
		return isSteal;
	}

	public void setIsSteal(String isSteal) {
		this.isSteal = isSteal;
	}	
	
	public String getChapterSize() {
      return chapterSize;
    }

    public void setChapterSize(String chapterSize) {
      this.chapterSize = chapterSize;
    }

    
}
