/*
 * Holds the list parsed from the DownloadContentList element of a BatchDownloadChapterRsp reply,
 * and the list stays null when that element is absent.
 */
package com.obletec.bplusc.presenter.model.reader;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="BatchDownloadChapterRsp", strict=false)
public class BatchDownloadChapterRsp {
	@ElementList(name = "DownloadContentList", required = false)
	private List<DownloadInfo> DownloadInfo;

	public List<DownloadInfo> getDownloadInfo() {
		return DownloadInfo;
	}

	public void setDownloadInfo(List<DownloadInfo> downloadInfo) {
		DownloadInfo = downloadInfo;
	}

}
