/*
 * Builds an addUserBookmark XML request for a content, chapter and position, with an optional add
 * time, quote and mark type, and sends extra headers taken from the bundle. When the server
 * answers with result "0", parseSuccessResultByCustom parses the description with XmlParser.
 * callBackToUI then wraps the result together with any BookMark given through setBookMark in a
 * BookMarkRequestRsp, and destroy clears that BookMark. equals and hashCode consider only content,
 * chapter and position.
 */
package com.obletec.common.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.bookmark.BookMarkRequestRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public class AddUserBookmarkPresenter extends XmlPresenter {

    public String contentID;
    public String chapterID;
    public int position;
    public int markType;
    /**
     * This public field hides the base class's mHeaders; it holds the bundle's headers, and
     * addCustomHeaders copies them into super.mHeaders, the map the base class owns.
     */
    public HashMap<String, String> mHeaders;
    String addTime;
    String quote;
    private BookMark mBookMark;
    
    public AddUserBookmarkPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    @Override
    public void setRequestParams(Bundle extras) {
        contentID = extras.getString("contentID");
        chapterID = extras.getString("chapterID");
        position = extras.getInt("position");
        markType = extras.getInt("markType");
        // Reads the serializable stored under the key "hesders"; a caller must use that exact key
        // or no extra headers are sent.
        mHeaders = (HashMap<String, String>) extras.getSerializable("hesders");
        addTime = extras.getString("addTime");
        quote = extras.getString("quote");
    }

    @Override
    public String getParamsBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<AddUserBookmarkReq>");
        sb.append("<Bookmark>");
        sb.append("<contentID>");
        sb.append(this.contentID);
        sb.append("</contentID>");

        sb.append("<chapterID>");
        sb.append(this.chapterID);
        sb.append("</chapterID>");

        sb.append("<position>");
        sb.append(this.position);
        sb.append("</position>");
        // addTime and quote are written only when present, so absent values add no empty elements.
        if(addTime != null) {
            sb.append("<addTime>");
            sb.append(this.addTime);
            sb.append("</addTime>");
        }
        if(quote != null) {
            sb.append("<quote>");
            // The quote is HTML-encoded so that characters such as < and & in user text stay valid
            // inside the element; the other values are appended unescaped.
            sb.append(TextUtils.htmlEncode(this.quote));
            sb.append("</quote>");
        }
        sb.append("</Bookmark>");
        // markType is written outside Bookmark, as a sibling inside AddUserBookmarkReq, and 0
        // (also the bundle default when the key is missing) leaves it out.
        if (markType != 0) {
            sb.append("<markType>");
            sb.append(this.markType);
            sb.append("</markType>");
        }
        sb.append("</AddUserBookmarkReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public void addCustomHeaders() {
        if (this.mHeaders != null) {
            super.mHeaders.putAll(this.mHeaders);
        }
    }

    @Override
    public String getRequestURL() {
        // Returns null instead of a query string, because all parameters travel in the body.
        return null;
    }

    @Override
    public String getReqName() {
        return "addUserBookmark";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (chapterID == null ? 0 : chapterID.hashCode());
        result = prime * result + (contentID == null ? 0 : contentID.hashCode());
        result = prime * result + position;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AddUserBookmarkPresenter other = (AddUserBookmarkPresenter) obj;
        if (chapterID == null) {
            if (other.chapterID != null)
                return false;
        } else if (!chapterID.equals(other.chapterID))
            return false;
        if (contentID == null) {
            if (other.contentID != null)
                return false;
        } else if (!contentID.equals(other.contentID))
            return false;
        if (position != other.position)
            return false;
        return true;
    }
    
    public void setBookMark(BookMark bookmark){
        this.mBookMark = bookmark;
    }
    
    @Override
    protected Object parseSuccessResultByCustom(String result,
            String resultDesc) {
        // An exception thrown while parsing is swallowed and falls back to the base class's
        // handling, the same path any result other than "0" takes.
        try {
            if("0".equals(result)) {
                return new XmlParser().parse(resultDesc);
            }
        } catch (Exception e) {
        }
        return super.parseSuccessResultByCustom(result, resultDesc);
    }
    
    @Override
    protected void callBackToUI(String result, Object resultObject,
            boolean fromDB) {
        // With a BookMark attached, the UI receives a BookMarkRequestRsp pairing it with the
        // server result, so the callback can tell which bookmark the answer belongs to; otherwise
        // the raw result passes through.
        if (mBookMark != null) {
            super.callBackToUI(result, new BookMarkRequestRsp(mBookMark,
                    resultObject), fromDB);
        } else {
            super.callBackToUI(result, resultObject, fromDB);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Released after the base cleanup so a destroyed presenter no longer keeps the BookMark
        // reachable.
        mBookMark = null;
    }
}
