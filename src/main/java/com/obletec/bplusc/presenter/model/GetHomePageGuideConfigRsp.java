package com.obletec.bplusc.presenter.model;

import com.obletec.web.model.NodeInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer to getHomePageGuideConfig: the navigation nodes of the home page, and the bottom tab
 * bar with its background.
 */
@Root(name = "GetHomePageGuideConfigRsp", strict = false)
public class GetHomePageGuideConfigRsp extends AbsModel {

    @ElementList(name = "NodeInfoList", required = false)
    private List<NodeInfo> nodeInfoList;

    @Element(name = "backgroundPicUrl", required = false)
    public String mBackgroundPicUrl;

    @ElementList(name = "tabBarList", required = false)
    public List<TabBarInfo> mTabBarInfoList;

    public List<NodeInfo> getNodeInfoList() {
        return nodeInfoList;
    }
}
