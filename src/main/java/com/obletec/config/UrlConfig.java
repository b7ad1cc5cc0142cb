/*
 * Builds every web page address from one portal base chosen when the class loads. portal() reads
 * the server system property, each of the six section bases adds a path segment to it, and each
 * page constant adds a page path and query to a base. Static fields initialize in textual order,
 * so PORTAL must stay above the bases and each base above the pages that use it, or the
 * concatenation would pick up null.
 */
package com.obletec.config;

public final class UrlConfig {

    /** 门户地址; 设置了系统属性 "reader.server" (host:port) 时指向该主机 */
    private static final String PORTAL = portal();

    private static String portal() {
        String server = System.getProperty(com.obletec.utils.AppConfig.SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return "http://wap.bookportal.example";
        }
        return server.startsWith("http") ? server : "http://" + server;
    }

    /**
     * These bases are public and mutable, but the page constants below copy their values once
     * during class initialization. Reassigning a base later therefore changes no page URL.
     */
    public static String rbcBaseUrl = PORTAL + "/rbc/";
    public static String mbcBaseUrl = PORTAL + "/mbc/";
    public static String cbcBaseUrl = PORTAL + "/cbc/";
    public static String hbcBaseUrl = PORTAL + "/hbc/";
    public static String bbcBaseUrl = PORTAL + "/bbc/";
    public static String ssoBaseUrl = PORTAL + "/sso/";

    /** The host of the addresses above: the web pages' host checks admit the app's own pages from it. */
    public static final String PORTAL_HOST = java.net.URI.create(PORTAL).getHost();

    /**
     * Because rbcBaseUrl is not a constant expression, these strings are computed at run time and
     * are not inlined into other classes.
     */
    public static final String alipayAgreementUrl = rbcBaseUrl + "p/alipayagreemt.jsp";

    public static final String memberPageUrl = rbcBaseUrl + "p/huiyuanV7.jsp";
    public static final String searchUrl = rbcBaseUrl + "p/t_search.jsp?";
    public final static String firstTimeGuideUrl = rbcBaseUrl + "p/shoucerukou.jsp?vt=9";
    public static final String membershipTermsUrl = rbcBaseUrl + "p/xyhy.jsp";

    public static final String comprehensiveHomeUrl = rbcBaseUrl + "p/zonghesy.jsp?vt=3";

    public static final String testPageUrl = rbcBaseUrl + "p/test_ycpd.jsp?vt=3";

    public static final String nspdPageUrl = rbcBaseUrl + "p/nspd.jsp?vt=3";


    public static final String pwpdPageUrl = rbcBaseUrl + "p/t_pwpd.jsp?vt=3";

    public static final String cartoonUrl = cbcBaseUrl + "p/cartoon.jsp?vt=3";

    public static final String specialTopicUrl = rbcBaseUrl + "p/tsSpecial.jsp?vt=3";

    /**
     * Ends in an empty ftl_edition_id parameter. Appending 7 gives
     * ...t_pwpd.jsp?vt=3&ftl_edition_id=7, and wwsyEditionUrl works the same way.
     */
    public static final String pwpdEditionUrl = rbcBaseUrl + "p/t_pwpd.jsp?vt=3&ftl_edition_id=";

    public static final String wwsyEditionUrl = rbcBaseUrl + "p/wwsy.jsp?vt=3&ftl_edition_id=";

    public static final String categoryUrl = rbcBaseUrl + "p/tsfl.jsp?vt=3";

    public static final String sortUrl = rbcBaseUrl + "p/sort.jsp?vt=3";

    public static final String mftxUrl = rbcBaseUrl + "p/mftx1.jsp?vt=3";

    public final static String discoverUrl = rbcBaseUrl + "p/faxiansy.jsp?vt=3";

    public final static String statementUrl = rbcBaseUrl + "p/bqsm.jsp?vt=3";

    public final static String newBookListUrl = rbcBaseUrl + "p/xjpjh.jsp?vt=3";

    public final static String userServiceAgreementUrl = rbcBaseUrl + "p/yhfwxy.jsp?vt=3";

    public final static String privacyStatementUrl = rbcBaseUrl + "p/yssm.jsp?vt=3";

    /**
     * The two third-party login addresses differ only in the type parameter, 1 versus 2.
     */
    public final static String thirdPartyLoginType1Url = ssoBaseUrl + "p/thirdLoginForClient.jsp?e_l=3&client_flag=1&type=1";

    public final static String thirdPartyLoginType2Url = ssoBaseUrl + "p/thirdLoginForClient.jsp?e_l=3&client_flag=1&type=2";

    public final static String monthlyRechargeUrl = rbcBaseUrl + "p/getmrc.jsp?vt=9";

    /**
     * Holds one %s slot for String.format. Formatting with "123" gives
     * ...radioCollection.jsp?rsi=123&rst=1&vt=9&tokenid=, and radioCollectionAltUrl differs only
     * in rst=2.
     */
    public final static String radioCollectionUrl = rbcBaseUrl + "p/radioCollection.jsp?rsi=%s&rst=1&vt=9&tokenid=";
    public final static String radioCollectionAltUrl = rbcBaseUrl + "p/radioCollection.jsp?rsi=%s&rst=2&vt=9&tokenid=";

    /**
     * Each takes two %s values, rsi first and then rst.
     */
    public final static String addFavoriteRadioUrl = rbcBaseUrl + "a/afr?rsi=%s&rst=%s&vt=9&tokenid=";
    public final static String cancelFavoriteRadioUrl = rbcBaseUrl + "a/cfr?rsi=%s&rst=%s&vt=9&tokenid=";

    /**
     * Ends in an empty bid parameter, so a book id appended directly completes the query.
     */
    public static final String bookVideoUrl = rbcBaseUrl + "l/v.jsp?vt=3&bid=";
    
    public static final String moreRecommendUrl = rbcBaseUrl + "p/plmore.jsp?&vt=3&f=8265&pg=972&ftl_pltype=1&bid=";

    public static final String monthlyTicketUrl = rbcBaseUrl + "p/putMonTicket.jsp?vt=3&bid=";

    public static final String rewardPageUrl = rbcBaseUrl + "a/toRewardPage?vt=3&bid=";

    public static final String bookLastPageUrl = rbcBaseUrl + "p/book_lastpage.jsp?vt=3&bid=";
    public static final String topicLastPageUrl = rbcBaseUrl + "p/ts_lastpage.jsp?vt=3&bid=";

    /**
     * Differs from searchUrl, which ends at ? with no vt parameter.
     */
    public static final String searchPageUrl = rbcBaseUrl + "p/t_search.jsp?vt=3";

    /**
     * Same string as specialTopicUrl, but held in a separate field, so editing one leaves the
     * other unchanged.
     */
    public static final String specialPageUrl = rbcBaseUrl + "p/tsSpecial.jsp?vt=3";

    public static final String topicCategoryUrl = rbcBaseUrl + "p/category_ts.jsp?vt=3";

    public static final String rankingUrl = rbcBaseUrl + "p/paihang.jsp?vt=3";

    public static final String specialRecommendUrl = rbcBaseUrl + "p/zhuantitj.jsp?vt=3";

    public static final String topicSelectUrl = rbcBaseUrl + "p/ts_mjym.jsp?vt=3";

    public static final String myProfileUrl = rbcBaseUrl + "p/wdzl.jsp?vt=3&ftl_loginType=";
    public static final String myPurchaseUrl = rbcBaseUrl + "p/mybuy.jsp?vt=3";
    public static final String myBookingUrl = rbcBaseUrl + "p/mybooking.jsp?vt=3";
    public static final String myFavoritesUrl = rbcBaseUrl + "p/wdsc.jsp?vt=3";
    public static final String clientSearchUrl = rbcBaseUrl + "p/clientDWsrp.jsp?vt=3";
    public static final String myBookmarksUrl = rbcBaseUrl + "p/mybookmark.jsp";

    public static final String recommendUrl = rbcBaseUrl + "p/recommend.jsp?vt=9";

    public static final String readPageAdUrl = rbcBaseUrl + "p/readPageButtomAdData2.jsp?vt=9";

    public static final String customerServiceUrl = rbcBaseUrl + "t/cs_5784_android.jsp?";

    public static final String shareUrl = rbcBaseUrl + "p/CsharePage.jsp?vt=3";

    public final static String isbnSearchUrl = rbcBaseUrl + "p/isbnSearchResult.jsp?";

    public static final String hotDataUrl = rbcBaseUrl + "p/hotdata.jsp?vt=9";

    /**
     * Uses the positional %1$s, so String.format with one argument fills cm.
     */
    public static final String userMonthListUrl = rbcBaseUrl + "p/UserMonthListDataPage.jsp?vt=9&cm=%1$s";

    public final static String searchAndroidUrl = rbcBaseUrl + "p/search_and.jsp?vt=9";

    public final static String searchPhotoUrl = rbcBaseUrl + "p/search_ph.jsp?&vt=3";

    /**
     * Same string as shareUrl, and therefore as SHARE_URL below.
     */
    public static final String shareEntryUrl = rbcBaseUrl + "p/CsharePage.jsp?vt=3";

    /**
     * Ends at ?, so the entire query comes from whatever is appended.
     */
    public static final String accountSafeUrl = hbcBaseUrl + "p/accountSafe_and.jsp?";

    public final static String myHomepageUrl = hbcBaseUrl + "p/MyPHomepage.jsp?vt=3";

    public static final String unbindingUrl = hbcBaseUrl + "p/unbindingpage.jsp?vt=3";

    public static final String privacyPolicyUrl = hbcBaseUrl + "p/private.jsp?vt=3";

    /**
     * Same l/v.jsp path as bookVideoUrl but under the cbc base. mbcBookVideoUrl repeats it under
     * the mbc base.
     */
    public static final String cbcBookVideoUrl = cbcBaseUrl + "l/v.jsp?vt=3&bid=";

    /**
     * Both of these cbc pages end in an empty bid parameter for an id appended directly.
     */
    public static final String myRecommendUrl = cbcBaseUrl + "p/mytj.jsp?vt=3&bid=";

    public static final String monthlyAdvanceUrl = cbcBaseUrl + "p/monthlyAdvance.jsp?vt=3&bid=";

    public static final String photoPicUrl = cbcBaseUrl + "p/photo_pic.jsp?vt=3";

    public final static String monthlyPicUrl = cbcBaseUrl + "p/baoyue_pic.jsp?vt=3";

    public final static String comicPhotoUrl = cbcBaseUrl + "p/tp_ph.jsp?vt=3";

    /**
     * Same string as cartoonUrl.
     */
    public final static String cartoonPageUrl = cbcBaseUrl + "p/cartoon.jsp?vt=3";

    public final static String monthlyPayIndexUrl = cbcBaseUrl + "p/mon_pay_index.jsp?vt=3";

    public final static String categoryPageUrl = cbcBaseUrl + "p/category.jsp?vt=3";

    public static final String cartoonRankingUrl = cbcBaseUrl + "p/cartoonRank.jsp?vt=3";

    public final static String comicActivityUrl = cbcBaseUrl + "p/manhuahuodong.jsp?vt=3";

    public static final String comicCategoryUrl = cbcBaseUrl + "p/category_tp.jsp?vt=3";

    public static final String multipleMonthlyUrl = mbcBaseUrl + "p/multiplemonthly.jsp?vt=3&bid=";

    public static final String mobileHomeUrl = mbcBaseUrl + "p/zzsy.jsp?vt=3";

    public static final String testPpsyUrl = mbcBaseUrl + "p/test_ppsy.jsp?vt=3";

    public final static String fashionUrl = mbcBaseUrl + "p/fashion.jsp?vt=3";

    public static final String mobileFlyUrl = mbcBaseUrl + "p/zzfly.jsp?vt=3";

    public static final String phymUrl = mbcBaseUrl + "p/phym.jsp?vt=3";

    public final static String mbcBookVideoUrl = mbcBaseUrl + "l/v.jsp?vt=3&bid=";

    /**
     * Has no query string, unlike most pages. fashionPageUrl and phymPageUrl are the query-less
     * forms of fashionUrl and phymUrl.
     */
    public static final String mobileCategoryUrl = mbcBaseUrl + "p/zzfl.jsp";

    public final static String fashionPageUrl = mbcBaseUrl + "p/fashion.jsp";

    public final static String phymPageUrl = mbcBaseUrl + "p/phym.jsp";

    public static final String topicMoreUrl = rbcBaseUrl + "p/tsplmore.jsp?vt=3&bid=";

    public static final String myIndexUrl = hbcBaseUrl + "p/myindex.jsp?vt=3";

    public static final String ireadPageUrl = rbcBaseUrl + "p/ireadPage.jsp?vt=3&bid=";

    public static final String myExperienceMsgUrl = hbcBaseUrl + "p/myexpmsg.jsp?vt=3";

    public static final String hpbUrl = rbcBaseUrl + "p/hpb.jsp";

    public static final String relatedRecommendUrl = rbcBaseUrl + "p/reletj.jsp?bid=";

    /**
     * Detail pages under the rbc, cbc and mbc bases. Each ends in an empty bid parameter:
     * appending 42 here gives ...bookdetail.jsp?vt=3&bid=42.
     */
    public static final String BOOK_DETAIL_URL = rbcBaseUrl + "p/bookdetail.jsp?vt=3&bid=";

    public static final String COMIC_DETAIL_URL = cbcBaseUrl + "p/comicdetail.jsp?vt=3&bid=";

    public static final String MAGAZINE_DETAIL_URL = mbcBaseUrl + "p/magdetail.jsp?vt=3&bid=";

    /**
     * These aliases hold the same values as the fields they copy. They resolve correctly because
     * they come after those fields in the file.
     */
    public static final String contentPageUrl = BOOK_DETAIL_URL;

    public static final String SHARE_URL = shareUrl;

    public static final String MY_INDEX_URL = myIndexUrl;

    public static final String MY_HOMEPAGE_URL = myHomepageUrl;

}
