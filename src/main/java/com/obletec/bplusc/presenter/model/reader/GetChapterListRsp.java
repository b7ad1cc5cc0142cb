package com.obletec.bplusc.presenter.model.reader;

import com.obletec.utils.text.StringUtils2;

import com.obletec.common.model.reader.Bookmark;
import com.obletec.common.model.reader.LastestChapter;
import com.obletec.common.model.reader.VolumnInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取章节列表响应消息
 */
@Root(name = "GetChapterListRsp", strict = false)
public class GetChapterListRsp {
	@Element(required = false)
	private String authorID;// 作者ID
	@Element(required = false)
	private String authorName;// 作者名称
	@Element(required = false)
	private String bigLogo;// 大封面图片uri ,以后展示单本详情时所使用的图片，请使用高清图片,长度[1-255]
	@Element(required = false)
	private String smallLogo;// 小封面图片uri ,大部分是后期资源库提供
	@Element(required = false)
	private String description;// 内容描述,长度[1-256]
	/**
	 * The tag is spelled VolumnInfoList and must match the server exactly. Renaming only the Java
	 * field is harmless because the name is given explicitly.
	 */
	@ElementList(name = "VolumnInfoList", required = false)
	private List<VolumnInfo> volumnInfoList;// 卷章信息列表
	@Element(required = false)
	private String totalRecordCount;// 章节信息总数，总条数，查0,1,2,3,4...如果为空或0，直接没数据，不显示阅读电子书入口
	@Element(name = "LastestChapter", required = false)
	private LastestChapter lastestChapter;// 最新章节信息
	@Element(name = "Bookmark", required = false)
	private Bookmark bookmark;// 当前最新书签信息

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<VolumnInfo> getVolumnInfoList() {
		return volumnInfoList;
	}

	public void setVolumnInfoList(List<VolumnInfo> volumnInfoList) {
		this.volumnInfoList = volumnInfoList;
	}

	/**
	 * Raw form of the same value, possibly null. getIntTotalRecordCount supplies the zero default.
	 */
	public String getTotalRecordCount() {
		return totalRecordCount;
	}

	/**
	 * A null, empty or non-numeric count becomes 0, so callers cannot tell a missing count from a
	 * real zero. "25" gives 25, "abc" gives 0. Only strings StringUtils2.isDigits accepts reach
	 * Integer.parseInt.
	 */
	public int getIntTotalRecordCount() {
		if (StringUtils2.isEmpty(totalRecordCount)
				|| !StringUtils2.isDigits(totalRecordCount)) {
			return 0;
		} else {
			return Integer.parseInt(totalRecordCount);
		}

	}

	public void setTotalRecordCount(String totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	public LastestChapter getLastestChapter() {
		return lastestChapter;
	}

	public void setLastestChapter(LastestChapter lastestChapter) {
		this.lastestChapter = lastestChapter;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public void setBookmark(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

}
