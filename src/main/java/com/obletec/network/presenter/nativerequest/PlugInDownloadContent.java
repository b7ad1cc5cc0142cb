/*
 * Turns a Bundle into a plug-in download request. It reads the download item, headers, URL and
 * file suffix, and falls back to the item's source URL when no URL is given. It also tags the
 * headers with an Action entry. getRequestURL and getCustomSuffix return what setRequestParams
 * stored, so that method must run first.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;

public class PlugInDownloadContent extends downloadContent {
    private static final long serialVersionUID = 1L;
    private String mUrl;
    private String mFileSuffix;

    @Override
        public void setmHeaders(HashMap<String, String> hesders) {
            super.setmHeaders(hesders);
        }

        /**
         * 根据bundle信息来设置对应的请求参数
         *
         * @param requestParamData
         */
        @Override
        public void setRequestParams(Bundle requestParamData) {
            // A null bundle leaves mUrl and mFileSuffix unset, so getRequestURL and
            // getCustomSuffix then return null.
            if (requestParamData != null) {
                mDownloadData = (DownloadItem) requestParamData.getSerializable("downloadData");
                HashMap<String, String> headers = (HashMap<String, String>) requestParamData.getSerializable("headers");
                mUrl = requestParamData.getString("url");
                mFileSuffix = requestParamData.getString("file_suffix");
                // An empty or missing url falls back to the item's sourceUrl, so in that case
                // downloadData must be in the bundle.
                if(StringUtils2.isEmpty(mUrl))
                {
                    mUrl = mDownloadData.sourceUrl;
                }
                // A map is created when none was passed so the Action tag below can still be
                // added.
                if(headers == null){
                    headers = new HashMap<>();
                }
                headers.put("Action", "PlugInDownloadContent");
                setmHeaders(headers);
            }
        }

        /**
         * 获取请求地址
         *
         * @return 请求地址
         */
        @Override
        public String getRequestURL() {
            return mUrl;
        }
        @Override
        public String getCustomSuffix(){
            return mFileSuffix;
        }

}
