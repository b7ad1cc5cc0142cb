/*
 * Holds one CpPrice entry: its cp ID, cp name, book price and discount. All four are kept as the
 * unparsed text from the response, so any numeric use needs its own parsing. priceNodeParser
 * builds one per CpPrice node, and a field whose node is missing stays null.
 */
package com.renvilia.reader.ui.content;

/**
 * 
 * 
 * 描述：书籍的价格对象
 */
public class PhysicalContentInfo_CpPrice {

	private String cpId;	// 节点路径：CpPrice/cpId
	private String cpName;		//节点路径：CpPrice/cpName
	private String bookPrice;	//节点路径：CpPrice/bookPrice
	private String cpDiscount;		//节点路径：CpPrice/cpDiscount
	
	public PhysicalContentInfo_CpPrice(){
	
	}
	
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	
	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
	
	public void setCpDiscount(String cpDiscount) {
		this.cpDiscount = cpDiscount;
	}
	
	public String getCpId() {
		return cpId;
	}
	
	public String getCpName() {
		return cpName;
	}
	
	public String getBookPrice() {
		return bookPrice;
	}
	
	public String getCpDiscount() {
		return cpDiscount;
	}
	
}
