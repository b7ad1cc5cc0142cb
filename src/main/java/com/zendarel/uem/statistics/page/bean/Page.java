/*
 * Mutable record of one page visit, filled through setters. It holds the page name, its alias, its
 * entry and exit times, and the time the next page was entered. toJson writes all five under short
 * keys, and toString gives a readable form with the full field names. Each time is a plain long
 * and stays 0 until its setter is called.
 */
package com.zendarel.uem.statistics.page.bean;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/** 进入页面记录格式 */
@NBSInstrumented
public class Page {

    /**
     * 页面名称
     */
    private String name;
    /**
     * 页面别名
     */
    private String aliasName;
    /**
     * 页面进入时间
     */
    private long startTime;
    /**
     * 页面退出时间
     */
    private long endTime;
    /**
     * 下一页面进入时间
     */
    private long nextPageEnterTime;

    /**
     * 表示页面别名
     *
     * @return aliasName
     */
    public String getAliasName() {
        return aliasName;
    }

    /**
     * 表示页面退出时间
     *
     * @return endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 表示页面名称
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 表示下一个页面进入时间
     *
     * @return nextPageEnterTime
     */
    public long getNextPageEnterTime() {

        return nextPageEnterTime;
    }

    /**
     * 表示页面进入时间
     *
     * @return startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 表示页面别名
     *
     * @param aliasName 页面别名
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * 表示页面退出时间
     *
     * @param endTime 页面退出时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 表示页面名称
     *
     * @param name 页面名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 表示下一个页面进入时间
     *
     * @param nextPageEnterTime 下一页面进入时间
     */
    public void setNextPageEnterTime(long nextPageEnterTime) {
        this.nextPageEnterTime = nextPageEnterTime;
    }

    /**
     * 表示页面进入时间
     *
     * @param startTime 页面进入时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns null if building the JSON throws. A null name or alias makes JSONObject.put remove
     * that key, so PN or PAN is left out rather than written as null.
     */
    public String toJson() {
        String jsonString = null;
        try {
            JSONObject json = new JSONObject();
            // Times go out as raw long values with no unit conversion, so an unset time appears as
            // 0.
            json.put("PIT", getStartTime());
            json.put("POT", getEndTime());
            json.put("PN", getName());
            json.put("PAN", getAliasName());
            // VPOT holds the next page's entry time, so it stays 0 until setNextPageEnterTime is
            // called.
            json.put("VPOT", getNextPageEnterTime());
            jsonString = NBSJSONObjectInstrumentation.toString(json);
        } catch (Exception e) {
        }
        return jsonString;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Page{");
        // A null name or alias prints as 'null' in quotes, for example Page{name='null',
        // aliasName='null', startTime=0, ...}.
        sb.append("name='").append(name).append('\'');
        sb.append(", aliasName='").append(aliasName).append('\'');
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", nextPageEnterTime=").append(nextPageEnterTime);
        sb.append('}');
        return sb.toString();
    }
}
