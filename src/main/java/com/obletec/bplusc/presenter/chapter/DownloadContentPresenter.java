/*
 * Prepares a download request for a single content item described by a DownloadItem in the Bundle,
 * sending everything as a query string with no body and request type 0. setRequestParams must run
 * first, because getRequestURL reads the stored item and returns null without one. When the
 * inherited isCancelled flag is set, the item, its content id and the flags are also copied into
 * the request's bundle params.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

public class DownloadContentPresenter extends XmlRequest2 {

    private DownloadItem downloadData;

    protected String contentId;

    private boolean cloudHandler;

    private boolean haveOrdered;

    private int behaviourCode;

    private String voiceCodeRate = null;

    private String paymentId = null;

    private boolean presetBook = false;

    public DownloadContentPresenter(RequestCallback callback) {
        super(20, callback);
    }

    @Override
    public String getReqName() {
        return "downloadContent";
    }

    @Override
    public void setRequestParams(Bundle params) {
        downloadData = (DownloadItem) params.getSerializable("downloadData");
        voiceCodeRate = params.getString("voiceCodeRate");

        cloudHandler = params.getBoolean("isCloudHandler");
        haveOrdered = params.getBoolean("isHaveOrdered");
        paymentId = params.getString("paymentId");
        // Unlike the batch presenter, this read has a default of -1, so a missing user_behaviour
        // skips the lookup and behaviourCode keeps its previous value.
        int back = params.getInt("user_behaviour", -1);
        if (back != -1) {
            behaviourCode = NetworkConfig.RequestMode.copyValues()[back];
        }

        if (downloadData != null) {
            // The content id is the item's name field, the same value that is sent as contentId in
            // the URL.
            contentId = downloadData.name;
        }

        presetBook = params.getBoolean("isPresetBook", false);

        if (isCancelled) {
            setBundleParamBoolean("isCloudHandler", cloudHandler);
            setBundleParamBoolean("isHaveOrdered", haveOrdered);
            if (behaviourCode != 0) {
                setBundleParamInt("user_behaviour", behaviourCode - 1);
            }
            setBundleParamSerializable("downloadData", downloadData);
            setBundleParamString("content_id", contentId);

            setBundleParamBoolean("isPresetBook", presetBook);
        }
    }

    @Override
    public String getRequestURL() {
        if (downloadData == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        buf.append("?catalogId=");
        // A null bookNumber leaves the value empty, which gives ?catalogId=&contentId=...
        if (downloadData.bookNumber != null) {
            buf.append(downloadData.bookNumber);
        }
        buf.append("&contentId=");
        buf.append(downloadData.name);

        // Items whose groupId is 1 send the literal text null as chapterId; all others send
        // keyword.
        if ("1".equals(downloadData.groupId)) {
            buf.append("&chapterId=null");
        } else {
            buf.append("&chapterId=");
            buf.append(downloadData.keyword);
        }
        if (NetworkConfig.apiVersion != null) {
            buf.append("&version=");
            buf.append(NetworkConfig.apiVersion);
        }
        buf.append("&versionCartoon=");
        buf.append(ComicReader.versionCartoon);

        buf.append("&formatType=");
        buf.append("3");

        // This is appended even when null, in which case StringBuffer writes the text null.
        buf.append("&voiceCodeRate=");
        buf.append(voiceCodeRate);

        if (!StringUtils2.isEmpty(paymentId)) {
            buf.append("&paymentId=");
            buf.append(paymentId);
        }
        buf.append("&isSupportRTF=1");
        // For items flagged isRead, priceText is sent as activeId together with isPreSetBook=1.
        if (downloadData.isRead) {
            buf.append("&activeId=");
            buf.append(downloadData.priceText);
            buf.append("&isPreSetBook=1");
        }
        return buf.toString();
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }
}
