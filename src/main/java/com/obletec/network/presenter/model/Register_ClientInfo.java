/*
 * Plain holder for client update details: version, URL, message, pop-up flag, hash and whether the
 * update is mandatory, each with a getter and setter.
 */
package com.obletec.network.presenter.model;

/**
 * 客户端信息
 *
 */
public class Register_ClientInfo {
    
    /**
     * All five strings start null, and being package-private they can also be set by classes in
     * this package without the setters.
     */
    String updateVersion, updateURL, updateMessage, isPopUp, clientHash; 
    
    /**
     * Starts false until setMustUpdate is called; its getter is named getMustUpdate, not
     * isMustUpdate.
     */
    boolean mustUpdate;

    public String getUpdateVersion() {
        return updateVersion;
    }
    
    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public boolean getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getClientHash() {
        return clientHash;
    }

    public void setClientHash(String clientHash) {
        this.clientHash = clientHash;
    }

    public String getIsPopUp() {
        return isPopUp;
    }

    /**
     * isPopUp is kept as text, not a boolean, so callers compare its string value.
     */
    public void setIsPopUp(String isPopUp) {
        this.isPopUp = isPopUp;
    }

}
