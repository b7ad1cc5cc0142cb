/*
 * Reads the welcome section of an authentication response (every path under
 * Response.Authenticate4Rsp.WelcomeInfo) into plain fields once, at construction, and then hands
 * them out through getters. The constructor stores the document and runs the four parse steps in
 * turn. Each step reads mDoc and fills only its own fields, so the order of the steps does not
 * change the results. With a null document every step is skipped: the ad list is still an empty
 * list, the bookmark stays null, the count stays 0 and the catalog and ticket strings stay null.
 */
package com.renvilia.reader.ui.content;

import android.content.Context;

import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.model.TxtAd;

import java.util.ArrayList;

public class WelcomeInfoParser {
    /**
     * Stays 0 when the messageCount element is missing or is not a number.
     */
    private int messageCount;
    /**
     * Null only for a null document; otherwise an object that may hold nothing but default values.
     */
    private SystemBookmarkInfo bookmark;
    private String catalogID;
    private String catalogName;
    private String ticketInfo;
    private ArrayList<TxtAd> txtAdList;
    private XML.Doc mDoc;

    /**
     * All parsing happens in these calls, so the getters return what was read here rather than
     * reading the document again.
     */
    public WelcomeInfoParser(Context context, XML.Doc doc) {
        mDoc = doc;
        parseMessageCount();
        parseBookmark();
        parseTxtAdList();
        parseCatalogAndTicket();
    }

    private void parseTxtAdList() {
        // The list is created before the null check, so getTxtAdList never returns null.
        txtAdList = new ArrayList<TxtAd>();
        if (mDoc != null) {
            ArrayList<XML.Doc.Element> adInfoList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.TxtAdList.TxtAds");
            if (adInfoList != null) {
                for (XML.Doc.Element adInfo : adInfoList) {
                    // The try sits inside the loop, so a failure affects one ad only. An ad
                    // without a txtAdContent element makes get(0) fail; that ad is skipped and the
                    // rest are still read.
                    try {
                        TxtAd data = new TxtAd();
                        data.txtAdContent = adInfo.get("txtAdContent").get(0).getValue();
                        
                        // txtBookId is optional; without it the ad's book id is left unset.
                        ArrayList<XML.Doc.Element> tempList = adInfo.get("txtBookId");
                        if (tempList != null && tempList.size() > 0) {
                            data.txtBookId = tempList.get(0).getValue();
                        }
                        
                        txtAdList.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void parseCatalogAndTicket() {
        if (mDoc != null) {
            // The three values are optional and independent of each other. A missing one stays
            // null, and only the first matching element is used.
            ArrayList<XML.Doc.Element> tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.catalogID");
            if (tempList != null && tempList.size() > 0) {
                catalogID = tempList.get(0).getValue();
            }
            
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.catalogName");
            if (tempList != null && tempList.size() > 0) {
                catalogName = tempList.get(0).getValue();
            }
            
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.ticketInfo");
            if (tempList != null && tempList.size() > 0) {
                ticketInfo = tempList.get(0).getValue();
            }
        }
    }

    private void parseBookmark() {
        if (mDoc != null) {
            // The bookmark is created as soon as a document exists, so callers get a non-null
            // object even when no Bookmark element is present.
            bookmark = new SystemBookmarkInfo();
            ArrayList<XML.Doc.Element> tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.contentName");
            if (tempList != null && tempList.size() > 0) {
                // A contentName element that is present but null or blank (e.g. "  ") ends parsing
                // here, and the bookmark keeps its default fields. A contentName that is absent
                // altogether does not stop the remaining fields from being read.
                if(tempList.get(0).getValue() == null || tempList.get(0).getValue().trim().length()==0){
                    return ;
                }
                bookmark.contentName = tempList.get(0).getValue();
            }
            
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.bookmarkID");
            if (tempList != null && tempList.size() > 0) {
                bookmark.bookMarkItem.bookmarkID = tempList.get(0).getValue();
            }
            
            tempList=mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.contentID");
            if (tempList != null && tempList.size() > 0) {
                bookmark.contentID =tempList.get(0).getValue();
            }
            
            tempList=mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.contentType");
            if (tempList != null && tempList.size() > 0) {
                // These parseInt calls are not inside a try. A non-numeric contentType, position
                // or isUpdate throws NumberFormatException out of the constructor.
                bookmark.contentType =Integer.parseInt(tempList.get(0).getValue());
            }
            
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.chapterID");
            if (tempList != null && tempList.size() > 0) {
                bookmark.bookMarkItem.chapterID = tempList.get(0).getValue();
            }

            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.chapterName");
            if (tempList != null && tempList.size() > 0) {
                bookmark.bookMarkItem.chapterName = tempList.get(0).getValue();
            }
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.position");
            if (tempList != null && tempList.size() > 0) {
                bookmark.bookMarkItem.position = Integer.parseInt(tempList.get(0).getValue());
            }
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.smallLogo");
            if (tempList != null && tempList.size() > 0) {
                bookmark.smallLogo = tempList.get(0).getValue();
            }
            tempList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.Bookmark.isUpdate");
            if (tempList != null && tempList.size() > 0) {
                bookmark.isUpdate = Integer.parseInt(tempList.get(0).getValue());
            }
        }
    }

    private void parseMessageCount() {
        // Unlike parseBookmark, this step catches parse failures. A value such as "abc" is
        // printed, and messageCount stays 0.
        try {
            if (mDoc != null) {
                ArrayList<XML.Doc.Element> messageCountList = mDoc.get("Response.Authenticate4Rsp.WelcomeInfo.messageCount");
                if (messageCountList != null && messageCountList.size() > 0) {
                    messageCount = Integer.parseInt(messageCountList.get(0).getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCatalogID() {
        return catalogID;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getTicketInfo() {
        return ticketInfo;
    }

    /**
     * Never null; the list is empty when the document is null or has no ads.
     */
    public ArrayList<TxtAd> getTxtAdList() {
        return txtAdList;
    }

    public int getMessageCount() {
        return messageCount;
    }

    /**
     * Null when the document was null; see parseBookmark for when the object holds only defaults.
     */
    public SystemBookmarkInfo getBookmark() {
        return bookmark;
    }

}
