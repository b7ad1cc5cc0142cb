/*
 * Maps the GetLoginPageRsp XML element to a login page entry, a list of image entries, a list of
 * AdConfig entries and two plain ad strings. Each part is optional and left null when absent, and
 * the root is not strict, so extra elements are skipped. The fields are public and also exposed
 * through getters and setters, which read and write the same references.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.presenter.login.model.GetLoginPage;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetLoginPageRsp", strict = false)
public class GetLoginPageRsp {

    /**
     * 登录页信息
     */
    @Element(name = "getLoginPage", required = false)
    public LoginPage loginPage;
    
    /**
     * 图像信息列表，可以包含多个图像信息。
     */
    @ElementList(name = "ImageInfoList", required = false)
    public List<GetLoginPage> imageInfoList;

    /**
     * Each child of AdConfigList becomes one AdConfig.
     */
    @ElementList(name = "AdConfigList", required = false)
    public List<AdConfig> adConfigList;
    
    /**
     * Kept as the raw string from the response; no conversion to a boolean happens here.
     */
    @Element(name = "secondAdShow", required = false)
    public String secondAdShow;
    
    @Element(name = "adClass", required = false)
    public String adClass;

    public LoginPage getLoginPage() {
		return loginPage;
	}

	public void setLoginPage(LoginPage loginPage) {
		this.loginPage = loginPage;
	}

	public List<GetLoginPage> getImageInfoList() {
		return imageInfoList;
	}

	public void setImageInfoList(List<GetLoginPage> imageInfoList) {
		this.imageInfoList = imageInfoList;
	}

	public List<AdConfig> getAdConfigList() {
		return adConfigList;
	}

	public void setAdConfigList(List<AdConfig> adConfigList) {
		this.adConfigList = adConfigList;
	}

	public String getSecondAdShow() {
		return secondAdShow;
	}

	public void setSecondAdShow(String secondAdShow) {
		this.secondAdShow = secondAdShow;
	}

	public String getAdClass() {
		return adClass;
	}

	public void setAdClass(String adClass) {
		this.adClass = adClass;
	}
	
}
