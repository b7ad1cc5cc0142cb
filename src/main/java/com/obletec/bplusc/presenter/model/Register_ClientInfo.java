package com.obletec.bplusc.presenter.model;

/**
 * Fields are package-private, so classes in this package can set them without the setters.
 * mustUpdate defaults to false, and isPopUp is kept as raw text, not parsed to a boolean.
 */
public class Register_ClientInfo {
	/**
     * 客户端升级的最新版本
     */
    String updateVersion;

    /**
     * 客户端升级的下载地址
     */
    String updateURL;

    /**
     * 客户端升级的相关信息
     */
    String updateMessage;

    /**
     * 客户端是否强制升级
     */
    boolean mustUpdate;

    /**
     * 客户端hash
     */
    String clientHash;

    /**
     * 是否弹出
     */
    String isPopUp;

    public String getUpdateVersion()
    {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion)
    {
        this.updateVersion = updateVersion;
    }

    public String getUpdateURL()
    {
        return updateURL;
    }

    public void setUpdateURL(String updateURL)
    {
        this.updateURL = updateURL;
    }

    public String getUpdateMessage()
    {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage)
    {
        this.updateMessage = updateMessage;
    }

    public boolean getMustUpdate()
    {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate)
    {
        this.mustUpdate = mustUpdate;
    }

    public String getClientHash()
    {
        return clientHash;
    }

    public void setClientHash(String clientHash)
    {
        this.clientHash = clientHash;
    }

	public String getIsPopUp() {
		return isPopUp;
	}

	public void setIsPopUp(String isPopUp) {
		this.isPopUp = isPopUp;
	}

    /** The address of the new client, or null when there is none. */
    public String getUpdateUrl() {
        return updateURL;
    }

    /** Whether the update is one the user is pressed to take (it must be taken). */
    public boolean isRecommendUpgrade() {
        return mustUpdate;
    }
}
