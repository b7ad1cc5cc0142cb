package com.obletec.listenbook;

/**
 * 听书页面统计接口
 */
public interface ListenBookReporter {

    /**
     * 书籍统计
     *
     * @param bookInfo
     *            书籍信息
     */
    void reportItem(BookInfo bookInfo);

    /**
     * 播放统计
     *
     * @param bookInfo
     *            书籍信息
     * @param playFlag
     *            播放状态
     * @param paymentMode
     *            支付方式
     * @param playType
     *            播放类型
     */
    void reportPlayback(BookInfo bookInfo, int playFlag, String paymentMode, String playType);

    /**
     * 点击按钮时调用
     *
     * @param bookInfo
     *            书籍信息
     * @param buttonText
     *            按钮
     */
    void reportItemField(BookInfo bookInfo, String buttonText);

    /**
     * 开始/结束统计
     *
     * @param bookInfo
     *            书籍信息
     * @param start
     *            开始/结束
     */
    void reportFlag(BookInfo bookInfo, boolean start);

    /**
     * 点击listenbook目录，购买弹框的统计
     *
     * @param chapterId
     *            章节id
     * @param chapName
     *            章节名字
     * @param bookInfo
     *            书籍信息
     */
    void reportWithSource(Object chapterId, String chapName, BookInfo bookInfo);

    /**
     * 事件统计
     *
     * @param actionId
     *            活动ID
     * @param label
     *            书籍信息
     */
    void reportEventFor(String actionId, BookInfo label);

    /**
     * 时长统计
     *
     * @param durationId
     *            时长Id
     * @param durationSubId
     *            时长子Id
     * @param bookInfo
     *            书籍信息
     * @param duration
     *            时长
     */
    void reportDuration(String durationId, String durationSubId, String bookInfo, long duration);

    /**
     * 报记 Item Action
     *
     * @param entity
     *            书籍
     * @param category
     *            分类
     */
    void reportItemAction(BookInfo entity, String category);

    /**
     * 行为统计
     *
     * @param action
     *            行为
     */
    void reportAction(String action);

    /**
     * 页面统计
     *
     * @param page
     *            当前页面
     */
    void reportPage(String page);

    /**
     * 标签统计
     *
     * @param label
     *            标签
     */
    void reportEvent(String label);
}
