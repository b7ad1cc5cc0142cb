/*
 * Turns a parsed GetBlockContentRsp document into a BlockContent. getBlockContent reads
 * totalRecordCount and then calls catalogInfoBlockNodeParser, which fills the block fields and
 * attaches the results of contentInfoNodeParser and parameterNodeParser. Each helper reads from
 * the document root by full path, so content entries and parameters under all Block elements land
 * in one flat list. Each method catches its own exceptions, so a failure leaves only that part
 * null.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

/**
 * @描述 查询内容列表解析类
 */
public class BlockContent_XMLDataParser {
    private XML.Doc mDoc;

    public BlockContent_XMLDataParser(XML.Doc doc) {
        mDoc = doc;
    }

    /**
     * Returns null only when no document was given. For "12" the count becomes 12. A count that is
     * not an integer throws inside the try, so setBlock is skipped and the result has no block.
     */
    public BlockContent getBlockContent() {
        BlockContent mBlockContent = null;
        try {
            if (mDoc != null) {
                mBlockContent = new BlockContent();
                ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetBlockContentRsp.totalRecordCount");
                if (mElementList != null && mElementList.size() > 0) {
                    String mValue = mElementList.get(0).getValue();
                    // A missing or empty count element leaves totalRecordCount at its default of
                    // 0.
                    if (mValue != null) mBlockContent.setTotalRecordCount(Integer.valueOf(mValue));
                } 
                mBlockContent.setBlock(catalogInfoBlockNodeParser());
            } 
        } catch (Exception e) { 
            e.printStackTrace();
        }
        return mBlockContent;
    }

    /**
     * Returns null when there is no Block element. The loop writes every Block into the same
     * object, so with two blocks the ID, name and type of the second remain. The content and
     * parameter lists are filled once, after the loop, and only when at least one Block exists.
     */
    private CatalogInfo_Block catalogInfoBlockNodeParser() {
        CatalogInfo_Block mCatalogInfoBlock = null;
        try {
            if (mDoc != null) {
                ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetBlockContentRsp.Block");
                if (mElementList != null) {
                    int mListSize = mElementList.size();
                    if (mListSize > 0) {
                        mCatalogInfoBlock = new CatalogInfo_Block();
                        for (int i = 0; i < mListSize; i++) {
                            XML.Doc.Element mElement = mElementList.get(i);
                            ArrayList<XML.Doc.Element> mSubElementList = mElement.get("blockID");
                            if (mSubElementList != null && mSubElementList.size() > 0) mCatalogInfoBlock.setBlockID(mSubElementList
                                    .get(0).getValue());
                            mSubElementList = mElement.get("BlockName");
                            if (mSubElementList != null && mSubElementList.size() > 0) mCatalogInfoBlock
                                    .setBlockName(mSubElementList.get(0).getValue());
                            mSubElementList = mElement.get("BlockType");
                            if (mSubElementList != null && mSubElementList.size() > 0) mCatalogInfoBlock
                                    .setBlockType(mSubElementList.get(0).getValue());
                        }
                        mCatalogInfoBlock.setContentInfoList(contentInfoNodeParser());
                        mCatalogInfoBlock.setParameterList(parameterNodeParser());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCatalogInfoBlock;
    }

    /**
     * Each ContentInfo element yields one entry, even when it has no contentID. Each
     * contentParamList.ContentParam child becomes a name–value pair, added in document order, with
     * a missing name or value left unset. Returns null when no ContentInfo element exists.
     */
    private ArrayList<CatalogInfo_ContentInfo> contentInfoNodeParser() {
        ArrayList<CatalogInfo_ContentInfo> mContentInfoList = null;
        try {
            if (mDoc != null) {
                ArrayList<XML.Doc.Element> mElementList = mDoc
                        .get("Response.GetBlockContentRsp.Block.ContentInfoList.ContentInfo");
                if (mElementList != null) {
                    int mListSize = mElementList.size();
                    if (mListSize > 0) {
                        mContentInfoList = new ArrayList<CatalogInfo_ContentInfo>();
                        for (int i = 0; i < mListSize; i++) {
                            XML.Doc.Element mElement = mElementList.get(i);
                            CatalogInfo_ContentInfo mContentInfo = new CatalogInfo_ContentInfo();
                            ArrayList<XML.Doc.Element> mSubElementList = mElement.get("contentID");
                            if (mSubElementList != null && mSubElementList.size() > 0) mContentInfo
                                    .setContentID(mSubElementList.get(0).getValue());

                            mSubElementList = mElement.get("contentParamList.ContentParam");
                            if (mSubElementList != null) {
                                int mSubSize = mSubElementList.size();
                                if (mSubSize > 0) {
                                    for (int j = 0; j < mSubSize; j++) {
                                        XML.Doc.Element mSubElement = mSubElementList.get(j);
                                        CatalogInfo_ContentParam mContentParam = new CatalogInfo_ContentParam();
                                        ArrayList<XML.Doc.Element> mSubList = mSubElement.get("name");
                                        if (mSubList != null && mSubList.size() > 0) mContentParam.setName(mSubList
                                                .get(0).getValue());
                                        mSubList = mSubElement.get("value");
                                        if (mSubList != null && mSubList.size() > 0) mContentParam.setValue(mSubList
                                                .get(0).getValue());
                                        mContentInfo.addContentParam(mContentParam);
                                    }
                                }
                            }
                            mContentInfoList.add(mContentInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContentInfoList;
    }

    /**
     * Mirrors contentInfoNodeParser for parameterList.Parameter elements: one entry per element,
     * with name or value unset when absent, and null when there are none.
     */
    private ArrayList<CatalogInfo_Parameter> parameterNodeParser() {
        ArrayList<CatalogInfo_Parameter> mParameterList = null;
        try {
            if (mDoc != null) {
                ArrayList<XML.Doc.Element> mElementList = mDoc
                        .get("Response.GetBlockContentRsp.Block.parameterList.Parameter");
                if (mElementList != null) {
                    int mListSize = mElementList.size();
                    if (mListSize > 0) {
                        mParameterList = new ArrayList<CatalogInfo_Parameter>();
                        for (int i = 0; i < mListSize; i++) {
                            XML.Doc.Element mElement = mElementList.get(i);
                            CatalogInfo_Parameter mParameter = new CatalogInfo_Parameter();
                            ArrayList<XML.Doc.Element> mSubList = mElement.get("name");
                            if (mSubList != null && mSubList.size() > 0) mParameter.setName(mSubList.get(0).getValue());
                            mSubList = mElement.get("value");
                            if (mSubList != null && mSubList.size() > 0) mParameter.setValue(mSubList.get(0).getValue());
                            mParameterList.add(mParameter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mParameterList;
    }
}
