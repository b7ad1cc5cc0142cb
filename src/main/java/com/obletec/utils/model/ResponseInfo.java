/*
 * Holds one parsed server response: a result code, message and success flag, a SubInfo header, a
 * DetailItem, a list of ItemLists, paging and session tokens, a total and a finished flag. Setters
 * store the given objects and getters return those same objects. clear() empties the header,
 * detail and lists and nulls the text tokens. It leaves code, total, finished, extra, success, the
 * offline flag and elements untouched, so a cleared object still reports its old code.
 */
package com.obletec.utils.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseInfo {

    /** 结果编号 **/
    private int code;
    /** 子标题 **/
    private SubInfo subInfo;
    /** 详细信息，简单文本描述 **/
    private DetailItem detailItem;
    /** 列表信息，可以绑定到列表或者表格的数据源 **/
    private ArrayList<ItemList> itemLists;
    /** 总数量 **/
    private int total;
    /** 是否传输完毕 **/
    private boolean finished;
    /** 上下文信息 **/
    private String extra;
    
    private String message;

    /** Common Field **/
    private String token;
    private String sessionId;
    private String pageToken;
    private String nextToken;
    private String cursor;
    private List<BaseItem> elements;

    public final List<BaseItem> getElements()
    {
        return elements;
    }

    public final String getMessage()
    {
        return message;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    public final String getToken()
    {
        return token;
    }

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

    public final void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public final String getPageToken()
    {
        return pageToken;
    }

    public final void setPageToken(String pageToken)
    {
        this.pageToken = pageToken;
    }

    public final String getNextToken()
    {
        return nextToken;
    }

    public final void setNextToken(String nextToken)
    {
        this.nextToken = nextToken;
    }

    public final String getCursor()
    {
        return cursor;
    }

    public final void setCursor(String cursor)
    {
        this.cursor = cursor;
    }


    /**
     * Public and starts false; no method in this class changes it.
     */
    public boolean success;

    /**
     * Set when the list came with an offline-shield error code; ChapterLoader then leaves the
     * chapters' downloaded marks as they are.
     */
    public boolean isOfflineShieldErrorCode;


    public ResponseInfo() {

    }

    /**
     * 设置响应代码
     *
     * @param code 响应代码
     */
    public final void setCode(int code) {
        this.code = code;
    }

    public final void setSubInfo(SubInfo info) {
        subInfo = info;
    }

    public final void setDetailItem(DetailItem item) {
        detailItem = item;
    }

    public final void setItemLists(ArrayList<ItemList> lists) {
        itemLists = lists;
    }

    /**
     * Ignores null and creates the backing list on the first non-null add, so getItemLists stays
     * null until something is added or set.
     */
    public final void addItemList(ItemList list) {
        if (list != null) {
            if (itemLists == null) {
                itemLists = new ArrayList<ItemList>();
            }
            itemLists.add(list);
        }
    }

    public final int getCode() {
        return code;
    }

    public final SubInfo getSubInfo() {
        return subInfo;
    }

    public final DetailItem getDetailItem() {
        return detailItem;
    }

    public final ArrayList<ItemList> getItemLists() {
        return itemLists;
    }

    final public int getTotal() {
        return total;
    }

    public final void setTotal(int cnt) {
        this.total = cnt;
    }

    final public boolean isFinished() {
        return finished;
    }

    /**
     * 设置是否全部传输完毕
     *
     * @param finish 是否全部传输完毕
     */
    public final void setFinished(boolean finish) {
        this.finished = finish;
    }

    /**
     * 获取上下文信息
     *
     * @return 上下文信息
     */
    public final String getExtra() {
        // Returns "" instead of null, so callers can use the result without a null check, even
        // after setExtra(null).
        return extra != null ? extra : "";
    }

    /**
     * 设置上下文信息
     *
     * @param extra 上下文信息
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Each part is emptied before its reference is dropped. Any other holder of the same SubInfo,
     * DetailItem or list object therefore sees it emptied too, not just this response.
     */
    public final void clear() {
        // 清空子标题
        if (subInfo != null) {
            subInfo.clear();
            subInfo = null;
        }

        // 清空详细信息
        if (detailItem != null) {
            detailItem.detailTitle = null;
            detailItem.detailSubtitle = null;
            detailItem.detailLink = null;
            detailItem.detailImage = null;
            detailItem.detailText = null;
            detailItem = null;
        }

        // 清空列表信息
        if (itemLists != null) {
            // Empties the shared list before dropping it, so a list returned earlier by
            // getItemLists is left empty as well.
            itemLists.clear();
            itemLists = null;
        }

        this.message = null;
        this.token = null;
        this.sessionId = null;
        this.pageToken = null;
        this.nextToken = null;
        this.cursor = null;
    }

}
