package com.obletec.utils;

/**
 * 启动service、activity会用到的各参数的键值
 */
public final class IntentKeys {
	/**
	 * The string values, not the field names, are what go into an Intent, so sender and receiver
	 * must use the same value. The fields are not final and can be reassigned at runtime.
	 */
	public static String fromBplusKey = "from_bplusc";
	public static String fromAdShareKey = "from_ad_share";
	public static String fromCKey = "from_c";
	/** 书名 */
	public static String bookNameKey = "book_name";
	/** 大图logo */
	public static String bigLogoKey = "big_logo";
	/** 内容 */
	public static String contentKey = "content";
	/** 分享对象 */
	public static String shareObjKey = "shareObj";
	public static String rtidKey = "rtid";
	public static String ppidKey = "ppid";
	public static String stdKey = "std";
	/** 类型 */
	public static String typeKey = "type";
	/** 地址 */
	public static String urlKey = "url";
	/** 状态 */
	public static String statusKey = "status";
	/** 扩展位 */
	public static String extendKey = "extend";
	public static String codeKey = "code";
	/** 图片地址 */
	public static String imgUrlKey = "imgUrl";
	/** 内容类型: the web pages' share calls send the share object under it, which the share screens read as shareObj */
	public static String contentTypeKey = shareObjKey;
	/** 书籍类型: the share screens read it under typeKey */
	public static String bookTypeKey = typeKey;
	public static String extraIdKey = "extraId";

	/**
	 * 分享内容详情类型
	 */
	public static String shareContentDetailTypeKey = "shareContentDetailType";

	/** 阅读记录中阅读器类名的键 */
	public static final String READER_TYPE_KEY = "READER_TYPE_TAG";
}
