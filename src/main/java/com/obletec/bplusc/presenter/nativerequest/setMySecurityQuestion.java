/*
 * Sets the user's security question and answer: setRequestParams takes both strings and a header
 * map from the Bundle, getXMLParam wraps the question and answer in a fixed XML body, and
 * addCustomHeaders merges the map into the outgoing headers. Equality and hashing consider only
 * the question and answer, so requests that differ only in headers compare equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class setMySecurityQuestion extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String question;

    public String answer;
    
    public HashMap<String, String> mHeaders;

    @Override
    public void setRequestParams(Bundle params) {
        question = params.getString("question");
        answer = params.getString("answer");
        // Requires a non-null Bundle. The map comes from the key "hesders", and a value of another
        // type makes the cast throw.
        mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        if (mHeaders != null) {
            // Entries overwrite headers already present under the same key.
            headers.putAll(mHeaders);
        }
    }
    
    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<SetMySecurityQuestionReq>");
        // The question and answer go in as given, without encoding, and a null value shows up as
        // "null".
        sb.append("<question>").append(this.question).append("</question>");
        sb.append("<answer>").append(this.answer).append("</answer>");
        sb.append("</SetMySecurityQuestionReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getPostEntity() {
        // No separate post entity is supplied.
        return null;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.ASYNC;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With question "q" and answer null, the first step gives 31*1+0=31, and the next gives
        // 31*31+"q".hashCode() = 961+113 = 1074.
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((question == null) ? 0 : question.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        setMySecurityQuestion other = (setMySecurityQuestion) obj;
        if (answer == null) {
            if (other.answer != null)
                return false;
        } else if (!answer.equals(other.answer))
            return false;
        if (question == null) {
            if (other.question != null)
                return false;
        } else if (!question.equals(other.question))
            return false;
        return true;
    }

}
