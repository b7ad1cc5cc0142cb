/*
 * Turns an XML.Doc holding a chapter-list response into a ChapterListRsp. getChapterListRsp reads
 * the top-level scalar fields, then calls three private helpers that each query the same stored
 * document for the bookmark, the latest chapter, and the volumes with their chapters. Each lookup
 * uses a dotted path, takes the first element of the returned list, and leaves the matching field
 * unset when nothing comes back. Each parse method catches every Exception, prints its stack trace
 * and returns what it built up to that point, so callers get partial or null results instead of an
 * error.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 获得章节列表响应数据解析
 * </p>
 * 
 */
public class ChapterListRsp_XMLDataParser
{
    /**
     * Set once at construction and shared by all four parse methods; it may be null, and each
     * parse method checks for that.
     */
    private XML.Doc mDoc;
    
    /**
     * @param doc 根节点
     */
    public ChapterListRsp_XMLDataParser(XML.Doc doc)
    {
        this.mDoc = doc;
    }
    
    /**
     * 解析获得章节列表响应包体部份
     */
    public ChapterListRsp getChapterListRsp()
    {
        // Stays null when there is no document, so a null return means there was no input, not an
        // empty response.
        ChapterListRsp mChapterListRsp = null;
        
        try
        {
            if(this.mDoc != null)
            {
                mChapterListRsp = new ChapterListRsp();

                ArrayList<XML.Doc.Element> mElementList = null;
                String mValue = "";
                
                // The count arrives as text. For example, "25" becomes 25 through Integer.valueOf,
                // while "abc" throws NumberFormatException, which jumps to the catch and leaves
                // the author fields, bookmark, latest chapter and volumes unset on the returned
                // object.
                mElementList = mDoc.get("Response.GetChapterListRsp.totalRecordCount");
                if((mElementList != null) && (mElementList.size() > 0))
                {
                    mValue = mElementList.get(0).getValue();
                    // A present element whose value is null leaves the count at its default 0.
                    if(mValue != null)
                    {
                        mChapterListRsp.setTotalRecordCount(Integer.valueOf(mValue));
                    }
                }
                
                mElementList = mDoc.get("Response.GetChapterListRsp.authorID");
                // Only the first matching element is read; any further elements at the same path
                // are ignored. The same rule holds for each scalar field below.
                if((mElementList != null) && (mElementList.size() > 0))
                {
                    mChapterListRsp.setAuthorID(mElementList.get(0).getValue());
                }
                
                mElementList = mDoc.get("Response.GetChapterListRsp.authorName");
                if((mElementList != null) && (mElementList.size() > 0))
                {
                    mChapterListRsp.setAuthorName(mElementList.get(0).getValue());
                }
                
                mElementList = mDoc.get("Response.GetChapterListRsp.smallLogo");
                if((mElementList != null) && (mElementList.size() > 0))
                {
                    mChapterListRsp.setSmallLogo(mElementList.get(0).getValue());
                }
                
                mElementList = mDoc.get("Response.GetChapterListRsp.bigLogo");
                if((mElementList != null) && (mElementList.size() > 0))
                {
                    mChapterListRsp.setBigLogo(mElementList.get(0).getValue());
                }
                
                mElementList = mDoc.get("Response.GetChapterListRsp.description");
                if((mElementList != null) && (mElementList.size() > 0))
                {
                    mChapterListRsp.setDescription(mElementList.get(0).getValue());
                }
                
                // The three child sections are parsed last. Each helper catches its own errors, so
                // a failure inside one does not stop the others from being set.
                mChapterListRsp.setBookmark(bookmardNodeParser());
                mChapterListRsp.setLastestChapter(lastestChapterNodeParser());
                mChapterListRsp.setVolumnInfoList(volumnInfoNodeParser());
            }
        }
        catch(Exception e)
        {
            // The printed trace is the only error report; the caller receives only the partially
            // filled object.
            e.printStackTrace();
        }
        
        return mChapterListRsp;
    }
    
    /**
     * 解析获得章节列表响应包体部份Bookmark节点
     */
    private ChapterListRsp_Bookmark bookmardNodeParser()
    {
        // Null is returned when no Bookmark element exists, so getBookmark on the response is null
        // too.
        ChapterListRsp_Bookmark mBookmark = null;
        
        try
        {
            if(mDoc != null)
            {
                ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetChapterListRsp.Bookmark");
                if(mElementList != null)
                {
                    int mListSize = mElementList.size();

                    // The bookmark object is created only once at least one Bookmark element is
                    // found.
                    if(mListSize > 0)
                    {
                        mBookmark = new ChapterListRsp_Bookmark();
                        // Every Bookmark element writes into the same single object. With two
                        // elements, a field present in the second overrides the first's value,
                        // while a field that only the first carries is kept.
                        for(int i = 0; i< mListSize; i++)
                        {
                            XML.Doc.Element mElement = mElementList.get(i);
                            
                            ArrayList<XML.Doc.Element> mSubElementList = null;
                            String mValue = "";
                            
                            // Child tags are looked up relative to the current Bookmark element,
                            // and the chapterID tag feeds the bookmark's catalog ID.
                            mSubElementList = mElement.get("chapterID");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mBookmark.setCatalogID(mSubElementList.get(0).getValue());
                            }
                            
                            mSubElementList = mElement.get("chapterName");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mBookmark.setCatalogName(mSubElementList.get(0).getValue());
                            } 
                            
                            mSubElementList = mElement.get("position");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                // A non-numeric position throws. The catch then returns the
                                // bookmark with whatever fields were already set, including those
                                // from earlier Bookmark elements.
                                mValue = mSubElementList.get(0).getValue();
                                if(mValue != null){
                                    mBookmark.setPosition(Integer.valueOf(mValue));
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return mBookmark;
    }
    
    /**
     * 解析获得章节列表响应包体部份LastestChapter节点
     */
    private ChapterListRsp_LastestChapter lastestChapterNodeParser()
    {
        // Null when no LastestChapter element exists.
        ChapterListRsp_LastestChapter mLastestChapter = null;
        
        try
        {
            if(mDoc != null)
            {
                ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetChapterListRsp.LastestChapter");
                if(mElementList != null)
                {
                    int mListSize = mElementList.size();
                    
                    if(mListSize > 0)
                    {
                        mLastestChapter = new ChapterListRsp_LastestChapter();
                        // As with the bookmark, several matching elements merge into one object,
                        // and later values win field by field.
                        for(int i = 0; i< mListSize; i++)
                        {
                            XML.Doc.Element mElement = mElementList.get(i);
                            
                            ArrayList<XML.Doc.Element> mSubElementList = null;
                            
                            // This tag is read as chapterId with a lower-case d, unlike the
                            // chapterID tags read for bookmarks and chapters; the value goes
                            // straight into the public field.
                            mSubElementList = mElement.get("chapterId");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mLastestChapter.chapterId = (mSubElementList.get(0).getValue());
                            }
                            
                            mSubElementList = mElement.get("chapterName");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mLastestChapter.chapterName = (mSubElementList.get(0).getValue());
                            }
                            
                            // The update time is kept as the raw string; no date parsing happens
                            // here.
                            mSubElementList = mElement.get("updateTime");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mLastestChapter.updateTime = (mSubElementList.get(0).getValue());
                            }
                            
                            mSubElementList = mElement.get("volumnName");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mLastestChapter.volumnName = (mSubElementList.get(0).getValue());
                            }
                        }
                        
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return mLastestChapter;
    }
    
    /**
     * 解析获得章节列表响应包体部份VolumnInfoList节点
     */
    private ArrayList<ChapterListRsp_VolumnInfo> volumnInfoNodeParser()
    {
        // Null, not an empty list, when no VolumnInfo element is found.
        ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList = null;
        
        try
        {
            if(mDoc != null)
            {
                ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetChapterListRsp.VolumnInfoList.VolumnInfo");
                if(mElementList != null)
                {
                    int mListSize = mElementList.size();
                    
                    if(mListSize > 0)
                    {
                        // The list exists before the loop, so if an exception occurs, the volumes
                        // already completed are still returned.
                        mVolumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
                        for(int i = 0; i< mListSize; i++)
                        {
                            // A fresh volume is made for each element, so unlike the bookmark,
                            // each VolumnInfo element becomes its own entry, in document order.
                            ChapterListRsp_VolumnInfo mVolumnInfo = new ChapterListRsp_VolumnInfo();

                            XML.Doc.Element mElement = mElementList.get(i);
                            
                            ArrayList<XML.Doc.Element> mSubElementList = null;

                            // A volume without a volumnName child keeps a null name but is still
                            // added to the list.
                            mSubElementList = mElement.get("volumnName");
                            if((mSubElementList != null) && (mSubElementList.size() > 0))
                            {
                                mVolumnInfo.setVolumnName(mSubElementList.get(0).getValue());
                            }

                            // 解析ChapterInfoList节点
                            mSubElementList = mElement.get("ChapterInfoList.ChapterInfo");
                            // Stays null when the volume has no ChapterInfo children, and that
                            // null is what the volume stores as its chapter list.
                            ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList = null;
                            
                            if(mSubElementList != null)
                            {
                                int mSubSize = mSubElementList.size();
                                
                                if(mSubSize > 0)
                                {
                                    mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
                                    
                                    for(int j = 0; j < mSubSize; j++)
                                    {
                                        // Each ChapterInfo element becomes its own chapter object,
                                        // appended in document order.
                                        ChapterListRsp_ChapterInfo mChapterInfo = new ChapterListRsp_ChapterInfo();

                                        XML.Doc.Element mSubElement = mSubElementList.get(j);
                                        
                                        ArrayList<XML.Doc.Element> mSubList= null;
                                        String mValue = "";
                                        
                                        
                                        mSubList= mSubElement.get("chapterID");
                                        if((mSubList != null) && (mSubList.size() > 0))
                                        {
                                            mChapterInfo.setChapterID(mSubList.get(0).getValue());
                                        } 
                                        
                                        mSubList= mSubElement.get("chapterName");
                                        if((mSubList != null) && (mSubList.size() > 0))
                                        {
                                            mChapterInfo.setChapterName(mSubList.get(0).getValue());
                                        } 
                                        
                                        mSubList= mSubElement.get("type");
                                        if((mSubList != null) && (mSubList.size() > 0))
                                        {
                                            // A non-numeric type throws and aborts the whole
                                            // method. The current volume and all later volumes are
                                            // not added, but earlier volumes remain in the
                                            // returned list.
                                            mValue = mSubList.get(0).getValue();
                                            if(mValue != null){
                                                mChapterInfo.setType(Integer.valueOf(mValue));
                                            }
                                        }
                                        
                                        // A chapter is added even when none of its three children
                                        // were found, leaving a null ID, a null name and type 0.
                                        mChapterInfoList.add(mChapterInfo);
                                    }
                                }
                            }
                            
                            // 设置章节信息列表
                            mVolumnInfo.setChapterInfoList(mChapterInfoList);
                            
                            // 填充分卷信息列表
                            mVolumnInfoList.add(mVolumnInfo);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Same pattern as the other helpers: the trace is printed and the partial result is
            // returned.
            e.printStackTrace();
        }
        
        return mVolumnInfoList;
    }
}
