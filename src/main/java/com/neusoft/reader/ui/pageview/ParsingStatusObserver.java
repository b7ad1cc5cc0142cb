package com.neusoft.reader.ui.pageview;

/**
 * 用于通知页面解析状态
 */

public interface ParsingStatusObserver
{
    /**
     * 成功状态
     */
	public static final int SUCCESS = 0;
	
	/**
	 * 失败状态
	 */
	public static final int FAILD = -1;
	
	/**
	 * 解析后的状态通知
	 * @param status
     *            解析后的状态
	 */
	public void parsingStatusNotify(int status); 
	
	/** 
	 * 选中内容时的通知
	 * 
	 * @param text 所选中字符串的内容
	 * 
	 */
	public void notifySelected(String text);
}
