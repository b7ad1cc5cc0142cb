/*
 * Reads a GetBatchChapterListRsp reply into a discount string and a list of chapter entries, each
 * parsed as a ChapterInfoSubBatchChapterList.
 */
package com.obletec.bplusc.presenter.model.reader;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *@Description  批量章节列表 Rsp
 */
@Root(name = "GetBatchChapterListRsp", strict = false)
public class GetBatchChapterListBeanRsp{
	
    @Element(required = false)
    private String  discount;//折扣率
	
	/**
	 * Filled from the batchChapterInfoList wrapper element; if that element is missing, the field
	 * stays null rather than empty, so callers should check before iterating.
	 */
	@ElementList(name="batchChapterInfoList", required = false) 
	private ArrayList<ChapterInfoSubBatchChapterList> batchChapterInfoList;

	
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}


	public ArrayList<ChapterInfoSubBatchChapterList> getBatchChapterInfoList()
	{
		return batchChapterInfoList;
	}

	public void setBatchChapterInfoList(
			ArrayList<ChapterInfoSubBatchChapterList> batchChapterList)
	{
		this.batchChapterInfoList = batchChapterList;
	}

}
