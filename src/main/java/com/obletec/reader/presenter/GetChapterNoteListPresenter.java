/*
 * Builds the getChapterNoteList request as an XML body from a content id, chapter id, sort order
 * and a page window (start, count), and parses a successful reply into a GetChapterNoteListRsp.
 * setRequestParams fills the fields from a Bundle, keeping the defaults of 1 and 10 for start and
 * count when the bundle gives no value. getParamsBody serialises those fields.
 * parseSuccessResultByCustom walks the reply with XmlParser and builds one ChapterNote for each
 * ChapterNote element.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.GetChapterNoteListRsp;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

public class GetChapterNoteListPresenter extends XmlPresenter {
    
    //请求参数名称
    private static final String CONTENT_ID = "contentId";
    private static final String CHAPTER_ID = "chapterId";
    private static final String ORDER_TYPE = "orderType";
    private static final String START = "start";
    private static final String COUNT = "count";
    
    /**内容id*/
    public String contentId;
    
    /**章节id*/
    public String chapterId;
    
    /**查询条目排序方式*/
    public String orderType;
    
    /**开始查询序号*/
    public String start = "1";
    
    /**要查询的最大个数*/
    public String count = "10";

    public GetChapterNoteListPresenter(int type, RequestCallback caller, Class<?> mBeanClzz) {
        super(type, caller, mBeanClzz);
    }

    @Override
    public String getReqName() {
        return "getChapterNoteList ";
    }

    @Override
    public Object getParamsBody() {
        // Values are appended as they are, without escaping; a null field is written as the text
        // "null", for example "<contentId>null</contentId>".
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<GetChapterNoteListReq>");
        // contentId
        sb.append("<contentId>").append(contentId).append("</contentId>");

        // chapterId
        sb.append("<chapterId>").append(chapterId).append("</chapterId>");

        // orderType
        sb.append("<orderType>").append(orderType).append("</orderType>");

        //start
        sb.append("<start>").append(start).append("</start>");

        //count
        sb.append("<count>").append(count).append("</count>");

        sb.append("</GetChapterNoteListReq>");
        sb.append("</Request>");
        new StringBuilder("Print xml = ").append(sb.toString());
        return sb.toString();
    }

    
    @Override
    public void setRequestParams(Bundle bundle) {
        // contentId, chapterId and orderType take the bundle value directly, null included. start
        // and count change only when the bundle holds a non-empty string, so a missing or empty
        // value keeps "1" and "10".
        contentId = bundle.getString(CONTENT_ID);
        chapterId = bundle.getString(CHAPTER_ID);
        orderType = bundle.getString(ORDER_TYPE);
        String startStr = bundle.getString(START);
        if (!TextUtils.isEmpty(startStr)) {
            start = bundle.getString(START);
        }
        String countStr = bundle.getString(COUNT);
        if (!TextUtils.isEmpty(countStr)) {
            count = bundle.getString(COUNT);
        }
    }

    @Override
    protected Object parseSuccessResultByCustom(String resultCode, String body) {
        try {
            // Only result code "0" yields a bean. Any other code, an unparseable document or an
            // exception ends in the null return below.
            if ("0".equals(resultCode)) {
                XmlParser parser = new XmlParser();
                XmlDocument doc = parser.parse(body);
                if (null != doc) {
                    GetChapterNoteListRsp infoRsp = new GetChapterNoteListRsp();
                    // getElements gives null when the path is absent and a list otherwise. Only
                    // the first element's text is used; an empty list would make get(0) throw,
                    // which the outer catch turns into a null result for the whole reply.
                    ArrayList<XmlElement> flag = doc.getElements("GetChapterNoteListRsp.flag");
                    if (null != flag) {
                        infoRsp.flag = flag.get(0).getText();
                    }
                    ArrayList<XmlElement> count = doc.getElements("GetChapterNoteListRsp.count");
                    if (null != count) {
                        infoRsp.setCount(count.get(0).getText());
                    }
                    ArrayList<XmlElement> list = doc.getElements("GetChapterNoteListRsp.ChapterNoteList.ChapterNote");
                   
                    if (null != list) {
                        // Each child tag is optional; a missing one leaves its ChapterNote setter
                        // uncalled. Note that "content" fills content and "userHead" fills
                        // userHead.
                        for (XmlElement ele : list) {
                            ArrayList<XmlElement> noteId = ele.getElements("noteId");
                            ArrayList<XmlElement> identityId = ele.getElements("identityId");
                            ArrayList<XmlElement> noteContent = ele.getElements("content");
                            ArrayList<XmlElement> abetNum = ele.getElements("abetNum");
                            ArrayList<XmlElement> isAbet = ele.getElements("isAbet");
                            ArrayList<XmlElement> authorNote = ele.getElements("authorNote");
                            ArrayList<XmlElement> authorReply = ele.getElements("authorReply");
                            ArrayList<XmlElement> nickNameEle = ele.getElements("nickName");
                            ArrayList<XmlElement> userLogoEle = ele.getElements("userHead");
                            
                            ChapterNote chapterNote = new ChapterNote();
                            if (null != noteId) {
                                chapterNote.setNoteId(noteId.get(0).getText());
                            }
                            if (null != identityId) {
                                chapterNote.setIdentityId(identityId.get(0).getText());
                            }
                            if (null != noteContent) {
                                chapterNote.setContent(noteContent.get(0).getText());
                            }
                            if (null != abetNum) {
                                chapterNote.setAbetNum(abetNum.get(0).getText());
                            }
                            if (null != isAbet) {
                                chapterNote.setIsAbet(isAbet.get(0).getText());
                            }
                            if (null != authorNote) {
                                chapterNote.setAuthorNote(authorNote.get(0).getText());
                            }
                            if (null != authorReply) {
                                chapterNote.setAuthorReply(authorReply.get(0).getText());
                            }
                            if (null != nickNameEle) {
                                chapterNote.setNickName(nickNameEle.get(0).getText());
                            }
                            if (null != userLogoEle) {
                                chapterNote.setUserHead(userLogoEle.get(0).getText());
                            }
                            // The list is created on the first note, so a reply with no
                            // ChapterNote elements leaves setChapterNoteList uncalled.
                            if (null == infoRsp.getChapterNoteList()) {
                                ArrayList<ChapterNote> chapterNotes = new ArrayList<ChapterNote>();
                                infoRsp.setChapterNoteList(chapterNotes);
                            }
                            infoRsp.getChapterNoteList().add(chapterNote);
                        }
                        
                    }
                    // Returned even when the reply holds no notes, so a successful reply with zero
                    // notes is distinguishable from a null failure result.
                    return infoRsp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
