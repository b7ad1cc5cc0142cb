/*
 * Reads the token URL from the first BindSinawiboResponse element of a parsed XML response into a
 * BindSinawiboRsp.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

/**
 * @描述 绑定新浪微博返回报文解析工具类
 */
public class BindSinawibo_XMLDataParser {

    XML.Doc mDoc = null;

    public BindSinawibo_XMLDataParser(XML.Doc doc) {
        mDoc = doc;
    }

    /**
     * The response object is created before parsing. A missing tokenUrl or a null document is
     * therefore caught and yields an object with no token URL, not null.
     */
    public BindSinawiboRsp getBindSinawiboUrl() {
        BindSinawiboRsp mBindSinawiboRsp = null;
        try {
            mBindSinawiboRsp = new BindSinawiboRsp();
            ArrayList<XML.Doc.Element> mList = mDoc.get("Response.BindSinawiboResponse");
            if (mList != null && mList.size() > 0) {
                mBindSinawiboRsp.setTokenUrl(mList.get(0).get("tokenUrl").get(0).getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBindSinawiboRsp;
    }
}
