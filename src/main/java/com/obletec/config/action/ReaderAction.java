/*
 * Declares the reader's action constants as one flat enum, grouped by the source comments into
 * main-bar buttons, settings, page-flip modes, themes, fonts, contents, pop-up, TTS, "more" panel,
 * timer, notes, listening, picture-share and other panels. The enum holds no fields or methods, so
 * each constant is only an identity and is compared by reference.
 */
package com.obletec.config.action;

public enum ReaderAction {
	
	/**
	 * NULL is an ordinary constant and is separate from Java's null, so a variable holding
	 * ReaderAction.NULL is non-null. Because ordinal() and compareTo follow declaration order,
	 * inserting a constant anywhere shifts the ordinals of every constant after it.
	 */
	NULL,
    //主界面组件
    PROGRESSBUTTON,
    DISPLAYBUTTON,
    FONTSIZE,
    MOREBUTTON,
    TTSBUTTON,
    CONTENTSBUTTON,
    DAYMODEBUTTON,
	
    //设置面板组件
    FONTDECREASE,
    FONTINCREASE,
    LIGHTDOWN,
    LIGHTUP,
    FORMATSTANDARD,
    FORMATCOMPACT,
    FORMATLOOSE,
    FORMATUSERDEFINED,
	//翻页方式
	FLIPSMOOTH,
	FLIPSIMULATE,
	FLIPTRANSLATE,
	FLIPNONE,
	FLIP_BROWSE,
	//主题
    THEMEWHITE,
	THEMEGREEN,
	THEMESHEEPSKIN,
	THEMEPINK,
	THEMEGRASSY,
    THEMENIGHT,
    THEMEDAY,
    FONTSYSTEM,
	FONTSONGDYNASTY,
	FONTPRINTED,
	FONTGROUP,
	FONTBLACK,
    

    //==========================目录面板组件===========================
    CHAPTERANDBOOKMARK, ADDBOOKMARK,

    //===========================弹出面板组件============================
    COLLECTION, DOWNLOAD, NEXTBUTTON, PREBUTTON, RESETBUTTON, DECREASEBUTTON, INCREASEBUTTON,
    
    //===========================TTS面板组件=============================
    TTS_LOCAL, TTSPLAYBUTTON, TTS_ONLINE, TTSFINISHBUTTON, TTSMOREBUTTON, TTS_PAUSE, TTS_RESUME,
    
    //===========================更多面板组件=============================
    SHAREBUTTON,RECOMMENDBUTTON,TICKETBUTTON,SCOREBUTTON,COMMENTBUTTON,PRESENTBUTTON,DETAILBUTTON,BOOKMARKBUTTON,
	/**
	 * These constants are lowercase while the rest are uppercase, and valueOf is case-sensitive,
	 * so the string passed to it must match their case exactly.
	 */
	COLLECTBUTTON, LISTBUTTON, mixMode, bigPictureMode ,morePictureMode , comfort , slow , close ,
	PLAYBUTTON, BRIGHTBUTTON , CUTTINGBUTTON , ZOOMBUTTON , SEEKBAR , ORIENTATIONBUTTON, LEAVEREADERPAGE,ADDTOBOOKSHELF, COMMENT,ABSTRACTPAGE,
	//倒计时选项
	TIMER10,TIMER20,TIMER30,TIMER60,TIMER90,TIMER120,TIMER0,	
    //笔记选项
    ALLCHOICEBUTTON , BOOKBUTTON , AUTHORBUTTON ,
    //TTS设置
    DEFAULTTTS ,HQTTS , TTSSECLET , TTSTIMER ,
    //打赏
    REWARD ,
    //听书
   LISTENDOWNLOAD, LISTENCOMMENT, LISTENSHARE, LISTENSPEED, LISTENHQ, LISTENTQUALITYL, LISTENTQUALITYH, LISTENTQUALITYS,
    //心情快照
    PICSHARECOLORWHITE , PICSHARECOLORSHEEP , PICSHARECOLORBLUE ,PICSHARECOLORDARK , 
    PICSHAREFORMATCENTER ,PICSHAREFORMATLEFT,PICSHAREFORMATRIGHT,PICSHARECONFIRM,
    PICSHARECANCEL ,
    INTERACTIONLAYOUT,
    //保留预约更新
    RESERVEUPGRADE,
    //阅读器跳转书籍阅读器
    TO_BOOK_READER, 
    //阅读器更多界面设置
    SETTING, LIGHTNING, DOWNLOADMANAGER,
    //书籍笔记界面切换按钮
	SWITCH_NOTES,
    //心情快照字体
    PICSHAREFONTDEFAULT,PICSHAREFONTHEI , PICSHAREFONTFANGSONG , PICSHAREFONTXIKAI;
}
