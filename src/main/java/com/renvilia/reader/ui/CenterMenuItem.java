/*
 * Holds the icon, label and action-code lists for a context menu that changes with the calling
 * screen. A caller passes one of the Tag_ codes to initMenuItem, which fills three parallel
 * Integer arrays in one switch; the getters then hand those arrays back. Index i in menuTag,
 * mCenterMenuImageIds and mCenteMenuNameIds always describes the same entry, so the three arrays
 * must stay equal in length and order. Until initMenuItem matches a case, or after clear, all
 * three getters return null.
 */
package com.renvilia.reader.ui;

public class CenterMenuItem {
    /**
     * 中心菜单的各项定义
     */
    public static final int MENU_REFRESH = 0; 
    /**
     * MENU_ codes are what menuTag carries for each entry; a caller can compare a selected entry's
     * code against these. They share numbers with the Tag_ codes below (both start at 0) but are a
     * separate set, so a MENU_ value must never be passed to initMenuItem.
     */
    public static final int MENU_SEARCH = 1; 
    public static final int MENU_RECOMMED_OPERATE = 2; 
    public static final int MENU_USER_FEEDBACK = 3; 
    public static final int MENU_SETTING = 4; 
    public static final int MENU_HELP = 5; 
    public static final int MENU_EXIT= 6;
    public static final int MENU_CLEAR_MARK = 7;
    public static final int MENU_STARTALL = 8;
    public static final int MENU_PAUSEALL = 9;
    public static final int MENU_COMMENT = 10;
    public static final int MENU_RECOM = 11;
    public static final int MENU_FLOWER = 12;
    public static final int MENU_FAV = 13;
    public static final int MENU_MAINPAGE = 14;
    public static final int MENU_DOWNLOAD = 15;
    public static final int MENU_ABSTRACT = 16;
    public static final int MENU_PRESENTBOOK = 17;
    public static final int MENU_CONTENT = 18; 
    public static final int MENU_SAVE = 19;
    public static final int MENU_CANCEL = 20;
    /**
     *选择层标识
     */
    public static final int MENU_CHOOSE = 23;
    /**
     * Codes here continue with gaps (21, 22 and 30 are not defined), so a new code must not reuse
     * a number already listed.
     */
    public static final int MENU_SHARE = 24;
    public static final int MENU_SHAREBYSMS = 25;
    public static final int MENU_RESELECT  = 26;
    public static final int MENU_BOOKSTORE  = 27;
    public static final int MENU_PURCHASE  = 28;
    public static final int MENU_ORDER  = 29;
    public static final int MENU_BOOKMARK = 31;
    /**
     * 菜单为不同Activity状态的识别码
     */
    public static final int Tag_BookMainActivity = 0;
    /**
     * Tag_ codes select which case in initMenuItem fills the arrays; each one names the screen
     * asking for a menu.
     */
    public static final int Tag_ComicMainActivity =1;
    public static final int Tag_MagazineActivity = 2;
    public static final int Tag_BoutiquesActivity = 3;
    public static final int Tag_RankListActivity = 4;
    public static final int Tag_MySpaceReserve = 5;
    public static final int Tag_BookOrder = 6;
    public static final int Tag_BookstoreBookMark = 7;
	public static final int Tag_MyFavoriter = 8;
	public static final int Tag_MySpacePresent = 9;
	public static final int Tag_MySpacePersonal = 10;
	public static final int Tag_MySpaceConsume = 11;
	public static final int Tag_MySpaceMessage = 12;
	public static final int Tag_DownloadCompleted = 13;
	public static final int Tag_DownloadNewTest = 14;
	public static final int Tag_BookChapterList = 15;
    public static final int Tag_SearchResult = 16;
    public static final int Tag_BookAbstract = 17;
    public static final int Tag_ComicAndMagazineAbstract = 18;
    public static final int Tag_BookReader = 19;
    public static final int Tag_ComicReader = 20;
    public static final int Tag_MagazineReader = 21;
    public static final int Tag_More = 22;
    public static final int Tag_BookOrderMore = 23;
    /**
     * No Tag_ constant is defined for 24, so passing 24 falls to the default case.
     */
    public static final int Tag_BookAbstract_Fail = 25;
    public static final int Tag_BookReader_Offline = 26;
    public static final int Tag_ComicReader_Offline = 27;
    public static final int Tag_MagazineReader_Offline = 28;
	public static final int Tag_CommentMain = 29;
	public static final int Tag_SettingCustomer = 30;
	public static final int Tag_Loading = 31;
	public static final int Tag_PhysicalBookActivity = 32;
	public static final int Tag_PhysicalBookAbstract = 33;
	public static final int Tag_BookstoreOrder = 34;
	/**
	 * 分别存储菜单图片,标识,标签
	 */
    private Integer[] mCenterMenuImageIds = null ;
    /**
     * Action codes, one per entry, drawn from the MENU_ constants; parallel to the two arrays
     * around it.
     */
    private Integer[] menuTag = null ;
    /**
     * Label string resource ids, parallel to menuTag and mCenterMenuImageIds.
     */
    private Integer[] mCenteMenuNameIds = null;

    /**
     * Leaves all three arrays null; a getter called before initMenuItem therefore returns null.
     */
    public CenterMenuItem(){
    }

    /**
     * Drops all three arrays together so the getters return null again until the next initMenuItem
     * with a matched tag.
     */
    public void clear(){
        this.mCenterMenuImageIds = null;
        this.menuTag = null;
        this.mCenteMenuNameIds = null;
    }
    /**
     *  初始化菜单组件
     * @param aTag 访问标识
     */
    public void initMenuItem(int aTag){
        // Each case replaces all three arrays with new ones, so a new call fully overwrites the
        // previous menu. Many cases share the same list by stacking case labels; changing one of
        // those lists changes it for every stacked screen.
        switch(aTag){
        case Tag_BookMainActivity:
        case Tag_ComicMainActivity:
        case Tag_MagazineActivity:
        case Tag_BoutiquesActivity:
        case Tag_RankListActivity:
        case Tag_PhysicalBookActivity:
        	// Main list screens: seven entries. For example, MENU_RECOMMED_OPERATE (2) sits at
        	// index 2, paired with cmcc_toolbar_recommend and menu_recommed_operate.
        	menuTag = new Integer[] { MENU_REFRESH, MENU_SEARCH,MENU_RECOMMED_OPERATE,
                    MENU_USER_FEEDBACK, MENU_SETTING, MENU_HELP ,MENU_EXIT};
            mCenterMenuImageIds = new Integer[] {
                    R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit};
            mCenteMenuNameIds = new Integer[] {
                    R.string.menu_refresh,R.string.menu_search,R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_help,R.string.menu_exit};
            break;
        // Same as the main-screen list minus the recommend entry, six entries; removing it needed
        // the same index dropped from all three arrays.
        case Tag_MySpaceReserve: 
        case Tag_BookOrder: 
        	menuTag = new Integer[] { MENU_REFRESH,MENU_SEARCH,
        			MENU_USER_FEEDBACK, MENU_SETTING, MENU_HELP ,MENU_EXIT};
        	mCenterMenuImageIds = new Integer[] {
        			R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
        			R.drawable.cmcc_toolbar_feedback,
        			R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_help,
        			R.drawable.cmcc_toolbar_exit};
        	mCenteMenuNameIds = new Integer[] {
        			R.string.menu_refresh,R.string.menu_search,
        			R.string.menu_user_feedback, R.string.menu_setting,
        			R.string.menu_help,R.string.menu_exit};
        	break;
        // Adds MENU_CLEAR_MARK between feedback and setting, seven entries, using the clearall
        // icon and the menu_clear_message label.
        case Tag_BookstoreBookMark: 
        case Tag_MyFavoriter:
        	menuTag = new Integer[] { MENU_REFRESH,MENU_SEARCH,
        			MENU_USER_FEEDBACK, MENU_CLEAR_MARK, MENU_SETTING, MENU_HELP ,MENU_EXIT};
        	mCenterMenuImageIds = new Integer[] {
        			R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
        			R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_clearall,
        			R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_help,
        			R.drawable.cmcc_toolbar_exit};
        	mCenteMenuNameIds = new Integer[] {
        			R.string.menu_refresh,R.string.menu_search,
        			R.string.menu_user_feedback, R.string.menu_clear_message, R.string.menu_setting,
        			R.string.menu_help,R.string.menu_exit};
        	break;
        	
        // No search entry here: five entries starting with refresh then feedback.
        case Tag_MySpacePresent:
        case Tag_MySpacePersonal:
        case Tag_MySpaceConsume:
        	menuTag = new Integer[] { MENU_REFRESH,
                    MENU_USER_FEEDBACK, MENU_SETTING, MENU_HELP ,MENU_EXIT};
                mCenterMenuImageIds = new Integer[] {
                        R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_feedback,
                        R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_help,
                        R.drawable.cmcc_toolbar_exit};
                mCenteMenuNameIds = new Integer[] {
                        R.string.menu_refresh,
                        R.string.menu_user_feedback, R.string.menu_setting,
                        R.string.menu_help,R.string.menu_exit};
                break;        
            // The five-entry MySpace list plus MENU_CLEAR_MARK at index 2.
            case Tag_MySpaceMessage: 
                menuTag = new Integer[] { MENU_REFRESH,
                        MENU_USER_FEEDBACK, MENU_CLEAR_MARK, MENU_SETTING, MENU_HELP ,MENU_EXIT};
                mCenterMenuImageIds = new Integer[] {
                        R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_feedback,
                        R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_help,
                        R.drawable.cmcc_toolbar_exit};
                mCenteMenuNameIds = new Integer[] {
                        R.string.menu_refresh,
                        R.string.menu_user_feedback, R.string.menu_clear_message, R.string.menu_setting,
                        R.string.menu_help,R.string.menu_exit};
                break;        
            // Starts with search instead of refresh and has no setting entry; five entries.
            case Tag_DownloadCompleted: 
                menuTag = new Integer[] { MENU_SEARCH,
                        MENU_USER_FEEDBACK, MENU_CLEAR_MARK, MENU_HELP ,MENU_EXIT};
                mCenterMenuImageIds = new Integer[] {
                        R.drawable.cmcc_toolbar_search , R.drawable.cmcc_toolbar_feedback,
                        R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_help,
                        R.drawable.cmcc_toolbar_exit};
                // MENU_SEARCH is labelled with menu_search_local here rather than menu_search, so
                // the label differs while the action code stays the same.
                mCenteMenuNameIds = new Integer[] {
                		R.string.menu_search_local,
                        R.string.menu_user_feedback, R.string.menu_clear_message, R.string.menu_help,R.string.menu_exit};
                break;        
            // Only screen with MENU_STARTALL and MENU_PAUSEALL, at indexes 2 and 3, labelled with
            // the download play-all and stop-all strings.
            case Tag_DownloadNewTest: 
                menuTag = new Integer[] { MENU_USER_FEEDBACK, MENU_CLEAR_MARK, MENU_STARTALL,MENU_PAUSEALL, MENU_HELP ,MENU_EXIT};
                mCenterMenuImageIds = new Integer[] {
                        R.drawable.cmcc_toolbar_feedback , R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_startall,
                        R.drawable.cmcc_toolbar_pauseall,
                        R.drawable.cmcc_toolbar_help,R.drawable.cmcc_toolbar_exit};
                mCenteMenuNameIds = new Integer[] {
                        R.string.menu_user_feedback, R.string.menu_clear_message, R.string.menu_download_playall,R.string.menu_download_stopall,
                        R.string.menu_help,R.string.menu_exit};
                break;        
           // Nine entries with no exit or help; MENU_MAINPAGE uses the ic_menu_home icon rather
           // than a cmcc_toolbar one, as in every other case that lists it.
           case Tag_BookChapterList:
                menuTag = new Integer[] {MENU_REFRESH,MENU_SEARCH, MENU_ABSTRACT,
                       MENU_COMMENT,MENU_RECOM,MENU_FLOWER,MENU_FAV,MENU_MAINPAGE,MENU_DOWNLOAD};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
                        R.drawable.cmcc_toolbar_abstract,R.drawable.cmcc_toolbar_comments,R.drawable.cmcc_toolbar_recommend,R.drawable.cmcc_toolbar_flower, R.drawable.cmcc_toolbar_fav, R.drawable.ic_menu_home,
                        R.drawable.cmcc_toolbar_download_list};
                mCenteMenuNameIds = new Integer[] { R.string.menu_refresh,R.string.menu_search,R.string.readoneline_menu_abstract
                      ,R.string.chapterlist_menu_comment,R.string.chapterlist_menu_recom,R.string.chapterlist_menu_flowser,R.string.chapterlist_menu_fav,
                      R.string.chapterlist_menu_mainpage,R.string.chapterlist_menu_download};
               break;        
            // Four entries. For example, index 1 pairs MENU_MAINPAGE (14) with ic_menu_home and
            // chapterlist_menu_mainpage.
            case Tag_SearchResult:
        		menuTag = new Integer[] { MENU_USER_FEEDBACK,MENU_MAINPAGE, MENU_HELP ,MENU_EXIT};
	            mCenterMenuImageIds = new Integer[] { 
	            		R.drawable.cmcc_toolbar_feedback ,R.drawable.ic_menu_home,
	                    R.drawable.cmcc_toolbar_help,R.drawable.cmcc_toolbar_exit};
	            mCenteMenuNameIds = new Integer[] { 
	            		R.string.menu_user_feedback,R.string.chapterlist_menu_mainpage,
	                    R.string.menu_help,R.string.menu_exit};
                break;        
            // Eight entries, ending with MENU_SETTING rather than exit; MENU_PRESENTBOOK at index
            // 2 uses the present_book icon and label.
            case Tag_BookAbstract:
        		menuTag = new Integer[] {MENU_REFRESH, MENU_SEARCH,MENU_PRESENTBOOK,
                        MENU_COMMENT,MENU_RECOM,MENU_MAINPAGE,MENU_DOWNLOAD, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
                		R.drawable.cmcc_toolbar_present_book,R.drawable.cmcc_toolbar_comments,R.drawable.cmcc_toolbar_recommend,
                		R.drawable.ic_menu_home, R.drawable.cmcc_toolbar_download_list,
                		R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] { R.string.menu_refresh,R.string.menu_search,R.string.menu_present_book
                		  ,R.string.chapterlist_menu_comment,R.string.chapterlist_menu_recom
                          ,R.string.chapterlist_menu_mainpage,R.string.chapterlist_menu_download, R.string.menu_setting};
                break;        
            // The book-abstract list without MENU_PRESENTBOOK, so seven entries and every later
            // index shifts down by one.
            case Tag_ComicAndMagazineAbstract:
                menuTag = new Integer[] {MENU_REFRESH, MENU_SEARCH,
                      MENU_COMMENT,MENU_RECOM,MENU_MAINPAGE, MENU_DOWNLOAD, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
                		R.drawable.cmcc_toolbar_comments,R.drawable.cmcc_toolbar_recommend,
                		R.drawable.ic_menu_home, R.drawable.cmcc_toolbar_download_list,
                		R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] { R.string.menu_refresh,R.string.menu_search
                		,R.string.chapterlist_menu_comment,R.string.chapterlist_menu_recom
                		,R.string.chapterlist_menu_mainpage,R.string.chapterlist_menu_download, R.string.menu_setting};
                break;        
            // Longest list, eleven entries, opening with MENU_SHARE and MENU_CONTENT; labels for
            // those two come from abstract_ strings rather than menu_ ones.
            case Tag_BookReader:
        		menuTag = new Integer[] {MENU_SHARE,MENU_CONTENT,MENU_ABSTRACT, MENU_BOOKMARK, MENU_PRESENTBOOK, MENU_COMMENT, MENU_RECOM,
                        MENU_FLOWER, MENU_FAV, MENU_MAINPAGE, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] {R.drawable.cmcc_toolbar_share, R.drawable.cmcc_toolbar_content, 
                		R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_bookmark,R.drawable.cmcc_toolbar_present_book, 
                		R.drawable.cmcc_toolbar_comments,R.drawable.cmcc_toolbar_recommend,R.drawable.cmcc_toolbar_flower, 
                		R.drawable.cmcc_toolbar_fav,R.drawable.ic_menu_home,R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] { R.string.abstract_share, R.string.abstract_contentlist,
                        R.string.readoneline_menu_abstract, R.string.readoneline_menu_bookmark,R.string.menu_present_book,
                        R.string.chapterlist_menu_comment,R.string.chapterlist_menu_recom,R.string.chapterlist_menu_flowser,
                        R.string.chapterlist_menu_fav,R.string.chapterlist_menu_mainpage, R.string.menu_setting};
                break;        
            // The book-reader list without MENU_SHARE and MENU_PRESENTBOOK: nine entries.
            case Tag_ComicReader:
                menuTag = new Integer[] {MENU_CONTENT,MENU_ABSTRACT, MENU_BOOKMARK, MENU_COMMENT, MENU_RECOM, MENU_FLOWER, MENU_FAV, MENU_MAINPAGE, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_bookmark, R.drawable.cmcc_toolbar_comments,R.drawable.cmcc_toolbar_recommend,R.drawable.cmcc_toolbar_flower, R.drawable.cmcc_toolbar_fav,R.drawable.ic_menu_home,R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] { R.string.abstract_contentlist,
                        R.string.readoneline_menu_abstract, R.string.readoneline_menu_bookmark, R.string.chapterlist_menu_comment,R.string.chapterlist_menu_recom,R.string.chapterlist_menu_flowser,R.string.chapterlist_menu_fav,
                        R.string.chapterlist_menu_mainpage, R.string.menu_setting};
                break;        
            // The comic-reader list without MENU_CONTENT: eight entries, starting at
            // MENU_ABSTRACT.
            case Tag_MagazineReader:
                menuTag = new Integer[] {MENU_ABSTRACT, MENU_BOOKMARK, MENU_COMMENT, MENU_RECOM, MENU_FLOWER, MENU_FAV, MENU_MAINPAGE, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_bookmark, R.drawable.cmcc_toolbar_comments,R.drawable.cmcc_toolbar_recommend,R.drawable.cmcc_toolbar_flower, R.drawable.cmcc_toolbar_fav,R.drawable.ic_menu_home,R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] { R.string.readoneline_menu_abstract,
                        R.string.readoneline_menu_bookmark, R.string.chapterlist_menu_comment,R.string.chapterlist_menu_recom,R.string.chapterlist_menu_flowser,R.string.chapterlist_menu_fav,
                        R.string.chapterlist_menu_mainpage, R.string.menu_setting};
                break;        
            // Six entries: refresh, search, main page, download, help, exit.
            case Tag_More:
                menuTag = new Integer[] {MENU_REFRESH, MENU_SEARCH, 
                        MENU_MAINPAGE,MENU_DOWNLOAD,MENU_HELP ,MENU_EXIT};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_refresh , R.drawable.cmcc_toolbar_search,
                        R.drawable.ic_menu_home,
                        R.drawable.cmcc_toolbar_download_list,R.drawable.cmcc_toolbar_help,
                        R.drawable.cmcc_toolbar_exit};
                mCenteMenuNameIds = new Integer[] { R.string.menu_refresh, R.string.menu_search
                ,R.string.chapterlist_menu_mainpage,R.string.chapterlist_menu_download,R.string.menu_help ,R.string.menu_exit};
                break;        
            // Single refresh entry, so each array has length 1.
            case Tag_BookAbstract_Fail:
                menuTag = new Integer[] {MENU_REFRESH};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_refresh};
                mCenteMenuNameIds = new Integer[] {R.string.menu_refresh};
                break;         
            // Offline book reading keeps only share, contents, main page and setting: four
            // entries.
            case Tag_BookReader_Offline:
                menuTag = new Integer[] { MENU_SHARE,MENU_CONTENT,MENU_MAINPAGE, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] {R.drawable.cmcc_toolbar_share, R.drawable.cmcc_toolbar_content, 
                		R.drawable.ic_menu_home, R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] {R.string.abstract_share, R.string.abstract_contentlist,
                          R.string.chapterlist_menu_mainpage, R.string.menu_setting};
                break;         
            // No statements or break here, so Tag_ComicReader_Offline runs the next case and gets
            // the same two-entry list as Tag_MagazineReader_Offline.
            case Tag_ComicReader_Offline:
            	
            case Tag_MagazineReader_Offline:
                // Two entries, main page and setting, shared by both offline comic and magazine
                // tags.
                menuTag = new Integer[] { MENU_MAINPAGE, MENU_SETTING};
                mCenterMenuImageIds = new Integer[] {R.drawable.ic_menu_home,R.drawable.cmcc_toolbar_setting};
                mCenteMenuNameIds = new Integer[] {
                        R.string.chapterlist_menu_mainpage, R.string.menu_setting};
                break;   
            // Single refresh entry, built the same way as the abstract-failure case.
            case Tag_CommentMain:
                menuTag = new Integer[] { MENU_REFRESH};
                mCenterMenuImageIds = new Integer[] {R.drawable.cmcc_toolbar_refresh};
                mCenteMenuNameIds = new Integer[] {
                        R.string.menu_refresh};
                break;  
            // MENU_SAVE and MENU_CANCEL appear only here; the cancel entry is labelled with
            // settingpref_menu_discard.
            case Tag_SettingCustomer:
                menuTag = new Integer[] { MENU_SAVE,MENU_CANCEL};
                mCenterMenuImageIds = new Integer[] {R.drawable.cmcc_toolbar_save,R.drawable.cmcc_toolbar_cancel};
                mCenteMenuNameIds = new Integer[] {
                        R.string.settingpref_menu_save,R.string.settingpref_menu_discard};
                break;  
            // Five entries whose order differs from the other lists: help comes before feedback
            // and exit is last. Any reorder must move the same index in all three arrays.
            case Tag_BookstoreOrder:
                menuTag = new Integer[] { MENU_REFRESH,
                		MENU_SETTING,MENU_HELP,MENU_USER_FEEDBACK, MENU_EXIT};
                mCenterMenuImageIds = new Integer[] {R.drawable.cmcc_toolbar_refresh,
                		R.drawable.cmcc_toolbar_setting,R.drawable.cmcc_toolbar_help, 
                		R.drawable.cmcc_toolbar_feedback,R.drawable.cmcc_toolbar_exit};
                mCenteMenuNameIds = new Integer[] { R.string.menu_refresh,
                		R.string.menu_setting,R.string.menu_help, 
                		R.string.menu_user_feedback,R.string.menu_exit};
                break;
            // Only case using MENU_PURCHASE and MENU_ORDER (cart and order icons); six entries
            // with no exit.
            case Tag_PhysicalBookAbstract:
            	menuTag = new Integer[] {MENU_REFRESH, MENU_PURCHASE,MENU_ORDER,
            							MENU_SETTING, MENU_HELP,MENU_USER_FEEDBACK};
                mCenterMenuImageIds = new Integer[] {R.drawable.cmcc_toolbar_refresh, 
                		R.drawable.cmcc_toolbar_cart, R.drawable.cmcc_toolbar_order, 
                		R.drawable.cmcc_toolbar_setting,R.drawable.cmcc_toolbar_help,  
                		R.drawable.cmcc_toolbar_feedback };
                mCenteMenuNameIds = new Integer[] { R.string.menu_refresh,
                		R.string.menu_purchase,R.string.menu_order, R.string.menu_setting,
                		R.string.menu_help, R.string.menu_user_feedback};
                
            	break;
            // MENU_CLEAR_MARK is first here and is labelled with menuName_delete instead of
            // menu_clear_message.
            case Tag_Loading:
                menuTag = new Integer[] {MENU_CLEAR_MARK,MENU_SETTING,MENU_HELP,MENU_EXIT};
                mCenterMenuImageIds = new Integer[] { R.drawable.cmcc_toolbar_clearall
                		,R.drawable.cmcc_toolbar_setting,
                		R.drawable.cmcc_toolbar_help,R.drawable.cmcc_toolbar_exit};
                // Four labels in the same order as the four codes and four icons above.
                mCenteMenuNameIds = new Integer[] {
                        R.string.menuName_delete,R.string.menu_setting,R.string.menu_help, R.string.menu_exit};
                break;
            // Tags with no case, such as Tag_BookOrderMore, Tag_BookstoreBookMark excepted, reach
            // here and change nothing: the arrays keep whatever the last matched call or clear
            // left, or null if neither happened.
            default:
                break;
        }
    }
    /**
     * 获取中心菜单图片
     * @return
     */
    public Integer[] getCenterMenuImageIds(){
        // Returns the stored array reference itself, so a caller that writes into it changes what
        // later calls see; null before a matched initMenuItem or after clear.
        return mCenterMenuImageIds;
    }
    /**
     * 获取中心菜单文字信息
     * @return
     */
    public Integer[] getCenterMenuNameIds(){
        // Returns the label id array by reference; entry i labels the action at menuTag index i.
        return mCenteMenuNameIds;
    }
    /**
     * Returns the action codes by reference. A caller maps a chosen position back to its MENU_
     * code through this array, for example position 0 after Tag_SettingCustomer gives MENU_SAVE
     * (19).
     */
    public Integer[] getMenuTag(){
        return menuTag;
    }
}
