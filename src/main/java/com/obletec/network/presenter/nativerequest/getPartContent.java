/*
 * Builds a GetPartContent request whose content is an XML body rather than a URL. setRequestParams
 * copies ids, parameters and headers out of a Bundle. getXMLParam wraps the values in Request and
 * GetPartContentReq elements, and addCustomHeaders merges the bundle's headers into the outgoing
 * map. The request runs asynchronously with the GENERALIZATION_HTTP action and returns no URL or
 * post entity. equals and hashCode use eight of the string fields and leave out paymentId and
 * mHeaders.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * GetPartContent 请求协议包
 */
public class getPartContent extends NativeRequest {
	/**
	 * 卷id
	 */
	public String catalogId;
	/**
	 * 内容id
	 */
	public String contentId;
	/**
	 * 章id
	 */
	public String chapterId;
	/**
	 * 参数
	 */
	public String parameters;
	/**
	 * 版本
	 */
	public String version;

	/**
	 * Like the ids above, pageId and blockId go into the XML even when null, where StringBuilder
	 * writes the text null.
	 */
	public String pageId;

	public String blockId;

	public String isSupportFreeChapter;

	/**
	 * Headers read from the bundle; addCustomHeaders copies them into the request's header map
	 * when present.
	 */
	public HashMap<String, String> mHeaders;

	/**
	 * 支付id
	 */
	public String paymentId = null;

	private static final long serialVersionUID = 1L;

	/**
	 * 根据bundle信息来设置对应的请求参数
	 *
	 * @param bundle
	 */
	@Override
	public void setRequestParams(Bundle bundle) {
		// Every field is overwritten, so a key missing from the bundle resets its field to null; a
		// null bundle throws NullPointerException.
		catalogId = bundle.getString("catalogId");
		contentId = bundle.getString("contentId");
		chapterId = bundle.getString("chapterId");
		parameters = bundle.getString("parameters");
		version = bundle.getString("version");
		pageId = bundle.getString("pageId");
		blockId = bundle.getString("blockId");
		// The headers are read from the key spelled hesders; a map stored under any other key is
		// not picked up.
		mHeaders = (HashMap<String, String>) bundle.getSerializable("hesders");
		paymentId = bundle.getString("paymentId");
	}

	/**
	 * 获取请求命令的XML请求包字符串
	 *
	 * @return XML请求包字符串
	 */
	@Override
	public String getXMLParam() {
		// Elements are written in the fixed order below, and each required field is appended as it
		// stands, a null one as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<GetPartContentReq>");
		sb.append("<catalogId>").append(catalogId).append("</catalogId>");
		sb.append("<contentId>").append(contentId).append("</contentId>");
		sb.append("<chapterId>").append(chapterId).append("</chapterId>");
		sb.append("<parameters>").append(parameters).append("</parameters>");
		// version and paymentId are the only elements left out entirely when null.
		if (version != null) {
			sb.append("<version>").append(version).append("</version>");
		}
		// These three flags are sent with fixed values, whatever the fields hold.
		sb.append("<isSupportFreeChapter>1</isSupportFreeChapter>");
		sb.append("<versionCartoon>4</versionCartoon>");
		sb.append("<pageId>").append(pageId).append("</pageId>");
		sb.append("<blockId>").append(blockId).append("</blockId>");
		sb.append("<isSupportRTF>1</isSupportRTF>");
		if (paymentId != null){
			sb.append("<paymentId>").append(paymentId).append("</paymentId>");
		}
		sb.append("</GetPartContentReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	/**
	 * 获取请求地址
	 *
	 * @return 请求地址，此处为null
	 */
	@Override
	public String getRequestURL() {
		// The request is carried by the XML body, so no URL is given here.
		return null;
	}

	@Override
	protected void addCustomHeaders(Map<String, String> headers) {
		if(mHeaders!=null){
			headers.putAll(mHeaders);
		}
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	/**
	 * 获取请求类型<br>
	 * 返回请求的类型：同步或者异步
	 *
	 * @return 异步
	 */
	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields that equals compares, so equal requests hash alike. With
		// all eight null, the result is 31 to the eighth power wrapped to int, which is
		// -1807454463.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((isSupportFreeChapter == null) ? 0 : isSupportFreeChapter.hashCode());
		result = prime * result + ((pageId == null) ? 0 : pageId.hashCode());
		result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// getClass is used instead of instanceof, so an instance of a subclass never equals a
		// plain getPartContent.
		if (getClass() != obj.getClass()) {
			return false;
		}
		// paymentId and mHeaders are not compared, so two requests that differ only in them count
		// as equal.
		getPartContent other = (getPartContent) obj;
		if (blockId == null) {
			if (other.blockId != null) {
				return false;
			}
		} else if (!blockId.equals(other.blockId)) {
			return false;
		}
		if (catalogId == null) {
			if (other.catalogId != null) {
				return false;
			}
		} else if (!catalogId.equals(other.catalogId)) {
			return false;
		}
		if (chapterId == null) {
			if (other.chapterId != null) {
				return false;
			}
		} else if (!chapterId.equals(other.chapterId)) {
			return false;
		}

		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}

		if (isSupportFreeChapter == null) {
			if (other.isSupportFreeChapter != null) {
				return false;
			}
		} else if (!isSupportFreeChapter.equals(other.isSupportFreeChapter)) {
			return false;
		}

		if (pageId == null) {
			if (other.pageId != null) {
				return false;
			}
		} else if (!pageId.equals(other.pageId)) {
			return false;
		}

		if (parameters == null) {
			if (other.parameters != null) {
				return false;
			}
		} else if (!parameters.equals(other.parameters)) {
			return false;
		}

		if (version == null) {
			if (other.version != null) {
				return false;
			}
		} else if (!version.equals(other.version)) {
			return false;
		}
		return true;
	}
}
