/*
 * Parses a GetPluginListRsp reply, turning the pluginInfoList wrapper element into a list of
 * PluginInfoBean entries; the list is null when the element is absent.
 */
package com.obletec.bplusc.presenter.model.reader;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetPluginListRsp", strict = false)
public class GetPluginListRsp{
	
	@ElementList(name="pluginInfoList", required = false) 
	private List<PluginInfoBean> pluginInfoList;//全部插件信息列表

	public List<PluginInfoBean> getPluginInfoList() {
		return pluginInfoList;
	}

	public void setPluginInfoList(List<PluginInfoBean> pluginInfoList) {
		this.pluginInfoList = pluginInfoList;
	}


}
