/*
 * Reads three values from a CheckUserAuthRsp response document: an address ID, a description text,
 * and a list of provinces as id/name entries. Each method takes the document as an argument, so
 * one instance can parse any number of documents. Each method turns a missing document, a missing
 * element or a thrown exception into a fixed default result.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;

import java.util.ArrayList;

public class CheckUserAuth_XMLDataParser {

    public CheckUserAuth_XMLDataParser() {
    }

    /**
     * 解析地址id
     */
    public String parseAddressIdFromXml(XML.Doc doc) {
        // The string "-1" is returned when the document is null, the element is missing or the
        // lookup throws.
        String addressId = "-1";
        if (doc != null) {
            try {
                ArrayList<XML.Doc.Element> realPriceList = doc.get("Response.CheckUserAuthRsp.RecepterInfo.addressId");
                if (realPriceList != null && realPriceList.size() > 0) {
                    addressId = realPriceList.get(0).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addressId;
    }

    /**
     * 解析Description字符串
     */
    public String parseDescriptionFromXml(XML.Doc doc) {
        // The empty string is the default when the document is null or the description element is
        // absent.
        String description = "";
        if (doc != null) {
            try {
                ArrayList<XML.Doc.Element> nameList = doc.get("Response.CheckUserAuthRsp.description");
                if (nameList != null && nameList.size() > 0) {
                    description = nameList.get(0).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return description;
    }
    
    /**
     * Returns null when the document is null, the ProvinceList element is missing or any exception
     * occurs. Returns an empty list when ProvinceList exists but holds no Province.
     */
    public ArrayList<BaseBlock.Entry> parseCpPriceListFormXml(XML.Doc doc)
    {
        try {
            if (doc != null) {
                ArrayList<XML.Doc.Element> contentInfoList = doc.get("Response.CheckUserAuthRsp.ProvinceList");
                if (contentInfoList != null && contentInfoList.size() > 0) {

                    ArrayList<BaseBlock.Entry> contents = new ArrayList<BaseBlock.Entry>();

                    ArrayList<XML.Doc.Element> list = doc
                            .get("Response.CheckUserAuthRsp.ProvinceList.Province");// 结果集
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            BaseBlock.Entry book = new BaseBlock.Entry();
                            XML.Doc.Element content = list.get(i);      

                            // The first child is read without a check, so any exception thrown
                            // here drops the entire list, and the method returns null instead of
                            // skipping just this province.
                            book.id = content.get("provinceId").get(0).getValue();
                            book.name = content.get("provinceName").get(0).getValue();

                            // Entries with a null id or name are skipped rather than added, so the
                            // result can be shorter than the number of Province elements.
                            if (book.id == null || book.name == null) { continue; }

                            contents.add(book);
                        }
                    } else {
                        return contents;
                    }
                    return contents;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
