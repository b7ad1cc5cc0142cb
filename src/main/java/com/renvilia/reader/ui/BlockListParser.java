/*
 * Turns a parsed XML response into a list of on-screen content blocks. The response is either a
 * catalog-info response or a book-recommendation response. Each public entry point first sets
 * parseType, and parseBlocksFromXml then walks the response's BlockList into Block data objects.
 * Each block's items are filled by parseContentParamList, which also posts logo image requests
 * through CM_Utility, and its settings by parseParamListFormXml. getUiBlocks then switches on each
 * block's numeric blockType to build the matching BaseBlock view and stamps it with block id, type
 * and, for many types, the page id. The fields parseType, mPageId and mCatalogType carry state
 * from the parse into the view mapping, so parsing must come first, and getPageId reports whatever
 * the last parse left.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML.Doc;
import com.renvilia.reader.midlayer.XML.Doc.Element;
import com.renvilia.reader.ui.block.AuthorBlock;
import com.renvilia.reader.ui.block.AuthorRecommendBlock;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BaseBlock.Entry;
import com.renvilia.reader.ui.block.BookMoreWonderFulBlock;
import com.renvilia.reader.ui.block.CatalogBlock;
import com.renvilia.reader.ui.block.CatalogNewsletterBlock;
import com.renvilia.reader.ui.block.ClassicBlock;
import com.renvilia.reader.ui.block.ClassifyColumnBlock;
import com.renvilia.reader.ui.block.CoverNameSynopsisBlock;
import com.renvilia.reader.ui.block.HotWordsBlock;
import com.renvilia.reader.ui.block.NewsLetterBlock;
import com.renvilia.reader.ui.block.OneButtonTextImplBlock;
import com.renvilia.reader.ui.block.RankBlock;
import com.renvilia.reader.ui.block.SalePromotionListBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.block.SubjectPayMonthBlock;
import com.renvilia.reader.ui.block.TemplateTwoBlock;
import com.renvilia.reader.ui.block.TextAuthorBlock;
import com.renvilia.reader.ui.block.ThreeCoversBlock;
import com.renvilia.reader.ui.block.TwoButtonTextImplBlock;
import com.renvilia.reader.ui.content.Block;
import com.renvilia.reader.ui.content.Block.ContentInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class BlockListParser {
    private Context mContext;
    private Doc mDoc;
    /**
     * The activity the blocks are built for. getUiBlocks switches on it to pick template types and
     * search catalog ids, and parseContentParamList compares it with MORE_ACTION_VIEW to decide
     * whether type 14 items keep their big logo.
     */
    private CM_ActivityList mActivityID;
    /**
     * Catalog id given by the caller. It chooses the fallback page id when a catalog response has
     * no pageId, is the default catalog for rank blocks, and is sent with every image request.
     */
    private String mCatalogId;
    /**
     * Page id used when a catalog response lacks pageId and the catalog id is "1", "2", "3" or
     * "5". It equals the channel id, so it is null for parsers made with the four-argument
     * constructor.
     */
    private String mDefaultPageId;
    /**
     * Page id stamped on many UI blocks. parseBlocksFromXml writes it for catalog responses,
     * getBaseBlockListFromBookRecommendInfo sets it to BOOK_LAST_PAGE_ID, and getPageId reads it
     * back.
     */
    private String mPageId;
    /**
     * catalogType of the last parsed response element. It keeps its earlier value when the
     * response has no root element, and becomes null when that element has no catalogType child.
     * Type 12 blocks receive it.
     */
    private String mCatalogType = "";
    /**
     * A catalogType equal to this forces mPageId to BI_RECOMMED_PAGE_ID, ahead of any pageId in
     * the response.
     */
    private static final String CATALOGTYPE = "7";
    private static final String BI_RECOMMED_PAGE_ID = "-20";
    /**
     * Page id for catalog responses without pageId whose catalog id is not "1", "2", "3" or "5".
     */
    private static final String OTHER_PAGE_ID = "-99";
    private static final String BOOK_LAST_PAGE_ID = "-22";
    /**
     * Selects which response root parseBlocksFromXml reads. Every public parsing method sets it
     * before parsing, and any value other than the two types below makes the parse return null.
     */
    private int parseType = 0;
    /** 目录信息 */
    private static final int TYPE_CATALOGINFO = 1;
    /** 推荐信息 */
    private static final int TYPE_BOOKRECOMMENDINFO = 2;
    /**
     * Result of the most recent getBaseBlockList or getBaseBlockListFromBookRecommendInfo call;
     * each call replaces it with a new list.
     */
    private ArrayList<BaseBlock> mBaseBlockList;
    /**
     * Channel id passed into most UI blocks. Several block types also fall back to it as their
     * catalog id.
     */
    private String mChannelID;

    /**
     * Delegates with a null channel id, so mChannelID and mDefaultPageId stay null for parsers
     * built this way.
     */
    public BlockListParser(Context context, Doc doc, CM_ActivityList activityId, String catalogId) {
        this(context, doc, activityId, catalogId, null);
    }
    
    /**
     * Only stores the arguments. Nothing is parsed until a getter runs, and each getter call
     * parses mDoc again and posts its image requests again.
     */
    public BlockListParser(Context context, Doc doc, CM_ActivityList activityId, String catalogId, String channelID) {
        mContext = context;
        mDoc = doc;
        mActivityID = activityId;
        mCatalogId = catalogId;
        mChannelID = channelID;
        mDefaultPageId = channelID;
    }
    
    /**
     * Same as the two-argument form with page caching off; that flag is passed on to every image
     * request made during the parse.
     */
    public ArrayList<BaseBlock> getBaseBlockList(String Tag) {
        return getBaseBlockList(Tag, false);
    }
    
    
    /**
     * Parses a catalog-info response and maps its blocks to views. contentId is null on this path,
     * so a type 21 block gets no content id, and Tag reaches only search blocks (type 6).
     */
    public ArrayList<BaseBlock> getBaseBlockList(String Tag, Boolean isPageCache) {
        parseType = TYPE_CATALOGINFO;
        ArrayList<Block> mTempBlock = parseBlocksFromXml(mDoc, isPageCache);
        mBaseBlockList = getUiBlocks(mTempBlock, Tag, null);
        
        return mBaseBlockList;
    }
    
    /**
     * Parses a book-recommendation response and maps it under the fixed tag "BookMainPage".
     * contentId is passed on only to type 21 blocks.
     */
    public ArrayList<BaseBlock> getBaseBlockListFromBookRecommendInfo(String contentId) {
        parseType = TYPE_BOOKRECOMMENDINFO;
        
        ArrayList<Block> mTempBlock = parseBlocksFromXml(mDoc, false);
        // Set after the parse because parseBlocksFromXml writes mPageId only for catalog
        // responses. It must come before getUiBlocks, which copies this value onto the blocks.
        mPageId = BOOK_LAST_PAGE_ID;
        mBaseBlockList = getUiBlocks(mTempBlock, "BookMainPage", contentId);
        
        return mBaseBlockList;
    }
    
    /**
     * Maps the "image" parameter to a badge drawable id. "1" gives the new icon, "2" and "3" both
     * give the hot icon, and null, empty or any other value gives 0.
     */
    private int getHotNewIconId(String iconType)
    {
        int id = 0;
        if (iconType != null && iconType.length() > 0) {
            if (iconType.equalsIgnoreCase("1")) {
                id = R.drawable.cmcc_reader_icon_new;
            } else if (iconType.equalsIgnoreCase("2")) {
                id = R.drawable.cmcc_reader_icon_hot;
            } else if (iconType.equalsIgnoreCase("3")) {
                id = R.drawable.cmcc_reader_icon_hot;
            }
        }

        return id;
    }
    /**
     * 过去XML子节点的值 如解析地址为:FindMonthWonderfulRsp.SubjectName 获取SubjectName的值时传入
     * 
     * @param element
     * @param key
     * @return 节点对应的值
     */
    private String getElementChildValue(Doc.Element element, String key, int index) {
        // Returns null when the element is null, the index is negative, the key has no children,
        // the index is past the end, or the child at the index is null. For example, with two
        // children under key, index 1 reads the second and index 2 gives null; every caller here
        // passes 0 to read the first child.
        String result = null;
        if (element != null && index >= 0) {
            ArrayList<Doc.Element> childList = element.get(key);
            if (childList != null) {
                int len = childList.size();
                if (len < index + 1) {
                    result = null;
                } else {
                    Doc.Element child = childList.get(index);
                    if (child != null) {
                        result = child.getValue();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the raw data blocks of a catalog-info response without building views. The parse
     * still sets mPageId and mCatalogType and still posts the logo image requests, with page
     * caching off.
     */
    public ArrayList<Block> getBlocks() {
        parseType = TYPE_CATALOGINFO;
        ArrayList<Block> blocks = parseBlocksFromXml(mDoc, false);
        
        return blocks;
    }
    
    /**
     * Returns null when doc is null, when parseType is neither known type, or when an exception is
     * caught. Returns an empty list when the response has no Block nodes.
     */
    private ArrayList<Block> parseBlocksFromXml(Doc doc, boolean isPageCache) {
        try {
            ArrayList<Block> blocks = new ArrayList<Block>();
            if (doc == null) {
                return null;
            }

            Doc.Element blockE = null;
            // 获取根路径下的Block
            ArrayList<Doc.Element> temp = null;

            // 处理catlaogType类型
            if (parseType == TYPE_CATALOGINFO) {
                temp = doc.get("Response.GetCatalogInfoRsp");
            } else if (parseType == TYPE_BOOKRECOMMENDINFO ) {
                temp = doc.get("Response.GetBookRecommendInfoRsp");
            } else {
                return null;
            }
            
            // Only the first response element is read for catalogType. When there is none,
            // mCatalogType keeps the value from an earlier parse on this instance.
            if (temp.size() > 0) {
                blockE = temp.get(0);
                mCatalogType = getElementChildValue(blockE, "catalogType", 0);
            }
            
            //获取根节点的PageId,只有GetCatalogInfoRsp类型才需要
            if (parseType == TYPE_CATALOGINFO) {
                temp = doc.get("Response.GetCatalogInfoRsp.pageId");
                // Precedence runs in this order: catalogType "7" first, then the response's own
                // pageId, then the channel id for catalogs "1", "2", "3" and "5", and finally
                // "-99". For example, catalog "5" without pageId gets mDefaultPageId, while
                // catalog "9" gets "-99". Comparing from the constant side lets a null catalogType
                // fall through without throwing.
                if (CATALOGTYPE.equals(mCatalogType)) {
                mPageId =  BI_RECOMMED_PAGE_ID;
                } else if (temp != null && temp.size() > 0) {
                    blockE = temp.get(0);
                    mPageId = blockE.getValue();
                } else {
                    // mCatalogId must be non-null to reach this test. A null value throws here,
                    // and the catch below then shows the toast and returns null.
                    if (mCatalogId.equals("1") || mCatalogId.equals("2")
                            || mCatalogId.equals("3") || mCatalogId.equals("5")) {
                        mPageId = mDefaultPageId;
                    } else {
                        mPageId = OTHER_PAGE_ID;
                    }
                }
            }

            if (parseType == TYPE_CATALOGINFO) {
                temp = doc.get("Response.GetCatalogInfoRsp.BlockList.Block");
            }else if (parseType == TYPE_BOOKRECOMMENDINFO) {
                temp = doc.get("Response.GetBookRecommendInfoRsp.BlockList.Block");
            }else {
                return null;
            }
            
            // A response without a BlockList gives an empty list, not null, so it stays distinct
            // from the null returned on failure.
            if (temp == null) {
                return blocks;
            }

            int blockListLen = temp.size();

            for (int i = 0; i < blockListLen; i++) {
                // Makes one Block per Block node, in document order. A block is still added when
                // its child fields are absent; those fields are then null.
                Block block = new Block();
                blockE = temp.get(i); // block节点

                // 设置ID节点
                block.blockID = getElementChildValue(blockE, "blockID", 0);
                // 设置block名称
                block.blockName = getElementChildValue(blockE, "blockName", 0);
                // 设置block类型
                block.blockType = getElementChildValue(blockE, "blockType", 0);

                block.isMore = getElementChildValue(blockE, "isMore", 0);

                // blockType is set before the content list is parsed because parseContentParamList
                // reads it to choose between the big and small logo.
                ArrayList<Doc.Element> contentInfoList = blockE.get("ContentInfoList");

                if (contentInfoList != null && contentInfoList.size() > 0) {
                    // Only the first ContentInfoList and the first ParameterList of a block are
                    // parsed; any further ones are ignored.
                    Doc.Element contentInfoListE = contentInfoList.get(0);
                    block.contentInfoList = parseContentParamList(contentInfoListE, block, isPageCache);
                }

                ArrayList<Doc.Element> paramsList = blockE.get("ParameterList");

                if (paramsList != null && paramsList.size() > 0) {
                    Doc.Element paramsListE = paramsList.get(0);
                    block.parameterList = parseParamListFormXml(paramsListE, block);
                }

                blocks.add(block);
            }

            return blocks;
        } catch (Exception e) {
            // Any exception during the walk ends the whole parse. A long toast with a fixed
            // message is shown through mContext, and the method returns null, discarding the
            // blocks already built.
            e.printStackTrace();
            Toast.makeText(mContext, "\u670d\u52a1\u5668\u5fd9\uff0c\u8bf7\u7a0d\ufffd1\ufffd7\ufffd\u518d\u8bc41\ufffd7", Toast.LENGTH_LONG).show();
        }
        return null;
    }
    
    /**
     * Convenience form that turns page caching off for the image requests it triggers.
     */
    public ArrayList<ContentInfo> parseContentParamList(Element contentInfoList,Block block) {
        return parseContentParamList(contentInfoList, block, false);
    }

    /**
     * Builds one ContentInfo per ContentInfo child and keeps every name/value pair except the two
     * logos, which become a single image path stored under "bigLogo" or "smallLogo". Returns null
     * for a null element, for no ContentInfo children, or when an exception is caught. block must
     * already have its blockType set.
     */
    public ArrayList<ContentInfo> parseContentParamList(Element contentInfoList, Block block, boolean isPageCache) {
        if (contentInfoList == null) {
            return null;
        }
        try {
            ArrayList<Doc.Element> contentInfoElementList = contentInfoList.get("ContentInfo");
            
            if (contentInfoElementList == null) {
                return null;
            }

            ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>();

            ContentInfo content = null;
            Doc.Element contentE = null;
            Doc.Element contentParamE = null;
            int contentListLen = contentInfoElementList.size();
            for (int i = 0; i < contentListLen; i++) {
                // ContentInfo is an inner class of Block, so each item is created through the
                // block instance.
                content = block.new ContentInfo();
                // Each item gets a fresh table. An item without any ContentParam keeps only its
                // contentID and an empty table.
                content.contentParamList = new Hashtable<String, String>();
                contentE = contentInfoElementList.get(i);

                // 设置内容子节点
                content.contentID = getElementChildValue(contentE, "contentID", 0);
                ArrayList<Doc.Element> contentParamsInfo = contentE.get("ContentParamList.ContentParam");
                if(contentParamsInfo != null && contentParamsInfo.size() > 0) {
                    String bigLogo = null;
                    String smallLogo = null;
                    String name = null;
                    String value = null;
                    // When a name repeats, the later value replaces the earlier one; this includes
                    // the two logo names.
                    for(int j = 0; j < contentParamsInfo.size(); j++) {
                        contentParamE = contentParamsInfo.get(j);
                        if(contentParamE == null) {
                            continue;
                        }
                        
                        name = getElementChildValue(contentParamE, "name", 0);
                        value = getElementChildValue(contentParamE, "value", 0);
                        // Pairs missing either half are dropped. This also keeps nulls out of the
                        // Hashtable, which rejects null keys and values.
                        if(name == null || value == null) {
                            continue;
                        }
                        
                        // Logo names match regardless of letter case but are always stored under
                        // the exact keys "bigLogo" or "smallLogo", which are the keys getUiBlocks
                        // looks up.
                        if("bigLogo".equalsIgnoreCase(name)) {
                            bigLogo = value;
                        } else if("smallLogo".equalsIgnoreCase(name)) {
                            smallLogo = value;
                        } else {
                            content.contentParamList.put(name, value);
                        }
                    }
                    
                    
                    // The big logo is kept only for block types 1 and 4, and for type 14 unless
                    // the activity is MORE_ACTION_VIEW. Every other case falls to the small logo
                    // even when a big one was sent, so a type 13 item with both logos ends up with
                    // only smallLogo.
                    if(bigLogo != null &&
                            ("1".equals(block.blockType) || "4".equals(block.blockType) ||
                                    (mActivityID != CM_ActivityList.MORE_ACTION_VIEW && "14".equals(block.blockType)))) {
                        // CM_Utility.Post sends the logo through buildGetResourcesParam, tagged
                        // with the activity, the page-cache flag and the catalog id. The table
                        // then stores the path formed by getImagePath followed by getImageName of
                        // the logo, not the raw logo value.
                        CM_Utility.Post(30,
                                CM_Utility.buildGetResourcesParam(bigLogo), mActivityID, isPageCache, mCatalogId);
                        String url = new StringBuilder().append(CM_Utility.getImagePath()).append(CM_Utility.getImageName(bigLogo))
                                .toString();
                        content.contentParamList.put("bigLogo", url);
                    } else {
                        // The request is skipped when there is no small logo, but a smallLogo
                        // entry is still written. As a result, any item with at least one
                        // ContentParam node ends with exactly one of the two logo keys.
                        if(smallLogo != null) {
                            CM_Utility.Post(30,
                                    CM_Utility.buildGetResourcesParam(smallLogo), mActivityID, isPageCache, mCatalogId);
                        }
                        String url = new StringBuilder().append(CM_Utility.getImagePath()).append(CM_Utility.getImageName(smallLogo))
                                .toString();
                        content.contentParamList.put("smallLogo", url);
                    }
                }
               
                
                contentInfos.add(content);
            }
            return contentInfos;
        } catch (java.lang.Exception e) {
            // A failure anywhere returns null for the whole list. The block then keeps no content
            // list, and getUiBlocks builds it with no entries, or skips it entirely for type 20.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 从xml解析paramList
     * 
     * @param paramList
     * @return ParamList
     */
    private Hashtable<String, String> parseParamListFormXml(Doc.Element paramList, Block block) {

        // Returns the block parameters as a name-to-value table and never returns null. A null
        // element, no Parameter children or an exception gives an empty table, or whatever pairs
        // were added before the exception. A repeated name keeps its last value.
        Hashtable<String, String> params = new Hashtable<String, String>();

        try {
            if (paramList == null) {
                return params;
            }

            ArrayList<Doc.Element> paramlistE = paramList.get("Parameter");

            if (paramlistE == null || paramlistE.size() <= 0) {
                return params;
            }

            int isize = paramlistE.size();
            for (int i = 0; i < isize; i++) {
                Doc.Element paramE = paramlistE.get(i);
                if (paramE == null) {
                    continue;
                }

                String name = getElementChildValue(paramE, "name", 0);
                String value = getElementChildValue(paramE, "value", 0);
                // Incomplete pairs must be skipped because Hashtable.put throws on a null key or
                // value.
                if (name == null || value == null) {
                    continue;
                }

                params.put(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Builds one view block per data block, in the same order, choosing the view class by numeric
     * blockType. Types with no case below, such as 5 or 22, are dropped. flag reaches only type 6
     * and contentId only type 21. The result is an empty list for null input.
     */
    private ArrayList<BaseBlock> getUiBlocks(ArrayList<Block> mDataBlocks, String flag, String contentId) {
        ArrayList<BaseBlock> block = new ArrayList<BaseBlock>();
        if (mDataBlocks == null) {
            return block;
        }
        int isize = mDataBlocks.size();
        for (int i = 0; i < isize; i++) {
            Block data = mDataBlocks.get(i);
            String blockType = data.blockType;
            BaseBlock blockUi = null;
            // blockType must be a decimal string. A null or non-numeric value makes parseInt throw
            // NumberFormatException, which this method does not catch.
            int type = Integer.parseInt(blockType);

            switch (type) {
            case 1:
            {
                // Covers: one entry per item, with the name as label and a fixed drawable as icon.
                // The image URL prefers the bigLogo path and falls back to smallLogo, matching
                // whichever key parseContentParamList stored.
                ArrayList<Entry> image = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry image1 = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        image1.label = content.contentParamList.get("name");
                        image1.icon = R.drawable.cmcc_dialog_information;
                        image1.iconUrl = content.contentParamList.get("bigLogo");
                        
                        if(image1.iconUrl == null) {
                            image1.iconUrl = content.contentParamList.get("smallLogo");
                        }
                        image1.id = content.contentID;
                        image.add(image1);
                    }
                }

                blockUi = new ThreeCoversBlock(mContext, data.blockName, image, mChannelID);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 3: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // The label is the catalog name, data is the recommend text and icon is
                        // the hot/new badge. catalogId comes from each item here, unlike types 2
                        // and 11, which take it from the block parameters.
                        entry.label = content.contentParamList.get("catalogName");
                        entry.name = content.contentParamList.get("name");
                        entry.data = content.contentParamList.get("recommend");

                        entry.icon = getHotNewIconId(content.contentParamList.get("image"));
                        entry.id = content.contentID;
                        entry.catalogId = content.contentParamList.get("catalogID");
                        
                        list.add(entry);
                    }
                }
                // The template type follows the activity: book pages give 1, comic 2, magazine 3,
                // listening 5 and physical book 47. Any other activity also gives 1.
                int templateType = 0; 
                switch (mActivityID) {
                case BOOK_MAIN_PAGE:
                case BOOK_OTHER_PAGE:
                    templateType = 1;
                    break;
                case COMIC_MAIN_PAGE:
                case COMIC_OTHER_PAGE:
                    templateType = 2;
                    break;
                case MAGAZINE_MAIN_PAGE:
                case MAGAZINE_OTHER_PAGE:
                    templateType = 3;
                    break;
                case LISTENING_BOOK:
                case LISTEN_BOOK_OTHER_PAGE:
                    templateType = 5;
                    break;
                case PHYSICAL_BOOK_MAIN_PAGE:
                case PHYSICAL_BOOK_OTHER_PAGE:
                    templateType = 47;
                    break;
                default:
                    templateType = 1;
                    break;
                }
                boolean isMore = false;
                // isMore is true only for the exact string "1"; null, "0" or "true" all give
                // false. The same test recurs in the later cases.
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new ClassicBlock(mContext, data.blockName, isMore, list, mChannelID, templateType);
                ((ClassicBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 2:
            case 11: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        entry.name = content.contentParamList.get("name");
                        entry.data = content.contentParamList.get("recommend");
                        entry.icon = getHotNewIconId(content.contentParamList.get("image"));
                        entry.id = content.contentID;
                        
                        // Every entry gets the same block-level catalogID. Without a parameter
                        // table it is left unset.
                        if(data.parameterList != null) {
                            entry.catalogId = data.parameterList.get("catalogID");
                        }
                        
                        list.add(entry);
                    }
                }

                // reCataId starts as the channel id and is replaced only when the parameter table
                // is non-empty. It then becomes the catalogID parameter, or null if that key is
                // absent. cataType stays null without parameters.
                String cataType = null;
                String reCataId = mChannelID;
                
 
                if (data.parameterList != null && data.parameterList.size() > 0) {
                    cataType = data.parameterList.get("catalogType");
                    reCataId = data.parameterList.get("catalogID");
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new TemplateTwoBlock(mContext, data.blockName, list, cataType, reCataId, isMore, mChannelID);
                ((TemplateTwoBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 10: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // Author entries take their name and id from the authorName and authorID
                        // parameters, not from contentID. This block gets no page id.
                        entry.name = content.contentParamList.get("authorName");
                        entry.id = content.contentParamList.get("authorID");
                        list.add(entry);
                    }
                }

                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }
                
                blockUi = new AuthorBlock(mContext, data.blockName, list, mChannelID, isMore);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                break;
            }
            case 4: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // Uses the same big-then-small logo fallback as type 1. Author id, author
                        // name and score are copied only when present, so the entry keeps its own
                        // defaults for missing ones.
                        entry.iconUrl = content.contentParamList.get("bigLogo");
                        if (entry.iconUrl == null) {
                            entry.iconUrl = content.contentParamList.get("smallLogo");
                        }
                        entry.label = content.contentParamList.get("name");
                        entry.data = content.contentParamList.get("description");

                        if (content.contentParamList.get("authorID") != null) {
                            entry.authorId = content.contentParamList.get("authorID");
                        }
                        if (content.contentParamList.get("authorName") != null) {
                            entry.name = content.contentParamList.get("authorName");
                        }
                        if (content.contentParamList.get("bookScore") != null) {
                            entry.bookScore = content.contentParamList.get("bookScore");
                        }
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                }

                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new CoverNameSynopsisBlock(mContext, data.blockName, isMore, list, mChannelID);
                ((CoverNameSynopsisBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 6: {
                // bookAmountDesc stays "" without parameters, but becomes null when the table
                // exists without that key. The search block receives the caller's tag and is given
                // no block id, type or page id.
                String bookAmountDesc = "";
                if (data.parameterList != null && data.parameterList.size() > 0) {
                    bookAmountDesc = data.parameterList.get("bookAmountDesc");
                }
                NLog.i("songzhw_search", "BlockListParser --> tempBookAmountDesc = " + bookAmountDesc);
                blockUi = new SearchBlock(mContext, mChannelID, flag, bookAmountDesc);

                break;
            }
            case 7: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        entry.label = content.contentParamList.get("name");
                        entry.data = content.contentParamList.get("rankValue");
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                }

                // These "0" defaults apply only when there is no non-empty parameter table. When
                // there is one, each missing key gives null instead.
                String rankType = "0";
                String rankTime = "0";
                String rankCatalogId = "0";
                String physicalRankType = null;
                String cpID = null;
                int templateType = 0; 
                if(data.parameterList != null && data.parameterList.size() > 0) {
                    rankType = data.parameterList.get("rankType");
                    rankTime = data.parameterList.get("rankTime");
                    rankCatalogId = data.parameterList.get("rankRange");
                    physicalRankType = data.parameterList.get("physicalRankType");
                    cpID = data.parameterList.get("cpID");
                }
                // Same mapping as type 3, except listening-book activities are not listed and any
                // unlisted activity leaves templateType at 0.
                switch (mActivityID) {
                case BOOK_MAIN_PAGE:
                case BOOK_OTHER_PAGE:
                    templateType = 1;
                    break;
                case COMIC_MAIN_PAGE:
                case COMIC_OTHER_PAGE:
                    templateType = 2;
                    break;
                case MAGAZINE_MAIN_PAGE:
                case MAGAZINE_OTHER_PAGE:
                    templateType = 3;
                    break;
                case PHYSICAL_BOOK_MAIN_PAGE:
                case PHYSICAL_BOOK_OTHER_PAGE:
                    templateType = 47;
                    break;
                default:
                    break;
                }
                
                // a rank range that is not a channel id names the catalog itself
                String catalogId = mCatalogId;
                if (rankCatalogId != null && !(rankCatalogId.equalsIgnoreCase("0") || 
                        rankCatalogId.equalsIgnoreCase("1") || 
                        rankCatalogId.equalsIgnoreCase("2") || 
                        rankCatalogId.equalsIgnoreCase("3") || 
                        rankCatalogId.equalsIgnoreCase("47"))) {
                    // For example, rankRange "1234" makes the rank block use catalog "1234", while
                    // "0", "1", "2", "3", "47" or a missing rankRange keep mCatalogId.
                    catalogId = rankCatalogId;
                }
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new RankBlock(mContext, data.blockName, isMore, list, catalogId,
                        rankType, rankTime, templateType, physicalRankType, cpID);
                ((RankBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 8: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // Entries carry a catalog id, name and type per item, but no content id.
                        entry.catalogId = content.contentParamList.get("catalogID");
                        entry.label = content.contentParamList.get("catalogName");
                        entry.contentType = content.contentParamList.get("catalogType");
                        list.add(entry);
                    }
                }

                // This reads the key "catalogId" with a lowercase d, unlike the "catalogID" read
                // by types 2 and 11. Hashtable keys are case-sensitive.
                String catalogId = null;
                if (data.parameterList != null) {
                    catalogId = data.parameterList.get("catalogId");
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                // searchCatalogID is "1", "2", "3" or "47" for book, comic, magazine and
                // physical-book activities. It is the channel id for any other activity, including
                // listening-book ones.
                String searchCatalogID = mChannelID;
                switch (mActivityID) {
                case BOOK_MAIN_PAGE:
                case BOOK_OTHER_PAGE:
                    searchCatalogID = "1";
                    break;
                case COMIC_MAIN_PAGE:
                case COMIC_OTHER_PAGE:
                    searchCatalogID = "2";
                    break;
                case MAGAZINE_MAIN_PAGE:
                case MAGAZINE_OTHER_PAGE:
                    searchCatalogID = "3";
                    break;
                case PHYSICAL_BOOK_MAIN_PAGE:
                case PHYSICAL_BOOK_OTHER_PAGE:
                    searchCatalogID = "47";
                    break;
                default:
                    break;
                }
                
                blockUi = new CatalogBlock(mContext, data.blockName, list, isMore, catalogId, searchCatalogID);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 9:
            {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        entry.catalogId = content.contentParamList.get("catalogID");
                        // The catalog name goes into name here, not into label as in type 8.
                        entry.name = content.contentParamList.get("catalogName");
                        entry.contentType = content.contentParamList.get("catalogType");
                        list.add(entry);
                    }
                }
                // Same mapping as type 3, but unlisted activities give 0. This block gets no page
                // id.
                int templateType = 0; 
                switch (mActivityID) {
                case BOOK_MAIN_PAGE:
                case BOOK_OTHER_PAGE:
                    templateType = 1;
                    break;
                case COMIC_MAIN_PAGE:
                case COMIC_OTHER_PAGE:
                    templateType = 2;
                    break;
                case MAGAZINE_MAIN_PAGE:
                case MAGAZINE_OTHER_PAGE:
                    templateType = 3;
                    break;
                case LISTENING_BOOK:
                case LISTEN_BOOK_OTHER_PAGE:
                    templateType = 5;
                    break;
                case PHYSICAL_BOOK_MAIN_PAGE:
                case PHYSICAL_BOOK_OTHER_PAGE:
                    templateType = 47;
                    break;
                default:
                    break;
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new ClassifyColumnBlock(mContext, data.blockName, list, templateType, mChannelID, isMore);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                break;
            }
            case 12: {
                // Without a parameter table no view is created, so the data block is dropped.
                // parseBoolean gives true only for "true" in any letter case, so a missing
                // showOrder or showMore means false.
                String recommand = null;
                Entry entry = new BaseBlock.Entry();
                if (data.parameterList != null) {
                    recommand = data.parameterList.get("content");
                    entry.data = recommand;
                    entry.catalogId = data.parameterList.get("catalogId");
                    boolean showOrder = Boolean.parseBoolean(data.parameterList.get("showOrder"));
                    boolean showMore = Boolean.parseBoolean(data.parameterList.get("showMore"));
                    
                    boolean isReorder = false;
                    if (data.parameterList.get("isReorder") != null) {
                        isReorder = Boolean.parseBoolean(data.parameterList.get("isReorder"));
                    }

                    // showMore selects the two-button variant, which is the only one that also
                    // receives the block id. Both variants get the activity and the mCatalogType
                    // left by the last parse.
                    if (showMore) {
                        blockUi = new TwoButtonTextImplBlock(mContext, data.blockName, recommand, showOrder,
                                entry.catalogId, data.blockID, mActivityID, mCatalogType, isReorder);
                    } else {
                        blockUi = new OneButtonTextImplBlock(mContext, data.blockName, recommand, showOrder,
                                entry.catalogId, mActivityID, mCatalogType, isReorder);
                    }
                    blockUi.setBlockId(data.blockID);
                    blockUi.setBlockType(data.blockType);
                }
                break;
            }
            case 13: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        entry.icon = R.drawable.cmcc_dialog_information;
                        // Only smallLogo is read because parseContentParamList never stores a big
                        // logo for type 13 blocks.
                        entry.iconUrl = content.contentParamList.get("smallLogo");
                        entry.label = content.contentParamList.get("catalogName");
                        entry.data = content.contentParamList.get("recommend");
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new CoverNameSynopsisBlock(mContext, data.blockName, isMore, list, mChannelID);
                ((CoverNameSynopsisBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 14: {
                ArrayList<Entry> image = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry image1 = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        image1.label = content.contentParamList.get("name");
                        image1.icon = R.drawable.cmcc_dialog_information;
                        image1.iconUrl = content.contentParamList.get("bigLogo");
                        if(image1.iconUrl == null) {
                            image1.iconUrl = content.contentParamList.get("smallLogo");
                        }
                        
                        image1.id = content.contentID;
                        image.add(image1);
                    }
                }
                // authorID here is a block-level parameter shared by every entry.
                String authorId = null;
                if (data.parameterList != null) {
                    authorId = data.parameterList.get("authorID");
                }
                
                // block name has the form "<title> -<author>"
                String blockName = data.blockName;
                String authorName = null;
                if(data.blockName != null) {
                    int index = -1;
                    String name = data.blockName;
                    index = name.indexOf("-");
                    // Example: "Title -Author" has '-' at index 6, giving blockName "Title" (index
                    // - 1 also drops the space) and authorName "Author". A dash at index 0 or 1,
                    // or no dash at all, leaves the name whole and authorName null.
                    if(index > 1) {
                        blockName = name.substring(0, index - 1);
                        authorName = name.substring(index + 1);
                    }
                }

                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new AuthorRecommendBlock(mContext, blockName, image, authorName, mChannelID, authorId, isMore);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 15: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // The author id is read from "authorId" with a lowercase d, unlike the
                        // "authorID" read in types 4, 10 and 14, and it is stored in catalogId.
                        entry.catalogId = content.contentParamList.get("authorId");
                        entry.label = content.contentParamList.get("authorName");
                        entry.name = content.contentParamList.get("name");
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                }

                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }
                
                blockUi = new TextAuthorBlock(mContext, data.blockName, list, mChannelID, isMore);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 16: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        entry.catalogId = content.contentParamList.get("catalogID");
                        entry.label = content.contentParamList.get("catalogName");
                        // layoutType receives the item's catalogType. The block-level catalogId
                        // comes from the lowercase "catalogId" parameter.
                        entry.layoutType = content.contentParamList.get("catalogType");
                        entry.name = content.contentParamList.get("name");
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                }
                String catalogId = null;
                if (data.parameterList != null) {
                    catalogId = data.parameterList.get("catalogId");
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new SubjectPayMonthBlock(mContext, data.blockName, list, catalogId, isMore);
                ((SubjectPayMonthBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                blockUi.setPageId(mPageId);
                break;
            }
            case 17: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // Entries hold only id and name. This block gets no page id.
                        entry.id = content.contentID;
                        entry.name = content.contentParamList.get("name");
                        list.add(entry);
                    }
                }
                String catalogId = null;
                if (data.parameterList != null) {
                    catalogId = data.parameterList.get("catalogId");
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new NewsLetterBlock(mContext, data.blockName, list, isMore, mChannelID, catalogId);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                break;
            }
            case 18: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // The item's catalogID becomes its id. The block-level "content" parameter
                        // supplies the recommend text, and no page id is set.
                        entry.id = content.contentParamList.get("catalogID");
                        entry.label = content.contentParamList.get("catalogName");
                        entry.contentType = content.contentParamList.get("catalogType");
                        list.add(entry);
                    }
                }

                String recommand = null;
                if (data.parameterList != null) {
                    recommand = data.parameterList.get("content");
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new SalePromotionListBlock(mContext, data.blockName, list, recommand, isMore, mChannelID);
                ((SalePromotionListBlock) blockUi).setListViewHeight();
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                break;
            }
            case 19: {
                ArrayList<Entry> list = new ArrayList<Entry>();

                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // Reads the same fields as type 16 but builds a newsletter view without a
                        // list height or page id.
                        entry.catalogId = content.contentParamList.get("catalogID");
                        entry.label = content.contentParamList.get("catalogName");
                        entry.layoutType = content.contentParamList.get("catalogType");
                        entry.name = content.contentParamList.get("name");
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                }
                String catalogId = null;
                if (data.parameterList != null) {
                    catalogId = data.parameterList.get("catalogId");
                }
                
                boolean isMore = false;
                if(data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new CatalogNewsletterBlock(mContext, data.blockName, list, catalogId, isMore);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                break;
            }
            case 20: {
                // Without a content list no view is made. Otherwise it reuses TemplateTwoBlock
                // with a null catalog type and id, and takes item names from contentName.
                if (data.contentInfoList != null) {
                    ArrayList<Entry> list = new ArrayList<Entry>();
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        entry.catalogId = content.contentParamList.get("catalogID");
                        entry.label = content.contentParamList.get("catalogName");
                        entry.layoutType = content.contentParamList.get("catalogType");
                        entry.name = content.contentParamList.get("contentName");
                        entry.id = content.contentID;
                        list.add(entry);
                    }
                    boolean isMore = false;
                    if(data.isMore != null && data.isMore.equals("1")) {
                        isMore = true;
                    }

                    blockUi = new TemplateTwoBlock(mContext, data.blockName, list, null, null, isMore, mChannelID);
                    ((TemplateTwoBlock) blockUi).setListViewHeight();
                    blockUi.setBlockId(data.blockID);
                    blockUi.setBlockType(data.blockType);
                    blockUi.setPageId(mPageId);
                }
                break;
            }
            case 21: {
                // Built only when parameters exist. contentId is the argument of
                // getBaseBlockListFromBookRecommendInfo, or null when called via getBaseBlockList.
                // showUpdate is false unless it reads "true".
                if (data.parameterList != null) {
                    String catalogRecommand = data.parameterList.get("content");
                    boolean showUpdate = Boolean.parseBoolean(data.parameterList.get("showUpdate"));

                    boolean isMore = false;
                    if(data.isMore != null && data.isMore.equals("1")) {
                        isMore = true;
                    }

                    blockUi = new BookMoreWonderFulBlock(mContext, data.blockName, catalogRecommand, showUpdate,
                            contentId, isMore);
                    blockUi.setBlockId(data.blockID);
                    blockUi.setBlockType(data.blockType);
                }
                break;
            }
            case 23: {
                ArrayList<Entry> list = new ArrayList<Entry>();
                if (data.contentInfoList != null) {
                    int len = data.contentInfoList.size();
                    for (int j = 0; j < len; j++) {
                        BaseBlock.Entry entry = new BaseBlock.Entry();
                        Block.ContentInfo content = data.contentInfoList.get(j);
                        // A null item or table still adds an empty entry, so the entry count
                        // always equals the item count.
                        if (content != null && content.contentParamList != null) {
                            entry.name = content.contentParamList.get("name");
                            entry.id = content.contentID;
                        }
                        list.add(entry);
                    }
                }
                boolean isMore = false;
                if (data.isMore != null && data.isMore.equals("1")) {
                    isMore = true;
                }

                blockUi = new HotWordsBlock(mContext, data.blockName, list, mChannelID, isMore);
                blockUi.setBlockId(data.blockID);
                blockUi.setBlockType(data.blockType);
                break;
            }
            default:
                break;
            }
            // Cases that build nothing leave blockUi null, and that data block is skipped.
            if (blockUi != null) {
                block.add(blockUi);
            }
        }
        return block;
    }

    /**
     * Reflects the most recent parse. It is null before any parse, and also after a catalog parse
     * that fell back to a null mDefaultPageId.
     */
    public String getPageId() {
        return mPageId;
    }
}
