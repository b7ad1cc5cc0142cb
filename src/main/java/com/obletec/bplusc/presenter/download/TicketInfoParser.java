/*
 * Reads a ticket-info XML file with a pull parser and maps its values onto the generic slots of an
 * ItemInfo: ticketInfoDesc goes to text, totalAmout to iconId, freeCoupon to tagId and
 * purchaseCoupon to position. The ItemInfo is created when the GetUserTicketInfoRsp start tag
 * appears. The method returns null when the path is null or the root tag is never reached.
 */
package com.obletec.bplusc.presenter.download;

import android.util.Xml;

import com.obletec.bplusc.reader.ItemInfo;
import com.obletec.utils.text.StringUtils2;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 阅读券查询信息显示
 * 
 */
public final class TicketInfoParser {
    public static ItemInfo parseTicketInfo(String filePath) {
        ItemInfo mitemInfo = null;
        InputStreamReader streamReader = null;
        FileInputStream fis = null;
        XmlPullParser xpp = Xml.newPullParser();
        try {
            // A null path skips parsing and returns null.
            if (filePath != null) {
                fis = new FileInputStream(filePath);
                streamReader = new InputStreamReader(fis);
                xpp.setInput(streamReader);
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT: {
                            break;
                        }
                        case XmlPullParser.START_TAG: {
                            String name = xpp.getName();
                            // Tags are matched by exact, case-sensitive local name, and any other
                            // tag is ignored.
                            if (name.equals("GetUserTicketInfoRsp")) {
                                mitemInfo = new ItemInfo();
                            } else if (name.equals("ticketInfoDesc")) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the next() at the bottom of the loop moves past the
                                // element.
                                mitemInfo.text = xpp.nextText();
                            } else if (name.equals("totalAmout")) {
                                mitemInfo.iconId = StringUtils2.parseInt(xpp.nextText());
                            } else if (name.equals("freeCoupon")) {
                                mitemInfo.tagId = StringUtils2.parseInt(xpp.nextText());
                            } else if (name.equals("purchaseCoupon")) {
                                mitemInfo.position = StringUtils2.parseInt(xpp.nextText());
                            }
                            break;
                        }
                    }
                    eventType = xpp.next();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed whether parsing succeeded or failed, and an error while
            // closing is only printed.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mitemInfo;
    }
}
