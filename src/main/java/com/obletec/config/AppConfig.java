package com.obletec.config;

/**
 * 页面地址, 频道和来源编号等配置常量. 地址由 UrlConfig 的各个站点根地址拼成.
 */
public final class AppConfig {

    public static final String LOG_TAG = "Reader";

    /** 阅读页和目录页之间的广播 action */
    public static final String READER_PAGE_ACTION = "READER_PAGEcom.ophone.reader.ui";
    public static final String CHAPTER_LIST_PAGE_ACTION = "CHAPTER_LIST_PAGEcom.ophone.reader.ui";

    /** 请求头 x-sourceid 所用的来源编号 */
    public static final String SOURCE_ID = "204001";
    public static final String sourceId = SOURCE_ID;
    public static final String DEFAULT_SOURCE_ID = SOURCE_ID;
    public static final String COMIC_SOURCE_ID = SOURCE_ID;

    public static final String baseUrl = UrlConfig.rbcBaseUrl;
    public static final String BASE_URL = UrlConfig.rbcBaseUrl;

    /** 内容首页: CONTENT_URL_PREFIX + 内容 id + "/index.htm?vt=3" */
    public static final String CONTENT_URL_PREFIX = UrlConfig.rbcBaseUrl;
    /** 书籍详情页, 后接内容 id */
    public static final String BOOK_DETAIL_URL = UrlConfig.BOOK_DETAIL_URL;
    public static final String BOOK_URL_PREFIX = UrlConfig.BOOK_DETAIL_URL;

    public static final String searchUrl = UrlConfig.searchUrl;
    public static final String hotWordsUrl = UrlConfig.hotDataUrl;

    /** 书城各频道页 */
    public static final String choiceUrl = UrlConfig.comprehensiveHomeUrl;
    public static final String boyUrl = UrlConfig.nspdPageUrl;
    public static final String girlUrl = UrlConfig.pwpdPageUrl;
    public static final String publishUrl = UrlConfig.newBookListUrl;
    public static final String comicUrl = UrlConfig.cartoonUrl;
    public static final String listenUrl = UrlConfig.rbcBaseUrl + "p/listen.jsp?vt=3";

    public static final String LISTENING_CHANNEL_URL = listenUrl;
    public static final String FEATURE_CHANNEL_URL = UrlConfig.specialTopicUrl;
    public static final String CONSULTATION_CHANNEL_URL = UrlConfig.discoverUrl;

    /** 杂志频道和图片频道的栏目编号 */
    public static final String magazineFocusCatalogId = "1";
    public static final String magazineBrandCatalogId = "2";
    public static final String magazineColumnCatalogId = "3";
    public static final String magazineClassificationCatalogId = "4";
    public static final String magazineRankCatalogId = "5";
    public static final String picRecommendCatalogId = "6";
    public static final String picMonthCatalogId = "7";
    public static final String picRankCatalogId = "8";

    /** 分享页, 后接设备号 */
    public static final String SHARE_URL_PREFIX = UrlConfig.shareEntryUrl + "&did=";
    /** 二维码分享的应用下载页 */
    public static final String APP_SHARE_URL = UrlConfig.shareUrl;
    public static final String READ_GENE_URL = UrlConfig.hbcBaseUrl + "p/readgene.jsp?vt=3";
    public static final String PRIVACY_POLICY_URL = UrlConfig.privacyPolicyUrl;

    /** 分享内容缓存键的前缀 */
    public static final String CACHE_KEY_PREFIX = "share_";

    private AppConfig() {
    }
}
