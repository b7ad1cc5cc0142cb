package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.ChapterInfo;
import com.obletec.common.model.reader.Stream;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取章信息响应消息
 */
@Root(name = "GetChapterInfoRsp", strict = false)
public class GetChapterInfoRsp {
	/**
	 * 章节详细信息
	 */
	@Element(name = "ChapterInfo", required = false)
	private ChapterInfo chapterInfo;
	/**
	 * 资源流信息列表
	 */
	@ElementList(name = "StreamList", required = false)
	private List<Stream> streamList;
	/**
	 * 下一章资源流信息列表
	 */
	@ElementList(name = "NextStreamList", required = false)
	private List<Stream> nextStreamList;
	/**
	 * 书等级：1表示是免费内容，0表示是收费内容
	 */
	@Element(required = false)
	private String bookLevel;

	public ChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	public void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	/**
	 * Null, not an empty list, when the StreamList tag is absent. The same holds for
	 * NextStreamList.
	 */
	public List<Stream> getStreamList() {
		return streamList;
	}

	public void setStreamList(List<Stream> streamList) {
		this.streamList = streamList;
	}

	public List<Stream> getNextStreamList() {
		return nextStreamList;
	}

	public void setNextStreamList(List<Stream> nextStreamList) {
		this.nextStreamList = nextStreamList;
	}

	/**
	 * Returned as sent, with no free-mode override unlike GetChapterInfo2Rsp. It is null when the
	 * tag is missing.
	 */
	public String getBookLevel() {
		return bookLevel;
	}

	public void setBookLevel(String bookLevel) {
		this.bookLevel = bookLevel;
	}
}
