/*
 * Builds the adapterTerminalMediaCapacity request, an XML MediaAdapterReq body that describes the
 * device and a video's streams. setRequestParams takes the video ID and two TerminalMediaCapacity
 * lists from a Bundle. getParamsBody writes one MediaInfo per entry of the first list and one
 * MediaUrlInfo per entry of the default list. It also adds the OS, the user agent and an HLS flag
 * chosen by SDK level. setRequestParams must run first, since both lists start null.
 */
package com.obletec.bplusc.presenter.content;

import android.os.Build;
import android.os.Bundle;

import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配终端媒体能力接口
 * */
public class TerminalMediaCapacityPresenter extends XmlPresenter {
    /**视频码率列表*/
    private List<TerminalMediaCapacity> mediaCapacities = null;
    /**默认码率*/
    private List<TerminalMediaCapacity> defaultRates = null;
    /**影片id*/
    private String videoId = null;
    /**
     * size() is called on both lists, so a null list throws NullPointerException; an empty list
     * yields an empty wrapper element.
     */
    @Override
    public Object getParamsBody() {
        
        StringBuilder request = new StringBuilder();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        request.append("<Request>");
        request.append("<MediaAdapterReq>");
        request.append("<videoId>").append(this.videoId).append("</videoId>");
        request.append("<OS>").append("Android").append("</OS>");
        request.append("<userAgent>").append(escapeXml(AppConfig.getUserAgent())).append("</userAgent>");
        // Devices at API level 14 (Ice Cream Sandwich) or above send isIntegrateHLS 1, older ones
        // 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            request.append("<isIntegrateHLS>").append("1").append("</isIntegrateHLS>");
        } else {
            request.append("<isIntegrateHLS>").append("0").append("</isIntegrateHLS>");
        }
        request.append("<bearType>").append("1").append("</bearType>");
        request.append("<mediaInfoList>");
        // Entries are written in list order, each with seven escaped fields from the same
        // TerminalMediaCapacity.
        for (int index = 0; index < mediaCapacities.size(); index++) {
            request.append("<MediaInfo>");
            request.append("<bitRate>").append(escapeXml(mediaCapacities.get(index).getBitRate())).append("</bitRate>");
            request.append("<videoCode>").append(escapeXml(mediaCapacities.get(index).getVideoCode())).append("</videoCode>");
            request
                .append("<audioCode>").append(escapeXml(mediaCapacities.get(index).getAudioCode())).append("</audioCode>");
            request
                .append("<resolution>").append(escapeXml(mediaCapacities.get(index).getResolution())).append("</resolution>");
            request.append("<frameRate>").append(escapeXml(mediaCapacities.get(index).getFrameRate())).append("</frameRate>");
            request
                .append("<mediaFormat>").append(escapeXml(mediaCapacities.get(index).getMediaFormat())).append("</mediaFormat>");
            request.append("<mediaUrl>").append(escapeXml(mediaCapacities.get(index).getMediaUrl())).append("</mediaUrl>");
            
            request.append("</MediaInfo>");
            
        }
        request.append("</mediaInfoList>");
        request.append("<defaultMediaUrlList>");
        // The default list contributes only its dftMediaCode and dftMediaUrl values, written as
        // mediaCode and mediaUrl.
        for (int index = 0; index < defaultRates.size(); index++) {
            
            request.append("<MediaUrlInfo>");
            
            request.append("<mediaCode>").append(escapeXml(defaultRates.get(index).getDftMediaCode())).append("</mediaCode>");
            request.append("<mediaUrl>").append(escapeXml(defaultRates.get(index).getDftMediaUrl())).append("</mediaUrl>");
            request.append("</MediaUrlInfo>");
            
        }
        request.append("</defaultMediaUrlList>");
        request.append("</MediaAdapterReq>");
        request.append("</Request>");
        
        return request.toString();
    }
    
    /**
     * String.valueOf turns null into the text "null" before escaping. "&" is replaced first so the
     * '&' of later entities is not escaped again; e.g. "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    public TerminalMediaCapacityPresenter(RequestCallback presenterCallBack, Class<?> responseClazz) {
        // The request type is fixed at 106 rather than passed in by the caller.
        super(106, presenterCallBack, responseClazz);
    }
    
    @Override
    public String getReqName() {
        return "adapterTerminalMediaCapacity";
    }
    
    @Override
    public void setRequestParams(Bundle params) {
        // getSerializable returns null for a missing key, and the cast throws ClassCastException
        // if the stored value is not an ArrayList.
        this.mediaCapacities = (ArrayList<TerminalMediaCapacity>)params.getSerializable("adapterTerminalMediaCapacity");
        this.defaultRates = (ArrayList<TerminalMediaCapacity>)params.getSerializable("defaultRate");
        this.videoId = params.getString("videoId");
    }
}
