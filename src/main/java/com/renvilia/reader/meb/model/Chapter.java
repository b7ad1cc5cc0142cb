/*
 * Holds one chapter of a book: book, volume and chapter identifiers and names, links to the
 * previous and next chapters, raw content bytes and a page list.
 */
package com.renvilia.reader.meb.model;

import java.util.Vector;

public class Chapter {
	
	public String bookId;
	public String bookName;
	public String volumnID;
	public String volumnName;
	public String chapterId;
	/**章节页数*/
	public int totalPages;
	
	//页面列表.原始设计每一页显示的内容是章节内容里的一段,对应于PageInfo
	public Vector<PageInfo> pages;
	
	//章节名称
	public String chapterName;
//	章节类型
	public String chapterType;
	public boolean isLatest;
//	章节在DRM文件中的序号
	public int orderNum;
	
//	上一章节
	public String previousChapterId;
	public String previousChapterName;
	
//	下一章节
	public String nextChapterId;
	public String nextChapterName;
	
	
	
	public byte[] content;
	public Chapter(){
		// The page list starts empty rather than null, so callers can add PageInfo entries without
		// a null check.
		pages=new Vector<PageInfo>();
	}
	

}
