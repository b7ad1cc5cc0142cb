package com.obletec.utils.analytics;

/**
 * 统计上报用的当前阅读和订购信息: 内容类型, 各类内容的阅读和订购编号, 以及书籍和杂志的来源编号.
 */
public final class PlayerCache {

    /** 当前内容类型 */
    public static String currentContentType;

    /** 订购类型 */
    public static String orderType;

    public static String ebookReadId;
    public static String listenReadId;
    public static String comicReadId;
    public static String magazineReadId;

    public static String ebookOrderId;
    public static String ebookOrderAltId;
    public static String listenOrderId;
    public static String comicOrderId;
    public static String magazineOrderId;
    public static String magazineOrderAltId;

    public static String bookSid;
    public static String magazineSid;

    /** 正在播放和上一次播放的听书条目 */
    public static Object activeEntry;
    public static Object lastEntry;

    private PlayerCache() {
    }
}
