/*
 * Reads a book-order list response into OrderItem records, plus the total order count. Each record
 * holds the vendor and order ids and the Book entries of its card contents. The constructor stores
 * the document and an optional cap on how many orders to read. parse must then run once to fill
 * the total and the list that the getters return.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class OrderListParser {
	private static final String Tag = "OrderListParser";
	/**
	 * Any size of 0 or less, this value included, means no cap in parseBookOrderFromXml.
	 */
	public static final int DEFAULT_SIZE = -1;
	/**
	 * Upper bound on the orders read. With 3 and a response of 10 orders, only the first 3 are
	 * kept.
	 */
	private int mOrderSize;
	private CM_ActivityList mActivityList;
	private XML.Doc mDoc;

	private int mTotalCount;
	private ArrayList<OrderItem> mOrderList;

	public OrderListParser(int size, XML.Doc doc, CM_ActivityList activityNum) {
		mOrderSize = size;
		mDoc = doc;
		mActivityList = activityNum;
	}

	/**
	 * Call this before the getters, which otherwise give 0 and null. A missing or non-numeric
	 * ordersNum leaves the total count at 0, and the list is still read.
	 */
	public void parse() {

		try {
			mTotalCount = parseBookOrderTotalCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mOrderList = parseBookOrderFromXml();
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public ArrayList<OrderItem> getBookOrderList() {
		return mOrderList;
	}

	private int parseBookOrderTotalCount() {

		int count = 0;
		// Only the first element of this path is read; any further StatusOrders counts are
		// ignored.
		XML.Doc.Element totalCount = mDoc
				.get("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders.ordersNum").get(0);
		if (totalCount != null) {
			count = Integer.parseInt(totalCount.getValue());
		}
		return count;
	}

	/**
	 * Returns null when no OrderInfo element exists, so callers get null rather than an empty
	 * list.
	 */
	private ArrayList<OrderItem> parseBookOrderFromXml() {
		ArrayList<OrderItem> orderList = null;
		try {
			ArrayList<XML.Doc.Element> orders = mDoc.get("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders.OrderList.OrderInfo");
			if (orders != null && orders.size() > 0) {
				orderList = new ArrayList<OrderItem>();
				int size = orders.size();
				int len = size;
				
				// 限制返回的订单数，mOrderSize不大于0时不限制
				if (mOrderSize > 0) {
					if (size > mOrderSize) {
						len = mOrderSize;
					}
					else {
						len = size;
					}
				}
				

				for (int i = 0; i < len; i++) {
					OrderItem item = new OrderItem();
					XML.Doc.Element orderE = orders.get(i);

					 // All four tags are required. If one is missing, the call throws, the catch
					 // below logs it, and the orders finished so far are returned without the
					 // current one.
					 item.cpId = orderE.get("cpId").get(0).getValue() ;
					 item.cpName = orderE.get("cpName").get(0).getValue() ;
					 item.orderId = orderE.get("orderId").get(0).getValue() ;
					 item.cpOrderId = orderE.get("cpOrderId").get(0).getValue() ;
					 ArrayList<XML.Doc.Element> contentInfo = orderE.get("CardContentList.CardContent");
					 
					 // Books keep their CardContent order. contentId and contentName are required
					 // in the same way as the order tags.
					 for(int j=0; j< contentInfo.size(); j++)
					 {
						  XML.Doc.Element content = contentInfo.get(j);
						  Book book = new Book();
						  book.contentId = content.get("contentId").get(0).getValue();
						  book.contentName = content.get("contentName").get(0).getValue();
						  item.booklist.add(book);
					 }
					
					 orderList.add(item);
				}
				
				return orderList;
			}
		} catch (Exception e) {
		
			// Only a fixed message is logged, not the exception itself.
			NLog.e(Tag, "exception");
		}
		return orderList;
	}

	public static class OrderItem {
		public String cpOrderId; // 第三方订单id
		public String cpId; // 厂商id
		public String cpName; // 厂商名称

		public String orderId; // c版订单id
		/**
		 * Starts empty, so an order whose CardContent list is empty still has a non-null booklist.
		 */
		public ArrayList<Book> booklist = new ArrayList<Book>();
	}

	public static class Book {
		public String contentId;
		public String contentName;
	}
}
