/*
 * Builds a ChapterInfo2Rsp chapter record in one of two ways: by copying fields from an already
 * parsed GetChapterInfo2Rsp object, or by reading XML with an Android pull parser from a file
 * path, an InputStream or a byte array. The XML entry points loop over start tags and pass the
 * ChapterInfo element to handleChapterInfo, which in turn passes the PageList, PrevChapter and
 * NextChapter elements to their own handlers. All of these handlers write into the same
 * ChapterInfo2Rsp instance and return with the parser on their element's end tag, so the caller's
 * next() continues after that element. After parsing, the stream and byte-array entry points copy
 * the chapter content into the page whose order equals pageOrder. Parse errors are printed and
 * swallowed, so callers get null or a partly filled record instead of an exception.
 */
package com.obletec.reader.presenter.xmlparser;

import android.util.Xml;

import com.obletec.common.model.reader.NextChapter;
import com.obletec.common.model.reader.PageInfo;
import com.obletec.common.model.reader.PrevChapter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.reader.presenter.model.GetChapterInfo2Rsp;
import com.obletec.utils.text.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类 ChapterInfo2Rsp_XMLDataParser 解析GetChapterInfo2Rsp中使用XML返回内容当中的ChapterInfo部分
 */
public class ChapterInfo2Rsp_XMLDataParser
{
    /**
     * Every member of this class is static, and the private constructor keeps it from being
     * instantiated.
     */
    private ChapterInfo2Rsp_XMLDataParser()
    {
        
    }
    
    /**
     * Copies an already parsed GetChapterInfo2Rsp into a new ChapterInfo2Rsp without touching XML.
     * It returns null only when obj is null. An argument of any other type fails the cast with a
     * ClassCastException, which is not caught here.
     */
    public static ChapterInfo2Rsp parseChapterInfo(Object obj)
    {
        ChapterInfo2Rsp chapterInfoRsp = null;
        if(obj != null)
        {
            GetChapterInfo2Rsp getChapterInfo2Rsp = (GetChapterInfo2Rsp)obj;
            if(getChapterInfo2Rsp != null)
            {
                chapterInfoRsp = new ChapterInfo2Rsp();
                // When the response carries no chapter info, the chapter, page and neighbour
                // fields keep their defaults, but the book-level fields below are still copied.
                if (getChapterInfo2Rsp.getChapterInfo() != null)
                {
                    chapterInfoRsp.orderNum = getChapterInfo2Rsp.getChapterInfo().getOrderNum();
                    chapterInfoRsp.setChapterID(getChapterInfo2Rsp.getChapterInfo().getChapterID());//章节ID
                    chapterInfoRsp.setChapterName(getChapterInfo2Rsp.getChapterInfo().getChapterName());//章节名
                    chapterInfoRsp.setFascicleID(getChapterInfo2Rsp.getChapterInfo().getFascicleID());//所属分册ID
                    chapterInfoRsp.setTotalCount(getChapterInfo2Rsp.getChapterInfo().getTotalCount());//章节字数
                    chapterInfoRsp.setTotalPage(getChapterInfo2Rsp.getChapterInfo().getTotalPage());//章节页数
                    List<PageInfo> list = getChapterInfo2Rsp.getChapterInfo().getPageInfoList();
                    // A null or empty source list leaves the page list unset instead of storing an
                    // empty list. Each PageInfo's string order, offset and count go through
                    // StringUtils2.parseInt, its content is copied as is, and the source order of
                    // pages is kept.
                    if (null !=  list && list.size() != 0) {
                        ArrayList<ChapterInfo2Rsp_PageInfo> tmpList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
                        for (PageInfo info : list) {
                        	ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
                        	pageInfo.setOrder(StringUtils2.parseInt(info.getOrder()));
                        	pageInfo.setOffset(StringUtils2.parseInt(info.getOffset()));
                        	pageInfo.setCount(StringUtils2.parseInt(info.getCount()));
                        	pageInfo.setPageContent(info.getPageContent());
                            tmpList.add(pageInfo);
                        }
                        chapterInfoRsp.setPageInfoList(tmpList);
                    }
                    // Only a present previous-chapter object fills the prev fields; otherwise they
                    // keep their defaults.
                    if (getChapterInfo2Rsp.getChapterInfo().getPrevChapter() != null)//前一章信息
                    {
                    	PrevChapter prevChapter = getChapterInfo2Rsp.getChapterInfo().getPrevChapter();
                    	chapterInfoRsp.setPrevChapterID(prevChapter.getChapterID());
                    	chapterInfoRsp.setPrevChapterName(prevChapter.getChapterName());
                    	chapterInfoRsp.setPrevChargeMode(prevChapter.getChargeMode());
                    	chapterInfoRsp.prevFeeDescription = prevChapter.getFeeDescription();
                    	chapterInfoRsp.setPrevProductID(prevChapter.getProductId());
                    	chapterInfoRsp.setPrevFascicleID(prevChapter.getFascicleID());
                    	// The neighbour type arrives as a string and is converted with 0 as the
                    	// second argument to parseIntOr, while price and fee text stay strings.
                    	chapterInfoRsp.prevType = StringUtils2.parseIntOr(prevChapter.getType(), 0);
                    	chapterInfoRsp.prevPrice = prevChapter.getPrice();
                    }
                    // Handled the same way as the previous chapter, filling the next fields
                    // instead.
                    if (getChapterInfo2Rsp.getChapterInfo().getNextChapter() != null)//后一章信息
                    {
                    	NextChapter nextChapter = getChapterInfo2Rsp.getChapterInfo().getNextChapter();
                    	chapterInfoRsp.setNextChapterID(nextChapter.getChapterID());
                    	chapterInfoRsp.setNextChapterName(nextChapter.getChapterName());
                    	chapterInfoRsp.setNextChargeMode(nextChapter.getChargeMode());
                    	chapterInfoRsp.nextFeeDescription = nextChapter.getFeeDescription();
                    	chapterInfoRsp.setNextProductID(nextChapter.getProductId());
                    	chapterInfoRsp.setNextFascicleID(nextChapter.getFascicleID());
                    	chapterInfoRsp.nextType = StringUtils2.parseIntOr(nextChapter.getType(), 0);
                    	chapterInfoRsp.nextPrice = nextChapter.getPrice();
                    }
                    chapterInfoRsp.setContent(getChapterInfo2Rsp.getChapterInfo().getContent());//所显示内容为内容页信息
                    chapterInfoRsp.pageOrder = getChapterInfo2Rsp.getChapterInfo().getPageOrder();
                    chapterInfoRsp.summaryUrl = getChapterInfo2Rsp.getChapterInfo().getSummaryUrl();
                    chapterInfoRsp.downloadAttribute = getChapterInfo2Rsp.getChapterInfo().getDownloadAttribute();//是否可以下载
                }
                // These book-level fields come from the outer response object, not from its
                // chapter info, so they are filled even when chapter info is absent.
                chapterInfoRsp.contentChargeMode = getChapterInfo2Rsp.getContentChargeMode();//正文收费类型
                chapterInfoRsp.isFinished = getChapterInfo2Rsp.getIsFinished();//是否完结
                chapterInfoRsp.description = getChapterInfo2Rsp.getDescription();
                chapterInfoRsp.isSerial = getChapterInfo2Rsp.getIsSerial();//是否连载
                // The mixed flag is stored as an int through StringUtils2.parseInt, while the
                // other flags here stay strings.
                chapterInfoRsp.isMixed = StringUtils2.parseInt(getChapterInfo2Rsp.getIsMixed());//是否混编
                chapterInfoRsp.setWeakVersion(getChapterInfo2Rsp.getWeakVersion());//弱网标识
                chapterInfoRsp.setBookLevel(getChapterInfo2Rsp.getBookLevel());//书本类型
                chapterInfoRsp.mNodeFeeUrl = getChapterInfo2Rsp.getNodeFeeUrl();
                chapterInfoRsp.setBookTotalRecordCount(StringUtils2.parseInt(getChapterInfo2Rsp.getTotalRecordCount()));//书本总记录数
                // The source object has no advertising fields, so both client-defined values are
                // set to empty strings here. The XML paths read them from the
                // client_define_isFreeWithAD and client_define_chargeOrAd tags instead.
                chapterInfoRsp.setIsFreeWithAD("");
                chapterInfoRsp.mChargeOrAd = "";
                chapterInfoRsp.isPrePackFinished = getChapterInfo2Rsp.getIsPrePackFinished();//免费章节下载结束标识
            }
        }
         
        return chapterInfoRsp;
    }
    
    /**
     * Opens filePath and hands the stream to the InputStream overload, which also closes it. If
     * the file is missing, the trace is printed and null is passed on; new InputStreamReader(null)
     * then throws NullPointerException inside that overload's try, so the result is null. A null
     * path returns null without touching the file system.
     */
    public static ChapterInfo2Rsp parseChapterInfo(String filePath)
    {
        ChapterInfo2Rsp chapterInfoRsp = null;
        if(filePath != null)
        {
            FileInputStream inStream = null;
            try
            {
                inStream = new FileInputStream(filePath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            chapterInfoRsp = parseChapterInfo(inStream);
        }
        
        return chapterInfoRsp;
    }
    
    
    /**
     * Parses a whole chapter response from inStream and always closes the stream, so the caller
     * gives up ownership of it. The reader uses the platform default charset, unlike the
     * byte-array overload, which names UTF-8. It returns null if the reader or parser setup fails
     * before the record exists; any later exception leaves a partly filled record, which is still
     * returned.
     */
    public static ChapterInfo2Rsp parseChapterInfo(InputStream inStream)
    {
        ChapterInfo2Rsp chapterInfoRsp = null;
        InputStreamReader inStreamReader = null;
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            inStreamReader = new InputStreamReader(inStream);
            parser.setInput(inStreamReader);
            // The first event is START_DOCUMENT, which the switch ignores before next() moves on
            // to the root element.
            int eventType = parser.getEventType();
            chapterInfoRsp = new ChapterInfo2Rsp();
            // Each START_TAG is matched by name at any depth. The ChapterInfo subtree, however, is
            // consumed by handleChapterInfo, so tags inside it never reach this loop, even when
            // they share a name with a top-level tag.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("ChapterInfo"))//章节内容信息
                        {
                            // handleChapterInfo returns on the closing ChapterInfo tag, so the
                            // next() at the end of this loop moves past the whole element.
                            handleChapterInfo(parser, chapterInfoRsp);
                        }
                        else if (tagName.equals("contentChargeMode"))//正文收费类型
                        {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the following next() steps over.
                            chapterInfoRsp.contentChargeMode = parser.nextText();
                        }
                        else if (tagName.equals("isFinished"))//是否完结
                        {
                            chapterInfoRsp.isFinished = parser.nextText();
                        }
                        else if (tagName.equals("description"))//描述信息
                        {
                            chapterInfoRsp.description = parser.nextText();
                        }
                        else if (tagName.equals("isSerial"))//是否连载
                        {
                            chapterInfoRsp.isSerial = parser.nextText();
                        }
                        else if (tagName.equals("isMixed"))//是否混编
                        {
                            chapterInfoRsp.isMixed = StringUtils2.parseInt(parser.nextText());
                        }
                        else if (tagName.equals("weakVersion"))//弱网
                        {
                            String str = parser.nextText();
                            // The guard makes sure setWeakVersion only ever receives a non-null
                            // string.
                            if(str == null)
                            {
                                str = "";
                            }
                            chapterInfoRsp.setWeakVersion(str);
                        }
                        else if (tagName.equals("bookLevel"))//书本类型
                        {
                            chapterInfoRsp.setBookLevel(parser.nextText());
                        }
                        else if (tagName.equals("nodeFeeUrl"))
                        {
                            chapterInfoRsp.mNodeFeeUrl = parser.nextText();
                        }
                        else if (tagName.equals("totalRecordCount")) //书本总记录数
                        {
                            // The book's total record count is kept as an int produced by
                            // StringUtils2.parseInt from the tag text.
                            chapterInfoRsp.setBookTotalRecordCount(StringUtils2.parseInt(parser.nextText()));
                        }
                        else if (tagName.equals("client_define_isFreeWithAD"))//章节免费是否带广告
                        {
                            String str = parser.nextText();
                            chapterInfoRsp.setIsFreeWithAD(str);
                        }
                        else if (tagName.equals("client_define_chargeOrAd"))//章节收费或广告信息
                        {
                            chapterInfoRsp.mChargeOrAd = parser.nextText();
                        }
                        else if (tagName.equals("isPrePackFinished"))//免费章节下载结束标识
                        {
                            chapterInfoRsp.isPrePackFinished = parser.nextText();
                        }
                        else if (tagName.equals("downloadAttributeByChapters"))//下载属性
                        {
                            // downloadAttributeByChapters is also read inside ChapterInfo, and
                            // whichever occurrence comes later in the document overwrites the
                            // field.
                            chapterInfoRsp.downloadAttribueByChapters = parser.nextText();
                        }
                        //写入章节的唯一标识uuid
                        else if (tagName.equals("uuid"))
                       	{
                   			// Only this stream overload reads the chapter uuid; the object and
                   			// byte-array paths leave it unset.
                   			chapterInfoRsp.setUuid(parser.nextText());
                       	}
                        break;
                    default:
                        break;
                }
                // Any event other than a start tag, such as text or end tags between elements, is
                // simply passed over by this call.
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Both the caller's stream and the reader wrapping it are closed here, and a
                // failure while closing is only printed.
                if (null != inStream)
                {
                    inStream.close();
                }
                
                if (null != inStreamReader)
                {
                    inStreamReader.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        // Once parsing ends, the page whose order equals pageOrder receives the chapter's content
        // text, replacing any pageContent read from its PageInfo. For example, with pageOrder 3
        // and pages ordered 1 to 5, only the third entry gets the content. The loop stops at the
        // first match, and nothing changes if no order matches.
        if(chapterInfoRsp != null && chapterInfoRsp.getPageInfoList() != null)
        {
            for(ChapterInfo2Rsp_PageInfo info :chapterInfoRsp.getPageInfoList())
            {
                if(chapterInfoRsp.pageOrder == info.getOrder())
                {
                	info.setPageContent(chapterInfoRsp.getContent());
                	break;
                }
            }
        }
        
        
        return chapterInfoRsp;
    }
    
    /**
     * Reads the children of a ChapterInfo element into chapterInfoRsp, starting just after its
     * start tag and returning on the matching end tag. Number fields are parsed with
     * Integer.parseInt inside local try blocks, so a malformed value only prints a trace and
     * leaves the field's earlier value. XML and IO errors still propagate to the calling entry
     * point.
     */
    private static void handleChapterInfo(XmlPullParser parser, ChapterInfo2Rsp chapterInfoRsp)
            throws XmlPullParserException, IOException, NumberFormatException
    {
        // nextTag skips whitespace to the first child start tag, or to the end tag of an empty
        // ChapterInfo, and throws if non-whitespace text comes first.
        parser.nextTag();
        // 获取事件类型
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("orderNum"))
                    {
                        try
                        {
                            chapterInfoRsp.orderNum = Integer.parseInt(parser.nextText());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equals("chapterID"))//章节ID
                    {
                        chapterInfoRsp.setChapterID(parser.nextText());
                    }
                    else if (tagName.equals("chapterName"))//章节名
                    {
                        chapterInfoRsp.setChapterName(parser.nextText());
                    }
                    else if (tagName.equals("fascicleID"))//所属分册ID
                    {
                        chapterInfoRsp.setFascicleID(parser.nextText());
                    }
                    else if (tagName.equals("totalCount"))//章节字数
                    {
                        try
                        {
                            chapterInfoRsp.setTotalCount(Integer.parseInt(parser.nextText()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equals("totalPage"))//章节页数
                    {
                        try
                        {
                            chapterInfoRsp.setTotalPage(Integer.parseInt(parser.nextText()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equals("PageList"))
                    {
                        // handlePageList consumes everything up to the closing PageList tag, so
                        // the order, offset and count tags inside it are never matched here.
                        handlePageList(parser, chapterInfoRsp);
                    }
                    else if (tagName.equals("PrevChapter"))//前一章信息
                    {
                    	// PrevChapter and NextChapter carry their own chapterID, chapterName and
                    	// fascicleID tags. Because their handlers consume those subtrees, the
                    	// nested values go to the prev and next fields and never overwrite the
                    	// current chapter's ID, name or volume.
                    	handlePrevChapter(parser, chapterInfoRsp);
                    }
                    else if (tagName.equals("NextChapter"))//后一章信息
                    {
                        handleNextChapter(parser, chapterInfoRsp);
                    }
                    else if (tagName.equals("content"))//所显示内容为内容页信息
                    {
                        // content holds the text shown for the page named by pageOrder; the entry
                        // points copy it into that page after parsing.
                        chapterInfoRsp.setContent(parser.nextText());
                    }
                    else if (tagName.equals("pageOrder"))//页码
                    {
                        try
                    {
                        chapterInfoRsp.pageOrder = Integer.parseInt(parser.nextText());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    }
                    else if (tagName.equals("summaryUrl"))//内容摘要URL
                    {
                        chapterInfoRsp.summaryUrl = parser.nextText();
                    }
                    else if (tagName.equals("downloadAttribute"))//是否可以下载
                    {
                        chapterInfoRsp.downloadAttribute = parser.nextText();
                    }
                    else if (tagName.equals("downloadAttributeByChapters"))//下载属性
                    {
                        chapterInfoRsp.downloadAttribueByChapters = parser.nextText();
                    }
                    break;
                // An end tag other than ChapterInfo falls through to default, which only breaks,
                // so the end tags of child elements are stepped over this way.
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if (endTagName.equals("ChapterInfo"))
                    {
                        return;
                    }
                default:
                    break;
            }
            eventType = parser.next();
        }
    }
    
    /**
     * Collects the PageInfo elements between the PageList start and end tags into a fresh list, in
     * document order, and stores it on chapterInfoRsp only when the closing PageList tag is
     * reached. If the document ends first, the loop exits on END_DOCUMENT and the collected list
     * is dropped.
     */
    private static void handlePageList(XmlPullParser parser, ChapterInfo2Rsp chapterInfoRsp)
            throws XmlPullParserException, IOException
    {
        ArrayList<ChapterInfo2Rsp_PageInfo> pageList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
        ChapterInfo2Rsp_PageInfo info = null;
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String tagName = null;
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    tagName = parser.getName();
                    if (tagName.equals("PageInfo"))
                    {
                        // Each PageInfo start tag begins a new entry, and the order, offset, count
                        // and pageContent tags that follow fill that current entry.
                        info = new ChapterInfo2Rsp_PageInfo();
                    }
                    else if (tagName.equals("order"))
                    {
                        // A non-numeric order prints a trace and leaves the entry's order
                        // unchanged, and that value then takes part in the pageOrder match as is.
                        try
                        {
                            info.setOrder(Integer.parseInt(parser.nextText()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equals("offset"))
                    {
                        try
                        {
                            info.setOffset(Integer.parseInt(parser.nextText()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equals("count"))
                    {
                        try
                        {
                            info.setCount(Integer.parseInt(parser.nextText()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equals("pageContent"))
                    {
                        info.setPageContent(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    if (tagName.equals("PageInfo"))
                    {
                        // The finished entry is appended and the reference cleared until the next
                        // PageInfo start tag creates another one.
                        pageList.add(info);
                        info = null;
                    }
                    else if (tagName.equals("PageList"))
                    {
                        // The list is attached only here, replacing any list set earlier; an empty
                        // PageList stores an empty list.
                        chapterInfoRsp.setPageInfoList(pageList);
                        return;
                    }
                // Other end tags, such as those of the page fields, fall through to this break and
                // are passed over.
                default:
                    break;
            }
            eventType = parser.next();
        }

    }
    
    /**
     * Reads the PrevChapter element's children into the prev fields of chapterInfoRsp and returns
     * on the closing PrevChapter tag, leaving the caller's loop to step past it. The type is
     * parsed to an int, with failures printed and ignored, while price and feeDescription are kept
     * as text.
     */
    private static void handlePrevChapter(XmlPullParser parser, ChapterInfo2Rsp chapterInfoRsp)
            throws XmlPullParserException, IOException
    {
        parser.nextTag();
        // 获取事件类型
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("chapterID"))
                    {
                        chapterInfoRsp.setPrevChapterID(parser.nextText());
                    }
                    else if (tagName.equals("chapterName"))
                    {
                        chapterInfoRsp.setPrevChapterName(parser.nextText());
                    }
                    else if (tagName.equals("chargeMode"))
                    {
                        chapterInfoRsp.setPrevChargeMode(parser.nextText());
                    }
                    else if(tagName.equals("feeDescription"))
                    {
                    	chapterInfoRsp.prevFeeDescription = parser.nextText();
                    }
                    else if (tagName.equals("productId"))
                    {
                    	chapterInfoRsp.setPrevProductID(parser.nextText());
                    }
                    else if (tagName.equals("fascicleID"))
                    {
                    	chapterInfoRsp.setPrevFascicleID(parser.nextText());
                    }
                    else if (tagName.equals("type"))
                    {
                    	try
                    	{
                    		chapterInfoRsp.prevType = Integer.parseInt(parser.nextText());
                    	}
                    	catch (Exception e)
                    	{
                    		e.printStackTrace();
                    	}
                    }
                    else if (tagName.equals("price"))
                    {
                    	chapterInfoRsp.prevPrice = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if (endTagName.equals("PrevChapter"))
                    {
                        return;
                    }
                default:
                    break;
            }
            eventType = parser.next();
        }
    }
    
    
    /**
     * Works like handlePrevChapter but for the NextChapter element: it fills the next fields and
     * returns on the closing NextChapter tag.
     */
    private static void handleNextChapter(XmlPullParser parser, ChapterInfo2Rsp chapterInfoRsp)
            throws XmlPullParserException, IOException
    {
        parser.nextTag();
        // 获取事件类型
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("chapterID"))
                    {
                        chapterInfoRsp.setNextChapterID(parser.nextText());
                    }
                    else if (tagName.equals("chapterName"))
                    {
                        chapterInfoRsp.setNextChapterName(parser.nextText());
                    }
                    else if (tagName.equals("chargeMode"))
                    {
                        chapterInfoRsp.setNextChargeMode(parser.nextText());
                    }
                    else if(tagName.equals("feeDescription"))
                    {
                    	chapterInfoRsp.nextFeeDescription = parser.nextText();
                    }
                    else if (tagName.equals("productId"))
                    {
                        chapterInfoRsp.setNextProductID(parser.nextText());
                    }
                    else if (tagName.equals("fascicleID"))
                    {
                        chapterInfoRsp.setNextFascicleID(parser.nextText());
                    }
                    else if (tagName.equals("type"))
                    {
                    	try
                    	{
                    		chapterInfoRsp.nextType = Integer.parseInt(parser.nextText());
                    	}
                    	catch (Exception e)
                    	{
                    		e.printStackTrace();
                    	}
                    }
                    else if (tagName.equals("price"))
                    {
                    	chapterInfoRsp.nextPrice = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if (endTagName.equals("NextChapter"))
                    {
                        return;
                    }
                default:
                    break;
            }
            eventType = parser.next();
        }
    }
    
    /**
     * Parses a chapter response held in memory, decoding the bytes as UTF-8, and returns null for
     * a null or empty array. At the top level it matches only ChapterInfo, contentChargeMode,
     * isFinished, isSerial, description, isMixed and weakVersion. Book level, fee URL, record
     * count, advertising, pre-pack, download and uuid tags outside ChapterInfo are therefore
     * ignored on this path.
     */
    public static ChapterInfo2Rsp parseChapterInfoContent(byte[] byteData)
    {
    	ChapterInfo2Rsp chapterInfoRsp = null;
        
        XmlPullParser parser = Xml.newPullParser();
        if (byteData != null && byteData.length > 0)
        {
        	ByteArrayInputStream bais = null;
        	try
            {
	        	bais = new ByteArrayInputStream(byteData);
	        	parser.setInput(bais, "UTF-8");
	            int eventType = parser.getEventType();
	            // The record is created only after setInput accepts the bytes, so a setup failure
	            // returns null, while later failures return whatever was filled so far.
	            chapterInfoRsp = new ChapterInfo2Rsp();
	            while (eventType != XmlPullParser.END_DOCUMENT)
	            {
	                switch (eventType)
	                {
	                    case XmlPullParser.START_TAG:
	                        String tagName = parser.getName();
	                        if (tagName.equals("ChapterInfo"))//章节内容信息
	                        {
	                            handleChapterInfo(parser, chapterInfoRsp);
	                        }
	                        else if (tagName.equals("contentChargeMode"))//正文收费类型
	                        {
	                        	chapterInfoRsp.contentChargeMode = parser.nextText();
	                        }
	                        else if (tagName.equals("isFinished"))//是否完结
	                        {
	                        	chapterInfoRsp.isFinished = parser.nextText();
	                        }
	                        else if (tagName.equals("isSerial"))//是否连载
	                        {
	                        	chapterInfoRsp.isSerial = parser.nextText();
	                        }
	                        else if (tagName.equals("description"))//描述信息
	                        {
	                        	chapterInfoRsp.description = parser.nextText();
	                        }
	                        else if (tagName.equals("isMixed"))//是否混编
	                        {
	                        	chapterInfoRsp.isMixed = StringUtils2.parseInt(parser.nextText());
	                        }
	                        else if (tagName.equals("weakVersion"))//弱网
	                        {
	                            String str = parser.nextText();
	                            if(str == null)
	                            {
	                                str = "";
	                            }
	                            chapterInfoRsp.setWeakVersion(str);
	                        }
	                        break;
	                    default:
	                        break;
	                }
	                eventType = parser.next();
	            }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (null != bais)
                    {
                    	// Closing a ByteArrayInputStream has no effect on its data, so this step
                    	// only keeps the same shape as the stream overload.
                    	bais.close();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            
            // Same page-content copy as in the stream overload, done only when the byte array was
            // non-empty.
            if(chapterInfoRsp != null && chapterInfoRsp.getPageInfoList() != null)
            {
	            for(ChapterInfo2Rsp_PageInfo info :chapterInfoRsp.getPageInfoList())
	            {
	                if(chapterInfoRsp.pageOrder == info.getOrder())
	                {
	                	info.setPageContent(chapterInfoRsp.getContent());
	                	break;
	                }
	            }
	        }
        }
        
        return chapterInfoRsp;
    }
}
