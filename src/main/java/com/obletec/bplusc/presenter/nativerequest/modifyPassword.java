/*
 * Asks to change a password. setRequestParams copies the passwords, a security answer, identity
 * values and a header map out of the Bundle. getXMLParam writes only the password and answer
 * elements that are non-null, and adds the identity elements only when AppConfig.isEnabled() is
 * true. addCustomHeaders merges the supplied map into the outgoing headers. Equality and hashing
 * cover the two passwords, the answer and type, but not the identity values or headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码的请求类
 * */
public class modifyPassword extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String oldPassword;

    public String newPassword;

    public String answer;

    /**
     * Not filled by setRequestParams and not written to the body; it takes part only in equals and
     * hashCode.
     */
    public String type;
    
    public HashMap<String, String> mHeaders;
    
    private String identityId;
    private String passId;
    private String uSessionId;

    @Override
    public void setRequestParams(Bundle params) {
        this.oldPassword = params.getString("oldPassword");
        this.newPassword = params.getString("newPassword");
        this.answer = params.getString("answer");
        this.identityId = params.getString("identityId");
        this.uSessionId = params.getString("uSessionId");
        this.passId = params.getString("passId");
        // Requires a non-null Bundle. The map is read from the key "hesders"; a value of another
        // type makes this cast throw ClassCastException, and a missing key leaves the map null.
        mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    public String getXMLParam() {
    	StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<ModifyPasswordReq>");
        
        if(oldPassword != null) {
        	sb.append("<oldPassword>");
			// Passwords are HTML-encoded so characters such as < or & cannot break the XML body.
			sb.append(TextUtils.htmlEncode(oldPassword));
			sb.append("</oldPassword>");	
		}
        
        if(newPassword != null) {
        	sb.append("<newPassword>");
			sb.append(TextUtils.htmlEncode(newPassword));
			sb.append("</newPassword>");	
		}
        
        if(answer != null) {
        	sb.append("<answer>");
			// The answer is written as given, and whenever it is present a type of "2" follows,
			// independent of the type field.
			sb.append(answer);
			sb.append("</answer>");	
			sb.append("<type>");
			sb.append("2");
			sb.append("</type>");	
		}
        
        // Identity elements appear only when this flag is set, and a null value among them is
        // written as "null".
        if (AppConfig.isEnabled()) {
	        sb.append("<identityId>");
			sb.append(identityId);
			sb.append("</identityId>");
			sb.append("<passId>");
			sb.append(passId);
			sb.append("</passId>");
			sb.append("<uSessionId>");
			sb.append(uSessionId);
			sb.append("</uSessionId>");
        }
        
        sb.append("</ModifyPasswordReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        if (mHeaders != null) {
            // Entries from the map replace any header already held under the same key.
            headers.putAll(mHeaders);
        }
    }
    
    @Override
    public String getPostEntity() {
        return null;
    }
        
    @Override
    public String getRequestURL() {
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
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((newPassword == null) ? 0 : newPassword.hashCode());
        result = prime * result + ((oldPassword == null) ? 0 : oldPassword.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        modifyPassword other = (modifyPassword) obj;
        if (answer == null) {
            if (other.answer != null)
                return false;
        } else if (!answer.equals(other.answer))
            return false;
        if (newPassword == null) {
            if (other.newPassword != null)
                return false;
        } else if (!newPassword.equals(other.newPassword))
            return false;
        if (oldPassword == null) {
            if (other.oldPassword != null)
                return false;
        } else if (!oldPassword.equals(other.oldPassword))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }
}
