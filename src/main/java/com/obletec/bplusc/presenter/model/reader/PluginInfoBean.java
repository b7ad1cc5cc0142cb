/*
 * Describes one plugin entry from a PluginInfo XML element: identifier, name, package name and
 * update details, each an optional string that stays null when missing. GetPluginListRsp builds
 * its list from these.
 */
package com.obletec.bplusc.presenter.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PluginInfo", strict = false)
public class PluginInfoBean{
	
	@Element(required = false)
	private String plugId;

	@Element(required = false)
	private String plugName;
	
	/**
	 * Version, message and URL below are stored exactly as sent; nothing here compares versions or
	 * checks the URL, so any such check must happen where they are used.
	 */
	@Element(required = false)
	private String updateVersion;

	@Element(required = false)
	private String packageName;
	
	@Element(required = false)
	private String updateMessage;
	
	@Element(required = false)
	private String updateURL;


	public String getPlugId() {
		return plugId;
	}

	public void setPlugId(String plugId) {
		this.plugId = plugId;
	}

	public String getPlugName() {
		return plugName;
	}

	public void setPlugName(String plugName) {
		this.plugName = plugName;
	}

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

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

}
