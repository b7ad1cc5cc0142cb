/*
 * Parses a GetBookCartRsp response into a list of per-provider cart groups, each with its content
 * items, and publishes the result through a static list read by getCardContentBean. Each of the
 * four types handled by parse runs the same parser. That parser clears the static list first and
 * then appends one CardContentInfo per group, so the list reflects the most recent parse from any
 * instance.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.midlayer.XML.Doc;

import java.util.ArrayList;

/**
 * 购物车XML解析
 * 
 */
public class ShoppingCartXMLParse {

    public static final int DELETE_CART_ITEM = 1; // 删除购物车
    public static final int MODIFY_CART_INFO = 2; // 修改购物车
    public static final int GET_BOOKCART_INFO = 3; // 获取购物车
    public static final int GET_BOOKCART = 4;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    private int mType; // 标志位，决定做什么事

    private XML.Doc mDoc;

    /**
     * Shared by every instance and replaced outright by the three-argument constructor, so later
     * parses and getCardContentBean work on whichever list was passed last.
     */
    public static ArrayList<CardContentInfo> mBean = new ArrayList<CardContentInfo>();

    public ShoppingCartXMLParse(XML.Doc doc, int type) {
        mDoc = doc;
        mType = type;
    }

    public ShoppingCartXMLParse(XML.Doc doc, int type, ArrayList<CardContentInfo> bean) {
        mDoc = doc;
        mType = type;
        mBean = bean;
    }

    /**
     * Types other than the four constants do nothing, and the parser's boolean result is discarded
     * here.
     */
    public void parse() {
        switch (mType) {
            case DELETE_CART_ITEM:
                parseBookCartFromXML();
                break;
            case MODIFY_CART_INFO:
                parseBookCartFromXML();
                break;
            case GET_BOOKCART_INFO:
                parseBookCartFromXML();
                break;
            case GET_BOOKCART:
                parseBookCartFromXML();
                break;
        }
    }

    public static ArrayList<CardContentInfo> getCardContentBean() {
        return mBean;
    }

    /**
     * These factory methods are needed because the two holder classes are inner classes, which can
     * only be created through an instance of this parser.
     */
    public CardContentInfo CardContentInfoInstance() {
        return new CardContentInfo();
    }

    public CardContentList CardContentListInstance() {
        return new CardContentList();
    }

    /**
     * Returns false only when the response holds no CardContentInfo element; after the clear, that
     * leaves the shared list empty. A missing child or a non-numeric count throws, is silently
     * swallowed and still returns true, leaving only the groups fully parsed before it.
     */
    private boolean parseBookCartFromXML() {
        if (!mBean.isEmpty()) {
            mBean.clear();
        }
        try {
            CardContentInfo ci;
            CardContentList ccl;
            ArrayList<Doc.Element> bookCart = mDoc
                    .get("Response.GetBookCartRsp.CardContentInfoList.CardContentInfo");
            if (bookCart != null && bookCart.size() > 0) {
                for (int i = 0; i < bookCart.size(); i++) {
                    Doc.Element bookCartE = bookCart.get(i);
                    ci = CardContentInfoInstance();
                    ci.cpId = bookCartE.get("cpId").get(0).getValue();
                    ci.cpName = bookCartE.get("cpName").get(0).getValue();
                    ci.deliverFee = bookCartE.get("deliverFee").get(0).getValue();
                    ci.feightDesc = bookCartE.get("feightDesc").get(0).getValue();
                    ci.totalCnt = Integer
                            .parseInt(bookCartE.get("totalCnt").get(0).getValue());
                    ci.totalFee = bookCartE.get("totalFee").get(0).getValue();
                    ci.item = new ArrayList<CardContentList>();

                    // Looked up under the current group element, so each group collects its own
                    // items.
                    ArrayList<Doc.Element> bookCartList = bookCartE.get("CardContentList.CardContent");
                    for (int j = 0; j < bookCartList.size(); j++) {
                        Doc.Element bookCartListE = bookCartList.get(j);
                        ccl = CardContentListInstance();
                        ccl.contentId = bookCartListE.get("contentId").get(0).getValue();
                        ccl.contentName = bookCartListE.get("contentName").get(0).getValue();
                        ccl.singlePrice = bookCartListE.get("singlePrice").get(0).getValue();
                        ccl.mCount = Integer.parseInt(bookCartListE.get("count").get(0).getValue());
                        ci.item.add(ccl);
                    }
                    // A group is appended only after all its items parse, so a failure mid-group
                    // never leaves a half-built group in the list.
                    mBean.add(ci);
                }
            } else  {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public class CardContentInfo {
        public String cpId;
        public String cpName;
        public String feightDesc;
        public int totalCnt;
        public String totalFee;
        public String deliverFee;

        public ArrayList<CardContentList> item;

        public CardContentInfo() {
        }
    }

    public class CardContentList {
        public boolean changeFlag;
        public String contentId;
        public String contentName;
        public String singlePrice;
        public int mCount;

        public CardContentList() {
            // Every item starts unchanged; nothing in this class sets the flag.
            changeFlag = false;
        }

    }

}
