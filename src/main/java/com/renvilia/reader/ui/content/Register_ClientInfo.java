/*
 * Plain holder for client update details: a version, a URL, a message and a flag saying whether
 * the update is required. Each field starts as null or false until its setter is called.
 */
package com.renvilia.reader.ui.content;

public class Register_ClientInfo {
	
	String updateVersion;
	
	String updateURL;
	
	String updateMessage;
	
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
}
