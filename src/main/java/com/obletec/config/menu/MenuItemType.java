package com.obletec.config.menu;

/** The reader actions (com.obletec.config.action.ReaderAction) under the name some callers use. */
public final class MenuItemType {

    private MenuItemType() {
    }

    public static final com.obletec.config.action.ReaderAction NULL = com.obletec.config.action.ReaderAction.NULL;
    public static final com.obletec.config.action.ReaderAction PROGRESSBUTTON = com.obletec.config.action.ReaderAction.PROGRESSBUTTON;
    public static final com.obletec.config.action.ReaderAction DISPLAYBUTTON = com.obletec.config.action.ReaderAction.DISPLAYBUTTON;
    public static final com.obletec.config.action.ReaderAction FONTSIZE = com.obletec.config.action.ReaderAction.FONTSIZE;
    public static final com.obletec.config.action.ReaderAction MOREBUTTON = com.obletec.config.action.ReaderAction.MOREBUTTON;
    public static final com.obletec.config.action.ReaderAction TTSBUTTON = com.obletec.config.action.ReaderAction.TTSBUTTON;
    public static final com.obletec.config.action.ReaderAction CONTENTSBUTTON = com.obletec.config.action.ReaderAction.CONTENTSBUTTON;
    public static final com.obletec.config.action.ReaderAction DAYMODEBUTTON = com.obletec.config.action.ReaderAction.DAYMODEBUTTON;
    public static final com.obletec.config.action.ReaderAction FONTDECREASE = com.obletec.config.action.ReaderAction.FONTDECREASE;
    public static final com.obletec.config.action.ReaderAction FONTINCREASE = com.obletec.config.action.ReaderAction.FONTINCREASE;
    public static final com.obletec.config.action.ReaderAction LIGHTDOWN = com.obletec.config.action.ReaderAction.LIGHTDOWN;
    public static final com.obletec.config.action.ReaderAction LIGHTUP = com.obletec.config.action.ReaderAction.LIGHTUP;
    public static final com.obletec.config.action.ReaderAction FORMATSTANDARD = com.obletec.config.action.ReaderAction.FORMATSTANDARD;
    public static final com.obletec.config.action.ReaderAction FORMATCOMPACT = com.obletec.config.action.ReaderAction.FORMATCOMPACT;
    public static final com.obletec.config.action.ReaderAction FORMATLOOSE = com.obletec.config.action.ReaderAction.FORMATLOOSE;
    public static final com.obletec.config.action.ReaderAction FORMATUSERDEFINED = com.obletec.config.action.ReaderAction.FORMATUSERDEFINED;
    public static final com.obletec.config.action.ReaderAction FLIPSMOOTH = com.obletec.config.action.ReaderAction.FLIPSMOOTH;
    public static final com.obletec.config.action.ReaderAction FLIPSIMULATE = com.obletec.config.action.ReaderAction.FLIPSIMULATE;
    public static final com.obletec.config.action.ReaderAction FLIPTRANSLATE = com.obletec.config.action.ReaderAction.FLIPTRANSLATE;
    public static final com.obletec.config.action.ReaderAction FLIPNONE = com.obletec.config.action.ReaderAction.FLIPNONE;
    public static final com.obletec.config.action.ReaderAction FLIP_BROWSE = com.obletec.config.action.ReaderAction.FLIP_BROWSE;
    public static final com.obletec.config.action.ReaderAction THEMEWHITE = com.obletec.config.action.ReaderAction.THEMEWHITE;
    public static final com.obletec.config.action.ReaderAction THEMEGREEN = com.obletec.config.action.ReaderAction.THEMEGREEN;
    public static final com.obletec.config.action.ReaderAction THEMESHEEPSKIN = com.obletec.config.action.ReaderAction.THEMESHEEPSKIN;
    public static final com.obletec.config.action.ReaderAction THEMEPINK = com.obletec.config.action.ReaderAction.THEMEPINK;
    public static final com.obletec.config.action.ReaderAction THEMEGRASSY = com.obletec.config.action.ReaderAction.THEMEGRASSY;
    public static final com.obletec.config.action.ReaderAction THEMENIGHT = com.obletec.config.action.ReaderAction.THEMENIGHT;
    public static final com.obletec.config.action.ReaderAction THEMEDAY = com.obletec.config.action.ReaderAction.THEMEDAY;
    public static final com.obletec.config.action.ReaderAction FONTSYSTEM = com.obletec.config.action.ReaderAction.FONTSYSTEM;
    public static final com.obletec.config.action.ReaderAction FONTSONGDYNASTY = com.obletec.config.action.ReaderAction.FONTSONGDYNASTY;
    public static final com.obletec.config.action.ReaderAction FONTPRINTED = com.obletec.config.action.ReaderAction.FONTPRINTED;
    public static final com.obletec.config.action.ReaderAction FONTGROUP = com.obletec.config.action.ReaderAction.FONTGROUP;
    public static final com.obletec.config.action.ReaderAction FONTBLACK = com.obletec.config.action.ReaderAction.FONTBLACK;
    public static final com.obletec.config.action.ReaderAction CHAPTERANDBOOKMARK = com.obletec.config.action.ReaderAction.CHAPTERANDBOOKMARK;
    public static final com.obletec.config.action.ReaderAction ADDBOOKMARK = com.obletec.config.action.ReaderAction.ADDBOOKMARK;
    public static final com.obletec.config.action.ReaderAction COLLECTION = com.obletec.config.action.ReaderAction.COLLECTION;
    public static final com.obletec.config.action.ReaderAction DOWNLOAD = com.obletec.config.action.ReaderAction.DOWNLOAD;
    public static final com.obletec.config.action.ReaderAction NEXTBUTTON = com.obletec.config.action.ReaderAction.NEXTBUTTON;
    public static final com.obletec.config.action.ReaderAction PREBUTTON = com.obletec.config.action.ReaderAction.PREBUTTON;
    public static final com.obletec.config.action.ReaderAction RESETBUTTON = com.obletec.config.action.ReaderAction.RESETBUTTON;
    public static final com.obletec.config.action.ReaderAction DECREASEBUTTON = com.obletec.config.action.ReaderAction.DECREASEBUTTON;
    public static final com.obletec.config.action.ReaderAction INCREASEBUTTON = com.obletec.config.action.ReaderAction.INCREASEBUTTON;
    public static final com.obletec.config.action.ReaderAction TTS_LOCAL = com.obletec.config.action.ReaderAction.TTS_LOCAL;
    public static final com.obletec.config.action.ReaderAction TTSPLAYBUTTON = com.obletec.config.action.ReaderAction.TTSPLAYBUTTON;
    public static final com.obletec.config.action.ReaderAction TTS_ONLINE = com.obletec.config.action.ReaderAction.TTS_ONLINE;
    public static final com.obletec.config.action.ReaderAction TTSFINISHBUTTON = com.obletec.config.action.ReaderAction.TTSFINISHBUTTON;
    public static final com.obletec.config.action.ReaderAction TTSMOREBUTTON = com.obletec.config.action.ReaderAction.TTSMOREBUTTON;
    public static final com.obletec.config.action.ReaderAction TTS_PAUSE = com.obletec.config.action.ReaderAction.TTS_PAUSE;
    public static final com.obletec.config.action.ReaderAction TTS_RESUME = com.obletec.config.action.ReaderAction.TTS_RESUME;
    public static final com.obletec.config.action.ReaderAction SHAREBUTTON = com.obletec.config.action.ReaderAction.SHAREBUTTON;
    public static final com.obletec.config.action.ReaderAction RECOMMENDBUTTON = com.obletec.config.action.ReaderAction.RECOMMENDBUTTON;
    public static final com.obletec.config.action.ReaderAction TICKETBUTTON = com.obletec.config.action.ReaderAction.TICKETBUTTON;
    public static final com.obletec.config.action.ReaderAction SCOREBUTTON = com.obletec.config.action.ReaderAction.SCOREBUTTON;
    public static final com.obletec.config.action.ReaderAction COMMENTBUTTON = com.obletec.config.action.ReaderAction.COMMENTBUTTON;
    public static final com.obletec.config.action.ReaderAction PRESENTBUTTON = com.obletec.config.action.ReaderAction.PRESENTBUTTON;
    public static final com.obletec.config.action.ReaderAction DETAILBUTTON = com.obletec.config.action.ReaderAction.DETAILBUTTON;
    public static final com.obletec.config.action.ReaderAction BOOKMARKBUTTON = com.obletec.config.action.ReaderAction.BOOKMARKBUTTON;
    public static final com.obletec.config.action.ReaderAction COLLECTBUTTON = com.obletec.config.action.ReaderAction.COLLECTBUTTON;
    public static final com.obletec.config.action.ReaderAction LISTBUTTON = com.obletec.config.action.ReaderAction.LISTBUTTON;
    public static final com.obletec.config.action.ReaderAction mixMode = com.obletec.config.action.ReaderAction.mixMode;
    public static final com.obletec.config.action.ReaderAction bigPictureMode = com.obletec.config.action.ReaderAction.bigPictureMode;
    public static final com.obletec.config.action.ReaderAction morePictureMode = com.obletec.config.action.ReaderAction.morePictureMode;
    public static final com.obletec.config.action.ReaderAction comfort = com.obletec.config.action.ReaderAction.comfort;
    public static final com.obletec.config.action.ReaderAction slow = com.obletec.config.action.ReaderAction.slow;
    public static final com.obletec.config.action.ReaderAction close = com.obletec.config.action.ReaderAction.close;
    public static final com.obletec.config.action.ReaderAction PLAYBUTTON = com.obletec.config.action.ReaderAction.PLAYBUTTON;
    public static final com.obletec.config.action.ReaderAction BRIGHTBUTTON = com.obletec.config.action.ReaderAction.BRIGHTBUTTON;
    public static final com.obletec.config.action.ReaderAction CUTTINGBUTTON = com.obletec.config.action.ReaderAction.CUTTINGBUTTON;
    public static final com.obletec.config.action.ReaderAction ZOOMBUTTON = com.obletec.config.action.ReaderAction.ZOOMBUTTON;
    public static final com.obletec.config.action.ReaderAction SEEKBAR = com.obletec.config.action.ReaderAction.SEEKBAR;
    public static final com.obletec.config.action.ReaderAction ORIENTATIONBUTTON = com.obletec.config.action.ReaderAction.ORIENTATIONBUTTON;
    public static final com.obletec.config.action.ReaderAction LEAVEREADERPAGE = com.obletec.config.action.ReaderAction.LEAVEREADERPAGE;
    public static final com.obletec.config.action.ReaderAction ADDTOBOOKSHELF = com.obletec.config.action.ReaderAction.ADDTOBOOKSHELF;
    public static final com.obletec.config.action.ReaderAction COMMENT = com.obletec.config.action.ReaderAction.COMMENT;
    public static final com.obletec.config.action.ReaderAction ABSTRACTPAGE = com.obletec.config.action.ReaderAction.ABSTRACTPAGE;
    public static final com.obletec.config.action.ReaderAction TIMER10 = com.obletec.config.action.ReaderAction.TIMER10;
    public static final com.obletec.config.action.ReaderAction TIMER20 = com.obletec.config.action.ReaderAction.TIMER20;
    public static final com.obletec.config.action.ReaderAction TIMER30 = com.obletec.config.action.ReaderAction.TIMER30;
    public static final com.obletec.config.action.ReaderAction TIMER60 = com.obletec.config.action.ReaderAction.TIMER60;
    public static final com.obletec.config.action.ReaderAction TIMER90 = com.obletec.config.action.ReaderAction.TIMER90;
    public static final com.obletec.config.action.ReaderAction TIMER120 = com.obletec.config.action.ReaderAction.TIMER120;
    public static final com.obletec.config.action.ReaderAction TIMER0 = com.obletec.config.action.ReaderAction.TIMER0;
    public static final com.obletec.config.action.ReaderAction ALLCHOICEBUTTON = com.obletec.config.action.ReaderAction.ALLCHOICEBUTTON;
    public static final com.obletec.config.action.ReaderAction BOOKBUTTON = com.obletec.config.action.ReaderAction.BOOKBUTTON;
    public static final com.obletec.config.action.ReaderAction AUTHORBUTTON = com.obletec.config.action.ReaderAction.AUTHORBUTTON;
    public static final com.obletec.config.action.ReaderAction DEFAULTTTS = com.obletec.config.action.ReaderAction.DEFAULTTTS;
    public static final com.obletec.config.action.ReaderAction HQTTS = com.obletec.config.action.ReaderAction.HQTTS;
    public static final com.obletec.config.action.ReaderAction TTSSECLET = com.obletec.config.action.ReaderAction.TTSSECLET;
    public static final com.obletec.config.action.ReaderAction TTSTIMER = com.obletec.config.action.ReaderAction.TTSTIMER;
    public static final com.obletec.config.action.ReaderAction REWARD = com.obletec.config.action.ReaderAction.REWARD;
    public static final com.obletec.config.action.ReaderAction LISTENDOWNLOAD = com.obletec.config.action.ReaderAction.LISTENDOWNLOAD;
    public static final com.obletec.config.action.ReaderAction LISTENCOMMENT = com.obletec.config.action.ReaderAction.LISTENCOMMENT;
    public static final com.obletec.config.action.ReaderAction LISTENSHARE = com.obletec.config.action.ReaderAction.LISTENSHARE;
    public static final com.obletec.config.action.ReaderAction LISTENSPEED = com.obletec.config.action.ReaderAction.LISTENSPEED;
    public static final com.obletec.config.action.ReaderAction LISTENHQ = com.obletec.config.action.ReaderAction.LISTENHQ;
    public static final com.obletec.config.action.ReaderAction LISTENTQUALITYL = com.obletec.config.action.ReaderAction.LISTENTQUALITYL;
    public static final com.obletec.config.action.ReaderAction LISTENTQUALITYH = com.obletec.config.action.ReaderAction.LISTENTQUALITYH;
    public static final com.obletec.config.action.ReaderAction LISTENTQUALITYS = com.obletec.config.action.ReaderAction.LISTENTQUALITYS;
    public static final com.obletec.config.action.ReaderAction PICSHARECOLORWHITE = com.obletec.config.action.ReaderAction.PICSHARECOLORWHITE;
    public static final com.obletec.config.action.ReaderAction PICSHARECOLORSHEEP = com.obletec.config.action.ReaderAction.PICSHARECOLORSHEEP;
    public static final com.obletec.config.action.ReaderAction PICSHARECOLORBLUE = com.obletec.config.action.ReaderAction.PICSHARECOLORBLUE;
    public static final com.obletec.config.action.ReaderAction PICSHARECOLORDARK = com.obletec.config.action.ReaderAction.PICSHARECOLORDARK;
    public static final com.obletec.config.action.ReaderAction PICSHAREFORMATCENTER = com.obletec.config.action.ReaderAction.PICSHAREFORMATCENTER;
    public static final com.obletec.config.action.ReaderAction PICSHAREFORMATLEFT = com.obletec.config.action.ReaderAction.PICSHAREFORMATLEFT;
    public static final com.obletec.config.action.ReaderAction PICSHAREFORMATRIGHT = com.obletec.config.action.ReaderAction.PICSHAREFORMATRIGHT;
    public static final com.obletec.config.action.ReaderAction PICSHARECONFIRM = com.obletec.config.action.ReaderAction.PICSHARECONFIRM;
    public static final com.obletec.config.action.ReaderAction PICSHARECANCEL = com.obletec.config.action.ReaderAction.PICSHARECANCEL;
    public static final com.obletec.config.action.ReaderAction INTERACTIONLAYOUT = com.obletec.config.action.ReaderAction.INTERACTIONLAYOUT;
    public static final com.obletec.config.action.ReaderAction RESERVEUPGRADE = com.obletec.config.action.ReaderAction.RESERVEUPGRADE;
    public static final com.obletec.config.action.ReaderAction TO_BOOK_READER = com.obletec.config.action.ReaderAction.TO_BOOK_READER;
    public static final com.obletec.config.action.ReaderAction SETTING = com.obletec.config.action.ReaderAction.SETTING;
    public static final com.obletec.config.action.ReaderAction LIGHTNING = com.obletec.config.action.ReaderAction.LIGHTNING;
    public static final com.obletec.config.action.ReaderAction DOWNLOADMANAGER = com.obletec.config.action.ReaderAction.DOWNLOADMANAGER;
    public static final com.obletec.config.action.ReaderAction SWITCH_NOTES = com.obletec.config.action.ReaderAction.SWITCH_NOTES;
    public static final com.obletec.config.action.ReaderAction PICSHAREFONTDEFAULT = com.obletec.config.action.ReaderAction.PICSHAREFONTDEFAULT;
    public static final com.obletec.config.action.ReaderAction PICSHAREFONTHEI = com.obletec.config.action.ReaderAction.PICSHAREFONTHEI;
    public static final com.obletec.config.action.ReaderAction PICSHAREFONTFANGSONG = com.obletec.config.action.ReaderAction.PICSHAREFONTFANGSONG;
    public static final com.obletec.config.action.ReaderAction PICSHAREFONTXIKAI = com.obletec.config.action.ReaderAction.PICSHAREFONTXIKAI;
    public static final com.obletec.config.action.ReaderAction THEMEDARK = com.obletec.config.action.ReaderAction.THEMENIGHT;

    public static com.obletec.config.action.ReaderAction[] values() {
        return com.obletec.config.action.ReaderAction.values();
    }

    public static com.obletec.config.action.ReaderAction valueOf(String name) {
        return com.obletec.config.action.ReaderAction.valueOf(name);
    }
}
