/*
 * Holds shared constants for content channels: string tags naming each channel and numeric channel
 * ids. Ids are given as strings and again as ints carrying the same numbers, so each pair must
 * change together.
 */
package com.renvilia.reader.ui;

/**
 * 栏目分类的ＩＤ值保存类
 */
public class ChannelValueDef {
	// 书架标签
	public static final String MYSPACE_CHANNAL_TAG = "myspace";
	// 书架预约标签
	public static final String MYSPACERESREVE_CHANNAL_TAG = "myspaceresreve";
    // 网络书标签
	public static final String BOOKSTORE_CHANNAL_TAG = "bookstore";
    // 小说标签
	public static final String BOOK_CHANNAL_TAG = "book";
    // 正版小说标签
	public static final String BOUTIQUE_CHANNAL_TAG = "boutique";
	/**
	 * These tags are plain keys compared as strings, so any change must match every place that
	 * reads them.
	 */
	public static final String COMIC_CHANNAL_TAG = "comic";
	public static final String MAGAZINE_CHANNAL_TAG = "magazine";
	public static final String LISTENEBOOK_CHANNAL_TAG = "listenbook";
	public static final String RANK_CHANNAL_TAG = "rank";
	public static final String PHYSICALBOOK_CHANNAL_TAG = "physicalbook";
	public static final String MORE_CHANNAL_TAG = "bottomnavigationMore";

	public static final String BOOK_CHANNEL_VALUE = "1";
	public static final String COMIC_CHANNEL_VALUE = "2";
	public static final String MAG_CHANNEL_VALUE = "3";
	public static final String DOWNLOADNEWTEST_VALUE = "4";
	public static final int DOWNLOADNEWTEST = 4;
	public static final String LISTENEBOOK_VALUE = "5";
	public static final String PHYSICALBOOK_CHANNEL_VALUE = "47";
	
	/**
	 * Int forms of the string ids above: BOOK_CHANNEL_VALUE "1" matches 1 here, and physical books
	 * use 47 in both.
	 */
	public static final int BOOK_CHANNEL_VALUE_INT = 1;
	public static final int COMIC_CHANNEL_VALUE_INT = 2;
	public static final int MAG_CHANNEL_VALUE_INT = 3;
	public static final int LISTENEBOOK_VALUE_INT = 5;
	public static final int PHYSICALBOOK_CHANNEL_VALUE_INT = 47;
}
