/*
 * Holds the hotfix patch check reply that Simple XML reads from a CheckHotfixPatchUpdateRsp
 * element. Because strict is false, unknown child elements are skipped. Every field is optional,
 * so any of them may be null after parsing.
 */
package com.obletec.bplusc.presenter.model.repair;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 补丁信息的返回类
 */
@Root(name="CheckHotfixPatchUpdateRsp", strict = false)
public class CheckHotfixPatchUpdateRsp {

	/**
	 * version号
	 */
	@Element(required=false)
	private String updateVersion;
	/**
	 * 补丁版本号
	 */
	@Element(required=false)
	private String updatePatchVersion;
	/**
	 * 更新码
	 */
	@Element(required=false)
	private String updatePatchCode;
	/**
	 * 补丁下载地址
	 */
	@Element(required=false)
	private String updatePatchURL;
	/**
	 * 补丁哈希
	 */
	@Element(name = "PatchHash", required=false)
	private String patchHash;

	
	/**
	 * Each getter returns null when the reply lacked the matching element; nothing here converts
	 * or validates the text.
	 */
	public String getUpdateVersion() {
		return updateVersion;
	}
	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	public String getUpdatePatchVersion() {
		return updatePatchVersion;
	}
	public void setUpdatePatchVersion(String updatePatchVersion) {
		this.updatePatchVersion = updatePatchVersion;
	}
	public String getUpdatePatchCode() {
		return updatePatchCode;
	}
	public void setUpdatePatchCode(String updatePatchCode) {
		this.updatePatchCode = updatePatchCode;
	}
	public String getUpdatePatchURL() {
		return updatePatchURL;
	}
	public void setUpdatePatchURL(String updatePatchURL) {
		this.updatePatchURL = updatePatchURL;
	}
	/**
	 * The hash comes from a child element named PatchHash with a capital P. The other fields take
	 * their element names from the field names.
	 */
	public String getPatchHash() {
		return patchHash;
	}
	public void setPatchHash(String patchHash) {
		this.patchHash = patchHash;
	}

}
