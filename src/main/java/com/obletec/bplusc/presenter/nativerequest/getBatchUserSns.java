/*
 * Asks for the sex of a batch of users. setRequestParams takes a serialized list of LocationInfo
 * entries, and getXMLParam writes each entry's text field as a string element inside msisdnList.
 * The request is ASYNC and has no URL and no separate post entity. Two requests are equal when
 * their lists are equal element by element.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.reader.stealbook.LocationInfo;
import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.List;

/**
 * 文件名称：getBatchUserSns.java <br>
 * 功能描述：批量获取用户性别  <br>
 */
public class getBatchUserSns extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public List<LocationInfo> msisdnList;
    
    public void setRequestParams(Bundle argv){
        msisdnList = (List<LocationInfo>)argv.getSerializable("msisdnList");
    } 
    
    public String getXMLParam(){
        StringBuilder result = new StringBuilder();
        result.append("<Request>");
        result.append("<GetBatchUserSexReq>");
        
        result.append("<msisdnList>");
        // Entries are written in list order, one <string> per entry, using only the text field of
        // each LocationInfo.
        for (LocationInfo item : msisdnList){
            result.append("<string>").append(item.text).append("</string>");
        }
        result.append("</msisdnList>");
        
        result.append("</GetBatchUserSexReq>");
        result.append("</Request>");
        return result.toString();
    }
    
    public String getRequestURL(){
        return null;
    }
    
    public String getPostEntity(){
        return null;
    }
    
    public int getRequestType () {
        return RequestMode.ASYNC;
    }
    
    public DownloadAction getRequestMsgType(){
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public int hashCode() {
        return 0;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses. List.equals then compares the size and each element
        // in order, and two null lists count as equal.
        if (!(obj instanceof getBatchUserSns)) {
            return false;
        }
        List<LocationInfo> other = ((getBatchUserSns) obj).msisdnList;
        return msisdnList == null ? other == null : msisdnList.equals(other);
    }
}
