/*
 * Converts a reload-chapter response into a ChapterInfo2Rsp. getChapterInfo2Rsp copies the book
 * flags, the chapter's fields and the previous and next chapter links, then asks
 * pageInfoNodeParser to build the page list from the chapter's own content. Both methods catch
 * every exception and print it instead of throwing. A null or wrongly typed input yields null. A
 * failure after the result object is created returns it with only the fields copied so far.
 */
package com.obletec.reader.presenter.xmlparser;

import com.obletec.common.model.reader.NextChapter;
import com.obletec.common.model.reader.PageInfo;
import com.obletec.common.model.reader.PrevChapter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.reader.presenter.model.GetReloadChapterInfoRsp;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

/**
 * 
 * 章节数据解析器
 * 再次加载章节内容
 * 
 */
public class ReloadChapterInfoRsp_XMLDataParser
{
    /**
     * Description:获取 ChapterInfo2Rsp 对象.
     * 
     * @param obj
     * @return
     */
    public ChapterInfo2Rsp getChapterInfo2Rsp(Object obj)
    {
        ChapterInfo2Rsp res = null;
        try
        {
            if (obj != null) // 判断对象是否为空
            {
                // A failed cast is caught below while res is still null, so the method returns
                // null.
                GetReloadChapterInfoRsp ob = (GetReloadChapterInfoRsp) obj;
                if (ob != null)
                {
                    res = new ChapterInfo2Rsp();

                    // These two flags have no source in the response and are set to empty strings
                    // rather than left null.
                    res.isPrePackFinished = "";
                    res.contentChargeMode = ob.getContentChargeMode();
                    res.isMixed = ob.getIsMixed();
                    res.isFinished = ob.getIsFinished();
                    res.isSerial = "";
                    res.setWeakVersion(ob.getWeakVersion());
                    res.setBookTotalRecordCount(ob.getTotalRecordCount());
                    // 章节信息
                    if (ob.getChapterInfo() != null)
                    {
                        // Everything from here on, including the page list, depends on chapter
                        // info. Without it the result keeps only the book-level fields above.
                        res.setChapterID(ob.getChapterInfo().getChapterID());
                        res.setChapterName(ob.getChapterInfo().getChapterName());
                        res.setContent(ob.getChapterInfo().getContent());
                        res.setTotalCount(ob.getChapterInfo().getTotalCount());
                        res.setTotalPage(ob.getChapterInfo().getTotalPage());
                        res.orderNum = ob.getChapterInfo().getOrderNum();
                        res.downloadAttribute = ob.getChapterInfo()
                                .getDownloadAttribute();
                        res.downloadAttribueByChapters = ob.getChapterInfo()
                                .getDownloadAttributeByChapters();
                        res.pageOrder = ob.getChapterInfo().getPageOrder();
                        res.setFascicleID(ob.getChapterInfo().getFascicleID());

                        // 上一章信息
                        if (ob.getChapterInfo().getPrevChapter() != null)
                        {
                            PrevChapter prevChapter = ob.getChapterInfo()
                                    .getPrevChapter();
                            res.setPrevChapterID(prevChapter.getChapterID());
                            res.setPrevChapterName(prevChapter.getChapterName());
                            res.setPrevChargeMode(prevChapter.getChargeMode());
                            res.prevFeeDescription = prevChapter.getFeeDescription();
                            res.setPrevProductID(prevChapter.getProductId());
                            res.setPrevFascicleID(prevChapter.getFascicleID());
                            // The chapter type arrives as text and is stored as an int.
                            res.prevType = StringUtils2.parseInt(prevChapter.getType());
                            res.prevPrice = prevChapter.getPrice();
                        }

                        // 下一章信息
                        if (ob.getChapterInfo().getNextChapter() != null)
                        {
                            NextChapter nextChapter = ob.getChapterInfo()
                                    .getNextChapter();
                            res.setNextChapterID(nextChapter.getChapterID());
                            res.setNextChapterName(nextChapter.getChapterName());
                            res.setNextChargeMode(nextChapter.getChargeMode());
                            res.setNextProductID(nextChapter.getProductId());
                            res.setNextFascicleID(nextChapter.getFascicleID());
                            res.nextType = StringUtils2.parseInt(nextChapter.getType());
                            res.nextPrice = nextChapter.getPrice();
                        }

                        // Passes order 0, offset 0, the chapter's total count and its content.
                        // These describe the single page used when the server sends no pages, and
                        // order 0 also picks which server page receives the chapter content.
                        res.setPageInfoList(pageInfoNodeParser(ob, 0, 0,
                                res.getTotalCount(), res.getContent()));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Description:解析 PageInfo列表.
     * 
     * @param ob
     * @return
     */
    private ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoNodeParser(
            GetReloadChapterInfoRsp ob, int indexPageOrder, int offSet, int count,
            String content)
    {
        // The list is created before any other step, so an exception still returns an empty or
        // partial list, never null.
        ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList = null;
        try
        {
            // ob.getChapterInfo() is read without a null test, so callers must pass a response
            // whose chapter info is present, as getChapterInfo2Rsp does.
            pageInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
            // 服务端没有返回分页数据
            if (ob == null||ob.getChapterInfo().getPageInfoList() == null
                    || ob.getChapterInfo().getPageInfoList().size() == 0)
            {
                // With no page data the whole chapter becomes one page built from the arguments,
                // for example order 0, offset 0 and a count equal to the chapter total.
                ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
                pageInfo.setOrder(indexPageOrder);
                pageInfo.setOffset(offSet);
                pageInfo.setCount(count);
                pageInfo.setPageContent(content);
                pageInfoList.add(pageInfo);
            }
            else
            {
                ChapterInfo2Rsp_PageInfo pageInfo = null;
                for (PageInfo serThemeMember : ob.getChapterInfo().getPageInfoList())
                {
                    pageInfo = new ChapterInfo2Rsp_PageInfo();
                    // Order, offset and count arrive as strings and are parsed with
                    // StringUtils2.parseInt.
                    pageInfo.setOrder(StringUtils2.parseInt(serThemeMember.getOrder()));
                    pageInfo.setOffset(StringUtils2.parseInt(serThemeMember.getOffset()));
                    pageInfo.setCount(StringUtils2.parseInt(serThemeMember.getCount()));
                    // 如果返回的index是当前缓存，取缓存作为pagecontent
                    if (indexPageOrder == pageInfo.getOrder())
                    {
                        // The page whose order equals indexPageOrder takes the supplied chapter
                        // content instead of its own text. With orders 0, 1 and 2 and an
                        // indexPageOrder of 0, page 0 gets the chapter content and pages 1 and 2
                        // keep theirs.
                        pageInfo.setPageContent(content);
                    }
                    else
                    {
                        pageInfo.setPageContent(serThemeMember.getPageContent());
                    }
                    pageInfoList.add(pageInfo);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pageInfoList;
    }
}
