/*
 * Maps a ChapterInfo element as it appears in a chapter list, reusing ChapterInfo's root name but
 * holding its own smaller field set. The type and orderNum are stored as text and exposed only as
 * ints through getIntType and getIntOrderNum. Both return 0 when StringUtils2 reports the text as
 * empty or not made of digits.
 */
package com.obletec.common.model.reader;

import com.obletec.utils.text.StringUtils2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ChapterInfo", strict = false)
public class ChapterInfoSubChapterInfoList {

	@Element(required = false)
	private String chapterID;

	@Element(required = false)
	private String chapterName;

	@Element(required = false)
	private String type;

	@Element(required = false)
	private String orderNum;

	@Element(required = false)
	private String chapterSize;
	
	/**
	 * 是否有试读资源，对于电子书是试读章节，对于有声书来说是试听的资源路径，该字段为1表示有，0表示没有
	 */
	@Element(required = false)
	private String hasAuditionResource;
	
	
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

	/**
	 * For example, type "2" gives 2, while a missing or non-numeric type gives 0, so a caller
	 * cannot tell an absent type from a real 0.
	 */
	public int getIntType() {
        if (StringUtils2.isEmpty(type) || !StringUtils2.isDigits(type)) {
            return 0;
        }
        else {
            return Integer.parseInt(type);
        }
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Follows the same rule as getIntType; for example, orderNum "15" gives 15, and a missing
	 * orderNum gives 0.
	 */
	public int getIntOrderNum() {
        if (StringUtils2.isEmpty(orderNum) || !StringUtils2.isDigits(orderNum)) {
            return 0;
        }
        else {
            return Integer.parseInt(orderNum);
        }
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getChapterSize() {
      return chapterSize;
    }

    public void setChapterSize(String chapterSize) {
      this.chapterSize = chapterSize;
    }

	/**
	 * Kept as the raw "1" or "0" text, unlike the boolean of the same name in ContentProductInfo.
	 */
	public String getHasAuditionResource() {
		return hasAuditionResource;
	}

	public void setHasAuditionResource(String hasAuditionResource) {
		this.hasAuditionResource = hasAuditionResource;
	}
	
}
