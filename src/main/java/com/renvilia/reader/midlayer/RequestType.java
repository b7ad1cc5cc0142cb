package com.renvilia.reader.midlayer;

/**
 * The page that a request of the newer screens belongs to (CM_Utility.sendRequest), so that its
 * answer goes back to that page; BlockListBuilder and ResponseParser are told it too. Like
 * CM_ActivityList, whose role it plays for those screens. OneButtonBlockDialog takes one by name
 * (valueOf), so the names are part of its intents.
 */
public enum RequestType {
    AUTHENTICATE,
    BOOK_ABSTRACT,
    BOOK_SCORING,
    BOUTIQUE_MAINACTIVITY,
    BREEDINFO_INTRODUCE,
    BS_VIEW,
    BUY_MONTHLY_TICKET,
    LOADING,
    MNPAPER_ABSTRACT,
    MNPAPER_READ_ONLINE,
    MYSPACE_EXCHANGE_SCORE_DETAILS,
    MYSPACE_PERSONAL,
    NON_MOBILE_USER_RETRIEVE_PASSWORD,
    NOTE_ISSUE,
    NOTE_MANAGER,
    ORDERMORE,
    PAPER_CLASSIFY_VIEW,
    PAPER_MORE_ACTION_VIEW,
    PASSWORD_SECURITY_QUESTION_VALIDATE,
    PHYSICAL_BOOK_ABSTRACT,
    PHYSICASL_BOOK_PUBLISH,
    PHY_SEARCH_RESULT,
    PRODUCT_PAPER_LIST,
    RANK_MORE,
    RANK_OTHERPAGE,
    SET_PASSWORD,
    SHARE_CONTENT_WIBO,
    SPACE_PERSON_EXCHANGE,
    SPACE_SET_SECURITY_QUESTION,
    UPGRADE_DIALOG,
    WLAN_LOGIN,
    WLAN_SETMYSECURITY
}
