/*
 * Parses a single-content download response, held from construction, into a DownloadContentInfo.
 * parseDownloadContent reads only the first Response.DownloadContentRsp.DownloadInfo element and
 * copies the first text of each known child into the result's fields.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;

/**
 * 下载内容XML解析器
 * 
 */
public final class DownloadContentParser {

	/**
	 * 原始数据
	 */
	private XmlDocument response;

	/**
	 * 构造函数
	 * 
	 * @param response
	 *            XmlDocument
	 */
	public DownloadContentParser(XmlDocument response) {
		super();
		// The document is kept by reference and may be null; no parsing happens until
		// parseDownloadContent is called.
		this.response = response;
	}

	/**
	 * 结果解析
	 * 
	 */
	public final DownloadContentInfo parseDownloadContent() {
		DownloadContentInfo callback = null;
		try {

			// The result is created inside the try before any parsing. So a null document, a
			// missing DownloadInfo element or an exception thrown part way each return a non-null
			// object holding whatever fields were set so far.
			callback = new DownloadContentInfo();
			if (null != response) {
				ArrayList<XmlElement> subElementList = response
						.selectElements("Response.DownloadContentRsp.DownloadInfo");

				if (subElementList != null && subElementList.size() > 0) {
					new StringBuilder("mSubElementList size = ")
							.append(subElementList.size());
					XmlElement mSubElement;
					ArrayList<XmlElement> mSubElementList;
					// Only the first DownloadInfo is used; any further elements are ignored.
					mSubElement = subElementList.get(0);
					mSubElementList = mSubElement.selectChildren("url");
					{
						if (mSubElementList != null
								&& mSubElementList.size() > 0)
							callback.url = mSubElementList.get(0).getText();

						mSubElementList = mSubElement
								.selectChildren("ticketURL");
						if (mSubElementList != null
								&& mSubElementList.size() > 0)
							callback.ticketUrl = mSubElementList.get(0)
									.getText();

						// A non-numeric size is skipped, so the fields read after it are still set.
						mSubElementList = mSubElement.selectChildren("size");
						if (mSubElementList != null
								&& mSubElementList.size() > 0) {
							// Only NumberFormatException is caught here, which covers text such as
							// "abc" or an empty string.
							try {
								callback.size = Long.valueOf(mSubElementList.get(0)
										.getText());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						mSubElementList = mSubElement
								.selectChildren("mimeType");
						if (mSubElementList != null
								&& mSubElementList.size() > 0)
							callback.mimeType = mSubElementList.get(0).getText();

						mSubElementList = mSubElement
								.selectChildren("contentType");
						if (mSubElementList != null
								&& mSubElementList.size() > 0)
							callback.contentType = mSubElementList.get(0)
									.getText();

						mSubElementList = mSubElement
								.selectChildren("transactionId");
						if (mSubElementList != null
								&& mSubElementList.size() > 0)
							callback.transactionId = mSubElementList.get(0)
									.getText();

							// lrcUrl and isShowLrc are read whether or not transactionId was
							// found; the deeper indent does not put them under the unbraced if
							// above.
							mSubElementList = mSubElement
									.selectChildren("lrcUrl");
							if (mSubElementList != null
									&& mSubElementList.size() > 0)
								callback.lrcUrl = mSubElementList.get(0)
										.getText();
							mSubElementList = mSubElement
									.selectChildren("isShowLrc");
							if (mSubElementList != null
									&& mSubElementList.size() > 0)
								callback.isShowLrc = mSubElementList.get(0)
										.getText();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return callback;
	}
}
