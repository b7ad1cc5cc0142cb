/*
 * Builds the query for a batch fascicle download from a serialized DownloadItem and a few flags in
 * the incoming Bundle. setRequestParams copies the item's bookNumber into catalogId and its name
 * into contentId, then reads the flags. If enableParamSave was called first, it also writes those
 * values back into the request's own bundle params. getRequestURL joins the values that are
 * present into a query string, and enableResponseSave points response saving at a cache file named
 * after the request.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

/**功能描述：   批量下载章节请求
 */

public final class BatchDownloadFascicleRequest extends XmlPresenter {
    private DownloadItem downloadData;

    private boolean isHaveOrdered;// 是否已经订购
    private boolean isCloudHandler = false;// 是否是cloud发起
    /**
     * Must be turned on through enableParamSave before setRequestParams runs; otherwise nothing is
     * written back.
     */
    private boolean saveParams = false;// 为true时把请求参数写回Bundle
    private String contentId;
    private String catalogId;
    private String paymentId;
    private int behaviour;

    public BatchDownloadFascicleRequest(RequestCallback callback) {
        super(77, callback, null);
    }

    @Override
    public String getReqName() {
        return "batchDownloadFascicle";
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle params) {
        downloadData = (DownloadItem) params.getSerializable("downloadData");
        // Without a DownloadItem every field keeps its previous value and nothing is saved.
        if (downloadData != null) {
            catalogId = downloadData.bookNumber;
            contentId = downloadData.name;

            isCloudHandler = params.getBoolean("isCloudHandler");
            isHaveOrdered = params.getBoolean("isHaveOrdered");
            paymentId = params.getString("paymentId");
            // getInt returns 0 for an absent key, so a missing entry still indexes element 0 of
            // copyValues(). Only -1 leaves behaviour unchanged.
            int tmpBehaviour = params.getInt("user_behaviour");
            if(tmpBehaviour != -1){
                behaviour = NetworkConfig.RequestMode.copyValues()[tmpBehaviour];
            }
            if (saveParams) {
                setBundleParamBoolean("isCloudHandler", isCloudHandler);
                setBundleParamBoolean("isHaveOrdered", isHaveOrdered);
                if (behaviour != 0) {
                    // The value written back is behaviour minus one, so a behaviour of 3 is stored
                    // as 2. A behaviour of 0 is not written at all.
                    setBundleParamInt("user_behaviour", behaviour - 1);
                }
                setBundleParamSerializable("downloadData", downloadData);
            }
        }
    }

    @Override
    public String getRequestURL() {
        String url = "";
        if (catalogId != null) {
            url += "&catalogId=" + catalogId;
        }
        // paymentId is skipped when StringUtils2.isEmpty reports it empty, while catalogId and
        // contentId are skipped only when null.
        if (!StringUtils2.isEmpty(paymentId)) {
            url += "&paymentId=" + paymentId;
        }
        if (contentId != null) {
            url += "&contentId=" + contentId;
        }
        url += "&isSupportRTF=1";
        // isSupportRTF is always appended, so the string always starts with an ampersand, which
        // becomes the question mark. For example, catalogId c1 and contentId b2 give
        // ?catalogId=c1&contentId=b2&isSupportRTF=1.
        url = url.replaceFirst("&", "?");
        return url;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    
    public void enableResponseSave() {
        setSaveRsp(getResponsePath());
    }
    
    public void enableParamSave() {
        saveParams = true;
    }
    public String getResponsePath() {
        // Each request name and sequence gets its own file; a sequence of 5 would give
        // .../response/batchDownloadFascicle5.xml.
        return "/data/data/com.renvilia.reader.ui/cache/response/" + getReqName() + getRequestSequence() + ".xml";
    }

}
