/*
 * Builds a synchronous HTTP download request from a Bundle of content metadata. setRequestParams
 * fills a DownloadItem, stores the headers and derives the expected byte count from a Range
 * header. getRequestURL reads the item's sourceUrl, so setRequestParams or setmDownloadData must
 * run before it. The download action is GENERALIZATION_HTTP until setmDownloadType sets another,
 * and equality is by identity only. getBookName is a standalone helper that cuts a trailing
 * parenthesized group off a name.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class UpdateDownloadContent extends downloadContent{
    private static final long serialVersionUID = 1L;

    /**
     * Byte count asked for by the Range header; stays 0 when the headers hold no two-part range.
     */
    private int mDownloadContentLength;

    /**
     * Hides the inherited field of the same name; this class's setter, getter and getRequestURL
     * all use this one.
     */
    private DownloadItem mDownloadData;



    @Override
    public void setRequestParams(Bundle requestParamData) {
        DownloadItem downloadData = new DownloadItem();
        try {
            // A missing CHARGEMODE parses as 0; a non-numeric one is caught, and progress keeps
            // the item's default.
            downloadData.progress = Integer.parseInt(requestParamData
                    .getString("CHARGEMODE")==null?"0":requestParamData
                    .getString("CHARGEMODE"));//计费方式，缺省为0
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadData.name = requestParamData.getString("CONTENTID");//下载资源的ID
        downloadData.localId = requestParamData.getString("CONTENTNAME");//下载资源的名称
        String authorName = requestParamData.getString("AUTHORNAME");//下载资源的作者名
        String chapterName = requestParamData.getString("CHAPTERNAME");//章节名称
        // Example: CONTENTNAME "Book", CHAPTERNAME "Ch1" and AUTHORNAME "Ann" give "Book Ch1  (
        // Ann )"; a missing chapter or author drops that part.
        String showName = downloadData.localId;
        showName += chapterName != null ? " " + chapterName : "";
        downloadData.name2 = authorName != null ? showName + "  ( " + authorName + " )" : showName;//下载资源的显示名称
        downloadData.sortKey = chapterName;//章节名称
        downloadData.title = requestParamData.getString("IMAGEURI");//下载资源的图片URL
        downloadData.groupId = requestParamData.getString("CONTENTTYPE")==null?"0":requestParamData.getString("CONTENTTYPE");//下载资源的内容分类
        downloadData.sourceUrl = requestParamData.getString("url");//下载资源的地址
        downloadData.keyword = requestParamData.getString("CHAPTERID");

        HashMap<String, String> headers = (HashMap<String, String>) requestParamData.getSerializable("headers");//获取请求消息头部信息

        setmDownloadData(downloadData);
        if (headers != null) {
            setmHeaders(headers);
            String range = headers.get("Range");
            // Example: "bytes=100-199" splits into "bytes=100" and "199", giving 199 - 100 + 1 =
            // 100 bytes. An open range such as "bytes=100-" yields one part, since split drops
            // trailing empty strings, so no length is set.
            String[] values = range == null ? new String[0] : range.split("-");
            if (values.length > 1) {
                // 去掉"bytes="前缀后计算请求的字节长度
                String v0 = values[0].substring(6).trim();
                String v1 = values.length > 1 ? values[1] : "0";
                try {
                    // A non-numeric bound is caught here and leaves the previous length unchanged.
                    setmDownloadContentLength(Integer.parseInt(v1)
                            - Integer.parseInt(v0) + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        if(mHeaders!=null){
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getRequestURL() {
        return mDownloadData.sourceUrl;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.SYNC;
    }



    @Override
    public DownloadAction getRequestMsgType() {
        if(mDownloadType==null){
            return DownloadAction.GENERALIZATION_HTTP;
        }else{
            return mDownloadType;
        }
    }

    private DownloadAction mDownloadType;

    @Override
    public boolean equals(Object obj)
    {
        // Compares identity only, so two requests built from the same bundle are never equal.
        return this == obj;
    }

    @Override
    public void setmDownloadType(DownloadAction downloadType) {
        this.mDownloadType = downloadType;
    }

    @Override
    public void setmDownloadData(DownloadItem downloadData) {
        this.mDownloadData = downloadData;
    }

    @Override
    public DownloadItem getmDownloadData() {
        return mDownloadData;
    }



    public static String getBookName(String localId) {
        // Scans the reversed name, queuing each ')' and removing one for each '('. The '(' that
        // empties the queue marks where the trailing group starts, and only the text before it is
        // kept. Example: "Book (A (B))" is cut at its first '(' and returns "Book ", keeping the
        // trailing space. A '(' with no ')' after it also cuts there, unless it is the last
        // character: a cut at reversed index 0 counts as none found, and the input is then
        // returned whole.
        Queue<Character> queue = new LinkedList<>();
        String localIdRev = new StringBuilder(localId).reverse().toString();
        int index = 0;
        for (int i = 0; i < localIdRev.length(); i++) {
            if (localIdRev.charAt(i) == ')') {
                queue.offer(localIdRev.charAt(i));
                continue;
            }
            if (localIdRev.charAt(i) == '(') {
                queue.poll();
                if (queue.isEmpty()) {
                    index = i;
                    break;
                }
            }
        }
        String name = index != 0 ? new StringBuilder(localIdRev.substring(index + 1)).reverse().toString() : localId;
        return name;
    }

    @Override
    public int getmDownloadContentLength() {
        return mDownloadContentLength;
    }

    @Override
    public void setmDownloadContentLength(int downloadContentLength) {
        this.mDownloadContentLength = downloadContentLength;
    }
}
