package com.obletec.bplusc.presenter.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One DownloadInfo of a BatchDownloadChapterRsp's DownloadContentList: the tags that
 * BatchDownloadChapterParser reads from the same answer.
 */
@Root(name = "DownloadInfo", strict = false)
public class DownloadInfo {

	@Element(required = false)
	private String url; //下载地址

	@Element(required = false)
	private String ticketURL; //鉴权地址

	@Element(required = false)
	private String size; //文件大小

	@Element(required = false)
	private String mimeType;

	@Element(required = false)
	private String contentType;

	@Element(required = false)
	private String transactionId;

	@Element(required = false)
	private String lrcUrl;

	@Element(required = false)
	private String isShowLrc;

	@Element(required = false)
	private String cartoonVersion;
}
