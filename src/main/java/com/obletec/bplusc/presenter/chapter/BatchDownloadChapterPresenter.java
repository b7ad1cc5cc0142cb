/*
 * Turns values taken from a Bundle into the XML body of a batchDownloadChapter2 request.
 * setRequestParams fills the fields and must run before getParamsBody, which only reads them. When
 * the inherited isCancelled flag is set, setRequestParams also copies several of those values back
 * into the request's bundle params under different keys.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

public final class BatchDownloadChapterPresenter extends XmlRequest2 {

    private String bookId = null;

    private ArrayList<String> chapterIds = null;

    private String catalogId = null;

    private String voiceCodeRate = null;

    private boolean cloudHandler = false;

    private boolean haveOrdered = false;

    private boolean confirmOrder = false;

    private DownloadItem downloadData;

    private String paymentId = null;

    private int behaviourCode;

    public BatchDownloadChapterPresenter(int id, RequestCallback callback) {
        super(id, callback);
    }

    public Object getParamsBody() {
        StringBuilder paramBuffer = new StringBuilder();

        paramBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        paramBuffer.append("<Request>");
        paramBuffer.append("<BatchDownloadChapterReq2>");
        paramBuffer.append("<bookId>");
        paramBuffer.append(bookId);
        paramBuffer.append("</bookId>");

        paramBuffer.append("<ChapterIdList>");
        // A null or empty list still emits an empty ChapterIdList element; each id is appended
        // as-is, in list order.
        if (null != chapterIds && chapterIds.size() > 0) {
            for (final String id : chapterIds) {
                paramBuffer.append("<chapterId>");
                paramBuffer.append(id);
                paramBuffer.append("</chapterId>");
            }
        }
        paramBuffer.append("</ChapterIdList>");

        // catalogId and voiceCodeRate are left out entirely when null or empty, unlike bookId,
        // which is always written.
        if (null != catalogId && !"".equals(catalogId)) {
            paramBuffer.append("<catalogId>");
            paramBuffer.append(catalogId);
            paramBuffer.append("</catalogId>");
        }

        paramBuffer.append("<versionCartoon>");
        paramBuffer.append("4");
        paramBuffer.append("</versionCartoon>");

        if (!StringUtils2.isEmpty(paymentId)) {
            paramBuffer
                    .append("<paymentId>")
                    .append(paymentId)
                    .append("</paymentId>");
        }

        if (null != voiceCodeRate && !"".equals(voiceCodeRate)) {
            paramBuffer.append("<voiceCodeRate>");
            paramBuffer.append(voiceCodeRate);
            paramBuffer.append("</voiceCodeRate>");
        }

        paramBuffer.append("<returnSize>");
        // returnSize mirrors the number of chapter ids, so three ids give 3 and a null list gives
        // 0.
        paramBuffer.append(null != chapterIds ? chapterIds.size() : 0);
        paramBuffer.append("</returnSize>");

        paramBuffer.append("<isSupportRTF>1</isSupportRTF>");

        paramBuffer.append("</BatchDownloadChapterReq2>");
        paramBuffer.append("</Request>");

        return paramBuffer.toString();
    }

    public String getReqName() {
        return "batchDownloadChapter2";
    }

    @Override
    public void setRequestParams(Bundle params) {

        bookId = params.getString("bookId");
        // The unchecked cast assumes the value was stored as an ArrayList; a missing key yields
        // null, which getParamsBody handles.
        chapterIds = (ArrayList<String>) params.getSerializable("chapterId");
        catalogId = params.getString("catalogId");
        voiceCodeRate = params.getString("voiceCodeRate");

        cloudHandler = params.getBoolean("isCloudHandler");
        haveOrdered = params.getBoolean("isHaveOrdered");
        confirmOrder = params.getBoolean("confirmOrder");
        downloadData = (DownloadItem) params.getSerializable("data");

        // Bundle.getInt without a default returns 0 for a missing key, so an absent user_behaviour
        // still indexes element 0 below; only an explicit -1 skips the lookup.
        int back = params.getInt("user_behaviour");
        paymentId = params.getString("paymentId");

        if (back != -1) {
            behaviourCode = NetworkConfig.RequestMode.copyValues()[back];
        }

        if (isCancelled) {
            setBundleParamBoolean("isCloudHandler", cloudHandler);
            setBundleParamBoolean("isHaveOrdered", haveOrdered);
            // The stored value is one less than the looked-up code, so a code of 3 is written as
            // 2; a code of 0 is not written at all.
            if (behaviourCode != 0) {
                setBundleParamInt("user_behaviour", behaviourCode - 1);
            }
            // Keys written here differ from those read above: data becomes downloadData and
            // chapterId becomes chapterIdList, with batchDowloadType fixed at 2.
            setBundleParamSerializable("downloadData", downloadData);
            setBundleParamStringArrayList("chapterIdList", chapterIds);
            setBundleParamInt("batchDowloadType", 2);
        }
    }
}
