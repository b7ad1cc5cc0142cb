package com.renvilia.reader.ui.content;

/**
 * 
 * 
 * 描述：书籍的版权信息
 */
public class PhysicalContentInfo_Copyright {

	private String publisher;	// 节点路径：Copyright/publisher
	private String isbn;		// 节点路径：Copyright/isbn
	private String publishDate;		// 节点路径：Copyright/publishDate

	public PhysicalContentInfo_Copyright(){
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public String getIsbn() {
		return isbn;
	}
	
	public String getPublishDate() {
		return publishDate;
	}
}
