/*
 * Holds both sides of a book-gift listing: books given and books received, each with its own list
 * and server-reported total. PresentBookContent_XMLDataParser fills it by appending to the lists
 * returned from the getters, so both lists start non-null and empty. The counts default to 0 and
 * come from totalRecordCount, so they need not equal the list sizes.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/**
 * 
 * 
 * 描述：赠书内容
 */
public class PresentBookContent {
	//已经赠送的书
	private ArrayList<PresentBookInfoContent> presentBookList = new ArrayList<PresentBookInfoContent>();
    
	//已经收到的书
	private ArrayList<PresentBookInfoContent> acceptBookList = new ArrayList<PresentBookInfoContent>();
	
	//已经赠送的书的总条数
	private  int  presentBookTotalRecordCount;
	
	//已经收到的书的总条数
	private  int  acceptBookTotalRecordCount;

	public ArrayList<PresentBookInfoContent> getPresentBookList() {
		return presentBookList;
	}

	public void setPresentBookList(ArrayList<PresentBookInfoContent> presentBookList) {
		this.presentBookList = presentBookList;
	}

	public ArrayList<PresentBookInfoContent> getAcceptBookList() {
		return acceptBookList;
	}

	public void setAcceptBookList(ArrayList<PresentBookInfoContent> acceptBookList) {
		this.acceptBookList = acceptBookList;
	}

	public int getPresentBookTotalRecordCount() {
		return presentBookTotalRecordCount;
	}

	public void setPresentBookTotalRecordCount(int presentBookTotalRecordCount) {
		this.presentBookTotalRecordCount = presentBookTotalRecordCount;
	}

	public int getAcceptBookTotalRecordCount() {
		return acceptBookTotalRecordCount;
	}

	public void setAcceptBookTotalRecordCount(int acceptBookTotalRecordCount) {
		this.acceptBookTotalRecordCount = acceptBookTotalRecordCount;
	}
}
