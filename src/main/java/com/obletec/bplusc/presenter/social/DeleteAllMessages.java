/*
 * Builds the XML body for a request that deletes every message of the type given in the "type"
 * bundle entry; setRequestParams must run before getParamsBody, since the body reads the stored
 * field.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: DeleteAllMessages 
* @Description: 删除某种类型的所有消息
*    
*/
public final class DeleteAllMessages extends XmlPresenter {

    /**
     * Set only from a non-null bundle; if it is never set, the body writes the text null inside
     * the type element.
     */
    private String messageType;

    public DeleteAllMessages(RequestCallback callback) {
        super(192, callback, null);
    }

    @Override
    public void setRequestParams(Bundle params) {
        if (params != null) {
            messageType = params.getString("type");
        }
    }

    @Override
    public Object getParamsBody() {
        return new StringBuilder().append("<Request>")
                .append("<DeleteAllMessagesReq>")
                .append("<type>").append(messageType)
                .append("</type>")
                .append("</DeleteAllMessagesReq>")
                .append("</Request>").toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getReqName() {
        return "deleteAllMessages";
    }

}
